/*
 * Adapts the language-server autocompleter to Java by starting the server as a separate java
 * process, reordering completion lists and keeping only severity 1 diagnostics. filterCompletions
 * sorts the items with a many-key comparator. It then moves the first item for each insert text
 * ahead of later items with the same text, and finally hands the list to the base filter. stop
 * ends the base session, then kills leftover processes matched by the launcher name and by the
 * socket path. The keyword list is used both by getKeywords and by the comparator.
 */
package ru.obvenix.jvdroid;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.texteditor.editor.langserver.LangServerAutocompleter;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;
import qwe.qweqwe.texteditor.editor.langserver.models.Diagnostic;

import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.AppInfo;
import qwe.qweqwe.texteditor.tags.AppPaths;
import qwe.qweqwe.texteditor.util.Utils;

class JavaLanguageServer extends LangServerAutocompleter {
	private final static ArrayList keywords = new ArrayList(Arrays.asList(
			"void", "boolean", "byte", "char", "short", "int", "long", "float", "double", "import", "package",
			"new", "class", "interface", "extends", "implements", "enum", "public", "private", "protected",
			"static", "abstract", "final", "native", "volatile", "throw", "throws", "catch", "finally",
			"instanceof", "if", "else", "for", "do", "while", "switch", "case", "default", "break",
			"return", "synchronized", "transient", "var"));

	public JavaLanguageServer(final JvActivity editor) {
		super(editor);
	}

	@Override
	protected List getKeywords() {
		return keywords;
	}

	/**
	 * A constant, so it is already set when the base constructor calls createProcess.
	 */
	private final String launcherName = "org.eclipse.equinox.launcher";

	/**
	 * Clamps compareTo to -1, 0 or 1; for example, "b".compareTo("a") gives 1.
	 */
	private int compareStrings(final String s1, final String s2)
	{
		final int comparison = s1.compareTo(s2);
		if (comparison == 0) return comparison;
		return comparison > 0 ? 1 : -1;
	}

	/**
	 * Boolean.compare puts false before true, so the negated calls below put true first.
	 */
	private int compareBooleans(final boolean b1, final boolean b2)
	{
		final int comparison = Boolean.compare(b1, b2);
		if (comparison == 0) return comparison;
		return comparison > 0 ? 1 : -1;
	}

