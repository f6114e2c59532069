// Stands in for play-services-basement's LifecycleCallback, which Task.addOnCompleteListener(Activity, ...) of the
// served play-services-tasks extends. The activity's stop is not reported, so listeners are not dropped on stop.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public class LifecycleCallback {
    protected final LifecycleFragment mLifecycleFragment;

    protected LifecycleCallback(LifecycleFragment fragment) {
        mLifecycleFragment = fragment;
    }

    public static LifecycleFragment getFragment(Activity activity) {
        return new LifecycleFragment() {
            @Override
            public <T extends LifecycleCallback> T getCallbackOrNull(String tag, Class<T> type) {
                return null;
            }

            // Drops the callback, which the real fragment keeps and passes the activity's
            // lifecycle.
            @Override
            public void addCallback(String tag, LifecycleCallback callback) {
            }
        };
    }

    public void onStop() {
    }
}
