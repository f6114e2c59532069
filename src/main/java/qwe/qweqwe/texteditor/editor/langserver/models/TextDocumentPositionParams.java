/*
 * Pairs a document identifier with a position, the base for requests that target one spot in a
 * document.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class TextDocumentPositionParams {
    TextDocumentIdentifier textDocument;
    Position position;

    /**
     * Takes the cursor position at the moment of construction; later cursor moves don't change it.
     */
    public TextDocumentPositionParams(EditorDocument doc) {
        textDocument = new TextDocumentIdentifier(doc);
        position = doc.getCursorPosition();
    }
    public TextDocumentPositionParams(
            TextDocumentIdentifier textDocument,
            Position position) {
        this.textDocument = textDocument;
        this.position = position;
    }

}
