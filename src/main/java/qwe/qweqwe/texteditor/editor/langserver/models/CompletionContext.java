/*
 * How a completion was triggered: a kind number and the character typed.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class CompletionContext {
    Integer triggerKind;
    String triggerCharacter;
}
