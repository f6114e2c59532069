/*
 * Starts the app through StartedApp and checks its first screen: the main views exist, the
 * analysis bar is visible, one tab is open and its document holds the new_file_text string, a
 * program printing Hello, World!. NATIVE graphics and the fixed 360x640 dp xhdpi screen make the
 * drawing real pixels at a phone's size.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.obvenix.jvdroid.pro.R;

/**
 * The app's start: the editor window with its parts, the first tab holding the new-file text.
 * Also writes target/start.png, the window as a user sees it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void editorWindowOpensWithNewFileText() throws Exception {
        StartedApp app = new StartedApp();
        JvActivity activity = app.activity;
        for (int id : new int[]{R.id.toolbar, R.id.fab, R.id.scrollAnalysisBarHor, R.id.completion_recycler, R.id.editor, R.id.nav_view})
            assertNotNull(activity.findViewById(id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollAnalysisBarHor).getVisibility());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(activity.getString(R.string.new_file_text), activity.getCurrentDocument().getText());
        assertTrue(activity.getCurrentDocument().getText().contains("println(\"Hello, World!\")"));
        // More than 1000 bytes shows the decor view was drawn and compressed into the file.
        assertTrue(StartedApp.screenshot(activity.getWindow().getDecorView(), "start.png").length() > 1000);
        app.finish();
    }
}
