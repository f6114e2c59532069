/*
 * Runs shell command strings through sh -c in a given working directory, either handing back the
 * live process or waiting for its exit status. It also reads and writes boolean entries of the
 * app's default preferences, where a missing key reads as false.
 */
package qwe.qweqwe.texteditor.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

/**
 * Shell and preference helpers.
 */
public class Utils {

    /**
     * Starts the command under sh in cwd; its stderr goes to this process's stderr.
     */
    public static Process startProcess(Context context, String command, File cwd) throws IOException {
        // stdout stays a pipe for the caller to read through the returned Process; the caller owns
        // its lifetime.
        return new ProcessBuilder("sh", "-c", command).directory(cwd)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /**
     * Runs the command to its end; true when it exits with 0.
     */
    public static boolean runCommand(Context context, String command, File cwd) throws IOException {
        // stderr is merged into stdout and both are discarded, so output never fills a pipe and
        // stalls the child; only the exit code is kept.
        Process process = new ProcessBuilder("sh", "-c", command).directory(cwd)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            return process.waitFor() == 0;
        } catch (InterruptedException e) {
            // An interrupted wait reaches callers as IOException, the one checked exception this
            // method declares.
            throw new IOException(e);
        }
    }

    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getBooleanPref already sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
