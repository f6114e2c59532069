/*
 * Wraps the generated id that send put into the outgoing request.
 */
package app.texteditor.editor.langserver.jsonrpc;

public class RequestId {
    public final String requestId;

    public RequestId(String requestId) {
        this.requestId = requestId;
    }
}
