/*
 * A code action as received: its title, a command string, and arguments carrying text edits
 * grouped by document URI.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import java.util.Map;

public class EclipseCodeAction {
    public String title;
    /**
     * Ends in "/<index>" into the diagnostics sent with the request.
     */
    public String command;
    public Argument[] arguments;

    public static class Argument {
        /**
         * Document URI to the edits for that document.
         */
        public Map<String, TextEdit[]> changes;
    }
}
