/*
 * Shows and edits two slideshow prefs through single-choice dialogs. showChoices reads both prefs
 * and shows the matching labels from the string arrays. Tapping a row opens showChooser, which
 * saves the picked index and then refreshes the labels. "trans" stores the row index unchanged,
 * while "interval" stores it plus one, so reading subtracts one to get back the row.
 */
package vault.goldclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

/**
 * Settings of the picture viewer's slideshow: the page transition (int pref "trans", an index into
 * ViewPicActivity.options) and the time per slide (int pref "interval", in steps of 800 ms).
 */
public class PictureViewerSettings extends SwipeBackActivity implements View.OnClickListener {

	SharedPreferences prefs;
	String[] transitions, intervals;
	TextView tvTransition, tvInterval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_picture_viewer_settings);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.picture_viewer_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		transitions = getResources().getStringArray(R.array.slide_transitions);
		intervals = getResources().getStringArray(R.array.slide_intervals);
		tvTransition = (TextView) findViewById(R.id.tvTransition);
		tvInterval = (TextView) findViewById(R.id.tvInterval);
		findViewById(R.id.rlTransition).setOnClickListener(this);
		findViewById(R.id.rlInterval).setOnClickListener(this);
		showChoices();
	}

	// the defaults are those ViewPicActivity reads: Default and 2 (1.6 s)
	private void showChoices() {
		tvTransition.setText(transitions[prefs.getInt("trans", 0)]);
		// Example: a stored interval of 2 shows the label at index 1, which is the second row.
		tvInterval.setText(intervals[prefs.getInt("interval", 2) - 1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTransition:
			// An offset of 0 stores the transition row index unchanged.
			showChooser(R.string.slide_transition, transitions, prefs.getInt("trans", 0), "trans", 0);
			break;
		case R.id.rlInterval:
			// The stored value minus one ticks the current row, and an offset of 1 adds it back
			// when saving.
			showChooser(R.string.slide_interval, intervals, prefs.getInt("interval", 2) - 1, "interval", 1);
			break;
		}
	}

	// saves the chosen row's index plus offset under key
	private void showChooser(int title, String[] labels, int checked, final String key, final int offset) {
		new AlertDialog.Builder(this).setTitle(title)
				.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value is committed synchronously before showChoices reads it again,
						// so the label shows the new choice when the dialog closes.
						prefs.edit().putInt(key, which + offset).commit();
						showChoices();
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// The exit animation is set on every pause, including when the screen is left through the
		// swipe or the up button.
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}
}
