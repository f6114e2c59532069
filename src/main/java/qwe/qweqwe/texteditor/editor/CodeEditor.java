/*
 * Extends EditText to show the current document. It gives scanners a CharSequence over the view's
 * text that yields EOF instead of throwing past either end, and it reports every selection change
 * to the activity. getFile maps the current document to the file whose folder the file tree shows,
 * placing a never-saved document in the default folder under its title.
 */
package qwe.qweqwe.texteditor.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.File;

import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.tags.AppPaths;

/**
 * The text view that shows the current document.
 */
public class CodeEditor extends EditText {
    /**
     * Returned by content.charAt past the end of the text.
     */
    public static final char EOF = '\uFFFF';

    /**
     * The text shown, read without bounds errors at the end.
     */
    public final CharSequence content = new CharSequence() {
        @Override
        public int length() {
            return getText().length();
        }

        @Override
        public char charAt(int index) {
            // Example: for "abc", both charAt(3) and charAt(-1) give EOF.
            return index >= 0 && index < length() ? getText().charAt(index) : EOF;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Unlike charAt, this passes the bounds on unchanged.
            return getText().subSequence(start, end);
        }

        @Override
        public String toString() {
            return getText().toString();
        }
    };

    public CodeEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The file whose folder the file tree shows for the document shown (the project's pom.xml for a
     * file of a project); a never-saved one stands in the default folder under its title.
     */
    public File getFile() {
        // Assumes the view sits directly in an EditorActivity.
        EditorActivity activity = (EditorActivity) getContext();
        EditorDocument document = activity.getCurrentDocument();
        return document.getFilePath() == null ? new File(AppPaths.getDefaultDir(), document.getTitle())
                : activity.resolveFile(document.getFilePath());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The instanceof check keeps the cast from failing when the view is inflated under another
        // context. The null check covers selection changes before any document is shown.
        if (getContext() instanceof EditorActivity) {
            EditorActivity activity = (EditorActivity) getContext();
            if (activity.getCurrentDocument() != null)
                activity.onCaretMoved(activity.getCurrentDocument());
        }
    }
}
