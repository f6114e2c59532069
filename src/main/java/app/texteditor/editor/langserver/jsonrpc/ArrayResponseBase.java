/*
 * Parses a raw JSON array result with Gson into the T[] class given at construction and passes it
 * to onResults.
 */
package app.texteditor.editor.langserver.jsonrpc;

public abstract class ArrayResponseBase<T> implements ArrayResponseHandler<T> {

 private final com.google.gson.Gson gson = new com.google.gson.Gson();
 private Class<T[]> type;

 public ArrayResponseBase(Class<T[]> type) {
  this.type = type;
 }

 void handle(String json) {
  onResults(parse(json));
 }

 T[] parse(String json) {
  return gson.fromJson(json, type);
 }
}
