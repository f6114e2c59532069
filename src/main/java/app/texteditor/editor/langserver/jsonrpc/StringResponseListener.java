/*
 * Adapts an ArrayResponseBase to JsonRpcClient's raw-string callback; the result string goes to
 * handle, which parses it into an array.
 */
package app.texteditor.editor.langserver.jsonrpc;

final class StringResponseListener implements JsonRpcClient.ResponseCallback {

 private final ArrayResponseBase handler;

 private StringResponseListener(ArrayResponseBase handler) {
  this.handler = handler;
 }

 static JsonRpcClient.ResponseCallback wrap(ArrayResponseBase handler) {
  return new StringResponseListener(handler);
 }

 @Override
 public void onResult(String response) {
  handler.handle(response);
 }
}
