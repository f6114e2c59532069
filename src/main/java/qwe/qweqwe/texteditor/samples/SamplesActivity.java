/*
 * Shows a sample list fragment. Once a sample is chosen and the storage permission flow is
 * settled, it returns the sample's code and language to the caller as the activity result and
 * finishes. Back presses go to the fragment first. Permission handling goes through
 * StoragePermissionHelper, and the rationale, denial and never-ask callbacks here show a dialog or
 * a toast.
 */
package qwe.qweqwe.texteditor.samples;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import catalog.model.Sample;

import permissions.dispatcher.GrantableRequest;

import qwe.qweqwe.texteditor.R;

/**
 * Lists the samples catalog named by the intent's "key_samples_url" (premium libraries locked unless the intent's
 * "premium_purchased" says so) and hands the chosen sample back to the editor.
 */
public class SamplesActivity extends AppCompatActivity implements SampleListFragment.OnSampleSelectedListener {
    public static final String EXTRA_CODE = "sample_code";
    public static final String EXTRA_LANGUAGE = "sample_language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);
        // After a recreation, the fragment manager restores the list itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SampleListFragment.newInstance(1)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // From a library's samples, back returns to the libraries.
        SampleListFragment fragment = (SampleListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // refreshIfNeeded returning true means the fragment handled back. Otherwise, or with no
        // fragment, the activity closes as usual.
        if (fragment == null || !fragment.refreshIfNeeded()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSampleSelected(Sample item) {
        // Opening waits on the permission flow instead of happening here.
        StoragePermissionHelper.requestStoragePermission(this, item);
    }

    void openSample(Sample sample) {
        // The caller reads EXTRA_CODE and EXTRA_LANGUAGE from the result intent.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, sample.code).putExtra(EXTRA_LANGUAGE, sample.language));
        finish();
    }

    void showStorageRationale(GrantableRequest request) {
        // OK lets the pending permission request go on, and Cancel abandons it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.samples_storage_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }

    void onStoragePermissionDenied() {
        // A short toast, since the request can be made again.
        Toast.makeText(this, R.string.samples_storage_denied, Toast.LENGTH_SHORT).show();
    }

    void onStoragePermissionNeverAskAgain() {
        // A longer toast than on a plain denial.
        Toast.makeText(this, R.string.samples_storage_never_ask, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so the helper can match the request code and act on the grant results.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
