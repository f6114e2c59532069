/*
 * Reads the rate-app settings from the JSON config and, when they give a wait time, builds a
 * rating dialog from string resources and shows it only if it is due.
 */
package qwe.qweqwe.texteditor.rate;

import java.util.concurrent.TimeUnit;

import ratedialog.RateDialogBuilder;

import qwe.qweqwe.texteditor.AppInfo;
import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.EditorActivity;

public class RateAppHelper {

	public static void setupRateDialog(EditorActivity activity) {
		activity.withJsonConfig("json_rate_app", jsonObject -> {
			// Missing keys fall back to defaults: -1 for the wait, which means no dialog, 5
			// launches and 4 minimum stars.
			int timeToWait = jsonObject.optInt("time_to_wait", -1);
			int timesToLaunch = jsonObject.optInt("times_to_launch", 5);
			int minNumOfStars =  jsonObject.optInt("min_num_of_stars", 4);

			// The rate dialog is only set up when the config gives a wait time
			if (timeToWait != -1) {
				// The feedback address is built around the app tag.
				new RateDialogBuilder(activity, activity.getPackageName())
						.setFeedbackEmail("appdev+"+AppInfo.getAppTag()+"_reports@mail.example")
						.setMinimumStars(minNumOfStars)
						.setTimeToWait(TimeUnit.DAYS, timeToWait)
						.setLaunchTimes(timesToLaunch)
						.setTitle(activity.getString(R.string.rate_dialog_default_title, activity.getString(R.string.app_name)))
						.setMessage(activity.getString(R.string.rate_dialog_default_message))
						.setRateText(activity.getString(R.string.rate_dialog_default_rate_button_text))
						.setNotNowText(activity.getString(R.string.rate_dialog_default_not_now_button_text))
						.setNeverText(activity.getString(R.string.rate_dialog_default_never_button_text))
						.b(2)
						.setCancelable(true)
						.showIfDue();
			}
		});
	}
}
