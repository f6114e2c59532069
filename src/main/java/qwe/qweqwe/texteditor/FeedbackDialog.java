/*
 * Shows an alert dialog with a seek bar that selects one of six string resources and displays it
 * in a text view, starting at the last entry and offering a send button.
 */
package qwe.qweqwe.texteditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

class FeedbackDialog {
	public static void showFeedbackDialog(final EditorActivity editorActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(editorActivity);

		LayoutInflater inflater = editorActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.feedback_layout, null);
		builder.setView(view);
		SeekBar seekBar = view.findViewById(R.id.seekBar);
		final TextView price = view.findViewById(R.id.price);

		final int[] amount = new int[]{
				R.string.share_with_friends,
				R.string.donate_1,
				R.string.donate_2,
				R.string.donate_3,
				R.string.donate_5,
				R.string.donate_10
		};
		// Max of length - 1 keeps progress in 0..5, so it indexes the amount array directly.
		seekBar.setMax(amount.length - 1);

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				price.setText(amount[progress]);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Set after the listener is attached so the callback fires and the text view shows the
		// last entry from the start.
		seekBar.setProgress(amount.length - 1);

		builder.setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.show();
	}
}
