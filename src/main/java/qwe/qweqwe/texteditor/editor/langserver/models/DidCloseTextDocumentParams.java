/*
 * Builds a close notification naming one document, either from an editor document or from an
 * existing identifier.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class DidCloseTextDocumentParams {
    TextDocumentIdentifier textDocument;
    public DidCloseTextDocumentParams(EditorDocument doc) {
        textDocument = new TextDocumentIdentifier(doc);
    }
    /**
     * Keeps the given identifier object as is instead of building a new one.
     */
    public DidCloseTextDocumentParams(TextDocumentIdentifier identifier) {
        textDocument = identifier;
    }
}
