/*
 * Settings screen for the intruder photo, which writes each choice straight into the default
 * shared preferences with commit. Three switches go through bind. The try count is picked from a
 * single-choice dialog over 1 to 5, defaulting to 3. The mail address is saved only when it
 * matches the platform e-mail pattern, and a toast reports the outcome either way.
 */
package bellatro.lockapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

/**
 * Intruder selfie settings as the lock screens read them: take a photo (isSelfie), after how many
 * wrong tries (tryCount), with the shutter sound (isMute), and mail it (mailIntru) to mailIdIntru.
 */
public class IntruderSettingActivity extends SwipeBackActivity {
	/**
	 * Labels for the try-count dialog: index i stands for i + 1 tries, so the stored count and the
	 * list position always differ by one.
	 */
	static final String[] TRIES = {"1", "2", "3", "4", "5"};

	SharedPreferences prefs;
	TextView tvTries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_setting);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		bind(R.id.selfie_btn, "isSelfie");
		bind(R.id.shutter_btn, "isMute");
		bind(R.id.mail_btn, "mailIntru");

		tvTries = (TextView) findViewById(R.id.tvTries);
		// Shows the stored count, or 3 when none is stored.
		tvTries.setText(String.valueOf(prefs.getInt("tryCount", 3)));
		findViewById(R.id.rlTries).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preselected row is the stored count minus one, so 3 tries checks index 2.
				// Picking index 0 stores 1, updates the label at once, then closes the dialog.
				new AlertDialog.Builder(IntruderSettingActivity.this)
						.setTitle(R.string.wrong_tries)
						.setSingleChoiceItems(TRIES, prefs.getInt("tryCount", 3) - 1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								prefs.edit().putInt("tryCount", which + 1).commit();
								tvTries.setText(TRIES[which]);
								dialog.dismiss();
							}
						}).show();
			}
		});

		final EditText etMail = (EditText) findViewById(R.id.etMail);
		// The field is empty when no address has been saved.
		etMail.setText(prefs.getString("mailIdIntru", ""));
		findViewById(R.id.btnSaveMail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so surrounding spaces neither fail the
				// match nor get stored. An invalid entry leaves the stored address unchanged.
				String mail = etMail.getText().toString().trim();
				if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
					prefs.edit().putString("mailIdIntru", mail).commit();
					Toast.makeText(getApplicationContext(), R.string.mail_saved, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.invalid_mail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// a switch and its row, kept in the pref (default on)
	private void bind(int id, final String key) {
		final SwitchCompat sw = (SwitchCompat) findViewById(id);
		// Unset keys read as true, unlike the try count and the mail address, which have their own
		// defaults.
		sw.setChecked(prefs.getBoolean(key, true));
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(key, isChecked).commit();
			}
		});
		((View) sw.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch's parent view takes the taps and toggles the switch, whose listener
				// then saves. This relies on each switch sitting in its own row in the layout.
				sw.toggle();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow acts as back, and the super call still runs afterwards.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}
}
