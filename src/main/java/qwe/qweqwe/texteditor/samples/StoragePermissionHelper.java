/*
 * Opens a Sample only after both read and write external-storage permissions are granted, driving
 * the request through the PermissionsDispatcher utilities. requestStoragePermission opens the
 * sample at once when both permissions are held. Otherwise it stores a pending callback and either
 * shows a rationale or asks the system. The activity must forward its permission result to
 * onRequestPermissionsResult, which runs or discards that callback. The pending callback is
 * static, so only one request is tracked at a time.
 */
package qwe.qweqwe.texteditor.samples;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import catalog.model.Sample;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class StoragePermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static GrantableRequest pendingCallback;

    static void onRequestPermissionsResult(
            SamplesActivity activity, int requestCode, int[] grantResults) {
        // 1 is the request code passed to every requestPermissions call here; results carrying any
        // other code are ignored.
        if (requestCode != 1) return;

        // For apps targeting below M, the current permission state is checked directly instead of
        // relying on the grant array.
        if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                && !PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.onStoragePermissionDenied();
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingCallback != null) {
                pendingCallback.grant();
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.onStoragePermissionNeverAskAgain();
        } else {
            activity.onStoragePermissionDenied();
        }
        // Cleared on every path that reaches the grant-result checks, so a later grant cannot
        // reopen an earlier sample; the early return above leaves it set.
        pendingCallback = null;
    }

    static void requestStoragePermission(SamplesActivity activity, Sample sample) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.openSample(sample);
            return;
        }

        pendingCallback = new PermissionCallback(activity, sample);
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showStorageRationale(pendingCallback);
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    private static final class PermissionCallback implements GrantableRequest {

        /**
         * Held weakly so a pending request does not keep a destroyed activity alive; each method
         * does nothing once the activity has been collected.
         */
        private final WeakReference<SamplesActivity> activity;
        private final Sample sample;

        private PermissionCallback(SamplesActivity activity, Sample sample) {
            this.activity = new WeakReference<>(activity);
            this.sample = sample;
        }

        @Override
        public void grant() {
            SamplesActivity activity = this.activity.get();
            if (activity == null) return;

            activity.openSample(sample);
        }

        @Override
        public void proceed() {
            SamplesActivity activity = this.activity.get();
            if (activity == null) return;
            // Uses the same request code 1 as the direct request, so the result comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }

        @Override
        public void cancel() {
            SamplesActivity activity = this.activity.get();
            if (activity == null) return;
            activity.onStoragePermissionDenied();
        }
    }
}
