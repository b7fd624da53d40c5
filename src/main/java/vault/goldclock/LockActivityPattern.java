/*
 * Checks each drawn pattern against the saved prefs and opens InitialActivity in the real or the
 * decoy vault. Every completed pattern arrives in onPatternDetected. On a match it starts the home
 * screen and finishes; otherwise it shows the error text and clears the pattern for another try.
 * refStatic holds the live instance, and onDestroy clears it only if it still points here, so a
 * newer instance's reference is kept.
 */
package vault.goldclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import patternViewState.PatternView;

/**
 * The vault's pattern lock: the saved pattern opens the vault, the fake pattern (when enabled)
 * opens the decoy vault. refStatic lets the app lock screens close it.
 */
public class LockActivityPattern extends AppCompatActivity implements PatternView.OnPatternDetectedListener {
	public static Activity refStatic;

	SharedPreferences prefs;
	PatternView patternView;
	TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refStatic = this;
		setContentView(R.layout.activity_lock_pattern);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		patternView = (PatternView) findViewById(R.id.patternView1);
		patternView.setOnPatternDetectedListener(this);
	}

	@Override
	public void onPatternDetected() {
		String pattern = patternView.getPatternString();
		// The real pattern is tested first, so when both saved patterns are equal the real vault
		// opens.
		if (pattern.equals(prefs.getString("patternString", ""))) {
			startActivity(new Intent(this, InitialActivity.class));
			finish();
		} else if (prefs.getBoolean("fake_pattern_enable", false)
				&& pattern.equals(prefs.getString("fakepatternString", ""))) {
			Intent intent = new Intent(this, InitialActivity.class);
			intent.putExtra("fromFake", true);
			startActivity(intent);
			finish();
		} else {
			// Clearing lets the user draw again on the same screen without reopening it.
			tvMessage.setText(R.string.wrong_pattern);
			patternView.clearPattern();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refStatic == this)
			refStatic = null;
	}
}
