/*
 * Each test gets a freshly started app in start and ends it in finish, so no activity carries over
 * between tests. run puts code into the current document, clears the static
 * JvRunCodeHelper.compilerOutput, presses the run button and runs the main looper until either a
 * terminal intent is started or compiler output appears; a null return means the run stopped after
 * compiling. terminal builds the RunScript activity from that intent and waits for text in its
 * output, and type sends it one line.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import iiec.androidterm.RunScript;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.tags.AppPaths;
import ru.obvenix.jvdroid.pro.R;

/**
 * Running code from the run button, the compiler output, jshell and the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    /**
     * A class that compiles and prints Hello; tests look for Hello in the terminal output and for
     * " Hello " in the command that runs it.
     */
    private static final String HELLO = "public class Hello {\n public static void main(String[] a) {\n  System.out.println(\"Hello\");\n }\n}\n";
    private StartedApp app;
    private JvActivity activity;

    @Before
    public void start() {
        app = new StartedApp();
        activity = app.activity;
    }

    @After
    public void finish() {
        app.finish();
    }

    /** Presses run and waits for the terminal intent or the compiler output. */
    private Intent run(String code) {
        activity.getCurrentDocument().setText(code);
        // compilerOutput is static and outlives a run, so without this reset an earlier run's
        // output would end the wait below at once.
        JvRunCodeHelper.compilerOutput = null;
        activity.findViewById(R.id.fab).performClick();
        // A one-slot array because the lambda can only capture effectively final locals; the
        // intent must be kept when first seen, since getNextStartedActivity takes it off the
        // queue.
        Intent[] started = new Intent[1];
        StartedApp.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || JvRunCodeHelper.compilerOutput != null, 60);
        return started[0];
    }

    private static RunScript terminal(Intent intent, String expected) {
        // setup drives the activity through create, start and resume, so its onCreate starts the
        // intent's command before the wait.
        RunScript terminal = Robolectric.buildActivity(RunScript.class, intent).setup().get();
        StartedApp.idleUntil(() -> terminal.output.getText().toString().contains(expected), 60);
        return terminal;
    }

    private static void type(RunScript terminal, String line, String expected) {
        terminal.input.setText(line);
        // Passing only the action id gives the listener a null event, which RunScript treats as a
        // send, so the line reaches the process's stdin once.
        terminal.input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        StartedApp.idleUntil(() -> terminal.output.getText().toString().contains(expected), 60);
    }

    @Test
    public void helloWorldRunsInTheTerminal() {
        terminal(run(HELLO), "Hello");
    }

    @Test
    public void compileErrorShowsOutputAndDoesNotRun() {
        // A compile error ends the run before any terminal intent, so run returns null.
        assertNull(run("public class Bad {\n int x = ;\n}\n"));
        assertTrue(JvRunCodeHelper.compilerOutput.contains("Bad.java:2: error"));
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().findItem(R.id.nav_show_compiler_output).isVisible());
        // Choosing the menu item shows the kept output in an alert dialog, read back through its
        // shadow.
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_show_compiler_output));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Bad.java:2"));
    }

    @Test
    public void unchangedCodeRunsWithoutRecompilingUnlessAlways() {
        terminal(run(HELLO), "Hello");
        // The class file is deleted so the next run shows whether it compiled again: without
        // recompiling it stays missing.
        File compiled = new File(JavaProjectUtils.getJavaBinDir(activity), "Hello.class");
        assertTrue(compiled.delete());
        // The command still runs Hello though its class file is gone, because the text is
        // unchanged since the last compile.
        assertTrue(run(HELLO).getStringExtra("iiec.androidterm.iInitialCommand").contains(" Hello "));
        assertFalse(compiled.exists());
        // commit rather than apply writes the preference before the next run reads it.
        JvSettingsActivity.getSettings(activity).edit().putBoolean("always_recompile_programs", true).commit();
        run(HELLO);
        // With always_recompile_programs set, the same text is compiled again and the class file
        // is back.
        assertTrue(compiled.exists());
    }

    @Test
    public void mainClassLineWinsAndSeveralMainClassesAreOffered() {
        String two = "class One { public static void main(String[] a) {} }\nclass Two { public static void main(String[] a) {} }\n";
        // The "// Jvdroid-main: Two" line picks Two although One comes first.
        assertTrue(run("// Jvdroid-main: Two\n" + two).getStringExtra("iiec.androidterm.iInitialCommand").contains(" Two "));
        activity.getCurrentDocument().setText(two);
        activity.findViewById(R.id.fab).performClick();
        // Without that line both classes have main, so the run asks with a list dialog holding one
        // entry per class.
        StartedApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void mavenProjectMadeWithTheDialogRunsTheShownTextSaved() {
        // Robolectric denies permissions that are not granted, so storage access is granted before
        // the project is made on disk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.getCurrentDocument().setText("package com.foo;\n" + HELLO);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_new_project));
        // An always-true condition runs the main looper once, so the new-project dialog is shown
        // before it is confirmed.
        StartedApp.idleUntil(() -> true, 1);
        MavenProjectTemplateTest.ok(ShadowDialog.getLatestDialog());
        // The dialog took the package from the shown text: the open document is now Hello.java
        // under the new project's com/foo folder.
        assertTrue(activity.getCurrentDocument().getFilePath().endsWith("my-app/src/main/java/com/foo/Hello.java"));
        assertTrue(runMaven().contains("Hello\n"));
        // Editing the text marks its tab as unsaved with a trailing star.
        activity.getCurrentDocument().setText("package com.foo;\n" + HELLO.replace("\"Hello\"", "\"Edited\""));
        assertEquals("Hello.java*", shownTabTitle());
        // Running saves the shown text first, so Maven builds the edited version and the star goes
        // away.
        assertTrue(runMaven().contains("Edited\n"));
        assertEquals("Hello.java", shownTabTitle());
    }

    private String shownTabTitle() {
        return activity.tabs.tabLayout.getTabAt(activity.tabs.tabLayout.getSelectedTabPosition()).getText().toString();
    }

    /** Presses run on the open file of a Maven project; gives the terminal's output once it exits. */
    private String runMaven() {
        activity.findViewById(R.id.fab).performClick();
        // The terminal intent is read right after the click, without running the looper in
        // between.
        RunScript terminal = Robolectric.buildActivity(RunScript.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // A Maven build can take long, so the wait is 600 seconds; "[exited" is what the terminal
        // appends once the process ends.
        StartedApp.idleUntil(() -> terminal.output.getText().toString().contains("[exited"), 600);
        // The whole output is the failure message, so a failed build shows its log.
        assertTrue(terminal.output.getText().toString(), terminal.output.getText().toString().contains("BUILD SUCCESS"));
        return terminal.output.getText().toString();
    }

    @Test
    public void pomSearchStopsAtTheHomeFolder() throws Exception {
        // The pom.xml sits in the home folder itself; a file below home still gets null, so the
        // search never takes the home folder's own pom.
        FileSaver.writeFile("<project/>", AppPaths.getHomeDir(activity) + "/pom.xml");
        assertNull(activity.findPomFile(AppPaths.getHomeDir(activity) + "/src/A.java"));
    }

    @Test
    public void jshellEvaluates() {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_interpreter));
        // The interpreter item starts a terminal running jshell; its prompt shows it is ready for
        // input.
        RunScript terminal = terminal(shadowOf(activity).getNextStartedActivity(), "jshell>");
        // jshell prints an evaluated expression as "$1 ==> 2", so "==> 2" is matched.
        type(terminal, "1+1", "==> 2");
    }

    @Test
    public void terminalRunsCommandsOnceStorageIsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_run_terminal));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RunScript terminal = Robolectric.buildActivity(RunScript.class, intent).setup().get();
        // echo typed at the shell gives the line "hi" with its newline.
        type(terminal, "echo hi", "hi\n");
    }
}
