package app.texteditor.editor.langserver.jsonrpc;

/**
 * Transforms our service call into properly serialized JSON. The response is
 * likewise transmitted back to the caller with deserialization.
 */
public abstract class JsonRpcService extends JsonRpcClient {

    /**
     * Shared by every Serializer of this service.
     */
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public JsonRpcService(Process process, NotificationHandler handler) {
        super(process, handler);
    }

    /**
     * Send a RPC command to the server, then call #response once the server
     * replies with a result.
     */
    protected RequestId request(String method, Object param, ArrayResponseBase<?> response) {
        return send(method, new JsonRpcService.Serializer<>(param).toJson(), StringResponseListener.wrap(response));
    }

    /**
     * Send a RPC command to the server, then call #response once the server
     * replies with a result.
     */
    protected RequestId request(String method, Object param, ObjectResponseBase<?> response) {
        return send(method, new JsonRpcService.Serializer<>(param).toJson(), ObjectResponseListener.wrap(response));
    }

    /**
     * Send a RPC notification to the server. A notification is identified by
     * not having an {@code id} set.
     */
    protected void notify(String method, Object param) {
        send(method, new Serializer<>(param).toJson(), null);
    }

    /**
     * Turns any param into JSON with Gson; send then parses it as a JSON object, so param must
     * serialize to one.
     */
    class Serializer<T> {

        final T value;

        Serializer(T val) {
            value = val;
        }

        String toJson() {
            return gson.toJson(value);
        }
    }
}
