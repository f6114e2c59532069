/*
 * Builds the settings screen from the header and preference XML resources, and offers static
 * accessors for the default shared preferences. bindPreferenceSummary hooks one shared listener
 * that shows a preference's value as its summary, turning list values into their display entries.
 * The only page fragment allowed is the editor page, which binds the font and theme summaries.
 */
package qwe.qweqwe.texteditor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.List;

import qwe.qweqwe.texteditor.R;

/**
 * The settings screen: a header per page, the pages named in the headers resource.
 */
public class SettingsActivity extends PreferenceActivity {
    private static final String COMPLETION_LABELS = "completion_labels";

    public static SharedPreferences getSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isCompletionLabelsEnabled(Context context) {
        // Completion labels stay on until the user switches them off.
        return getSettings(context).getBoolean(COMPLETION_LABELS, true);
    }

    public static void setCompletionLabelsEnabled(Context context, boolean enabled) {
        getSettings(context).edit().putBoolean(COMPLETION_LABELS, enabled).apply();
    }

    /**
     * One listener shared by every bound preference. It keeps no state of its own.
     */
    private static final Preference.OnPreferenceChangeListener summaryUpdater = (preference, value) -> {
        String text = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // A list shows its entry, not its stored value. With values ["a","b"] and entries
            // ["Small","Large"], value "b" shows "Large", and a value not in the list clears the
            // summary.
            int index = list.findIndexOfValue(text);
            preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else {
            preference.setSummary(text);
        }
        // Returning true lets the new value be stored.
        return true;
    };

    /**
     * Shows the preference's value as its summary, now and after each change.
     */
    protected static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        // Called once with the stored value, because the listener fires only on later changes. A
        // missing value reads as "".
        summaryUpdater.onPreferenceChange(preference,
                getSettings(preference.getContext()).getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only this fragment class may be started from a header, and any other name is refused.
        return EditorPreferenceFragment.class.getName().equals(fragmentName);
    }

    public static class EditorPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_editor);
            bindPreferenceSummary(findPreference("editor_font"));
            bindPreferenceSummary(findPreference("appearance_editor_theme"));
        }
    }
}
