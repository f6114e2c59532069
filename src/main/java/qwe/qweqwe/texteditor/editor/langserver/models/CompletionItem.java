/*
 * Holds one completion entry and gives callers fallbacks for its optional fields: the text to
 * insert and a numeric kind.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class CompletionItem {
    public String label;
    public String insertText;
    public Integer kind;
    /**
     * The two constants give the values that insertTextFormat can carry: 1 for plain text, 2 for a
     * snippet.
     */
    public static final int InsertTextFormat_PlainText = 1;
    public static final int InsertTextFormat_Snippet = 2;
    Integer insertTextFormat;
    String detail;
    String documentation;
    Boolean deprecated;
    String filterText;
    String sortText;
    TextEdit[] additionalTextEdits;
    String[] commitCharacters;
    Command command;
    TextEdit textEdit;
    Object data;

    public boolean sameShitDifferentSignature = false;

    /**
     * Falls back to the label, so an item with only label "foo" inserts "foo".
     */
    public String getInsertText() {
        return insertText != null ? insertText : label;
    }

    /**
     * Gives -1 when no kind was set, so callers can switch on an int without a null check.
     */
    public int getKind() {
        return kind != null ? kind : -1;
    }
}
