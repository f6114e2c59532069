package qwe.qweqwe.texteditor.editor.langserver.models;

/**
 * Zero-based line and character, as the protocol counts them.
 */
public class Position {
    public int line;
    public int character;

    public Position(int line, int character) {
        this.line = line;
        this.character = character;
    }

    public int getOneBasedLine() {
        return line + 1;
    }
}
