/*
 * Checks the template and project actions of the editor activity under Robolectric, with storage
 * permissions granted before the app starts. Templates shipped with the app are extracted into a
 * templates folder under the home directory. The custom template dialog lists them in a spinner,
 * offers the template's base name, and writes a file named after the entered name with $name
 * replaced. The open-project entry lists recently added projects by folder and opens the recorded
 * file. The idle helper is called after each step that posts work, so dialogs and file tree
 * updates exist before the next lookup.
 */
package qwe.qweqwe.texteditor.template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.obvenix.jvdroid.MavenProjectTemplateTest.idle;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.editor.RecentProjects;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.tags.AppPaths;
import ru.obvenix.jvdroid.JvActivity;
import ru.obvenix.jvdroid.MavenProjectTemplateTest;
import ru.obvenix.jvdroid.StartedApp;

@RunWith(RobolectricTestRunner.class)
public class FileActionListenerTest {
    JvActivity activity;

    @Before
    public void start() {
        // Granted before StartedApp creates the activity, so the activity starts with both storage
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = new StartedApp().activity;
    }

    @Test
    public void shippedTemplatesAreExtractedOnStart() throws Exception {
        // The shipped README.md template keeps its $name placeholder as-is after extraction.
        assertEquals("# $name\n", FileLoader.readFile(AppPaths.getHomeDir(activity) + "/templates/README.md"));
    }

    @Test
    public void customTemplateWritesTheNamedFileFromTheTemplatesFolder() throws Exception {
        File dir = new File(activity.getFilesDir(), "docs");
        FileSaver.writeFile("", dir + "/a.txt");
        FileLoader.openFile(dir + "/a.txt", activity);
        // Shows the docs folder in the file tree; btn_first inside the tree container then opens
        // the template dialog read below.
        activity.openDirectory(dir.getPath());
        idle();
        activity.findViewById(R.id.container).findViewById(R.id.btn_first).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner chooser = (Spinner) MavenProjectTemplateTest.inputs(dialog).get(0);
        // The loop has no upper bound, so it relies on README.md being among the spinner's items.
        int i = 0;
        while (!"README.md".equals(chooser.getItemAtPosition(i)))
            i++;
        chooser.setSelection(i);
        idle();
        EditText name = (EditText) MavenProjectTemplateTest.inputs(dialog).get(1);
        // Selecting the template fills the name field with its base name, without the extension.
        assertEquals("README", name.getText().toString());
        name.setText("Notes");
        MavenProjectTemplateTest.ok(dialog);
        // The entered name Notes replaces $name in the content, and the file keeps the template's
        // .md extension; the written file also becomes the current document.
        assertEquals("# Notes\n", FileLoader.readFile(dir + "/Notes.md"));
        assertEquals(dir + "/Notes.md", activity.getCurrentDocument().getFilePath());
    }

    @Test
    public void openProjectListsTheRecentProjectAndOpensIt() throws Exception {
        File project = new File(activity.getFilesDir(), "p");
        String main = project + "/src/main/java/App.java";
        FileSaver.writeFile("<project/>", project + "/pom.xml");
        FileSaver.writeFile("public class App {}", main);
        // The project is recorded through a file inside it, but the dialog lists the project
        // folder p rather than that file's path.
        RecentProjects.add(activity, main);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_open_project));
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(project.getPath(), dialog.getItems()[0]);
        dialog.clickOnItem(0);
        idle();
        assertEquals(main, activity.getCurrentDocument().getFilePath());
        // After opening, the file tree shows p as its node value.
        assertEquals("p", ((TextView) activity.findViewById(R.id.container).findViewById(R.id.node_value)).getText().toString());
    }
}
