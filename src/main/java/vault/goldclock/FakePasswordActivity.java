/*
 * Runs the settings screen for a decoy passcode. A switch turns the feature on or off and mirrors
 * its state into the default SharedPreferences. Buttons hand off to ManageSpaceActivity to create
 * or change the passcode, and to InitialActivity to browse the decoy folders. When the "faceDown"
 * preference is set, an accelerometer listener opens a chosen app, a URL or the home screen once
 * the device lies face down. onStop schedules a one-second check that closes this and related
 * activities when a call rings, another package is in front or the screen is off.
 */
package vault.goldclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.DialogUtils;

public class FakePasswordActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Set true on the first face-down trigger and never reset here, so the action fires at most
	 * once per activity instance.
	 */
	boolean isOpened;
	/**
	 * Copied from "selectedPos" in onCreate. 0 opens the home screen, 1 launches the saved package
	 * and 2 opens the saved URL; any other value does nothing.
	 */
	public int newPosition;
	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * Assigned in onCreate, so it holds the most recently created instance for other classes to
	 * reach through the static getter.
	 */
	public static FakePasswordActivity referenceFakePaswordActivity;
	/**
	 * Set true by both methods that open ManageSpaceActivity; nothing in this class reads it.
	 */
	public boolean BY_FAKE = false;
	AdView adView;
	RelativeLayout adsRelativeLayout;
	Sensor accelerometerSensor;
	SensorManager sensorManager;
	SwitchCompat btnEnable;
	Button btnChangePwd;
	LinearLayout llHints;
	LinearLayout llBtns;
	SharedPreferences prefs;
    String URLInput;
	SharedPreferences.Editor edit;
	/**
	 * Preference key for the stored decoy passcode string, tested in the switch listener to decide
	 * whether one already exists.
	 */
	public static String KEY_FAKE_PASSCODE = "fake_passcode";
	public static String KEY_FAKE_PASSCODE_EXIST = "fake_passcode_exist";

	// Reacts when the device is turned face down
	private SensorEventListener accelerometerListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Any exception from a missing preference or a failed launch is swallowed by the empty
			// catch, so a bad setting never crashes the sensor callback.
			try {
				// values[2] is the z-axis acceleration in m/s². It is about +9.8 face up and about
				// -9.8 face down.
				float z_value = event.values[2];

				if (!(z_value > 9 && z_value < 10)) {
					// Needs z strictly between -10 and -9. For example, -9.8 (flat, face down)
					// passes, while -8.5 (tilted) does not.
					if (z_value > -10 && z_value < -9 && !isOpened) {
						isOpened = true;
						if (newPosition == 1) {
							String packageName = prefs.getString(
									"Package_Name", null);
							Utils.launchApp(getApplicationContext(),
									getPackageManager(), packageName);
						}
						if (newPosition == 2) {
							URLInput = prefs.getString("URL_Name",
									null);
							Intent openUrlIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(URLInput));
							startActivity(openUrlIntent);
						}
						if (newPosition == 0) {

							Intent it_Home = new Intent(Intent.ACTION_MAIN);
							it_Home.addCategory(Intent.CATEGORY_HOME);
							// NEW_TASK starts the launcher in its own task, which sends this app
							// to the background.
							it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it_Home);
						}
					}
				}
			} catch (Exception e2) {

			}
		}
	};

	protected void onPause() {
		// Sets the exit animation before super.onPause so it applies to the transition that is
		// leaving this screen.
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fake_password);

		// track swipes from the left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		adView = (AdView) findViewById(R.id.adView);
		adsRelativeLayout = (RelativeLayout) findViewById(R.id.subttop);
		boolean status = false;

		if (status == false) {
			// Builds a large banner in code, giving it the layout's adView id, and pins it
			// top-centre inside the subttop container.
			mAdView = new AdView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mAdView.setLayoutParams(params);
			mAdView.setId(R.id.adView);
			mAdView.setAdSize(AdSize.LARGE_BANNER);
			mAdView.setAdUnitId(getString(R.string.banner_ad_id_large));
			adsRelativeLayout.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder()
			    .build();
			mAdView.loadAd(adRequest);
			}
		else{
			findViewById(R.id.mainLayout).post(new Runnable(){
				@SuppressWarnings("deprecation")
				public void run(){
					Log.e("need", "111111111111111111111111");
					adsRelativeLayout.removeView(findViewById(R.id.adView));
					adView.setVisibility(View.GONE);
					Log.e("need", "22222222222222222222222");
				}
			});
		}

		llBtns = (LinearLayout) findViewById(R.id.llbtns);
		llHints = (LinearLayout) findViewById(R.id.llHint);
		referenceFakePaswordActivity = FakePasswordActivity.this;
		edit = prefs.edit();
		// The button row stays hidden while "fakePin" still equals its default "0001", which means
		// no value was saved; the hints are shown in its place.
		llBtns.setVisibility((prefs.getString("fakePin",
				"0001").equals("0001")) ? View.GONE : View.VISIBLE);
		if (llBtns.getVisibility() == View.GONE) {
			llHints.setVisibility(View.VISIBLE);
			}

		btnChangePwd = (Button) findViewById(R.id.btnChangePassword);
		// Starting state from "fakeEnabled". The branches below may then override it.
		btnChangePwd.setEnabled(prefs.getBoolean("fakeEnabled",
				false));

		findViewById(R.id.btnChangePassword).setOnClickListener(this);
		findViewById(R.id.flEnable).setOnClickListener(this);
		findViewById(R.id.rl_view).setOnClickListener(this);

		btnEnable = (SwitchCompat) findViewById(R.id.btnEnable);
		btnEnable.setChecked(prefs.getBoolean(
				KeyData.KEY_FAKE_PASSCODE_ENABLE, false));
		// Picks one of three layouts. Enabled shows the full controls. Disabled with a zero
		// counter shows only the intro views. Disabled with a positive counter shows the controls
		// with the change button greyed to half alpha.
		if ((prefs.getBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, false))) {
			findViewById(R.id.imageView1).setVisibility(View.GONE);
			findViewById(R.id.textView4).setVisibility(View.GONE);
			findViewById(R.id.textView6).setVisibility(View.GONE);
			findViewById(R.id.llHint).setVisibility(View.GONE);
			findViewById(R.id.llbtns).setVisibility(View.VISIBLE);
			findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
			findViewById(R.id.btnChangePassword).setEnabled(true);
			findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_view).setEnabled(true);
			Button changeFake = (Button) findViewById(R.id.btnChangePassword);
			changeFake.setEnabled(true);
			changeFake.setAlpha((float) 1.0);
		} else {
			int fake_exist_counter = prefs.getInt(
					KeyData.KEY_FAKE_PASSCODE_COUNTER, 0);
			if (fake_exist_counter == 0) {
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				findViewById(R.id.textView4).setVisibility(View.VISIBLE);
				findViewById(R.id.textView6).setVisibility(View.VISIBLE);
				findViewById(R.id.llHint).setVisibility(View.VISIBLE);
				findViewById(R.id.btnChangePassword).setVisibility(View.GONE);
				findViewById(R.id.rl_view).setVisibility(View.GONE);
				findViewById(R.id.llbtns).setVisibility(View.GONE);
				Button changeFake = (Button) findViewById(R.id.btnChangePassword);
				changeFake.setEnabled(true);
				changeFake.setAlpha((float) 1.0);
			}
			if (fake_exist_counter > 0) {
				findViewById(R.id.imageView1).setVisibility(View.GONE);
				findViewById(R.id.textView4).setVisibility(View.GONE);
				findViewById(R.id.textView6).setVisibility(View.GONE);
				findViewById(R.id.llHint).setVisibility(View.GONE);
				findViewById(R.id.llbtns).setVisibility(View.VISIBLE);
				findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
				findViewById(R.id.btnChangePassword).setEnabled(true);
				findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_view).setEnabled(true);

				Button changeFake = (Button) findViewById(R.id.btnChangePassword);
				changeFake.setEnabled(false);
				changeFake.setAlpha((float) 0.5);
			}
		}

		btnEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					// Visible controls mean a passcode was already set up. Turning on then only
					// writes "fakeEnabled" and KEY_FAKE_PASSCODE_ENABLE, committing each one.
					if (llBtns.getVisibility() == View.VISIBLE) {
						btnChangePwd.setEnabled(true);
						btnChangePwd.setAlpha((float) 1.0);
						edit.putBoolean("fakeEnabled", true);
						edit.commit();
						edit.putBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, true);
						edit.commit();
					} else {
						boolean status;

						// The default sentinel comes back only when no passcode is stored. The
						// result is saved as KEY_FAKE_PASSCODE_EXIST before ManageSpaceActivity
						// opens to create one.
						if ((prefs.getString(KEY_FAKE_PASSCODE, "-----"))
								.equals("-----")) {
							edit.putBoolean(KEY_FAKE_PASSCODE_EXIST, false);
							edit.commit();
							status = false;
						} else {
							edit.putBoolean(KEY_FAKE_PASSCODE_EXIST, true);
							edit.commit();
							status = true;
						}

						OpenClockActivityUserWantCreateFakePassword(status);

					}

				} else {
					// Turning off greys the change button and clears both enable flags, keeping
					// the two preference keys in step.
					btnChangePwd.setEnabled(false);
					btnChangePwd.setAlpha((float) 0.5);
					edit.putBoolean("fakeEnabled", false);
					edit.commit();
					edit.putBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, false);
					edit.commit();
				}
			}
		});

		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		((TextView) findViewById(R.id.textView2)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView3)).setTypeface(Utils.tfBold);

		btnChangePwd.setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView4)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView6)).setTypeface(Utils.tf);

		try {
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);

				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// get(0) throws when the device has no accelerometer. The catch below then leaves
				// the face-down feature silently off.
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);

				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e1) {
		}

	}

	public static FakePasswordActivity getReferenceFakePaswordActivity() {
		return referenceFakePaswordActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnChangePassword:
			OpenClockActivityForFakePasswordModifications();
			break;
		case R.id.flEnable:
			// Flipping the switch fires its OnCheckedChangeListener, so tapping the row behaves
			// the same as tapping the switch.
			btnEnable.setChecked(btnEnable.isChecked() ? false : true);
			break;
		case R.id.rl_view:
			// Creates the decoy folders first, so InitialActivity finds them when it opens in
			// decoy view mode.
			DialogUtils.createInitialFoldersInDecoy(this);

			Intent viewIntent = new Intent(getApplicationContext(),
					InitialActivity.class);
			viewIntent.putExtra("fromFake", true);
			viewIntent.putExtra("fromView", true);
			viewIntent.putExtra("ViewShow", true);
			startActivityForResult(viewIntent, 444);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 121, a RESULT_OK reveals the controls. Any other result unchecks the switch,
		// whose listener then clears both enable flags.
		if (resultCode == Activity.RESULT_OK && requestCode == 121) {
			llHints.setVisibility(View.GONE);
			llBtns.setVisibility(View.VISIBLE);
			btnChangePwd.setEnabled(true);
			btnChangePwd.setAlpha((float) 1.0);
		} else if (resultCode != Activity.RESULT_OK && requestCode == 121) {
			btnEnable.setChecked(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onStop() {
		try {
			// Pairs with the registration in onResume, so the accelerometer is not sampled while
			// the screen is stopped.
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e) {

		}

		if (tmanager != null) {
			// Runs once after 1000 ms on the Timer's background thread, giving a moment for the
			// foreground state to settle after the stop.
			TimerTask tt = new TimerTask() {
				public void run() {
					try {
						if (bellatro.lockapps.Utils.isRinging(tmanager)
								|| !bellatro.lockapps.Utils
										.getInActivityProcess(
												getApplicationContext())
										.equals(getPackageName())) {
							try {
								if (SettingActivity.act != null)
									SettingActivity.act.finish();
								// InitialActivity.act is not null-checked; a null there is
								// absorbed by the surrounding catch, and finishAllActivity still
								// runs.
								InitialActivity.act.finish();

							} catch (Exception e1) {
							}
							bellatro.lockapps.Utils.finishAllActivity(
									FakePasswordActivity.this, false);
						}
						// With the screen off, this activity finishes as well, and
						// finishAllActivity gets true instead of the false used in the branch
						// above.
						if ((bellatro.lockapps.Utils.isScreenOn(manager)) != true) {
							try {
								FakePasswordActivity.this.finish();
								if (SettingActivity.act != null)
									SettingActivity.act.finish();
								InitialActivity.act.finish();
							} catch (Exception e1) {
							}
							bellatro.lockapps.Utils.finishAllActivity(FakePasswordActivity.this,
									true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Timer t = new Timer();
			t.schedule(tt, 1000);
		}
		super.onStop();
	}

	protected void onResume() {
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The CHANGE extra mirrors "fakeEnabled", telling ManageSpaceActivity whether to edit an
	 * existing decoy passcode or create a new one. "byChange" is committed after the start.
	 */
	public void OpenClockActivityUserWantCreateFakePassword(boolean passcodeExists) {
		BY_FAKE = true;
		String KEY_BY_CHANGE = "byChange";
		Intent i = new Intent(getApplicationContext(),
				ManageSpaceActivity.class);
		i.putExtra("byFake", true);
		if (prefs.getBoolean("fakeEnabled", false)) {
			i.putExtra("CHANGE", true);
		} else {
			i.putExtra("CHANGE", false);
		}

		startActivity(i);
		edit.putBoolean(KEY_BY_CHANGE, true);
		edit.commit();
		overridePendingTransition(R.anim.calc_shrinktomiddle,
				R.anim.calc_grow_from_middle);

	}

	/**
	 * Always opens in change mode, because this path is reachable only from the change button.
	 */
	public void OpenClockActivityForFakePasswordModifications() {
		BY_FAKE = true;
		String KEY_BY_CHANGE = "byChange";
		Intent i = new Intent(getApplicationContext(),
				ManageSpaceActivity.class);
		i.putExtra("CHANGE", true);
		i.putExtra("byFake", true);
		startActivity(i);

		edit.putBoolean(KEY_BY_CHANGE, true);
		edit.commit();
		overridePendingTransition(R.anim.calc_shrinktomiddle,
				R.anim.calc_grow_from_middle);

	}

	/**
	 * Shows the same full control layout as the enabled branch of onCreate. Checking the switch
	 * fires its listener, which sees llbtns visible and writes both enable flags.
	 */
	public void ChangeViews() {
		findViewById(R.id.imageView1).setVisibility(View.GONE);
		findViewById(R.id.textView4).setVisibility(View.GONE);
		findViewById(R.id.textView6).setVisibility(View.GONE);
		findViewById(R.id.llHint).setVisibility(View.GONE);
		findViewById(R.id.llbtns).setVisibility(View.VISIBLE);
		findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
		findViewById(R.id.btnChangePassword).setEnabled(true);
		findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_view).setEnabled(true);

		btnEnable.setChecked(true);
		btnChangePwd.setAlpha((float) 1.0);

	}

	/**
	 * Unchecking runs the listener, which clears the flags. If using the btnEnable field throws,
	 * the switch is looked up by id instead.
	 */
	public void disableView() {
		try {
			btnEnable.setChecked(false);
			btnChangePwd.setAlpha((float) 0.5);

		} catch (Exception e) {
			SwitchCompat view = (SwitchCompat) findViewById(R.id.btnEnable);
			view.setChecked(false);
		}
	}
	/**
	 * Banner created in onCreate and added to adsRelativeLayout; this is separate from the adView
	 * field taken from the layout.
	 */
	private AdView mAdView;
}
