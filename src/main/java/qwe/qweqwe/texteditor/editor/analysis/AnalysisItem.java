/*
 * Holds one diagnostic prepared for display: its message, line, column, one-letter severity code
 * and the code actions that can fix it. setDiagnostic and addCodeAction return this so they chain
 * after the constructor.
 */
package qwe.qweqwe.texteditor.editor.analysis;

import java.util.ArrayList;
import java.util.List;

import qwe.qweqwe.texteditor.editor.langserver.models.Diagnostic;
import qwe.qweqwe.texteditor.editor.langserver.models.EclipseCodeAction;

public class AnalysisItem {

    public final int column;
    public final String sourceName;
    public final int line;
    public final String detail;
    public final String message;
    public final char severityCode;
    /**
     * Starts empty; AnalysisBar reads this list to decide which fixes it offers.
     */
    public List<EclipseCodeAction> codeActions = new ArrayList<>();
    public Diagnostic diagnostic;

    /**
     * diagnosticSeverity must not be null, because comparing it with an int unboxes it; an
     * out-of-range value such as 7 keeps 'W'.
     */
    public AnalysisItem(String message,
                        Integer diagnosticSeverity,
                        int line, int column) {
        // severities 1..4 map to E, W, I, H; anything else is shown as a warning
        int severity = 'W';
        if (diagnosticSeverity == 1) {
            severity = 'E';
        } else if (diagnosticSeverity == 2) {
            severity = 'W';
        } else if (diagnosticSeverity == 3) {
            severity = 'I';
        } else if (diagnosticSeverity == 4) {
            severity = 'H';
        }

        this.severityCode = (char) severity;
        this.message = message;
        this.line = line;
        this.column = column;
        // This constructor always leaves detail and sourceName empty.
        this.detail = "";
        this.sourceName = "";
    }

    public AnalysisItem setDiagnostic(Diagnostic diagnostic) {
        this.diagnostic = diagnostic;
        return this;
    }

    public AnalysisItem addCodeAction(EclipseCodeAction codeAction) {
        this.codeActions.add(codeAction);
        return this;
    }
}
