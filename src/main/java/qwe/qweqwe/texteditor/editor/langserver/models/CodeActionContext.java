/*
 * Carries the diagnostics sent along with a code action request.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class CodeActionContext {
    Diagnostic[] diagnostics;

    public CodeActionContext(Diagnostic[] diagnostics) {
        this.diagnostics = diagnostics;
    }
}
