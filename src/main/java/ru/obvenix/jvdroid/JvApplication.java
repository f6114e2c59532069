/*
 * Application class whose static block sets AppInfo build flags and the application id; onCreate
 * starts Crashlytics through Fabric and stores the application context in ContextHolder.
 */
package ru.obvenix.jvdroid;

import com.crashlytics.android.Crashlytics;
import com.getdirectory.ContextHolder;

import io.fabric.sdk.android.Fabric;

import qwe.qweqwe.texteditor.AppInfo;

public class JvApplication extends AppInfo {
    static {
        debugBuild = false;
        analyticsEnabled = true;
        applicationId = "ru.obvenix.jvdroid.pro";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        ContextHolder.context = getApplicationContext();
    }
}
