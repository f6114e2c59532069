/*
 * Builds a change notification that replaces a document's whole text with one content change and
 * stamps it with a new version number.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class DidChangeTextDocumentParams {
    /**
     * Shared by every instance across all documents, so versions rise globally rather than per
     * document: the first notification gets 1, the next 2, whichever file it names.
     */
    static int autoincrement = 0;

    VersionedTextDocumentIdentifier textDocument;
    TextDocumentContentChangeEvent[] contentChanges;

    public DidChangeTextDocumentParams(String path, String contents) {
        // The path is used as the identifier exactly as given, with no conversion to a URI.
        textDocument =
                new VersionedTextDocumentIdentifier(path);
        textDocument.version = ++autoincrement;
        // A single event with no range carries the full contents, so each notification resends the
        // whole text.
        TextDocumentContentChangeEvent[] events = new TextDocumentContentChangeEvent[1];
        events[0] = new TextDocumentContentChangeEvent(contents);
        contentChanges = events;
    }


    public DidChangeTextDocumentParams(EditorDocument doc) {
        textDocument = new VersionedTextDocumentIdentifier(doc.getUri());
        textDocument.version = ++autoincrement;

        TextDocumentContentChangeEvent[] events = new TextDocumentContentChangeEvent[1];
        events[0] = new TextDocumentContentChangeEvent(doc.getContent());
        contentChanges = events;
    }
}
