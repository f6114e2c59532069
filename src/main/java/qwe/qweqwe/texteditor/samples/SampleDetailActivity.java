/*
 * Hosts a single SampleDetailFragment and passes along the item id it was started with. On first
 * creation it copies the ARG_ITEM_ID extra from the launching intent into the fragment's arguments
 * and adds the fragment to sample_detail_container. On recreation it relies on the fragment
 * manager to restore the fragment. The Up button leads back to SampleListActivity.
 */
package qwe.qweqwe.texteditor.samples;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import qwe.qweqwe.texteditor.R;

/**
 * An activity representing a single Sample detail screen. It is used
 * when the {@link SampleListActivity} is not in two-pane mode.
 */
public class SampleDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The snackbar's "Action" has a null listener, so tapping it only dismisses the snackbar.
        fab.setOnClickListener(view -> Snackbar.make(view, "Replace with your own detail action", Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show());

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // If the launching intent lacks the extra, getStringExtra yields null and the fragment
            // receives a null id.
            arguments.putString(SampleDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(SampleDetailFragment.ARG_ITEM_ID));
            SampleDetailFragment fragment = new SampleDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.sample_detail_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            navigateUpTo(new Intent(this, SampleListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
