/*
 * Shows the ItemCatalog entries in a RecyclerView and opens the details of the chosen one. Whether
 * the layout includes sample_detail_container decides the mode. In two-pane mode a click swaps a
 * new SampleDetailFragment into that container. Otherwise it starts SampleDetailActivity with the
 * item id as an intent extra. Both paths pass the id under SampleDetailFragment.ARG_ITEM_ID, which
 * is the key the detail side reads.
 */
package qwe.qweqwe.texteditor.samples;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import qwe.qweqwe.texteditor.R;

/**
 * An activity representing a list of Samples. When a detail container
 * is present in the layout, item details are shown beside the list;
 * otherwise touching an item opens a {@link SampleDetailActivity}.
 */
public class SampleListActivity extends AppCompatActivity {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean twoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show());

        View recyclerView = findViewById(R.id.sample_list);
        assert recyclerView != null;
        setupRecyclerView((RecyclerView) recyclerView);

        // twoPane is read when a row is clicked, not when it is bound, so setting it after the
        // adapter is attached still applies to every row.
        if (findViewById(R.id.sample_detail_container) != null) {
            // The detail container view is only present in some layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Passes the shared static ItemCatalog.items list itself; the adapter stores that
        // reference and reads it for every count and bind.
        recyclerView.setAdapter(new SampleContentAdapter( qwe.qweqwe.texteditor.samples.items.ItemCatalog.items));
    }

    /**
     * An inner, non-static class, so the click handlers can read twoPane and use the activity's
     * fragment manager.
     */
    public class SampleContentAdapter extends RecyclerView.Adapter<SampleContentAdapter.SampleContentViewHolder> {

        private final List< qwe.qweqwe.texteditor.samples.items.ItemCatalog.Item> items;

        public SampleContentAdapter(List<qwe.qweqwe.texteditor.samples.items.ItemCatalog.Item> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public SampleContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sample_list_content, parent, false);
            return new SampleContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SampleContentViewHolder holder, final int position) {
            // The holder keeps the bound item so the click handler reads the id from holder.item
            // at click time; after recycling, the holder points to the row it was bound to most
            // recently.
            holder.item = items.get(position);
            // The item's id goes into the id text and its title into the content text.
            holder.idText.setText(items.get(position).id);
            holder.contentText.setText(items.get(position).title);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses replace rather than add, so each click swaps out the previous detail
                    // fragment instead of stacking a new one per click.
                    if (twoPane) {
                        Bundle arguments = new Bundle();
                        arguments.putString(SampleDetailFragment.ARG_ITEM_ID, holder.item.id);
                        SampleDetailFragment fragment = new SampleDetailFragment();
                        fragment.setArguments(arguments);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.sample_detail_container, fragment)
                                .commit();
                    } else {
                        // Starts the detail screen from the clicked view's context, which is this
                        // activity.
                        Context context = v.getContext();
                        Intent intent = new Intent(context, SampleDetailActivity.class);
                        intent.putExtra(SampleDetailFragment.ARG_ITEM_ID, holder.item.id);

                        context.startActivity(intent);
                    }
                }
            });
        }

        public class SampleContentViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView idText;
            public final TextView contentText;
            public  qwe.qweqwe.texteditor.samples.items.ItemCatalog.Item item;

            public SampleContentViewHolder(View view) {
                super(view);
                rootView = view;
                idText = view.findViewById(R.id.id);
                contentText = view.findViewById(R.id.content);
            }

            @Override
            public String toString() {
                // Appends the shown title to the default holder description.
                return super.toString() + " '" + contentText.getText() + "'";
            }
        }

    }
}
