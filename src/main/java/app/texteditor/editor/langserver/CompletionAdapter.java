/*
 * Backs the horizontal completion list. setItems replaces the contents with a leading "f(...)"
 * toggle entry, the server's items and a trailing blank entry, and it flags each item whose insert
 * text and kind repeat an earlier one. bindItem shows either labels or insert texts, depending on
 * a mode that is stored in settings. Through getItem, tapping the toggle entry flips that mode and
 * returns null, as does the blank entry, so only server items reach the caller. Redraws are posted
 * to the main thread.
 */
package app.texteditor.editor.langserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.settings.SettingsActivity;

public class CompletionAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * setItems clears and adds to this list in place, so the constructor must receive a modifiable
     * list.
     */
    private List<CompletionItem> items;
    private boolean useLabels = false;
    private final Handler handler;

    public CompletionAdapter(List<CompletionItem> items, Context context) {
        this.context = context;
        this.items = items;
        this.useLabels = SettingsActivity.isCompletionLabelsEnabled(context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.autocomplete_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Null or empty input leaves the list fully empty, with no toggle or blank entry; three server
     * items give five entries: toggle, the three items and the blank one.
     */
    public void setItems(List<CompletionItem> itemsToSet) {
        items.clear();
        if (itemsToSet != null) {
            boolean gotItems = false;

            items.add(new SignatureHintItem());
            HashSet<String> alreadyAddedSignatures = new HashSet<>();

            for (CompletionItem itemFromLangServer : itemsToSet) {
                items.add(itemFromLangServer);
                // HashSet.add returns false for a repeated key, so two overloads that both insert
                // "print" with the same kind produce the key twice and the second one is flagged.
                boolean addedSignature = alreadyAddedSignatures
                        .add(itemFromLangServer.getInsertText() + "/:/" + itemFromLangServer.getKind());
                // The flag is written onto the server's own item object.
                itemFromLangServer.sameShitDifferentSignature = !addedSignature;
                gotItems = true;
            }

            items.add(new EmptyItem());
            if (!gotItems) {
                items.clear();
            }

        }

        refreshItems();
    }


    public void bindItem(ItemViewHolder holder, int position) {
        CompletionItem completionItem = items.get(position);

        // Holders are recycled, so visibility is reset on every bind before the hiding rules below
        // apply.
        holder.label.setVisibility(View.VISIBLE);
        String labelText = completionItem.label;
        // In insert-text mode an item with insertText "size" and kind 3 shows "size()"; items
        // without insertText keep their label.
        if (!this.useLabels && completionItem.insertText != null) {
            labelText = completionItem.insertText;
            if (3 == completionItem.getKind()) {
                labelText += "()";
            }
        }
        holder.label.setText(labelText);
        // INVISIBLE keeps the blank entry's separator space while hiding the line itself.
        holder.separator.setVisibility(completionItem instanceof EmptyItem ? View.INVISIBLE : View.VISIBLE);

        // In insert-text mode the repeats are hidden with GONE, so items sharing an insert text
        // and kind show as a single entry; label mode shows all of them.
        if (!this.useLabels && completionItem.sameShitDifferentSignature) {
            holder.separator.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the new mode, redraws at once and returns the new mode.
     */
    public boolean toggleLabels(Context appContext) {
        this.useLabels = !this.useLabels;
        SettingsActivity.setCompletionLabelsEnabled(appContext, this.useLabels);
        notifyDataSetChanged();

        return this.useLabels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }


    /**
     * Posted so that the adapter's change notice runs on the main thread.
     */
    public void refreshItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null for the toggle and blank entries; for the toggle entry it also switches the
     * display mode as a side effect.
     */
    public CompletionItem getItem(int position) {
        CompletionItem completionItem =  items.get(position);

        if (completionItem instanceof SignatureHintItem) {
            toggleLabels(context);
            refreshItems();
            return null;
        } else if (completionItem instanceof EmptyItem) {
            return null;
        } else {
            return completionItem;
        }
    }

    /**
     * Its label and insert text are both "f(...)", so it reads the same in either mode.
     */
    class SignatureHintItem extends CompletionItem {
        public SignatureHintItem() {
            label = "f(...)";
            insertText = "f(...)";
        }
    }

    class EmptyItem extends CompletionItem {
        public EmptyItem() {
            label = "";
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextView label;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.textView);
            this.separator = itemView.findViewById(R.id.separator);
        }
    }
}