	@Override
	protected CompletionList filterCompletions(final String prefix, CompletionList result) {
		try
		{
			Arrays.sort(result.items, new Comparator() {
				private int compareItems(final CompletionItem item1, final CompletionItem item2)
				{
					final String text1 = item1.getInsertText();
					final String text1lc = text1.toLowerCase();
					final String text2 = item2.getInsertText();
					final String text2lc = text2.toLowerCase();
					final String prefixlc = prefix.toLowerCase();

					// Exact-case prefix matches come before everything else; with prefix "Str",
					// "String" sorts before "string" because only the first starts with "Str".
					final int comparison0 = -compareBooleans(text1.startsWith(prefix), text2.startsWith(prefix));// prefix founding has high priority
					if (comparison0 != 0) return comparison0;

					// Case-insensitive prefix matches come next, so "string" still sorts before
					// "toString" for prefix "Str".
					final int comparisonlc = -compareBooleans(text1lc.startsWith(prefixlc), text2lc.startsWith(prefixlc));// prefix founding has high priority
					if (comparisonlc != 0) return comparisonlc;

					final String label1 = item1.label;
					final String label2 = item2.label;

					// common packages and keywords go up, internal JDK packages go down
					final String[] commonPackages = new String[]{" java.lang", " java.util", " java.io", " java.net", " java.math"};
					int commonScore = 0;
					for (final String commonPackage : commonPackages)
					{
						// Each common package found only in label1 adds 1, and one found only in
						// label2 subtracts 1. With label1 containing " java.util" and label2 being
						// "int", commonScore = 1 - 2 = -1. The result is 1, so "int" sorts first.
						commonScore += compareBooleans(label1.contains(commonPackage), label2.contains(commonPackage));
					}

					// A label that equals a keyword weighs 2, so it outweighs a single
					// common-package match. The list is copied to an array on every comparison.
					final String[] keywordArray = (String[])keywords.toArray(new String[0]);
					for (final String keyword : keywordArray)
					{
						commonScore += 2 * compareBooleans(label1.equals(keyword), label2.equals(keyword));
					}

					final String[] internalPackages = new String[]{" com.sun.", " sun.", " jdk."};
					int internalScore = 0;
					for (final String internalPackage : internalPackages)
					{
						// internalScore is positive when label1 holds an internal package, which
						// moves item1 down.
						internalScore += compareBooleans(label1.contains(internalPackage), label2.contains(internalPackage));
					}

					// A positive value puts item1 after item2. If label1 holds both " java.util"
					// and " jdk.", commonScore and internalScore are both 1, the result is 0 and
					// the later keys decide.
					final int highPriorityComparison = -(commonScore - internalScore);
					if (highPriorityComparison != 0) return highPriorityComparison;

					// Boolean.compare is not negated here, so names ending in "exception" or
					// "error" in any case go last.
					final int excLastComparison = Boolean.compare(text1lc.endsWith("exception") || text1lc.endsWith("error"), text2lc.endsWith("exception") || text2lc.endsWith("error"));// Exception and Error have low priority
					if (excLastComparison != 0) return excLastComparison;

					// Text that upper-casing leaves unchanged also counts here, such as "MAX" or
					// "_1".
					final int upperComparison = Boolean.compare(text1.toUpperCase().equals(text1), text2.toUpperCase().equals(text2));// all-uppercase names have low priority
					if (upperComparison != 0) return upperComparison;

					final int comparisonInsensitive = compareStrings(text1lc, text2lc);// case-insensitive alphabetical order
					if (comparisonInsensitive != 0) return comparisonInsensitive;

					final int comparisonCs = compareStrings(text1, text2);// case-sensitive alphabetical order
					if (comparisonCs != 0) return comparisonCs;

					// Final tie-breakers: the label with fewer commas comes first, and when the
					// counts are equal, the shorter label comes first.
					int count1 = 0;
					for (int i = 0; i < label1.length(); i++) {
						if (label1.charAt(i) == ',') {
							count1++;
						}
					}
					int count2 = 0;
					for (int i = 0; i < label2.length(); i++) {
						if (label2.charAt(i) == ',') {
							count2++;
						}
					}

					final int commaComparison = Integer.compare(count1, count2);// less arguments method
					if (commaComparison == 0)
					{
						return Integer.compare(label1.length(), label2.length());
					}
					return commaComparison;
				}

				@Override
				public int compare(final Object o1, final Object o2) {
					return compareItems((CompletionItem)o1, (CompletionItem)o2);
				}
			});

			// The containsKey check keeps only the earliest item in sorted order for each insert
			// text.
			final HashMap firstItemByInsertText = new HashMap();
			for (final CompletionItem item : result.items)
			{
				if (!firstItemByInsertText.containsKey(item.getInsertText()))
					firstItemByInsertText.put(item.getInsertText(), item);
			}

			// the first item for each insert text goes before its duplicates
			Arrays.sort(result.items, new Comparator() {
				private int compareItems(final CompletionItem item1, final CompletionItem item2)
				{
					// Arrays.sort on objects is stable, so the order from the first sort survives
					// within the first items and within their duplicates.
					return -compareBooleans(firstItemByInsertText.get(item1.getInsertText()) == item1, firstItemByInsertText.get(item2.getInsertText()) == item2);
				}

				@Override
				public int compare(final Object o1, final Object o2) {
					return compareItems((CompletionItem)o1, (CompletionItem)o2);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.filterCompletions(prefix, result);
	}

	@Override
	public boolean isRelevant(final Diagnostic diagnostic)
	{
		// In the language server protocol, severity 1 is Error, so warnings, information and hints
		// are not reported.
		return diagnostic.severity == 1;
	}


	@Override
	public void stop() {
		super.stop();
		// The second pattern is the socket path that buildEnvironmentExport also exports as
		// NAILGUN_SERVER.
		AppPaths.killProcesses(getEditorView(), "-9 -f " + launcherName);
		AppPaths.killProcesses(getEditorView(), "-9 -f " + JavaProjectUtils.getMvnNgSocketPath(getEditorView()));
	}

	@Override
	public void showDocumentation() {
		// showDocsDialog returns true only when the source archive is missing and it has shown its
		// dialog; the base documentation is then skipped.
		if (SetupTask.showDocsDialog(getEditorView()))
			return;

		super.showDocumentation();
	}


	@Override
	public Process createProcess() {
		try {
			// The shell line sets the toolchain environment, then runs the launcher jar from the
			// server's plugins dir with a 512 MB heap and config_linux as configuration. The app
			// dir serves as both workspace (-data) and working directory, and protocol logging is
			// on only in debug builds.
			EditorActivity context = getEditorView();
			// "&&" runs java (bin/java) only after the exports. Returns null on IOException.
			return Utils.startProcess(context, JavaProjectUtils.buildEnvironmentExport(context) + " && " + JavaProjectUtils.getJavaPath(context) + " -noverify -Xmx512m -XX:+UseG1GC -XX:+UseStringDeduplication" + (AppInfo.isDebug() ? " -Dlog.protocol=true -Dlog.level=ALL" : "") + " -jar " + JavaProjectUtils.getLanguageServerDir(context) + "/plugins/" + launcherName + "_1.5.200.v20180922-1751.jar " + "-configuration " + JavaProjectUtils.getLanguageServerDir(context) + "/config_linux " + "-data " + JavaProjectUtils.getAppDir(context), new File(JavaProjectUtils.getAppDir(context)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
