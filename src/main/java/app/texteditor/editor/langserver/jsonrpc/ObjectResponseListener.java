package app.texteditor.editor.langserver.jsonrpc;

/**
 * Passes the raw JSON result of a request to an ObjectResponseBase.
 */
final class ObjectResponseListener implements JsonRpcClient.ResponseCallback {

 private final ObjectResponseBase handler;

 private ObjectResponseListener(ObjectResponseBase handler) {
  this.handler = handler;
 }

 static JsonRpcClient.ResponseCallback wrap(ObjectResponseBase handler) {
  return new ObjectResponseListener(handler);
 }

 @Override
 public void onResult(String response) {
  // Runs on the reader thread, so the handler's onResult does too.
  handler.handle(response);
 }
}
