// Stands in for a rate-this-app dialog library's builder. Launches (calls of showIfDue()) and the days since the first one
// are counted in preferences; when both reach their minimum an AlertDialog with the given title, message and
// rate / not now / never buttons is shown. Rate opens the store page and never asks again, not now starts the
// count afresh, never stops asking. The star minimum, feedback address and b(int) have no effect here.
package ratedialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.util.concurrent.TimeUnit;

public class RateDialogBuilder {
    private final Context context;
    private final String packageName;
    private final SharedPreferences preferences;
    private long waitMillis;
    private int launchTimes;
    private String title, message, rateText, notNowText, neverText;
    private boolean cancelable;

    public RateDialogBuilder(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        preferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    }

    public RateDialogBuilder setFeedbackEmail(String email) {
        return this;
    }

    public RateDialogBuilder setMinimumStars(int minStars) {
        return this;
    }

    public RateDialogBuilder setTimeToWait(TimeUnit unit, int amount) {
        waitMillis = unit.toMillis(amount);
        return this;
    }

    public RateDialogBuilder setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RateDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public RateDialogBuilder setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public RateDialogBuilder setNotNowText(String notNowText) {
        this.notNowText = notNowText;
        return this;
    }

    public RateDialogBuilder setNeverText(String neverText) {
        this.neverText = neverText;
        return this;
    }

    public RateDialogBuilder b(int value) {
        return this;
    }

    public RateDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void showIfDue() {
        if (preferences.getBoolean("never", false)) return;
        long now = System.currentTimeMillis();
        long firstLaunch = preferences.getLong("first_launch", now);
        int launches = preferences.getInt("launches", 0) + 1;
        preferences.edit().putLong("first_launch", firstLaunch).putInt("launches", launches).apply();
        if (launches < launchTimes || now - firstLaunch < waitMillis) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(rateText, (dialog, which) -> {
                    preferences.edit().putBoolean("never", true).apply();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton(notNowText, (dialog, which) ->
                        preferences.edit().remove("first_launch").remove("launches").apply())
                .setNegativeButton(neverText, (dialog, which) ->
                        preferences.edit().putBoolean("never", true).apply())
                .show();
    }
}
