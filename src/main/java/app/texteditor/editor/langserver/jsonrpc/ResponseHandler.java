/*
 * Callback for a response result parsed into a single T.
 */
package app.texteditor.editor.langserver.jsonrpc;

public interface ResponseHandler<T> {

    void onResult(T value);
}
