/*
 * Names a document by its URI, which is given directly or taken from an editor document.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class TextDocumentIdentifier {

    String uri;

    public TextDocumentIdentifier(String uri) {
        this.uri = uri;
    }
    public TextDocumentIdentifier(EditorDocument doc) {
        uri = doc.getUri();
    }

}
