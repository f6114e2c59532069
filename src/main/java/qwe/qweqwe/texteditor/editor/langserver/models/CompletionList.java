/*
 * A completion answer: its items, and whether the list is incomplete.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class CompletionList {
    boolean isIncomplete;
    public CompletionItem[] items;
}
