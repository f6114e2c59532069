/*
 * Base of a variant's run action; it keeps the owning activity so that run can reach the editor's
 * state for the given document.
 */
package qwe.qweqwe.texteditor;

import qwe.qweqwe.texteditor.document.EditorDocument;

/**
 * Runs the document in the editor; started by the run button once the install is ready.
 */
public abstract class RunCodeHelper {
    protected final EditorActivity activity;

    public RunCodeHelper(EditorActivity activity) {
        this.activity = activity;
    }

    public abstract void run(EditorDocument document);
}
