/*
 * Builds the parameters for a completion request at a document position, with an optional context.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class CompletionParams extends TextDocumentPositionParams {
    /**
     * Stays null when the single-document constructor is used.
     */
    CompletionContext context = null;

    public CompletionParams(EditorDocument doc) {
        // The position is the document's current cursor position at the moment of construction.
        super(new TextDocumentIdentifier(doc), doc.getCursorPosition());
    }

    public CompletionParams(
            TextDocumentIdentifier textDocument,
            Position position,
            CompletionContext context) {
        super(textDocument, position);
        this.context = context;
    }
}
