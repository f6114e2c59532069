/*
 * One edit: the text within range is replaced by newText.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class TextEdit {
    public Range range;
    public String newText;
}
