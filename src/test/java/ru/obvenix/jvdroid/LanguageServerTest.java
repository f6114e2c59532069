/*
 * Exercises the language server the way a user meets it in the editor window. It covers completion
 * after a dot, diagnostics shown as chips in the analysis bar, the fix-it import flow, hover help
 * with and without downloaded docs, and replacing the server's worker thread. Every test starts a
 * fresh app and waits until the server exists and its status line has been filled and then hidden.
 * Text goes in through type, which adds one character as a keystroke would. Results are awaited
 * with idleUntil because the server answers asynchronously.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.texteditor.editor.langserver.CompletionAdapter;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.tags.AppPaths;
import ru.obvenix.jvdroid.pro.R;

/**
 * The language server through the editor window, with the server the install put in place.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageServerTest {
    private StartedApp app;
    private JvActivity activity;

    @Before
    public void start() {
        app = new StartedApp();
        activity = app.activity;
        TextView status = activity.findViewById(R.id.server_status);
        // A status that is non-empty yet hidden means starting was reported and then finished;
        // checking visibility alone would also pass before any status had been shown.
        StartedApp.idleUntil(() -> activity.languageServer != null && status.getText().length() > 0
                && status.getVisibility() == View.GONE, 60);
    }

    @After
    public void finish() {
        app.finish();
    }

    /** Puts the text in the editor, then types the character before the marker | as a user does. */
    private void type(String text) {
        // Worked example for "ab|": the marker is at 2, so the editor gets "a" with the caret at
        // 1, and "b" is then inserted at 1. The marker must exist and must not be the first
        // character, or substring throws.
        int caret = text.indexOf('|');
        activity.getCurrentEditor().setText(text.substring(0, caret - 1) + text.substring(caret + 1));
        activity.getCurrentEditor().setSelection(caret - 1);
        // The last character is inserted into the editable at the caret instead of being part of
        // setText, so it arrives as an edit like a keystroke.
        activity.getCurrentEditor().getText().insert(caret - 1, text.substring(caret - 1, caret));
    }

    private CompletionAdapter completions() {
        return (CompletionAdapter) ((RecyclerView) activity.findViewById(R.id.completion_recycler)).getAdapter();
    }

    /**
     * Gives -1 when no item has that insert text; null items are skipped.
     */
    private int completionIndex(String insertText) {
        CompletionAdapter adapter = completions();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CompletionItem item = adapter.getItem(i);
            if (item != null && insertText.equals(item.getInsertText())) return i;
        }
        return -1;
    }

    /**
     * Casts every child of the bar to TextView. The first whose text contains the given part wins,
     * and the result is null when none does.
     */
    private TextView chip(String text) {
        ViewGroup bar = activity.findViewById(R.id.scrollAnalysisBar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (((TextView) bar.getChildAt(i)).getText().toString().contains(text))
                return (TextView) bar.getChildAt(i);
        return null;
    }

    @Test
    public void statusShowsTheServerStartingThenHides() {
        TextView status = activity.findViewById(R.id.server_status);
        assertTrue(status.getText().length() > 0);
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void systemDotOffersOutAndAMethodGainsParentheses() {
        type("public class Main { void f() { System.| } }");
        // Waits for a first answer before the longer prefix is typed.
        StartedApp.idleUntil(() -> completionIndex("out") >= 0, 60);
        type("public class Main { void f() { System.ex| } }");
        StartedApp.idleUntil(() -> completionIndex("exit") >= 0, 60);
        // Applying a method item must add parentheses and leave the caret between them;
        // lastIndexOf("()") + 1 is the index of the closing parenthesis.
        activity.languageServer.applyCompletion(completions().getItem(completionIndex("exit")));
        EditorDocument document = activity.getCurrentDocument();
        assertEquals("public class Main { void f() { System.exit() } }", document.getText());
        assertEquals(document.getText().lastIndexOf("()") + 1, document.getCaretPosition());
    }

    @Test
    public void missingImportIsFixedFromItsChip() {
        // The fully qualified ArrayList resolves, which leaves the bare List as the only unknown
        // symbol.
        type("public class Main {\n java.util.ArrayList<String> a; List<String> l;|\n}\n");
        StartedApp.idleUntil(() -> chip("[FixIt]") != null, 60);
        assertTrue(chip("[FixIt]").getText().toString().endsWith(" : cannot find symbol: class List"));
        chip("[FixIt]").performClick();
        // Clicking the chip first shows the error text; its positive button leads on to the list
        // of fixes.
        Dialog error = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fix list is a new dialog, so it is awaited by comparing identity with the error
        // dialog.
        StartedApp.idleUntil(() -> ShadowDialog.getLatestDialog() != error, 10);
        ListView fixes = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Import 'List' (java.util)", fixes.getAdapter().getItem(0).toString());
        shadowOf(fixes).performItemClick(0);
        StartedApp.idleUntil(() -> activity.getCurrentDocument().getText().contains("import java.util.List;"), 10);
    }

    @Test
    public void variableDotOffersTheMembersOfItsType() {
        type("public class Main { void f() { String s = \"abc\"; s.| } }");
        StartedApp.idleUntil(() -> completionIndex("length") >= 0, 60);
    }

    @Test
    public void pomFromTheTreeGetsNoChip() throws Exception {
        File project = new File(AppPaths.getDefaultDir(), "tool");
        FileSaver.writeFile("<project/>", project + "/pom.xml");
        activity.openDirectory(project.getPath());
        StartedApp.idleUntil(() -> true, 1);
        EditorTest.tap(EditorTest.find(activity.findViewById(R.id.container), "pom.xml"));
        assertEquals(project + "/pom.xml", activity.getCurrentDocument().getFilePath());
        // An absent chip cannot be awaited directly. The wait ends on a chip or after ten seconds
        // of wall time, and the assertion then requires the chip to be absent.
        long end = System.currentTimeMillis() + 10000;
        StartedApp.idleUntil(() -> chip("Error") != null || System.currentTimeMillis() > end, 20);
        assertNull(chip("Error"));
    }

    @Test
    public void syntaxErrorShowsItsChip() {
        type("public class Main {\n int x = ;|\n}\n");
        StartedApp.idleUntil(() -> chip("Error") != null, 60);
    }

    @Test
    public void helpShowsTheHoverOfTheNameAtTheCaret() throws Exception {
        // An empty src.zip is put in place so help goes straight to the hover. The docs test below
        // shows that without the file, help first asks to download the docs.
        FileSaver.writeFile("", JavaProjectUtils.getLibDir(activity) + "/src.zip");
        // Help asks the server straight away, so it waits until the server has the typed text:
        // the error of the text before it goes once the server has read it.
        type("public class Main { void f() { Sys|tem.out.println() } }");
        StartedApp.idleUntil(() -> chip("Error") != null, 60);
        type("public class Main { void f() { Sys|tem.out.println(); } }");
        StartedApp.idleUntil(() -> chip("Error") == null, 60);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        // The hover names the class fully qualified.
        StartedApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && hoverText().contains("java.lang.System"), 60);
    }

    @Test
    public void helpAfterInstallingTheDocsShowsTheDocComment() throws Exception {
        // A one-entry archive laid out by module and package. Its doc comment has inline code, an
        // HTML tag and a @since tag, and a plain comment comes before it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("java.base/java/lang/System.java"));
            out.write(("package java.lang;\n/* licence */\n/**\n * The {@code System} class holds <i>useful</i> fields.\n *\n"
                    + " * @since 1.0\n */\npublic final class System {\n}\n").getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = InstallTest.serveDocs(zip.toByteArray());
        try {
            type("public class Main { void f() { Sys|tem.out.println(); } }");
            shadowOf(activity).clickMenuItem(R.id.action_help);
            StartedApp.idleUntil(() -> true, 1);
            // With no docs, help shows the download prompt; accepting it starts the download from
            // the local server.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30);
            TextView status = activity.findViewById(R.id.server_status);
            // The status line must be hidden again before help is asked a second time.
            StartedApp.idleUntil(() -> status.getVisibility() == View.GONE, 60);
            shadowOf(activity).clickMenuItem(R.id.action_help);
            StartedApp.idleUntil(() -> hoverText().contains("java.lang.System"), 60);
            String hover = hoverText();
            // The doc text must come after the class signature, with the inline code and HTML
            // markup removed. The hover itself is passed as the failure message.
            assertTrue(hover, hover.indexOf("The System class holds useful fields.") > hover.indexOf("class java.lang.System"));
            // Neither block tags nor the plain comment before the doc comment may appear.
            assertFalse(hover, hover.contains("@since") || hover.contains("licence"));
        } finally {
            InstallTest.stopServing(server);
        }
    }

    /**
     * Gathers the text of every TextView in the latest dialog, one per line, depth first.
     */
    private String hoverText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void looseDocumentIsAnalysedInTheScratchProject() {
        type("package a.b;\npublic class Loose {}|\n");
        // A file outside any project is placed in the scratch project's source tree, under folders
        // taken from its package.
        assertTrue(activity.getCurrentDocument().getUri().endsWith("/fakeproj/src/a/b/Loose.java"));
    }

    @Test
    public void projectFileSeesItsProjectsClasses() throws Exception {
        File project = new File(AppPaths.getDefaultDir(), "other");
        FileSaver.writeFile("<project/>", project + "/pom.xml");
        FileSaver.writeFile("package p;\npublic class Helper {}\n", project + "/src/main/java/p/Helper.java");
        FileSaver.writeFile("package p;\npublic class Use {\n Helper h;\n}\n", project + "/src/main/java/p/Use.java");
        FileLoader.openFile(project + "/src/main/java/p/Use.java", activity);
        // The syntax error makes an Error chip appear, which proves analysis ran. No chip may then
        // mention Helper, a class in a sibling file of the same project.
        type("package p;\npublic class Use {\n Helper h; int x = ;|\n}\n");
        StartedApp.idleUntil(() -> chip("Error") != null, 60);
        assertEquals(null, chip("Helper"));
    }

    @Test
    public void closedServerStopsItsWorkerAndANewOneTakesOver() {
        // Taken before closing so the old worker can be told apart from its replacement.
        Thread worker = newestWorker();
        activity.languageServer.onClosed();
        // Passes only once the old thread has ended and a different thread is running the queued
        // calls.
        StartedApp.idleUntil(() -> !worker.isAlive() && newestWorker() != null && newestWorker() != worker, 60);
    }

    /** The last started thread that runs the language server's queued calls. */
    private static Thread newestWorker() {
        // A thread counts when any frame on its stack is in an onResult lambda of
        // LangServerAutocompleter. Among those, the one with the highest id is returned, or null
        // if there is none.
        Thread newest = null;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().startsWith("app.texteditor.editor.langserver.LangServerAutocompleter")
                        && frame.getMethodName().startsWith("lambda$onResult")
                        && (newest == null || thread.getKey().getId() > newest.getId()))
                    newest = thread.getKey();
        return newest;
    }
}
