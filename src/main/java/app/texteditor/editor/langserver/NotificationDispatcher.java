/*
 * Receives JSON-RPC notifications from the server, switches to the main thread and dispatches them
 * by method name. language/status and textDocument/publishDiagnostics params are parsed with Gson
 * into their model classes and passed to the matching listener. Other methods are dropped, so both
 * listeners always run on the UI thread.
 */
package app.texteditor.editor.langserver;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.texteditor.editor.langserver.jsonrpc.JsonRpcClient;
import qwe.qweqwe.texteditor.editor.langserver.models.LanguageStatusParams;
import qwe.qweqwe.texteditor.editor.langserver.models.PublishDiagnosticsParams;
import qwe.qweqwe.texteditor.EditorActivity;

public class NotificationDispatcher implements JsonRpcClient.NotificationHandler {

    interface LanguageStatusListener {
        void onStatus(LanguageStatusParams params);
    }

    interface PublishDiagnosticsListener {
        void onDiagnostics(PublishDiagnosticsParams params);
    }

    private final PublishDiagnosticsListener diagnosticsListener;
    private final LanguageStatusListener statusListener;
    private final EditorActivity activity;
    private final Gson gson;
    private final Handler handler;

    public NotificationDispatcher(EditorActivity activity,
                                  PublishDiagnosticsListener diagnosticsListener,
                                  LanguageStatusListener statusListener) {
        this.gson = new Gson();
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.diagnosticsListener = diagnosticsListener;
        this.statusListener = statusListener;
    }

    @Override
    public void onNotification(String method, String params) {
        // Parsing happens inside the posted task, on the main thread; Gson returns null for null
        // params, so a listener can then receive null.
        handler.post(() -> {
            if ("language/status".equals(method)) {
                statusListener.onStatus(gson.fromJson(params, LanguageStatusParams.class));
            } else if ("textDocument/publishDiagnostics".equals(method)) {
                diagnosticsListener.onDiagnostics(gson.fromJson(params, PublishDiagnosticsParams.class));
            }
        });
    }
}
