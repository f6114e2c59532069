// Stands in for play-services-basement's LifecycleFragment, which Task.addOnCompleteListener(Activity, ...) of the
// served play-services-tasks calls (basement is not on the class path).
package com.google.android.gms.common.api.internal;

public interface LifecycleFragment {
    <T extends LifecycleCallback> T getCallbackOrNull(String tag, Class<T> type);

    void addCallback(String tag, LifecycleCallback callback);
}
