/*
 * Checks app features through the editor activity under Robolectric. These are code formatting,
 * the settings screen and stored preferences, and the editor font and theme applied on resume.
 * Also covered are the completion label toggle, the feedback dialog, the rate dialog driven by
 * remote config, JSON config parsing, the examples round trip and the privacy entry. The rate
 * config value is set empty before each app start, so the rate dialog stays hidden unless a test
 * changes it. Preference changes reach the editor when app.controller pauses and resumes the
 * activity, and settings are read back through JvSettingsActivity's static getters.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.ColorUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.texteditor.editor.langserver.CompletionAdapter;
import qwe.qweqwe.texteditor.samples.SamplesActivity;
import ru.obvenix.jvdroid.pro.R;

/**
 * Format, settings, feedback, rate dialog, remote config and the privacy policy link.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
    private StartedApp app;
    private JvActivity activity;

    @Before
    public void start() {
        // Set before StartedApp runs, so the first launch sees no rate configuration.
        FirebaseRemoteConfig.getInstance().setActiveValue("json_rate_app", "");
        app = new StartedApp();
        activity = app.activity;
    }

    @After
    public void finish() {
        app.finish();
    }

    /**
     * Looks up the item in the drawer's menu and hands it straight to onNavigationItemSelected.
     */
    private void selectDrawerItem(int id) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
    }

    @Test
    public void formatRewritesTheDocumentAndKeepsTheCaret() {
        activity.getCurrentDocument().setText("class A{\nvoid f(){\nint x=1+2;\n}\n}\n");
        // The caret at offset 5 sits after class, and the formatted text keeps the same first five
        // characters, so the caret is expected at the same offset.
        activity.getCurrentDocument().setSelection(5);
        shadowOf(activity).clickMenuItem(R.id.action_format_code);
        // Formatting finishes asynchronously, so the test idles, with a limit of 30, until the
        // text starts with the formatted class header.
        StartedApp.idleUntil(() -> activity.getCurrentDocument().getText().startsWith("class A {"), 30);
        // Each nesting level is indented with a tab, and spaces are added around operators and
        // before braces.
        assertEquals("class A {\n\tvoid f() {\n\t\tint x = 1 + 2;\n\t}\n}\n", activity.getCurrentDocument().getText());
        assertEquals(5, activity.getCurrentDocument().getSelectionStart());
    }

    @Test
    public void systemSettingsShowAndStoreTheirValues() {
        // EXTRA_SHOW_FRAGMENT opens the settings activity straight on the system preferences
        // fragment.
        Intent intent = new Intent(activity, JvSettingsActivity.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                JvSettingsActivity.SystemPreferenceFragment.class.getName());
        JvSettingsActivity settings = Robolectric.buildActivity(JvSettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        EditTextPreference maven = (EditTextPreference) fragment.findPreference("maven_argument");
        // The summary starts as the default Maven argument. The change listener accepts the new
        // value, and setText then stores it, so both the summary and getMavenArgument return it.
        assertEquals(activity.getString(R.string.maven_argument_default_value), maven.getSummary());
        assertTrue(maven.getOnPreferenceChangeListener().onPreferenceChange(maven, "clean package"));
        maven.setText("clean package");
        assertEquals("clean package", maven.getSummary());
        assertEquals("clean package", JvSettingsActivity.getMavenArgument(activity));
        ((CheckBoxPreference) fragment.findPreference("enable_nailgun")).setChecked(false);
        assertFalse(JvSettingsActivity.isNailgunEnabled(activity));
    }

    @Test
    public void editorFontAppliesOnReturn() {
        JvSettingsActivity.getSettings(activity).edit().putString("editor_font", "monospace").commit();
        // Pausing and resuming makes the activity apply the font setting that was just stored.
        app.controller.pause().resume();
        assertEquals(Typeface.MONOSPACE, activity.getCurrentEditor().getTypeface());
    }

    @Test
    public void everyEditorThemeShowsReadableTextOnReturn() {
        for (String theme : activity.getResources().getStringArray(R.array.editor_themes)) {
            JvSettingsActivity.getSettings(activity).edit().putString("appearance_editor_theme", theme).commit();
            app.controller.pause().resume();
            int background = ((ColorDrawable) activity.getCurrentEditor().getBackground()).getColor();
            // Each theme's text colour against its background must reach a contrast ratio of at
            // least 4.5, as computed by ColorUtils; the theme name labels any failure.
            assertTrue(theme, ColorUtils.calculateContrast(activity.getCurrentEditor().getCurrentTextColor(), background) >= 4.5);
        }
    }

    @Test
    public void completionLabelToggleIsKept() {
        // One toggle from the default turns completion labels off and stores that setting.
        new CompletionAdapter(new ArrayList<>(), activity).toggleLabels(activity);
        assertFalse(JvSettingsActivity.isCompletionLabelsEnabled(activity));
    }

    @Test
    public void feedbackOpensOnTheLargestAmount() {
        selectDrawerItem(R.id.nav_feedback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView price = dialog.findViewById(R.id.price);
        // The dialog opens with the seek bar at its top step, showing donate_10, and moving it to
        // 0 swaps in the share text.
        assertEquals(activity.getString(R.string.donate_10), price.getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(0);
        assertEquals(activity.getString(R.string.share_with_friends), price.getText().toString());
    }

    /**
     * Searches every dialog shown so far for an alert title equal to the formatted rate title,
     * since other dialogs may also have been shown.
     */
    private boolean rateDialogShown() {
        String title = activity.getString(R.string.rate_dialog_default_title, activity.getString(R.string.app_name));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (shown != null && title.equals(shown.getText().toString()))
                return true;
        }
        return false;
    }

    @Test
    public void rateDialogShowsOnlyWhenTheConfigAsksForIt() {
        assertFalse(rateDialogShown());
        // Finishes the first app before changing the config, so the new StartedApp reads a zero
        // wait and a single launch at start-up and shows the dialog.
        app.finish();
        FirebaseRemoteConfig.getInstance().setActiveValue("json_rate_app", "{\"time_to_wait\":0,\"times_to_launch\":1}");
        app = new StartedApp();
        assertTrue(rateDialogShown());
    }

    @Test
    public void malformedJsonConfigIsSkipped() {
        // Text that fails JSON parsing makes withJsonConfig skip the callback. The one-element
        // array lets the lambda set a flag the test can read.
        FirebaseRemoteConfig.getInstance().setActiveValue("broken", "{not json");
        boolean[] called = {false};
        activity.withJsonConfig("broken", config -> called[0] = true);
        assertFalse(called[0]);
    }

    @Test
    public void chosenSampleOpensInANewTab() {
        selectDrawerItem(R.id.nav_examples);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Examples is started with the bundled catalog and premium off; the default of true makes
        // a missing premium extra fail the check.
        assertEquals("assets://examples/examples.json", request.getStringExtra("key_samples_url"));
        assertFalse(request.getBooleanExtra("premium_purchased", true));
        // Returning RESULT_OK with code and language opens a second tab holding that code as the
        // current document.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(SamplesActivity.EXTRA_CODE, "class S {}").putExtra(SamplesActivity.EXTRA_LANGUAGE, "java"));
        assertEquals(2, activity.tabs.tabLayout.getTabCount());
        assertEquals("class S {}", activity.getCurrentDocument().getText());
    }

    @Test
    public void privacyEntryOpensThePolicy() {
        selectDrawerItem(R.id.nav_privacy);
        // The privacy item starts a view intent for the fixed policy page instead of opening it
        // inside the app.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://policies.example/privacy_policies/jvdroid.html", intent.getDataString());
    }
}
