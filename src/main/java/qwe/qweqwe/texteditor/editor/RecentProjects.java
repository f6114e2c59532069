/*
 * Keeps a most-recent-first list of project main files as one newline-joined string in the default
 * shared preferences, rewriting the whole string on each add.
 */
package qwe.qweqwe.texteditor.editor;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main files of the projects created or opened, newest first, kept in the default shared
 * preferences as one path a line.
 */
public class RecentProjects {
    private static final String KEY = "recent_projects";

    public static void add(Context context, String path) {
        List<String> projects = get(context);
        // A path already in the list moves to the front instead of appearing twice.
        projects.remove(path);
        projects.add(0, path);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY, TextUtils.join("\n", projects)).apply();
    }

    public static List<String> get(Context context) {
        String projects = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
        // A missing or empty value gives an empty list. The list is copied out of Arrays.asList,
        // so callers and add can change its size.
        return projects.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(projects.split("\n")));
    }
}
