/*
 * Parses a raw JSON result with Gson into the class given at construction, then passes that value
 * to onResult; ObjectResponseListener calls handle.
 */
package app.texteditor.editor.langserver.jsonrpc;

public abstract class ObjectResponseBase<T> implements ResponseHandler<T> {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();
    private Class<T> type;

    public ObjectResponseBase(Class<T> type) {
        this.type = type;
    }

    void handle(String json) {
        onResult(parse(json));
    }

    T parse(String json) {
        return gson.fromJson(json, type);
    }
}
