/*
 * Keeps the open documents in tab order and moves text in and out of the single editor view as
 * tabs are selected. On a switch, the leaving document gets a detached copy of its text. The new
 * document's text goes into the view, and that document then holds the view's own Editable with
 * its selection restored. Edits in the view come back through afterTextChanged, which marks the
 * shown document modified and tells the activity. The switching flag keeps the swap itself from
 * counting as an edit.
 */
package qwe.qweqwe.texteditor.document;

import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import java.util.ArrayList;

import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.editor.CodeEditor;

/**
 * The open documents, one tab each; the selected tab's document is shown in the editor view.
 */
public class FileTabs implements TabLayout.OnTabSelectedListener, TextWatcher {
    public final TabLayout tabLayout;
    private final EditorActivity activity;
    private final CodeEditor editor;
    /**
     * Same order as the tabs in tabLayout. refresh and closeTab rely on index i naming the same
     * document in both.
     */
    private final ArrayList<EditorDocument> documents = new ArrayList<>();
    /**
     * Null before the first tab is selected, and after the shown tab is closed until another is
     * shown.
     */
    private EditorDocument shown;
    /**
     * True while a document is put into the view, so that is not taken for an edit.
     */
    private boolean switching;

    public FileTabs(EditorActivity activity, TabLayout tabLayout, CodeEditor editor) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.editor = editor;
        tabLayout.addOnTabSelectedListener(this);
        editor.addTextChangedListener(this);
    }

    public void addTab(String title, String text, String path, int selStart, int selEnd, boolean select) {
        EditorDocument document = new EditorDocument(activity,
                title != null ? title : activity.getString(R.string.untitled), text, path);
        // Set on the document's own text before it is ever shown. show reads this selection back
        // later.
        Selection.setSelection(document.text, selStart, selEnd);
        documents.add(document);
        // With select true, the TabLayout reports the new tab as selected, and onTabSelected then
        // shows it.
        tabLayout.addTab(tabLayout.newTab().setText(document.getTitle()), select);
    }

    public EditorDocument getDocument(int index) {
        // An index past the end gives null instead of throwing.
        return index < documents.size() ? documents.get(index) : null;
    }

    public void selectTab(int index) {
        tabLayout.getTabAt(index).select();
    }

    public Iterable<EditorDocument> getDocuments() {
        return documents;
    }

    public EditorDocument getCurrent() {
        return shown;
    }

    public void notifyChanged(EditorDocument document) {
        document.setModified();
        refresh();
    }

    public void refresh() {
        // Rebuilds every tab label from getTitle, so an unsaved star appears or goes away.
        for (int i = 0; i < documents.size(); i++)
            tabLayout.getTabAt(i).setText(documents.get(i).getTitle());
    }

    /**
     * Closes the document's tab; the last tab closed leaves a new empty document.
     */
    public void closeTab(EditorDocument document) {
        int index = documents.indexOf(document);
        // The closing document is detached first, so it no longer shares the view's Editable.
        // shown is cleared so the view's later changes are not credited to it.
        if (document == shown) {
            keepText(shown);
            shown = null;
        }
        documents.remove(index);
        activity.onDocumentClosed(document);
        // Removing the tab may select another one, which onTabSelected then shows. With shown
        // null, no keepText runs for the closed document.
        tabLayout.removeTabAt(index);
        // The tab list is never left empty.
        if (documents.isEmpty())
            addTab(null, "", null, 0, 0, true);
    }

    /**
     * Gives a document that leaves the view its own copy of the text and selection.
     */
    private void keepText(EditorDocument document) {
        int start = document.getSelectionStart(), end = document.getCaretPosition();
        // Only the characters are copied. Spans on the view's text are left behind, apart from the
        // selection, which is set again just below.
        document.text = new SpannableStringBuilder(document.text.toString());
        Selection.setSelection(document.text, start, end);
    }

    private void show(EditorDocument document) {
        if (shown != null)
            keepText(shown);
        // Read before setText, which replaces both the view's text and its selection.
        int start = document.getSelectionStart(), end = document.getCaretPosition();
        switching = true;
        // While the flag is set, afterTextChanged ignores the change this setText produces.
        editor.setText(document.text);
        switching = false;
        // The view keeps its own Editable rather than the one passed in, so the document adopts
        // the view's from here on.
        document.text = editor.getText();
        Selection.setSelection(document.text, start, end);
        shown = document;
        activity.onDocumentSet(document);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position and list index match, so the tab's position picks its document.
        show(documents.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the swap done by show, and any change made while no document is shown.
        if (switching || shown == null)
            return;
        // The view may have been given a new Editable; the document follows it.
        shown.text = s;
        // Only the first edit after a save marks the document and relabels the tabs. Later edits
        // skip this step, and so do never-saved documents, whose star already shows.
        if (!shown.isUnsaved()) {
            shown.setModified();
            refresh();
        }
        activity.onTextChanged(shown);
    }
}
