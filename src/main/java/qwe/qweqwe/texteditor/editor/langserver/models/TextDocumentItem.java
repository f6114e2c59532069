/*
 * What the server is sent when a document opens: URI, language id, version and full text.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class TextDocumentItem {
    String uri;
    String languageId;
    int version;
    String text;

    public TextDocumentItem(String uri, String languageId, int version, String text) {
        this.uri = uri;
        this.languageId = languageId;
        this.version = version;
        this.text = text;
    }
}
