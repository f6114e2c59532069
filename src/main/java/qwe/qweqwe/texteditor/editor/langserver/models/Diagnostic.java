/*
 * One diagnostic from the language server: its range, severity, code, source and message.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

/**
 * Compared by identity: the client matches code actions to the very objects it sent.
 */
public class Diagnostic {
    public Range range;
    public Integer severity;
    public String code;
    public String source;
    public String message;
}
