/*
 * Fills a horizontal bar with one tappable label for each diagnostic on the caret's line, read
 * from the current document's analysis items by one-based line. refresh posts to the main thread,
 * reads the caret line and calls showLine. showLine clears the bar, sorts that line's items by
 * severity rank, builds a coloured label for each and appends a blank spacer after them. Tapping a
 * label opens a dialog with the message. If the item has code actions whose every edit targets the
 * current document, a fix button opens a sorted list of them, and the chosen action goes to the
 * FixListener.
 */
package app.texteditor.editor.langserver;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myopicmobile.textwarrior.common.ColorScheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.editor.langserver.models.EclipseCodeAction;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.editor.analysis.AnalysisItem;

class AnalysisBar {

    private final EditorActivity activity;
    private final LinearLayout barLayout;
    private final float density;
    private final Handler handler;
    /**
     * When false, showLine keeps only items that have at least one code action whose title
     * contains "Import".
     */
    private boolean showAllItems = true;
    private final FixListener listener;

    public AnalysisBar(LangServerAutocompleter autocompleter, EditorActivity activity,
                       FixListener listener) {
        this.barLayout = activity.findViewById(R.id.scrollAnalysisBar);
        this.activity = activity;
        this.density = this.activity.getResources().getDisplayMetrics().density;
        this.listener = listener;

        // Bound to the main looper so refresh can be called from any thread and the view work
        // still runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private String severityLabel(char severity) {
        String label = "";
        switch (severity) {
            case 'W':
                label = activity.getString(R.string.analysis_warning);
                break;
            case 'F':
                label = activity.getString(R.string.analysis_fatal);
                break;
            case 'C':
                label = activity.getString(R.string.analysis_convention);
                break;
            case 'E':
                label = activity.getString(R.string.analysis_error);
                break;
            case 'R':
                label = activity.getString(R.string.analysis_refactor);
                break;
        }
        return label;
    }

    /**
     * Does nothing when no document is current; the lookup and the view rebuild both run inside
     * the posted task.
     */
    public void refresh() {
        handler.post(() -> {
            EditorDocument editorDocument = activity.documents.getCurrent();
            if (editorDocument == null) return;

            int cursorLine = editorDocument.getCursorPosition().getOneBasedLine();
            editorDocument.updateCursor();

            // The one-based caret line is the key used to look up the analysis items.
            showLine(cursorLine);
        });
    }

