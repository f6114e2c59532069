// Stands in for Firebase Remote Config. There is no config server: fetch completes unsuccessfully and only the
// active values (empty unless set through setActiveValue) are read.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> activeValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds is ignored; the real fetch uses it to decide whether cached
        // values still serve without a server call.
        return Tasks.forException(new IOException("no remote config server"));
    }

    /** Nothing is ever fetched, so the active values stay as they are. */
    public boolean activateFetched() {
        return false;
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }

    /** The stand-in's own call: makes a value active, as an activated fetch would. */
    public void setActiveValue(String key, String value) {
        activeValues.put(key, value);
    }
}
