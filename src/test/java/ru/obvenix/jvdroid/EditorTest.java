/*
 * Exercises the editor activity through its window under Robolectric. It covers opening files from
 * the file tree and by path, switching and closing tabs, and saving an existing or new document.
 * It also covers deleting from the tree, the storage permission flow and applying text edits. Each
 * test starts a fresh StartedApp, writes A.java and B.java into a work folder under the default
 * directory, and finishes the app afterwards. The tabs start with one document holding the
 * new-file text, so opened files take tab positions from 1 upward. Storage is granted only in
 * tests that call grantStorage, so the others see the permission request.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.editor.langserver.models.Position;
import qwe.qweqwe.texteditor.editor.langserver.models.Range;
import qwe.qweqwe.texteditor.editor.langserver.models.TextEdit;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.tags.AppPaths;
import ru.obvenix.jvdroid.pro.R;

/**
 * The editor through its window: tabs, files, the file tree and the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Both storage permissions, in the order used when answering the request callback.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StartedApp app;
    private JvActivity activity;
    private File dir;

    @Before
    public void start() throws Exception {
        app = new StartedApp();
        activity = app.activity;
        dir = new File(AppPaths.getDefaultDir(), "work");
        // mkdirs creates the work folder if it is absent; writeFile then places the two sources
        // the tests open.
        dir.mkdirs();
        FileSaver.writeFile("class A {}", dir + "/A.java");
        FileSaver.writeFile("class B {}", dir + "/B.java");
    }

    @After
    public void finish() {
        app.finish();
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The file tree's row for the file name, after showing the folder. */
    private View treeRow(String name) {
        // Shows the folder again on each call, so the rows reflect files written since the last
        // call.
        activity.openDirectory(dir.getAbsolutePath());
        // Lets work posted to the main looper run, so the tree's rows exist before they are
        // searched.
        StartedApp.idleUntil(() -> true, 1);
        return find(activity.findViewById(R.id.container), name);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string, returning that view's
     * parent as the row. The first match in child order wins, and null is returned when no view
     * matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (View) view.getParent();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Walks up from the row to the first view with a click listener and clicks it. The walk stops
     * where the parent is no longer a View, and then nothing is clicked.
     */
    static void tap(View row) {
        for (View v = row; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
    }

    /** Presses OK; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartedApp.idleUntil(() -> true, 1);
    }

    @Test
    public void treeTapOpensFileOnceAndFocusesItAfter() {
        tap(treeRow("A.java"));
        // The starting document plus A.java gives two tabs.
        assertEquals(2, activity.tabs.tabLayout.getTabCount());
        assertEquals("class A {}", activity.getCurrentEditor().getText().toString());
        activity.tabs.selectTab(0);
        // Opening the same path again while tab 0 is selected adds no tab and moves the selection
        // back to A.java at position 1.
        FileLoader.openOrFocusFile(dir + "/A.java", activity);
        assertEquals(2, activity.tabs.tabLayout.getTabCount());
        assertEquals(1, activity.tabs.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void editThenSaveWritesFileAndClearsUnsaved() throws Exception {
        grantStorage();
        FileLoader.openFile(dir + "/A.java", activity);
        // Appending marks the document unsaved; the save menu item then writes the text to disk
        // and clears that flag.
        activity.getCurrentEditor().append("\n// more");
        assertTrue(activity.getCurrentDocument().isUnsaved());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("class A {}\n// more", FileLoader.readFile(dir + "/A.java"));
        assertFalse(activity.getCurrentDocument().isUnsaved());
    }

    @Test
    public void newDocumentIsSavedUnderTheNameAskedFor() throws Exception {
        grantStorage();
        // The starting document has no file path, so save first asks for a name in a dialog.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Hello.java");
        press(dialog);
        // The name is resolved against the default directory. The file holds the starting new-file
        // text, and the first tab is renamed after it.
        File saved = new File(AppPaths.getDefaultDir(), "Hello.java");
        assertEquals(activity.getString(R.string.new_file_text), FileLoader.readFile(saved.getPath()));
        assertEquals(saved.getPath(), activity.getCurrentDocument().getFilePath());
        assertEquals("Hello.java", activity.tabs.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void switchingTabsShowsEachText() {
        FileLoader.openFile(dir + "/A.java", activity);
        FileLoader.openFile(dir + "/B.java", activity);
        // Tab 0 is the starting document, so A.java sits at 1 and B.java at 2.
        activity.tabs.selectTab(1);
        assertEquals("class A {}", activity.getCurrentEditor().getText().toString());
        activity.tabs.selectTab(2);
        assertEquals("class B {}", activity.getCurrentEditor().getText().toString());
    }

    @Test
    public void closingTabRemovesIt() {
        FileLoader.openFile(dir + "/A.java", activity);
        // Closing the opened file leaves a single tab showing the new-file text.
        shadowOf(activity).clickMenuItem(R.id.action_close);
        assertEquals(1, activity.tabs.tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.new_file_text), activity.getCurrentEditor().getText().toString());
    }

    @Test
    public void removingFromTreeAsksThenDeletes() {
        // btn_second on B.java's row asks for confirmation, and the file still exists until OK is
        // pressed.
        treeRow("B.java").findViewById(R.id.btn_second).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(new File(dir, "B.java").exists());
        press(dialog);
        assertFalse(new File(dir, "B.java").exists());
    }

    @Test
    public void deniedStoragePermissionStopsTheActionAndSaysSo() {
        FileLoader.openFile(dir + "/A.java", activity);
        activity.getCurrentEditor().append("x");
        // Storage is not granted here, so save requests the permission instead of writing.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Request code 0 with both permissions denied shows the never-ask toast and leaves the
        // edit unsaved.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.storage_permission_never_ask), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentDocument().isUnsaved());
    }

    @Test
    public void permissionRationaleProceedsToTheRequestAndGrantRunsTheAction() throws Exception {
        FileLoader.openFile(dir + "/A.java", activity);
        activity.getCurrentEditor().append("y");
        for (String permission : STORAGE)
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Granting in the shadow as well as answering the callback lets the pending save find the
        // permission held and write the appended y.
        grantStorage();
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("class A {}y", FileLoader.readFile(dir + "/A.java"));
    }

    @Test
    public void editsApplyFromTheLastRangeBackwards() {
        EditorDocument document = activity.getCurrentDocument();
        document.setText("ab\ncd\nef");
        TextEdit first = edit(0, 1, 0, 2, "X"), second = edit(1, 0, 2, 1, "Y");
        document.applyEdits(new TextEdit[]{first, second});
        assertEquals("aX\nYf", document.getText());
    }

    /**
     * Zero-based line and character positions, given as start then end, as in the language server
     * protocol's Range.
     */
    private static TextEdit edit(int line1, int char1, int line2, int char2, String text) {
        TextEdit edit = new TextEdit();
        edit.range = new Range(new Position(line1, char1), new Position(line2, char2));
        edit.newText = text;
        return edit;
    }
}
