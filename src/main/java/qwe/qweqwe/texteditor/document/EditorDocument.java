/*
 * Holds one tab's text, title, path and saved state, and converts between caret offsets and the
 * protocol's line and character positions. The text starts as a private SpannableStringBuilder.
 * FileTabs swaps it for the view's Editable while the document is shown, and back to a copy when
 * it leaves, so every method here works on whichever Editable is current. Saved state comes from
 * path and modified together: a document with no path counts as unsaved whatever its edits.
 * Language-server edits arrive through applyEdits, and the activity supplies the URI, language id
 * and project.
 */
package qwe.qweqwe.texteditor.document;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.texteditor.editor.langserver.LanguageUtils;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.editor.CodeEditor;
import qwe.qweqwe.texteditor.editor.analysis.AnalysisItem;
import qwe.qweqwe.texteditor.editor.langserver.models.Position;
import qwe.qweqwe.texteditor.editor.langserver.models.TextEdit;

/**
 * One open file (or new text) in a tab. While the document is shown, its text is the editor view's
 * own Editable, so edits in the view and through this class are the same edits.
 */
public class EditorDocument {
    public final CodeEditor editor;
    private final EditorActivity activity;
    private String title;
    private String path;
    private boolean modified;
    /**
     * Package-visible so FileTabs can replace it. It is never null, because the constructor turns
     * a null text into an empty one.
     */
    Editable text;
    /**
     * Handed out and replaced as a whole by the accessors below, with no copy made either way.
     */
    private HashMap<Integer, ArrayList<AnalysisItem>> analysisItems = new HashMap<>();

    public EditorDocument(EditorActivity activity, String title, String text, String path) {
        this.activity = activity;
        this.editor = activity.getCurrentEditor();
        this.title = title;
        this.path = path;
        this.text = new SpannableStringBuilder(text == null ? "" : text);
        // Puts the caret at offset 0, so the document has a selection before it is ever shown.
        Selection.setSelection(this.text, 0);
    }

    public String getTitle() {
        // Example: title "Main.java" with unsaved edits gives "Main.java*". A document with no
        // path always carries the star.
        return title + (isUnsaved() ? "*" : "");
    }

    public String getText() {
        return text.toString();
    }

    public String getContent() {
        return getText();
    }

    public void setText(String newText) {
        // Goes through the current Editable, so while the document is shown the view updates and
        // its text watchers run.
        text.replace(0, text.length(), newText);
    }

    public String getFilePath() {
        return path;
    }

    /**
     * Records that the text now stands in the file at path.
     */
    public void setSaved(String path) {
        this.path = path;
        // The tab title becomes the file name alone: "/x/Main.java" gives "Main.java".
        this.title = new File(path).getName();
        modified = false;
    }

    void setModified() {
        modified = true;
    }

    /**
     * A never-saved document is known to the language server by its place in the scratch project.
     */
    public String getUri() {
        // prepareSourcePaths is asked only when there is no path, and its first entry is taken as
        // the file.
        return LanguageUtils.toFileUri(path != null ? path : activity.prepareSourcePaths(this)[0]);
    }

    public boolean isUnsaved() {
        // True for a never-saved document even when nothing has been typed.
        return path == null || modified;
    }

    public int getCaretPosition() {
        // Selection.getSelectionEnd gives -1 when the text has no selection, and that is read as
        // offset 0.
        return Math.max(0, Selection.getSelectionEnd(text));
    }

    public int getSelectionStart() {
        return Math.max(0, Selection.getSelectionStart(text));
    }

    public void setSelection(int position) {
        Selection.setSelection(text, Math.max(0, Math.min(position, text.length())));
    }

    public void insert(String s) {
        int start = getSelectionStart(), end = getCaretPosition();
        // The selection may run backwards with the caret before the anchor, so the smaller end is
        // taken as the start. An empty selection simply inserts at the caret.
        text.replace(Math.min(start, end), Math.max(start, end), s);
    }

    public void removeRange(int start, int end) {
        // Only start is clamped at 0.
        text.delete(Math.max(0, start), end);
    }

    public void moveCaretForward() {
        // Moving forward from the end stays at the end, because setSelection clamps the position.
        setSelection(getCaretPosition() + 1);
    }

    public void moveCaretBack() {
        // Moving back from offset 0 stays at 0, because setSelection clamps to zero.
        setSelection(getCaretPosition() - 1);
    }

    public Position getCursorPosition() {
        int caret = getCaretPosition(), line = 0, lineStart = 0;
        for (int i = 0; i < caret; i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return new Position(line, caret - lineStart);
    }

    /**
     * Tells the editor where the caret now stands.
     */
    public void updateCursor() {
        // Hands the work to the activity, the same call CodeEditor makes on each selection change.
        activity.onCaretMoved(this);
    }

    public String getLanguageId() {
        return LanguageUtils.languageIdOf(activity.getSyntaxLanguage());
    }

    /**
     * The project this file belongs to (its pom.xml for Java), or null for a loose file.
     */
    public File getProjectFile() {
        // A never-saved document has no path, so it never belongs to a project.
        return path == null ? null : activity.findPomFile(path);
    }

    public boolean isProjectFile() {
        return getProjectFile() != null;
    }

    private int offsetOf(Position position) {
        int offset = 0;
        for (int line = 0; line < position.line && offset < text.length(); offset++) {
            if (text.charAt(offset) == '\n') line++;
        }
        // A character past the end of the text is cut to the text's length. A line past the last
        // one ends the walk at the end of the text.
        return Math.min(offset + position.character, text.length());
    }

    /**
     * Applies LSP edits, last range first, so the earlier ranges still point at the same text.
     */
    public void applyEdits(TextEdit[] edits) {
        // Sorted on a copy, so the caller's array keeps its order.
        TextEdit[] sorted = edits.clone();
        // Descending by start offset. Edits starting at offsets 2 and 10 run as 10, then 2, so the
        // replace at 10 cannot move the text in front of it.
        Arrays.sort(sorted, (a, b) -> offsetOf(b.range.start) - offsetOf(a.range.start));
        for (TextEdit edit : sorted) {
            // Offsets are worked out again against the text as it now stands. Later edits only
            // touched text after this range, so the offsets are unchanged.
            text.replace(offsetOf(edit.range.start), offsetOf(edit.range.end), edit.newText);
        }
    }

    public HashMap<Integer, ArrayList<AnalysisItem>> getAnalysisItems() {
        return analysisItems;
    }

    public void setAnalysisItems(HashMap<Integer, ArrayList<AnalysisItem>> analysisItems) {
        this.analysisItems = analysisItems;
    }
}
