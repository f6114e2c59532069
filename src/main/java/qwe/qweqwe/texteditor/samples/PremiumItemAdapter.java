/*
 * Binds a list of catalog entries into RecyclerView rows that all use one layout, and treats
 * samples and libraries differently. A Sample row shows its title and description and passes the
 * sample to the selection listener when clicked. A LibraryItem row either opens its children by
 * asking the owning SampleListFragment to repopulate the list, or is greyed out and ignores clicks
 * when it is premium and premium is not purchased. The purchase flag is read once, from the
 * hosting activity's intent, when the adapter is built.
 */
package qwe.qweqwe.texteditor.samples;

import catalog.model.LibraryItem;
import catalog.model.ListItem;
import catalog.model.Sample;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import qwe.qweqwe.texteditor.R;

public class PremiumItemAdapter extends RecyclerView.Adapter<PremiumItemAdapter.PremiumItemViewHolder> {

    private final Activity activity;
    public final List<? extends ListItem> items;
    private final SampleListFragment.OnSampleSelectedListener listener;
    /**
     * Read only in the constructor. A missing "premium_purchased" extra, or any exception while
     * reading it, leaves this true, so libraries render unlocked by default.
     */
    private boolean premiumPurchased;
    private final SampleListFragment fragment;

    public PremiumItemAdapter(Activity activity, SampleListFragment fragment,  List<? extends ListItem> items, SampleListFragment.OnSampleSelectedListener listener) {
        this.activity = activity;
        try {
            premiumPurchased = this.activity.getIntent().getBooleanExtra("premium_purchased", true);
        } catch (Exception e){
            premiumPurchased =true;
            e.printStackTrace();
        }
        this.items = items;
        this.listener = listener;
        this.fragment =fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PremiumItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_sample, parent, false);
        return new PremiumItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PremiumItemViewHolder holder, int position) {
        // An item that is neither a Sample nor a LibraryItem falls through both branches, so the
        // recycled holder keeps the text and click listener it had before.
        ListItem item = items.get(position);
        holder.item = item;
        if (item instanceof Sample) {
            final Sample sample = (Sample) item;
            holder.titleText.setText(sample.title);
            holder.contentText.setText(sample.description);

            holder.rootView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSampleSelected(sample);
                }
            });
        } else
        if (item instanceof LibraryItem) {
            final LibraryItem libraryItem = (LibraryItem) item;
            holder.titleText.setText(libraryItem.title);

            // Premium libraries stay locked until premium has been purchased.
            boolean purchaseIsNotPremium = !libraryItem.premium || premiumPurchased;
            // Example: a library with premium=true when premiumPurchased=false gives false here,
            // so the row shows the require_premium_libs string instead of the description. Any
            // non-premium library gives true whatever the purchase state.
            String str =  purchaseIsNotPremium ?libraryItem.description : activity.getString(R.string.require_premium_libs);
            holder.contentText.setText(str);

            // Both branches set the click listener and the text colours explicitly because holders
            // are recycled. Without the else, a locked row could keep a previous row's listener
            // and colours.
            if (purchaseIsNotPremium) {
                holder.rootView.setOnClickListener(view -> {
                    if (listener != null) {
                        // Replaces this adapter with a new one over the library's children and
                        // marks the fragment refreshable, which is what lets refreshIfNeeded
                        // return to the top-level list. The listener check gates the click even
                        // though this branch does not call the listener.
                        fragment.populateList(fragment.getView(),libraryItem.items,true);
                    }
                });
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
                holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
            }else {
                holder.rootView.setOnClickListener(null);
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.my_light_gray));
                holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.my_light_gray));
            }

        }

    }

    public class PremiumItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleText;
        public final TextView contentText;
        public final ImageView imageView;
        public ListItem item;

        public PremiumItemViewHolder(View view) {
            super(view);
            rootView = view;
            // The title goes into the view with id "id"; the adapter looks up imageView but never
            // sets it.
            titleText = view.findViewById(R.id.id);
            imageView = view.findViewById(R.id.imageView);
            contentText = view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }

}
