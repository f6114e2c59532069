/*
 * Shows the language server's status in a TextView, starting with a "Starting" message.
 * setStatusVisibility and setStatusText post to the main thread. showRestarting changes the view
 * directly, so it must be called on the main thread. A text posted earlier may still run after it
 * and replace the restarting message.
 */
package app.texteditor.editor.langserver;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

class ServerStatusView {

    private final TextView statusView;
    private final Handler handler;

    public ServerStatusView(TextView statusView) {
        this.statusView = statusView;
        this.handler = new Handler(Looper.getMainLooper());
        setStatusVisibility(View.VISIBLE);
        setStatusText("Starting Language Server...");
    }

    public void showRestarting() {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText("Restarting Language Server...");
    }

    public void setStatusVisibility(int visibility) {
        handler.post(() -> statusView.setVisibility(visibility));
    }

    public void setStatusText(String status) {
        handler.post(() -> statusView.setText(status));
    }
}
