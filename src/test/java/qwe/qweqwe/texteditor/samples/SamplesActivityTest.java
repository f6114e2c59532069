/*
 * Drives SamplesActivity under Robolectric with the bundled example catalog. The catalog is a
 * two-level list of libraries and their samples, and a premium library stays closed without a
 * purchase. Before a chosen sample's code and language go back to the caller as the result,
 * storage permission is requested. Catalog loading runs as an AsyncTask, which the @Before method
 * makes run inline; start then drains the main looper, so the list is filled before any test reads
 * it. A catalog that cannot be read shows the exception text in a toast and hides the list.
 */
package qwe.qweqwe.texteditor.samples;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import qwe.qweqwe.texteditor.R;

@RunWith(RobolectricTestRunner.class)
public class SamplesActivityTest {
    /**
     * Same order as the permissions the activity requests; assertArrayEquals compares element by
     * element.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Before
    public void loadInline() {
        // Makes AsyncTask work run on the calling thread, so loading happens during setup instead
        // of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts SamplesActivity with the intent the editor's Examples entry sends. */
    private SamplesActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SamplesActivity.class)
                .putExtra("key_samples_url", url).putExtra("premium_purchased", false);
        SamplesActivity activity = Robolectric.buildActivity(SamplesActivity.class, intent).setup().get();
        // Runs the results the load posted to the main looper before the test inspects the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measures and lays out the list again on every call, because clicks replace its contents and
     * row views exist only after layout.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenSampleGoesBackToTheEditor() {
        SamplesActivity activity = start("assets://examples/examples.json");
        // Row 2 is the premium library. Without a purchase its subtitle is the premium notice, and
        // clicking it leaves the same list showing.
        View premium = row(activity, 2);
        assertEquals("Algorithms", text(premium, R.id.id));
        assertEquals(activity.getString(R.string.require_premium_libs), text(premium, R.id.content));
        premium.performClick();
        assertEquals("Algorithms", text(row(activity, 2), R.id.id));

        // Opening the first library replaces the rows with its samples. Back then returns to the
        // library list without finishing the activity.
        row(activity, 0).performClick();
        assertEquals("Hello, world", text(row(activity, 0), R.id.id));
        activity.onBackPressed();
        assertEquals("Java basics", text(row(activity, 0), R.id.id));
        assertFalse(activity.isFinishing());

        // The first click opens the library at row 1. The second picks the sample now at row 1 of
        // its list, which triggers the storage request instead of returning at once.
        row(activity, 1).performClick();
        row(activity, 1).performClick();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with both permissions granted makes the activity finish with RESULT_OK
        // and put the sample's code and language in the result intent.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra(SamplesActivity.EXTRA_CODE).contains("new TreeMap<>()"));
        assertEquals("java", result.getStringExtra(SamplesActivity.EXTRA_LANGUAGE));
    }

    @Test
    public void refusedStorageKeepsTheSamples() {
        SamplesActivity activity = start("assets://examples/examples.json");
        // Opens the first library and picks its first sample, which asks for storage.
        row(activity, 0).performClick();
        row(activity, 0).performClick();
        // A denial keeps the activity open and shows the never-ask message rather than returning a
        // sample.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.samples_storage_never_ask), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableCatalogShowsTheError() {
        SamplesActivity activity = start("assets://examples/missing.json");
        // The missing asset surfaces as a FileNotFoundException, whose text begins the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }
}
