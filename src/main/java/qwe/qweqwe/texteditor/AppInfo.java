/*
 * Holds process-wide build flags as static fields that a subclass assigns, so code can read them
 * through static getters without an Application instance.
 */
package qwe.qweqwe.texteditor;

import android.app.Application;

/**
 * Application base of the editor apps. The subclass sets the build flags in a static block.
 */
public class AppInfo extends Application {
    protected static boolean debugBuild = false;
    protected static boolean analyticsEnabled = false;
    protected static String applicationId = "";

    public static boolean isDebug() {
        return debugBuild;
    }

    /**
     * The application id as a tag, e.g. "ru_obvenix_jvdroid_pro".
     */
    public static String getAppTag() {
        // Dots become underscores, so an id of a.b.c gives the tag a_b_c.
        return applicationId.replace('.', '_');
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
