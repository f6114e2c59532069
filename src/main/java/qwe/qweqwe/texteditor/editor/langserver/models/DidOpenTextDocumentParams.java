/*
 * Builds an open notification that sends a document's URI, language id and full text.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class DidOpenTextDocumentParams {
    TextDocumentItem textDocument;

    public DidOpenTextDocumentParams(EditorDocument doc) {
        // The version always starts at 0 here.
        textDocument =
                new TextDocumentItem(doc.getUri(),
                        doc.getLanguageId(),0,doc.getContent());
    }
}
