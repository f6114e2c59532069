/*
 * Start-up request parameters: the client process id and the root folder as both a path and a URI.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class InitializeParams {
    int processId;
    String rootPath;
    String rootUri;

    public InitializeParams(int processId, String rootPath, String rootUri) {
        this.processId = processId;
        this.rootPath = rootPath;
        this.rootUri = rootUri;
    }
}
