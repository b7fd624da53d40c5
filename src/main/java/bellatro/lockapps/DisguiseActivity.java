/*
 * Settings screen for the fake cover, built on two shared preferences that the lock screens read:
 * isFakeCover turns the cover on, and isFakeCoverFinger picks the fingerprint cover over the
 * force-close one. Each control writes its preference with commit the moment it changes, so there
 * is no separate save step. The try button opens the force-close trial for a result, and a
 * RESULT_OK answer shows a passed toast.
 */
package bellatro.lockapps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

/**
 * Fake cover of the lock screens: on or off, and which cover (a "has stopped" message, or a
 * fingerprint scanner). The "has stopped" cover can be tried in DisguiseForceCloseTrialActivity.
 */
public class DisguiseActivity extends SwipeBackActivity {
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points at this one, so an older instance's teardown never clears a newer one.
	 */
	public static DisguiseActivity act;
	/**
	 * Request code that lets onActivityResult recognise the trial's answer.
	 */
	static final int TRIAL = 11;

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disguise);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		act = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		final SwitchCompat cover = (SwitchCompat) findViewById(R.id.switchCover);
		// Defaults to false, so the cover stays off until the user turns it on.
		cover.setChecked(prefs.getBoolean("isFakeCover", false));
		cover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("isFakeCover", isChecked).commit();
			}
		});
		findViewById(R.id.rlCover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles the switch, which fires the listener above
				// and so saves the preference.
				cover.toggle();
			}
		});
		((RadioButton) findViewById(prefs.getBoolean("isFakeCoverFinger", false) ? R.id.rbFinger : R.id.rbForceClose))
				.setChecked(true);
		((RadioGroup) findViewById(R.id.rgCover)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores a boolean, not the radio id: true only for the fingerprint button, so any
				// other choice means the force-close cover.
				prefs.edit().putBoolean("isFakeCoverFinger", checkedId == R.id.rbFinger).commit();
			}
		});
		findViewById(R.id.btnTry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), DisguiseForceCloseTrialActivity.class), TRIAL);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TRIAL && resultCode == RESULT_OK)
			Toast.makeText(getApplicationContext(), R.string.fake_cover_passed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (act == this)
			act = null;
		super.onDestroy();
	}
}
