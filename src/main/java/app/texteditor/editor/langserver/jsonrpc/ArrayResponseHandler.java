/*
 * Callback for a response result that has already been parsed into an array of T.
 */
package app.texteditor.editor.langserver.jsonrpc;

public interface ArrayResponseHandler<T> {

 void onResults(T[] values);
}
