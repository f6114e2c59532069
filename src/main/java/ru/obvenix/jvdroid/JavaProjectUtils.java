/*
 * Static helpers for the on-device Java toolchain, which derive every tool, library and working
 * path from the root and work dirs given by AppPaths. They also build the export prefix that shell
 * commands run under, and read Java source to find class, package and entry-point names. Class and
 * package names come from regexes run after comments and string literals are removed; main classes
 * come from parsing with SourceReader.
 */
package ru.obvenix.jvdroid;

import android.content.Context;

import com.torvalio.reader.SourceReader;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.SourceMethod;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qwe.qweqwe.texteditor.AppInfo;
import qwe.qweqwe.texteditor.tags.AppPaths;

public class JavaProjectUtils {
	/**
	 * Removing block and line comments first keeps commented-out declarations from matching the
	 * class and package patterns.
	 */
	final static Pattern commentPattern = Pattern.compile("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?://.*)");
	/**
	 * Without DOTALL the greedy ".*" stays on one line, so it removes everything from the first
	 * quote to the last quote on that line.
	 */
	final static Pattern stringLiteralPattern = Pattern.compile( "\"(.)*\"");
	final static Pattern publicClassPattern = Pattern.compile("public(\\s)+class(\\s)+((\\w|_|\\$)+)");
	final static Pattern classPattern = Pattern.compile("(class)(\\s)+((\\w|_|\\$)+)");
	final static Pattern packagePattern = Pattern.compile("(package)(\\s)+((\\w|_|\\.)+)");
	/**
	 * \Q quotes the marker prefix literally, and the \E placed before the capture group lets group
	 * 1 take the dotted name. MULTILINE makes ^ and $ match at each line, so the marker must fill
	 * a whole line.
	 */
	public final static Pattern mainClassPattern = Pattern.compile("^\\Q" + String.format("// Jvdroid-main: %s", "\\E((\\w|_|\\$|\\.)+)") + "$", Pattern.MULTILINE);
	public static String getBinDir(Context context)
	{
		return getAppDir(context) + "/bin";
	}
	/**
	 * The directory is created if it is missing, so callers always get a path that exists.
	 */
	public static String getJavaBinDir(Context context)
	{
		String path = AppPaths.getWorkDir(context) + "/javabin";
		if (!new File(path).exists())
			new File(path).mkdirs();
		return path;
	}

	public static String getLibraryPath(Context context)
	{
		// Colon-separated, as LD_LIBRARY_PATH expects.
		return getAppDir(context) + "/lib" + ":" + getAppDir(context) + "/lib/jli" + ":" + getAppDir(context) + "/lib/server";
	}

	/**
	 * Each export ends in " ; " so the prefix stays one shell line, and values are single-quoted
	 * so spaces in paths do not split them. PATH puts the app, bin, mvn bin and tools dirs ahead
	 * of the existing $PATH, so their binaries win.
	 */
	public static String buildEnvironmentExport(Context context)
	{
		StringBuilder command = new StringBuilder();
		command.append("export LD_LIBRARY_PATH='" + getLibraryPath(context) + "' ; ");
		command.append("export TMPDIR='" + AppPaths.getTmpDir(context) + "' ; ");
		command.append("export SHELL='" + AppPaths.getShellPath(context) + "' ; ");
		command.append("export JAVA_HOME='" + getJavaHomeDir(context) + "' ; ");
		command.append("export NAILGUN_SERVER='local:" + getMvnNgSocketPath(context) + "' ; ");
		command.append("export MAVEN_OPTS='-Xmx512m' ; ");
		command.append("export PYDROID_VERSION='undefined' ; ");
		command.append("export CONFIG_SHELL='"+ AppPaths.getShellPath(context) + "' ; ");
		command.append("export LC_ALL='en_US.UTF-8' ; ");
		command.append("export HOME='"+context.getDir("HOME", Context.MODE_PRIVATE).getAbsolutePath()+"' ; ");
		command.append("export PATH='" + getAppDir(context)+"':'" + getBinDir(context)+"':'" + getMavenBinDir(context) + "':'" + AppPaths.getToolsDir(context) + "':$PATH");
		return command.toString();
	}

	public static String getMavenBinDir(Context context)
	{
		return getMavenDir(context) + "/bin";
	}

	public static String getMavenDir(Context context)
	{
		return getAppDir(context) + "/apache-maven-3.6.0";
	}

	public static String getMvnPath(Context context, boolean ng)
	{
		// Both ng variants live in the mvn bin dir, through getServerBaseDir.
		return ng ? getServerBaseDir(context) + "/mvn-ng" : getMavenBinDir(context) + "/mvn";
	}

	public static String getJavacPath(Context context, boolean ng)
	{
		return ng ? getServerBaseDir(context) + "/javac-ng" : getBinDir(context) + "/javac";
	}

