/*
 * Runs a command through sh -c in the given folder with output and errors merged and discarded. It
 * returns the started process at once, without waiting for it.
 */
package qwe.qweqwe.texteditor.shell;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Starts long-running shell commands (servers) that outlive the call.
 */
public class ShellRunner {
    public static Process runDetached(Context context, String command, File cwd) throws IOException {
        return new ProcessBuilder("sh", "-c", command).directory(cwd)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }
}
