package qwe.qweqwe.texteditor.editor.listeners;

import qwe.qweqwe.texteditor.document.EditorDocument;

/**
 * Receives editor events; the document callbacks get the document concerned and onCaretMoved gets
 * the caret's one-based line.
 */
public interface EditorListener {

    void onSaved();

    void onShown();

    void onCleared();

    void onClosed();

    void onFocusLost();

    void onDocumentSet(EditorDocument document);

    void onCaretMoved(int line);

    void onVisibilityChanged(boolean visible);

    void onDocumentClosed(EditorDocument document);

    void onDocumentOpened(EditorDocument document);

}
