/*
 * The part of the server's start-up answer read here: the characters that trigger completion.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class InitializeResult {
    public ServerCapabilities capabilities;

    public static class ServerCapabilities {
        public CompletionOptions completionProvider;
    }

    public static class CompletionOptions {
        public String[] triggerCharacters;
    }
}
