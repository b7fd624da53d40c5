package vault.goldclock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bahubali.game.applock.R;

/**
 * Face-down action chooser: close the app, open another app or open a website. OK hands the
 * checked choice to the activity (an AlertPositiveListener).
 */
public class RadioDialog extends DialogFragment {
	public interface AlertPositiveListener {
		void onPositiveClick(int position);
	}

	int position;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		String[] items = {label(R.string.action_close_app), label(R.string.action_another_app),
				label(R.string.action_website)};
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.face_down_action)
				.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						position = which;
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AlertPositiveListener) getActivity()).onPositiveClick(position);
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}

	// the strings are label prefixes ("Open app: " + name); the list shows them without the colon
	private String label(int res) {
		return getString(res).replace(":", "").trim();
	}
}
