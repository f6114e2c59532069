/*
 * Creates Maven projects from the drawer's new-project dialog and Main classes from the file
 * tree's folder button, then reads back what was written to disk. newProjectDialog puts source
 * text in the current document before opening the dialog. The package and class in that text
 * decide where the main source is saved. Dialog fields are reached by position through inputs, so
 * the tests depend on the order of inputs in each dialog's layout.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qwe.qweqwe.texteditor.editor.RecentProjects;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import ru.obvenix.jvdroid.pro.R;

@RunWith(RobolectricTestRunner.class)
public class MavenProjectTemplateTest {
    static final String APP = "package com.foo; public class App { public static void main(String[] a) {} }";
    static final String TOOL = "package org.acme.tools; public class Tool { public static void main(String[] a) {} }";
    JvActivity activity;

    @Before
    public void start() {
        // The storage permissions are granted before the app starts, so start-up already sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = new StartedApp().activity;
    }

    /**
     * Runs every task queued on the main looper; it is called after each click so the click's
     * effects have landed.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog's inputs in order: the chooser, text fields, check boxes. */
    public static List<View> inputs(View view, List<View> found) {
        // Depth first, so the order follows the layout. In the new-project dialog that is the
        // folder, groupId, artifactId and version fields, then the runnable-jar box.
        if (view instanceof EditText || view instanceof CheckBox || view instanceof Spinner)
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                inputs(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    public static List<View> inputs(Dialog dialog) {
        return inputs(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Clicks OK and idles, so the dialog's work is done when this returns; the dialog stays open
     * if its input was refused.
     */
    public static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    Dialog newProjectDialog(String text) {
        // The dialog reads the current document, so this text decides the package and class of the
        // main source.
        activity.getCurrentDocument().setText(text);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_new_project));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newProjectWritesPomAndMainSourceThenOpensIt() throws Exception {
        Dialog dialog = newProjectDialog(APP);
        List<View> in = inputs(dialog);
        String dir = text(in.get(0));
        // The default folder ends in my-app, and the defaults are com.example, App and 1.0 with
        // the runnable-jar box off.
        assertTrue(dir, dir.endsWith("/my-app"));
        assertEquals("com.example App 1.0", text(in.get(1)) + " " + text(in.get(2)) + " " + text(in.get(3)));
        assertFalse(((CheckBox) in.get(4)).isChecked());
        ok(dialog);
        String pom = FileLoader.readFile(dir + "/pom.xml");
        assertTrue(pom, pom.contains("<groupId>com.example</groupId>\n\t<artifactId>App</artifactId>\n\t<version>1.0</version>"));
        // With the box off, no mainClass is written and no ifdef markers are left in the pom.
        assertFalse(pom, pom.contains("ifdef") || pom.contains("mainClass"));
        // The source path follows the package in APP, not the groupId.
        String source = dir + "/src/main/java/com/foo/App.java";
        assertEquals(APP, FileLoader.readFile(source));
        // The new source heads the recent projects and is open in the editor.
        assertEquals(source, RecentProjects.get(activity).get(0));
        assertEquals(source, activity.getCurrentDocument().getFilePath());
    }

    @Test
    public void runnableJarNamesTheMainClass() throws Exception {
        Dialog dialog = newProjectDialog(APP);
        List<View> in = inputs(dialog);
        ((CheckBox) in.get(4)).setChecked(true);
        ok(dialog);
        String pom = FileLoader.readFile(text(in.get(0)) + "/pom.xml");
        // The main class is taken from the source text; whitespace around it is allowed.
        assertTrue(pom, pom.matches("(?s).*<mainClass>\\s*com\\.foo\\.App\\s*</mainClass>.*"));
        assertFalse(pom, pom.contains("ifdef"));
    }

    @Test
    public void existingFolderOrEmptyGroupIdIsRefused() {
        Dialog dialog = newProjectDialog(APP);
        List<View> in = inputs(dialog);
        File dir = new File(text(in.get(0)));
        dir.mkdirs();
        // The first OK, with a folder that already exists, is refused by a toast.
        ok(dialog);
        assertEquals(dir + " already exists", ShadowToast.getTextOfLatestToast());
        ((EditText) in.get(0)).setText(dir + "2");
        ((EditText) in.get(1)).setText("");
        // The empty groupId is refused as well, and the new folder is never created, so input is
        // checked before anything is written.
        ok(dialog);
        assertEquals("Maven groupId is required", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(new File(dir + "2").exists());
    }

    /** New project from TOOL, as the drawer makes it; gives the project folder. */
    String newToolProject() {
        Dialog dialog = newProjectDialog(TOOL);
        String dir = text(inputs(dialog).get(0));
        ok(dialog);
        return dir;
    }

    /** Files (toolbar), the tree opened down the named rows, then Main class from the last row's folder button. */
    String mainClassIn(String expectedPackage, String... rows) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_files));
        idle();
        View row = null;
        // Each row is looked up only after the row before it has been tapped open, so the names
        // must run from the tree root down. The last row is not tapped; only its folder button is
        // used.
        for (String name : rows) {
            if (row != null) EditorTest.tap(row);
            idle();
            row = EditorTest.find(activity.findViewById(R.id.container), name);
        }
        row.findViewById(R.id.btn_first).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> in = inputs(dialog);
        // The dialog opens on the Main class choice, named Main, with the folder's package or
        // "(default package)".
        assertEquals("Main class", ((Spinner) in.get(0)).getSelectedItem());
        assertEquals("Main " + expectedPackage, text(in.get(1)) + " " + text(in.get(2)));
        ok(dialog);
        // The new file lands in the last named folder and is opened.
        assertTrue(activity.getCurrentDocument().getFilePath().endsWith("/" + rows[rows.length - 1] + "/Main.java"));
        return FileLoader.readFile(activity.getCurrentDocument().getFilePath());
    }

    @Test
    public void folderButtonFillsInThePackageOfTheFolder() throws Exception {
        String dir = newToolProject();
        assertEquals(dir + "/src/main/java/org/acme/tools/Tool.java", activity.getCurrentDocument().getFilePath());
        // Expected output is the package line, a blank line, then a tab-indented class with an
        // empty main body.
        assertEquals("package org.acme.tools;\n\npublic class Main {\n\tpublic static void main(String[] args) {\n\t\t\n\t}\n}",
                mainClassIn("org.acme.tools", "my-app", "src", "main", "java", "org", "acme", "tools"));
    }

    @Test
    public void javaRootOrLooseFolderWritesNoPackageLine() throws Exception {
        newToolProject();
        // The java root has no package, so the file starts with the class line.
        assertTrue(mainClassIn("(default package)", "my-app", "src", "main", "java").startsWith("public class Main {\n"));
        // A folder outside any Maven project also gives the default package.
        File loose = new File(activity.getFilesDir(), "loose");
        FileSaver.writeFile("class A {}", loose + "/A.java");
        FileLoader.openFile(loose + "/A.java", activity);
        assertTrue(mainClassIn("(default package)", "loose").startsWith("public class Main {\n"));
    }
}
