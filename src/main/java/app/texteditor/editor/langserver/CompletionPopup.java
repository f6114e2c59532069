/*
 * Connects the completion RecyclerView to a CompletionAdapter and to the autocompleter. The
 * constructor posts the view setup to the main thread, and clearItems, showCompletions and
 * setVisible post their work as well, so they run in the order they were called from any thread. A
 * tap goes through adapter.getItem, which handles the toggle and blank entries itself, and only a
 * server item is passed to applyCompletion.
 */
package app.texteditor.editor.langserver;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.util.RecyclerTouchListener;

public class CompletionPopup {

    private final Handler handler;
    private final CompletionAdapter adapter;
    private final RecyclerView list;

    public CompletionPopup(LangServerAutocompleter autocompleter, EditorActivity activity) {
        this.handler = new Handler(Looper.getMainLooper());
        this.list = activity.findViewById(R.id.completion_recycler);
        // Given a modifiable ArrayList because the adapter clears and fills that list in place.
        adapter = new CompletionAdapter(new ArrayList<CompletionItem>(), activity);
        // The view is set up on the main thread; the popup may be built on another.
        handler.post(() -> {
        this.list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerTouchListener(activity,
                list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem returns null for the toggle entry, after switching the mode, and for the
                // trailing blank entry.
                CompletionItem completionItem = adapter.getItem(position);
                if (completionItem != null) {
                    autocompleter.applyCompletion(completionItem);
                }
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        });
    }

    /**
     * An empty list makes the adapter drop every entry, including the toggle and blank entries.
     */
    public void clearItems() {
        handler.post(() -> {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
        });
    }

    public void showCompletions(CompletionList completionList) {
        handler.post(() -> {
            // The adapter copies the array's item references into its own list, so later changes
            // to the array itself do not show in the popup.
            adapter.setItems(Arrays.asList(completionList.items));
            adapter.notifyDataSetChanged();
        });
    }

    public void setVisible(boolean visible) {
        // Posted like the item changes, so any thread may call it.
        handler.post(() -> list.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

}
