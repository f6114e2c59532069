/*
 * Wraps a JsonRpcService that talks to a language server over the given process. Each request
 * method sends one JSON-RPC request and returns its RequestId, while each notify method sends a
 * notification without waiting for a reply. Each new completion request cancels every earlier
 * completion id still tracked. The method names follow the Language Server Protocol, which expects
 * initialize, then initialized, before document notifications.
 */
package app.texteditor.editor.langserver;

import java.util.ArrayList;
import java.util.List;

import app.texteditor.editor.langserver.jsonrpc.ArrayResponseBase;
import app.texteditor.editor.langserver.jsonrpc.JsonRpcClient;
import app.texteditor.editor.langserver.jsonrpc.JsonRpcService;
import app.texteditor.editor.langserver.jsonrpc.ObjectResponseBase;
import app.texteditor.editor.langserver.jsonrpc.RequestId;
import qwe.qweqwe.texteditor.editor.langserver.models.CancelParams;
import qwe.qweqwe.texteditor.editor.langserver.models.CodeActionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidChangeTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidChangeWorkspaceFoldersParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidCloseTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidOpenTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.EclipseCodeAction;
import qwe.qweqwe.texteditor.editor.langserver.models.InitializeParams;
import qwe.qweqwe.texteditor.editor.langserver.models.InitializeResult;
import qwe.qweqwe.texteditor.editor.langserver.models.TextDocumentPositionParams;

public class LanguageServerClient extends JsonRpcService {

    /**
     * Ids are removed only by the next requestCompletion, not when a reply arrives; after each
     * requestCompletion returns, the list holds exactly the new id.
     */
    List<String> pendingCompletionIds = new ArrayList<>();

    public LanguageServerClient(Process process, JsonRpcClient.NotificationHandler notificationHandler) {
        super(process, notificationHandler);
    }

    public RequestId requestCodeActions(CodeActionParams params,
                                        ArrayResponseBase<EclipseCodeAction> callback) {
        return request("textDocument/codeAction", params, callback);
    }


    /**
     * Calling it twice in a row cancels the first call's id, clears the list and leaves only the
     * second id.
     */
    public RequestId requestCompletion(CompletionParams params,
                                       ObjectResponseBase<CompletionList> callback) {
        // cancel every completion request that is still pending
        for (String pendingId : pendingCompletionIds) {
            cancelRequest(pendingId);
        }
        pendingCompletionIds.clear();

        RequestId requestId = request("textDocument/completion", params, callback);
        pendingCompletionIds.add(requestId.requestId);
        return requestId;
    }

    public RequestId initialize(InitializeParams params,
                                ObjectResponseBase<InitializeResult> callback) {
        return request("initialize", params, callback);
    }

    public RequestId requestHover(TextDocumentPositionParams params,
                                  ObjectResponseBase<Object> callback) {
        return request("textDocument/hover", params, callback);
    }

    /**
     * Sends "initialized" with an empty object as params.
     */
    public void notifyInitialized() {
        notify("initialized", new Object());
    }

    /**
     * Removes the local listener for the id first, then sends the $/cancelRequest notification to
     * the server.
     */
    public void cancelRequest(String requestId) {
        removeListener(requestId);
        notify("$/cancelRequest", new CancelParams(requestId));
    }

    public void notifyDidChange(DidChangeTextDocumentParams params) {
        notify("textDocument/didChange", params);
    }

    public void notifyDidChangeWorkspaceFolders(DidChangeWorkspaceFoldersParams params) {
        notify("workspace/didChangeWorkspaceFolders", params);
    }

    public void notifyDidClose(DidCloseTextDocumentParams params) {
        notify("textDocument/didClose", params);
    }

    public void notifyDidOpen(DidOpenTextDocumentParams params) {
        notify("textDocument/didOpen", params);
    }
}