	public static String getAppDir(Context context)
	{
		return AppPaths.getRootDir(context);
	}

	public static String getAstylePath(JvActivity activity) {
		return getBinDir(activity) + "/astyle";
	}

	public static String getFormatTempFilePath(Context context)
	{
		return AppPaths.getWorkDir(context) + "/tmp_file_for_format_code.txt";
	}

	public static String getJavaPath(Context context)
	{
		return getBinDir(context) + "/java";
	}

	public static String getJavaFilePath(Context context, String className)
	{
		return AppPaths.getWorkDir(context) + "/" + className + ".java";
	}

	/**
	 * Returns {class, package}; the package entry stays null when the code has no package
	 * statement.
	 */
	public static String[] extractClassAndPackage(String code)
	{
		String contentForSearch = commentPattern.matcher(code).replaceAll("");
		contentForSearch = stringLiteralPattern.matcher(contentForSearch).replaceAll("");
		String[] result = new String[2];// class, package

		final Pattern[] classPatterns = new Pattern[]{publicClassPattern, classPattern};
		// The public-class pattern runs first, and result[0] is set only once, so "class A {}
		// public class B {}" yields B; a plain class is used only when no public class exists.
		for (Pattern p:classPatterns)
		{
			final Matcher m = p.matcher(contentForSearch);
			if (m.find())
			{
				if (result[0] == null)
					result[0] = m.group(3);
			}
		}
		if (result[0] == null)
			result[0] = AppInfo.isDebug() ? "UnableToFindClassName" : "Main";

		final Matcher m = packagePattern.matcher(contentForSearch);
		if (m.find())
		{
			if (result[1] == null)
				result[1] = m.group(3);
		}
		return result;
	}

	/**
	 * Any parse exception is printed, and the names collected up to that point are returned,
	 * possibly none.
	 */
	public static ArrayList<String> findMainClasses(File file)
	{
		final ArrayList<String> result = new ArrayList<>();
		try {
			final SourceReader sourceReader = new SourceReader();
			sourceReader.parseFile(file);

			for (final SourceNode decl : sourceReader.getResults())
			{
				for (final SourceMethod m : decl.getMethods())
				{
					if (isMainMethod(m))
						result.add(decl.getPackageName()+(decl.getPackageName().length() != 0 ? "." : "")+decl.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as the File version, but it parses source text held in memory.
	 */
	public static ArrayList<String> findMainClasses(String contentForSearch)
	{
		final ArrayList<String> result = new ArrayList<>();

		try {
			final SourceReader sourceReader = new SourceReader();
			sourceReader.parseReader(new StringReader(contentForSearch));
			for (SourceNode decl : sourceReader.getResults())
			{
				for (SourceMethod m : decl.getMethods())
				{
					if (isMainMethod(m))
						result.add(decl.getPackageName() + (decl.getPackageName().length() != 0 ? "." : "") + decl.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean isMainMethod(final SourceMethod m)
	{
		// endsWith lets the single parameter type be either "String[]" or a qualified form ending
		// in it.
		return m.getName().equals("main") && m.isPublic() && m.isStatic() && m.getReturnType().getValue().equals("void") && m.getParameterTypes().size() == 1 && m.getParameterTypes().get(0).getValue().endsWith("String[]");
	}

	public static String getServerBaseDir(Context context) {
		return getMavenBinDir(context);
	}

	public static String getMvnNgServerPath(Context context) {
		return getServerBaseDir(context) + "/mvn-ng-server";
	}

	/**
	 * Deletes depth first; the directory itself is removed only when listFiles returns non-null,
	 * which means it exists and is a directory.
	 */
	private static void deleteRecursively(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteRecursively(file);
				} else {
					file.delete();
				}
			}
			directory.delete();
		}
	}

	public static String getMvnNgSocketPath(Context context) {
		return getServerBaseDir(context) + "/mvn-ng.socket";
	}

	public static void clearJavaBinDir(Context context) {
		// getJavaBinDir creates the directory if it is missing, and then it is deleted; it comes
		// back on the next getJavaBinDir call.
		deleteRecursively(new File(getJavaBinDir(context)));
	}

	public static String getLanguageServerDir(Context context) {
		return getAppDir(context) + "/languageserver";
	}

	public static String getLibDir(Context context) {
		return getAppDir(context) + "/lib";
	}

	public static String extractMainClassName(String content)
	{
		// Only the first marker line counts; null means the content has none.
		Matcher m = mainClassPattern.matcher(content);
		String mainClassName = null;
		if (m.find())
			mainClassName = m.group(1);
		return mainClassName;
	}

	private static String getJavaHomeDir(Context context) {
		// JAVA_HOME is the app root, the same directory whose bin and lib hold java and its
		// libraries.
		return getAppDir(context);
	}
}
