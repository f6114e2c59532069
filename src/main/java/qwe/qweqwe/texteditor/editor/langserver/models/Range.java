/*
 * A span of text, from its start position to its end position.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class Range {
    public Position start;
    public Position end;

    public Range(Position start, Position end) {
        this.start = start;
        this.end = end;
    }
}
