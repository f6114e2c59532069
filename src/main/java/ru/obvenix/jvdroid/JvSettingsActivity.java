/*
 * Java settings screen backed by the base class's shared preferences. Static readers give other
 * classes the recompile and nailgun switches and the Maven, Java and JDK argument strings, each
 * with a default when unset. The activity admits one extra fragment, which shows the system
 * preferences and binds summaries for the three argument keys.
 */
package ru.obvenix.jvdroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import qwe.qweqwe.texteditor.settings.SettingsActivity;

import ru.obvenix.jvdroid.pro.R;

public class JvSettingsActivity extends SettingsActivity
{
    public static boolean isRecompileAlways(Context context)
    {
        SharedPreferences settings = getSettings(context);
        return settings.getBoolean("always_recompile_programs", false);
    }
    
    public static boolean isNailgunEnabled(Context context)
    {
        SharedPreferences settings = getSettings(context);
        // Defaults to true, so with no stored choice JvActivity starts the build server at
        // initialization.
        return settings.getBoolean("enable_nailgun", true);
    }

    public static String getMavenArgument(Context context)
    {
        SharedPreferences settings = getSettings(context);
        // When the key is absent, the default comes from a string resource, so it can vary with
        // resources rather than code.
        return settings.getString("maven_argument", context.getString(R.string.maven_argument_default_value));
    }

    public static String getJavaArgument(Context context)
    {
        SharedPreferences settings = getSettings(context);
        return settings.getString("java_argument", context.getString(R.string.java_argument_default_value));
    }

    public static String getJdkArgument(Context context)
    {
        SharedPreferences settings = getSettings(context);
        return settings.getString("jdk_argument", context.getString(R.string.jdk_argument_default_value));
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The activity instantiates only fragments that pass this check; a name the base rejects
        // is accepted only if it is exactly this nested class.
        return super.isValidFragment(fragmentName)
                || SystemPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening settings drops the stored run key, so the next run starts without one.
        JvRunCodeHelper.lastRunKey = null;
    }

    public static class SystemPreferenceFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_system);
            setHasOptionsMenu(true);
            // Each bound key must match a preference defined in pref_system for its summary to
            // appear.
            bindPreferenceSummary(findPreference("maven_argument"));
            bindPreferenceSummary(findPreference("java_argument"));
            bindPreferenceSummary(findPreference("jdk_argument"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The up button closes the whole settings activity rather than returning to a header
            // list.
            if (id == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
