/*
 * A status notice from the language server: its type and message text.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class LanguageStatusParams {
    public String type;
    public String message;
}
