/*
 * Static wrappers over android.util.Log that read AppInfo.isDebug on every call to decide whether
 * to write.
 */
package qwe.qweqwe.texteditor;

import android.util.Log;

/**
 * Logging of the editor; debug and info lines are written only in debug builds.
 */
public class AppLog {
    public static void i(String tag, String msg) {
        if (AppInfo.isDebug()) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (AppInfo.isDebug()) Log.d(tag, msg);
    }

    /**
     * Errors and warnings skip the debug check and are written in every build.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
