/*
 * Shows the description of one Sample, chosen by the id string in its arguments. onCreate resolves
 * the sample and, when the host layout has a collapsing toolbar, puts the sample's title in it.
 * onCreateView then fills the text view from that sample, so it depends on onCreate having run
 * first.
 */
package qwe.qweqwe.texteditor.samples;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import catalog.model.Sample;

import qwe.qweqwe.texteditor.R;

/**
 * A fragment representing a single Sample detail screen.
 * This fragment is either contained in a {@link SampleListActivity}
 * in two-pane mode or a {@link SampleDetailActivity}.
 */
public class SampleDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The sample this fragment is presenting.
     */
    private Sample sample;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SampleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Look up the sample named by the fragment arguments.
        try {
            // Any exception here, including absent arguments or a missing toolbar view, is only
            // printed. The fragment then shows an empty detail view, because onCreateView skips
            // the text when sample is null.
            sample = Sample.fromId(getArguments().getString(ARG_ITEM_ID));
            Activity activity = getActivity();
            CollapsingToolbarLayout appBarLayout = activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(sample.title);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.sample_detail, container, false);

        // Show the sample's description as text in a TextView.
        if (sample != null) {
            ((TextView) rootView.findViewById(R.id.sample_detail)).setText(sample.description);
        }

        return rootView;
    }
}
