/*
 * Asks for external storage read and write permission on behalf of EditorActivity, then runs the
 * caller's Runnable through the activity once the permissions are held. When they are missing, a
 * PermissionCallback is stored in a static field and either passed to the activity's rationale UI
 * (which calls proceed or cancel) or followed by a system request with code 0.
 * onRequestPermissionsResult, forwarded by the activity, grants that callback or reports denial or
 * never-ask-again, then clears it.
 */
package qwe.qweqwe.texteditor;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class PermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only one request is tracked; a new request replaces any earlier one that is still pending.
     */
    private static GrantableRequest pendingCallback;

    static void onRequestPermissionsResult(EditorActivity activity,
            int requestCode,
            int[] grantResults) {

        switch (requestCode) {
            case 0:
                // For apps targeting below M, the current permission state decides denial, ahead
                // of the result array.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M) {
                    if (!PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS )) {
                        activity.onStoragePermissionDenied();
                        break;
                    }
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else {
                    // Denied with no rationale to show is treated as the user having chosen never
                    // ask again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS )) {
                        activity.onStoragePermissionNeverAskAgain();
                    } else {
                        activity.onStoragePermissionDenied();
                    }
                }
                // Cleared after every code-0 result, so a later result cannot run the same
                // Runnable again.
                pendingCallback = null;

                break;
        }
    }

    static void requestStoragePermission(EditorActivity activity, Runnable runnable) {

        // Already held: the Runnable runs at once and nothing is stored.
        if(PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.runWithStoragePermission(runnable);
            return;
        }

        pendingCallback = new PermissionCallback(activity, runnable);

        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showStoragePermissionRationale(pendingCallback);
        } else {
            ActivityCompat.
                    requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    private static final class PermissionCallback implements GrantableRequest {

        /**
         * A weak reference keeps the static pending callback from holding the activity; each
         * method does nothing once the activity has been collected.
         */
        private final WeakReference<EditorActivity> activityRef;
        private final Runnable runnable;

        private PermissionCallback(EditorActivity activity, Runnable runnable) {
            this.activityRef = new WeakReference<>(activity);
            this.runnable = runnable;
        }

        @Override
        public void grant() {
            final EditorActivity activity = activityRef.get();
            if (activity == null) return;
            activity.runWithStoragePermission(runnable);
        }

        @Override
        public void proceed() {
            final EditorActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }

        @Override
        public void cancel() {
            final EditorActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onStoragePermissionDenied();
        }
    }
}
