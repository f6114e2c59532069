/*
 * Gives the app's folder paths, creating each fixed subfolder under the files directory whenever
 * it is asked for, and picks the default folder for new files. It also stops processes descended
 * from the app's own process, matched by program name or by command line.
 */
package qwe.qweqwe.texteditor.tags;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders, all inside the Context's own directories.
 */
public class AppPaths {
    /**
     * Set by init. getDefaultDir falls back to it when there is no shared storage folder, so init
     * must run before that call.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    private static String dir(String path) {
        // Runs on every call. A folder that already exists is left as it is, and the path is
        // returned either way.
        new File(path).mkdirs();
        return path;
    }

    public static String getBinDir(Context context) {
        return dir(getRootDir(context) + "/bin");
    }

    public static String getBusyboxPath(Context context) {
        return getBinDir(context) + "/busybox";
    }

    public static String getShellPath(Context context) {
        return getBinDir(context) + "/sh";
    }

    public static String getToolsDir(Context context) {
        return dir(getRootDir(context) + "/tools");
    }

    public static String getWorkDir(Context context) {
        return dir(getRootDir(context) + "/work");
    }

    public static String getTmpDir(Context context) {
        return dir(getRootDir(context) + "/tmp");
    }

    public static String getDataDir(Context context) {
        // The parent of the files directory, one level above getRootDir.
        return context.getFilesDir().getParent();
    }

    public static String getHomeDir(Context context) {
        // getDir creates the folder if it is missing.
        return context.getDir("HOME", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Where new files and projects go by default: the shared storage folder.
     */
    public static String getDefaultDir() {
        File dir = Environment.getExternalStorageDirectory();
        // With no shared storage folder, falls back to the private HOME folder.
        return dir != null ? dir.getAbsolutePath() : getHomeDir(appContext);
    }

    /**
     * The folder the language server starts in.
     */
    public static File projectDir(Context context) {
        return new File(getHomeDir(context));
    }

    /**
     * kill(1)-style arguments: "-9" kills forcibly, "-f" matches the pattern anywhere in the
     * command line instead of the program's name. Only processes this app started are reached.
     */
    public static void killProcesses(Context context, String args) {
        boolean force = false, full = false;
        String pattern = "";
        // Example: "-9 -f my server" sets force and full and gives the pattern "my server". Words
        // other than -9 and -f are joined with single spaces.
        for (String arg : args.trim().split("\\s+")) {
            if (arg.equals("-9")) force = true;
            else if (arg.equals("-f")) full = true;
            else pattern = pattern.isEmpty() ? arg : pattern + " " + arg;
        }
        final boolean matchFull = full, kill = force;
        final String what = pattern;
        // Only descendants of this process are walked, so processes this app did not start are
        // never matched.
        ProcessHandle.current().descendants().filter(p -> {
            ProcessHandle.Info info = p.info();
            if (matchFull)
                return info.commandLine().orElse("").contains(what);
            // Without -f, the program's file name must equal the pattern: "/x/bin/node" matches
            // "node".
            return new File(info.command().orElse("")).getName().equals(what);
        }).forEach(p -> {
            // destroy asks the process to end, while destroyForcibly kills it.
            if (kill) p.destroyForcibly();
            else p.destroy();
        });
    }
}
