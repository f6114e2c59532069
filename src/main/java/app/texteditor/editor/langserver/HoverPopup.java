/*
 * Turns a hover response parsed by Gson into markdown and shows it in a dialog. showHover collects
 * HoverContent entries from the response's contents field and joins their values with blank lines.
 * When nothing is collected it falls back to a how-to string, and then it posts the dialog to the
 * main thread. HoverContent reads its language and value from either a plain string or a map with
 * language and value keys.
 */
package app.texteditor.editor.langserver;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import qwe.qweqwe.texteditor.util.DisplayUtils;
import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.EditorActivity;

import ru.noties.markwon.Markwon;

class HoverPopup {

    private final EditorActivity activity;
    private final Handler handler;

    public HoverPopup(EditorActivity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void showHover(Object hover) {
        ArrayList<HoverContent> hoverContents = new ArrayList<>();

        // Only a hover parsed as a LinkedTreeMap is read, through its contents key. A list adds one
        // entry per element, and a single map or a plain string adds one.
        if (hover instanceof LinkedTreeMap) {
            Object contents = ((LinkedTreeMap) hover).get("contents");
            if (contents instanceof ArrayList) {
                for (Object markedString : (ArrayList) contents) {
                    hoverContents.add(new HoverContent(markedString));
                }
            } else if (contents instanceof LinkedTreeMap || contents instanceof String) {
                hoverContents.add(new HoverContent(contents));
            }

        }

        StringBuilder stringBuilder = new StringBuilder();
        // A separator follows each value once the text is non-empty, so "int x" and "Doc" give
        // "int x\n\nDoc\n\n"; a value left null appends the text null.
        for (HoverContent hoverContent : hoverContents) {
            stringBuilder.append(hoverContent.value);

            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n\n");
            }
        }

        // Also reached when every collected value is an empty string, because no separator is
        // added while the text is still empty.
        if (stringBuilder.length() == 0) {
            stringBuilder.append(activity.getString(R.string.hover_view_how_to));
        }

        // The text is built on the calling thread; only the dialog is created on the main thread.
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            TextView tv = new TextView(activity);
            // Markwon renders the joined text as markdown before it is set on the view.
            tv.setText(Markwon.markdown(activity, stringBuilder.toString()));
            tv.setTextIsSelectable(true);
            tv.setTextSize(18f);
            tv.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.black));
            // A padding of 10 dp on every side is converted to pixels.
            tv.setPadding(
                    DisplayUtils.dpToPx(activity, 10),
                    DisplayUtils.dpToPx(activity, 10),
                    DisplayUtils.dpToPx(activity, 10),
                    DisplayUtils.dpToPx(activity, 10));

            builder.setView(tv);
            builder.show();

        });
    }

    public static class HoverContent {
        String language;
        String value;

        /**
         * A string becomes the value, a LinkedTreeMap supplies both language and value, and any
         * other object leaves both fields null.
         */
        HoverContent(Object markedString) {
            // The language and value entries are cast to String, so a map holding another type
            // there throws ClassCastException.
            if (markedString instanceof LinkedTreeMap) {
                LinkedTreeMap contentDict = (LinkedTreeMap) markedString;
                this.language = (String) contentDict.get("language");
                markedString = contentDict.get("value");
            } else if (!(markedString instanceof String)) {
                return;
            }
            this.value = (String) markedString;
        }

    }
}
