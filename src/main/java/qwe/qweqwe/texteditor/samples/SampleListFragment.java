/*
 * Loads a catalog of libraries in the background and shows either that catalog or one library's
 * contents through a PremiumItemAdapter. onCreateView starts LoadSamplesTask, which hides the list
 * behind a progress bar and loads from the URL in the host activity's "key_samples_url" extra. On
 * success the task stores the result in samples and builds the top-level list. Opening a library
 * repopulates the same RecyclerView with its items and sets refreshable, so refreshIfNeeded can
 * return to the stored top level. The host must implement OnSampleSelectedListener, which onAttach
 * enforces.
 */
package qwe.qweqwe.texteditor.samples;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import catalog.SampleLoader;
import catalog.model.LibraryItem;
import catalog.model.ListItem;
import catalog.model.Sample;

import qwe.qweqwe.texteditor.R;

public class SampleListFragment extends Fragment {
    public static SampleListFragment newInstance(int columnCount) {
        SampleListFragment fragment = new SampleListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }
    private OnSampleSelectedListener listener;
    private int columnCount = 1;
    private ArrayList<LibraryItem> samples;
    private View rootView;
    /**
     * True while a library's contents are shown; populateList sets it on every call and passes
     * false for the top-level list.
     */
    public boolean refreshable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_sample_list, container, false);

        new LoadSamplesTask(rootView).execute();
        return rootView;
    }

    /**
     * Rebuilds the top-level list from the loaded samples, so it expects the load task to have
     * already stored a result.
     */
    private void reloadSamples(){
        populateList(getView(), samples, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener, and any other context throws at once, so the
        // adapter's sample clicks have a receiver for as long as the fragment is attached.
        if (context instanceof OnSampleSelectedListener) {
            listener = (OnSampleSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }


    /**
     * Builds a fresh layout manager and adapter on each call, discarding the previous ones.
     * getView() must already be non-null when this is called.
     */
    protected void populateList(View view, ArrayList<? extends ListItem> items, boolean refreshable) {
        this.refreshable =refreshable;
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new PremiumItemAdapter(getActivity(),this, items, listener));
    }

    /**
     * Returns true when it went back from a library to the top level. Returns false when the list
     * is already at the top level, or when rebuilding threw.
     */
    public boolean refreshIfNeeded() {
        try {
            if (refreshable) {
                reloadSamples();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; adapters created after this get a null listener, and their rows
        // ignore clicks.
        listener = null;
    }

    public interface OnSampleSelectedListener {
        void onSampleSelected(Sample item);
    }


    /**
     * A raw AsyncTask: doInBackground returns either the loaded list or the Throwable it caught,
     * and onPostExecute tells the two apart by type.
     */
    class LoadSamplesTask extends AsyncTask {
        private final View rootView;

        LoadSamplesTask(View rootView) {
            this.rootView = rootView;
        }

        @Override
        protected Object  doInBackground(Object[] params) {
            try {
                // Any failure, including a missing extras bundle, is returned as the result rather
                // than thrown, so it reaches the UI thread and is shown as a toast.
                return SampleLoader.load(getActivity(),
                        getActivity().getIntent().getExtras().getString("key_samples_url"));
            } catch (Throwable ex) {
                return ex;
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof Throwable){
                // The fragment may be detached by the time loading ends; without a context no
                // toast is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), (((Throwable) result).toString()),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (result instanceof ArrayList){
                try {
                    rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.p_bar).setVisibility(View.GONE);
                    // Unchecked cast: the elements are taken to be LibraryItem instances.
                    samples =(ArrayList<LibraryItem>) result;
                    reloadSamples();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                rootView.findViewById(R.id.list).setVisibility(View.GONE);
                rootView.findViewById(R.id.p_bar).setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