    /**
     * Changes views directly, so it must run on the main thread; refresh is the variant that can
     * be called from elsewhere.
     */
    public void showLine(int oneBasedLine) {
        barLayout.removeAllViews();

        EditorDocument currentDocument = activity.getCurrentDocument();
        // The lookup yields null or an empty list for a line with no reports; the bar is already
        // emptied by then, so stale labels from the previous line vanish.
        ArrayList<AnalysisItem> analysisItems =
                currentDocument.getAnalysisItems().get(oneBasedLine);

        if (analysisItems == null || analysisItems.size() == 0) return;

        // Sorts in place the list taken from the document, so the order stored there changes too.
        sortBySeverity(analysisItems);
        boolean addedItem = false;

        for (AnalysisItem analysisItem : analysisItems) {
            // For example, an item whose only action is titled "Add throws declaration" is skipped
            // while showAllItems is false.
            if (!showAllItems) {
                boolean hasNoImportCodeAction = true;

                for (EclipseCodeAction action : analysisItem.codeActions) {
                    if (action.title.contains("Import")) {
                        hasNoImportCodeAction = false;
                    }
                }

                if (hasNoImportCodeAction) {
                    continue;
                }
            }

            // Only actions confined to this document's URI are offered; both the "[FixIt] " prefix
            // and the dialog's fix button depend on this filtered list, not on every code action
            // of the item.
            List<EclipseCodeAction> filteredActions =
                    filterActions(currentDocument.getUri(), analysisItem.codeActions);

            TextView analysisItemText = new TextView(this.activity);
            // Sizes are in dp scaled by density; at density 2.0 the label gets a minimum width of
            // 128 px and a height of 64 px.
            analysisItemText.setMinWidth((int) (this.density * 64f));
            analysisItemText.setHeight((int) (this.density * 32f));

            analysisItemText.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimary));
            analysisItemText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.default_white));
            analysisItemText.setGravity(Gravity.CENTER);
            // Left padding is 7.5 dp, top and bottom 3 dp, right 15 dp; at density 2.0 that is 15,
            // 6, 30 and 6 px after the int cast truncates.
            analysisItemText.setPadding(
                    (int) (this.density * 15 / 2),
                    (int) (this.density * 3),
                    (int) (this.density * 15),
                    (int) (this.density * 3)
            );

            // Copied into final locals so the click listener lambda can capture them.
            final String message = analysisItem.message;
            final String label = severityLabel(analysisItem.severityCode);
            final String sourceName = analysisItem.sourceName;
            final int line = analysisItem.line;
            final int column = analysisItem.column;

            // An error with a usable fix reads "[FixIt] <error label> : message", where "[FixIt] "
            // and the label carry the severity colour and " : message" keeps the default text
            // colour.
            CharSequence text = TextUtils.concat(
                    filteredActions.isEmpty() ? "" :
                            coloredText(ColorScheme.getSeverityColor(activity, analysisItem.severityCode),
                                    "[FixIt] "),
                    coloredSpan(
                            ColorScheme.getSeverityColor(activity, analysisItem.severityCode),
                            label,
                            " : " + message
                    )
            );

            analysisItemText.setText(text, TextView.BufferType.SPANNABLE);
            // The dialog shows the label as its title and the message as its body, and it adds the
            // fix button only when filteredActions is not empty.
            analysisItemText.setOnClickListener(view -> {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setMessage(message);
                builder.setTitle(label);

                if (!filteredActions.isEmpty()) {
                    builder.setPositiveButton(R.string.fix_it, (dialog, which) ->
                            showFixMenu(currentDocument, filteredActions));
                }

                builder.create().show();
            });

            barLayout.addView(analysisItemText);
            addedItem = true;
        }

        // The spacer is 1.5 × 64 dp wide (192 px at density 2.0) with the bar's background; any
        // exception while building it is printed and skipped, leaving just the labels.
        if (addedItem) {
            try {
                TextView padding = new TextView(this.activity);

                padding.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimary));
                padding.setWidth((int) (64f * this.density * 1.5f));
                padding.setHeight((int) (32 * this.density));
                padding.setGravity(Gravity.CENTER);

                barLayout.addView(padding);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Colours the whole text because the suffix is empty.
     */
    private Spannable coloredText(int color, String text) {
        return coloredSpan(color, text, "");
    }

    /**
     * Only the first text is coloured; suffix is appended after it without a span.
     */
    private Spannable coloredSpan(int color, String text, String suffix) {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the range from taking
        // the colour.
        Spannable span = new SpannableString(text + suffix);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Returns a new list; an action with no arguments or empty change maps passes, because
     * allChangesMatch then finds nothing to reject.
     */
    private List<EclipseCodeAction> filterActions(String currentFile, List<EclipseCodeAction> actions) {
        List<EclipseCodeAction> validActions = new ArrayList<>();
        for (EclipseCodeAction action : actions) {
            if (allChangesMatch(currentFile, action)) {
                validActions.add(action);
            }
        }
        return validActions;
    }

    /**
     * Compares each change key with currentFile by exact string equality, so a URI written
     * differently for the same file counts as another file.
     */
    private boolean allChangesMatch(String currentFile, EclipseCodeAction action) {
        for (EclipseCodeAction.Argument argument : action.arguments) {
            for (String key : argument.changes.keySet()) {
                if (!key.equals(currentFile)) {
                    return false;
                }
            }
        }
        return true;
    }

    private Integer severityRank(char severityCode) {
        switch (severityCode) {
            case 'W':
                return 2;
            case 'C':
                return 3;
            case 'R':
                return 4;
            case 'F':
                return 0;
            case 'E':
                return 1;
        }
        return 5;
    }

    /**
     * Collections.sort is stable, so items of equal rank keep the order they had in the document.
     */
    private void sortBySeverity(ArrayList<AnalysisItem> analysisItems) {
        Collections.sort(analysisItems, (a, b) ->
                severityRank(a.severityCode).compareTo(severityRank(b.severityCode)));
    }

    /**
     * Clamps Boolean.compare to -1, 0 or 1, with true counting as greater, so each prefix test in
     * showFixMenu adds at most one step to the sum.
     */
    private int compareBooleans(boolean a, boolean b) {
        int comparison = Boolean.compare(a, b);
        if (comparison == 0) {
            return comparison;
        } else if (comparison > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Sorts the passed list in place before building titles from it, so a title's index in the
     * dialog equals the index of its action in that list.
     */
    private void showFixMenu(EditorDocument ed, List<EclipseCodeAction> actions) {
        List<CharSequence> actionTitles = new ArrayList<>();
        // import fixes first; among them common JDK packages before internal ones
        Collections.sort(actions, new Comparator<EclipseCodeAction>() {
            @Override
            public int compare(EclipseCodeAction a, EclipseCodeAction b) {
                String aTitle = a.title;
                String bTitle = b.title;
                // Example: "Import 'List' (java.util)" against "Import 'List' (java.awt)" gives 0,
                // then -1 from the java.util test and 0 from every other prefix, so the java.util
                // entry comes first; a "(com.sun" title gets +1 and moves later; two non-import
                // titles compare 0 and keep their order.
                int importComparison = -Boolean.compare(
                        aTitle.startsWith("Import "), bTitle.startsWith("Import "));
                if (importComparison == 0) {
                    if (aTitle.startsWith("Import ")) {
                        for (String prefix : new String[] {
                                "(java.lang", "(java.util", "(java.io", "(java.net"}) {
                            importComparison +=
                                    -compareBooleans(aTitle.contains(prefix), bTitle.contains(prefix));
                        }
                        for (String prefix : new String[] {"(com.sun", "(sun.", "(jdk."}) {
                            importComparison +=
                                    compareBooleans(aTitle.contains(prefix), bTitle.contains(prefix));
                        }
                    }
                }
                return importComparison;
            }
        });
        for (EclipseCodeAction action : actions) {
            actionTitles.add(action.title);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setItems(actionTitles.toArray(new CharSequence[actionTitles.size()]),
                (dialog, which) -> listener.onFixSelected(actions.get(which)));
        builder.show();
    }

    /**
     * Receives the action picked in the fix menu; applying it is left to the implementation.
     */
    interface FixListener {
        void onFixSelected(EclipseCodeAction action);
    }


    /**
     * Takes effect on the next showLine or refresh; the bar is not redrawn here.
     */
    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }
}
