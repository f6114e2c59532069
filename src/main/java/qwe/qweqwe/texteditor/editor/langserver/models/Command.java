/*
 * A command's display title and its command identifier string.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class Command {
    String title;
    String command;
}
