/*
 * Shows a progress dialog that cannot be cancelled and runs the task's doInBackground on a new
 * thread. Then, on the main looper, it dismisses the dialog, shows any failure message and calls
 * onPostExecute. The dialog is stored on the task, so the progress setters work only after start
 * has assigned it, and every change to the dialog is posted to the UI thread.
 */
package qwe.qweqwe.texteditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;

/**
 * Runs a task off the UI thread behind a progress dialog, then hands its result to onPostExecute
 * on the UI thread.
 */
public class TaskRunner {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static abstract class Task {
        private ProgressDialog dialog;

        public abstract Object doInBackground() throws IOException;

        public void onPostExecute(Object result) {
        }

        protected void setMessage(final String message) {
            uiHandler.post(() -> dialog.setMessage(message));
        }

        /**
         * 0 shows an indeterminate progress, 1 the done/total counts given to updateProgress.
         */
        protected void setProgressMode(final int mode) {
            uiHandler.post(() -> dialog.setIndeterminate(mode == 0));
        }

        public void updateProgress(final int done, final int total) {
            uiHandler.post(() -> {
                dialog.setMax(total);
                dialog.setProgress(done);
            });
        }
    }

    protected static void run(Activity activity, Task task) {
        start(activity, task, ProgressDialog.STYLE_SPINNER);
    }

    public static void runWithProgress(EditorActivity activity, Task task) {
        start(activity, task, ProgressDialog.STYLE_HORIZONTAL);
    }

    private static void start(final Activity activity, final Task task, int style) {
        task.dialog = new ProgressDialog(activity);
        task.dialog.setProgressStyle(style);
        // The dialog starts indeterminate, so the counts from updateProgress appear only after
        // setProgressMode(1).
        task.dialog.setIndeterminate(true);
        task.dialog.setCancelable(false);
        task.dialog.show();
        new Thread(() -> {
            Object result = null;
            String error = null;
            try {
                result = task.doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a missing message into the text null, so a failure always
                // produces a toast even when the exception carries no message.
                error = String.valueOf(e.getMessage());
            }
            // Copied into final locals because the posted lambda can only capture effectively
            // final variables.
            final Object done = result;
            final String failure = error;
            uiHandler.post(() -> {
                task.dialog.dismiss();
                if (failure != null)
                    Toast.makeText(activity, failure, Toast.LENGTH_LONG).show();
                // onPostExecute runs after a failure too, and then receives null, so overrides
                // must cope with a null result.
                task.onPostExecute(done);
            });
        }).start();
    }
}
