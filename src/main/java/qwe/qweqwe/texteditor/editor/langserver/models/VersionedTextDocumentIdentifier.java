/*
 * A document URI paired with a version number, which this constructor leaves at 0.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class VersionedTextDocumentIdentifier extends TextDocumentIdentifier {
    int version;

    public VersionedTextDocumentIdentifier(String uri) {
        super(uri);
    }
}
