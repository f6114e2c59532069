/*
 * Builds the parameters for a code-action request that covers a whole document and carries the
 * given diagnostics as context.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import qwe.qweqwe.texteditor.document.EditorDocument;

public class CodeActionParams {

    TextDocumentIdentifier textDocument;
    Range range;
    CodeActionContext context;

    public CodeActionParams(EditorDocument doc, Diagnostic[] diagnostics) {
        textDocument = new TextDocumentIdentifier(doc);
        // Trailing empty lines are dropped by split, so "a\nb\n" gives two lines and the range
        // ends at (1,0), column 0 of the last non-empty line.
        String[] lines = doc.getText().split("\n");
        range = new Range(new Position(0,0),
                          new Position(lines.length - 1,0));
        context = new CodeActionContext(diagnostics);
    }

}
