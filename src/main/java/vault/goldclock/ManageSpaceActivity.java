/*
 * Runs a four-digit keypad that either sets a passcode or checks one. onCreate turns the intent
 * extras and the "byIntro" pref into setMode. When the pattern lock is the active lock type, it
 * hands over to LockActivityPattern before any view exists. Each key press goes through onClick,
 * which builds the entry and, at four digits, passes it to onNewPasscode (two matching entries,
 * then save) or onPasscode (real passcode first, then the decoy). A decoy passcode is saved
 * through onNewDecoyPasscode, which refreshes FakePasswordActivity through its static reference.
 */
package vault.goldclock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;

/**
 * The launcher: a clock face over a passcode keypad. On the first run it sets the passcode and goes
 * on to the security question; later it checks the passcode and opens the vault. With "CHANGE" it
 * sets a new passcode (after the security question when "FromSecurityWay"); with "byFake" it sets the
 * decoy passcode, which then opens the decoy vault.
 */
public class ManageSpaceActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * An entry is handled as soon as its length reaches exactly this value, then reset, so it can
	 * never grow longer.
	 */
	static final int PIN_LENGTH = 4;
	static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
			R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	TextView tvMessage, tvPin;
	String entered = "", firstEntry;
	/**
	 * While setting a passcode, a null firstEntry means the first of the two entries is still
	 * awaited.
	 */
	boolean setMode, change, fromSecurityWay, byFake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();

		change = getIntent().getBooleanExtra("CHANGE", false);
		fromSecurityWay = getIntent().getBooleanExtra("FromSecurityWay", false);
		byFake = getIntent().getBooleanExtra("byFake", false);
		// Set mode covers changing, setting the decoy, or any run before "byIntro" is stored; a
		// fresh install with no extras therefore gets setMode true.
		setMode = change || byFake || !prefs.getBoolean("byIntro", false);

		// The return after finish keeps the rest of onCreate from touching views that were never
		// inflated.
		if (!setMode && prefs.getInt("locktype", 0) == 1 && prefs.getBoolean("pattern_status", false)) {
			startActivity(new Intent(this, LockActivityPattern.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_manage_space);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvPin = (TextView) findViewById(R.id.tvPin);
		tvMessage.setTypeface(Utils.tfBold);
		for (int id : KEYS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.btnDelete).setOnClickListener(this);

		TextView tvForgot = (TextView) findViewById(R.id.tvForgot);
		if (setMode) {
			tvForgot.setVisibility(View.GONE);
			tvMessage.setText(byFake ? R.string.enter_decoy_passcode : R.string.enter_new_passcode);
		} else {
			tvForgot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), SecurityQuestionsActivity.class);
					i.putExtra("confirm", true);
					startActivity(i);
					finish();
				}
			});
			tvMessage.setText(R.string.enter_passcode);
		}
		if (getIntent().getBooleanExtra("animEnable", false)) {
			overridePendingTransition(R.anim.calc_grow_from_middle, R.anim.calc_shrinktomiddle);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnDelete) {
			if (entered.length() > 0)
				entered = entered.substring(0, entered.length() - 1);
		} else {
			for (int i = 0; i < KEYS.length; i++) {
				// The digit is the key's index in KEYS, so btn7 at index 7 appends "7".
				if (KEYS[i] == v.getId())
					entered += i;
			}
		}
		// One dot per digit typed: three digits show three dots, and an empty entry shows nothing.
		tvPin.setText(new String(new char[entered.length()]).replace('\0', '\u25CF'));
		if (entered.length() == PIN_LENGTH) {
			String pin = entered;
			// The entry is reset before it is handled, so the next key press starts a new entry
			// even when the check fails.
			entered = "";
			tvPin.setText("");
			if (setMode)
				onNewPasscode(pin);
			else
				onPasscode(pin);
		}
	}

	private void onNewPasscode(String pin) {
		if (firstEntry == null) {
			firstEntry = pin;
			tvMessage.setText(R.string.confirm_passcode);
			return;
		}
		// A mismatch discards both entries, so the user must type the new passcode twice again.
		if (!firstEntry.equals(pin)) {
			firstEntry = null;
			tvMessage.setText(byFake ? R.string.enter_decoy_passcode : R.string.enter_new_passcode);
			Toast.makeText(this, R.string.passcode_mismatch, Toast.LENGTH_SHORT).show();
			tvPin.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wrong_pass_shake));
			return;
		}
		if (byFake) {
			onNewDecoyPasscode(pin);
			return;
		}
		edit.putString("passcode", pin);
		edit.commit();
		if (!change) {
			// First run: the security question comes next; it creates the vault and opens it.
			startActivity(new Intent(this, SecurityQuestionsActivity.class));
		} else if (fromSecurityWay) {
			Toast.makeText(this, R.string.passcode_changed, Toast.LENGTH_SHORT).show();
			openVault();
		} else {
			Toast.makeText(this, R.string.passcode_changed, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private void onPasscode(String pin) {
		// The decoy is tried only after the real passcode fails, and only while its enable flag is
		// on.
		if (pin.equals(prefs.getString("passcode", "0000"))) {
			openVault();
			finish();
		} else if (prefs.getBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, false) && pin.equals(prefs.getString("fakePin", "0001"))) {
			Intent i = new Intent(this, InitialActivity.class);
			i.putExtra("fromFake", true);
			startActivity(i);
			finish();
		} else {
			tvMessage.setText(R.string.wrong_passcode);
			tvPin.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wrong_pass_shake));
		}
	}

	// The decoy passcode must differ from the real one; FakePasswordActivity shows it as set.
	private void onNewDecoyPasscode(String pin) {
		// The decoy passcode is compared with the saved real one; on a match only the first entry
		// is reset and nothing is saved.
		if (pin.equals(prefs.getString("passcode", "0000"))) {
			firstEntry = null;
			tvMessage.setText(R.string.enter_decoy_passcode);
			Toast.makeText(this, R.string.decoy_same_as_real, Toast.LENGTH_SHORT).show();
			return;
		}
		edit.putString("fakePin", pin);
		// The counter goes up by one each time a decoy passcode is saved, and both enable flags
		// are set together.
		edit.putInt(KeyData.KEY_FAKE_PASSCODE_COUNTER, prefs.getInt(KeyData.KEY_FAKE_PASSCODE_COUNTER, 0) + 1);
		edit.putBoolean("fakeEnabled", true);
		edit.putBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, true);
		edit.commit();
		Toast.makeText(this, R.string.decoy_passcode_set, Toast.LENGTH_SHORT).show();
		if (FakePasswordActivity.getReferenceFakePaswordActivity() != null)
			FakePasswordActivity.getReferenceFakePaswordActivity().ChangeViews();
		finish();
	}

	@Override
	public void onBackPressed() {
		// leaving the first decoy setup unchecks FakePasswordActivity's switch
		if (byFake && !change && FakePasswordActivity.getReferenceFakePaswordActivity() != null)
			FakePasswordActivity.getReferenceFakePaswordActivity().disableView();
		super.onBackPressed();
	}

	/**
	 * openVault does not finish this screen; each caller does that itself.
	 */
	private void openVault() {
		startActivity(new Intent(this, InitialActivity.class));
		overridePendingTransition(R.anim.calc_grow_from_middle, R.anim.calc_shrinktomiddle);
	}
}
