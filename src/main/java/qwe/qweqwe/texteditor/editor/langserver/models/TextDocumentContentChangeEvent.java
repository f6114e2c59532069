/*
 * A content change carrying the document's full new text.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

/**
 * Without a range, so the text replaces the whole document.
 */
public class TextDocumentContentChangeEvent {
    String text;

    public TextDocumentContentChangeEvent(String text) {
        this.text = text;
    }
}
