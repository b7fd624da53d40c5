/*
 * Settings screen for an alternate unlock pattern. Two default SharedPreferences flags,
 * "fake_pattern" (a pattern is stored) and "fake_pattern_enable" (the feature is on), decide what
 * it shows; onResume rebuilds every view from them on each return. The switch, the change button
 * and the view row open SetFakePatternActivity or InitialActivity. A banner ad is added at
 * creation. When the faceDown preference is set, an accelerometer listener runs a chosen action
 * once the phone lies face down, and each onStop schedules a one-off check that closes the app's
 * screens on a call, a foreign foreground app or a dark screen.
 */
package vault.goldclock;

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

/**
 * Each onCreate stores the current instance in the static referenceFakePatternActivity, replacing
 * any earlier one; nothing here clears it.
 */
public class FakePatternActivity extends SwipeBackActivity implements View.OnClickListener {
    public boolean BY_FAKE = false;
    public static FakePatternActivity referenceFakePatternActivity;
    LinearLayout llHints, llBtns;
    Button btnChangePwd;
    SwitchCompat btnEnable;
    TelephonyManager tmanager;
    PowerManager manager;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    String URLInput;
    AdView adView;
    RelativeLayout adsRelativeLayout;
    /**
     * Latch set by the accelerometer listener on its first face-down trigger; nothing in this
     * class resets it, so the action fires at most once per instance.
     */
    boolean isOpened;
    private AdView mAdView;

    @Override
    protected void onPause() {
        // Plays R.anim.activity_exit_anim with no enter animation on every pause, not only when
        // the activity finishes.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fake_pattern);
        // Swipe-to-dismiss is tracked from the left edge only.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adView = (AdView) findViewById(R.id.adView);
        adsRelativeLayout = (RelativeLayout) findViewById(R.id.subttop);
        boolean status = false;
        if(status)
        {
            findViewById(R.id.mainLayout).post(new Runnable() {
                @Override
                public void run() {
                    Log.e("need", "111111111111111111111111");
                    adsRelativeLayout.removeView(findViewById(R.id.adView));
                    adView.setVisibility(View.GONE);
                    Log.e("need", "22222222222222222222222");
                }
            });
        }
        else
        {
            // The banner is built in code, given the id R.id.adView and a LARGE_BANNER size, and
            // centered at the top of the subttop layout.
            mAdView = new AdView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mAdView.setLayoutParams(params);
            mAdView.setId(R.id.adView);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner_ad_id_large));
            adsRelativeLayout.addView(mAdView);

            // A default request loads the banner; onDestroy releases mAdView.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        llBtns = (LinearLayout) findViewById(R.id.llbtns);
        llHints = (LinearLayout) findViewById(R.id.llHint);
        referenceFakePatternActivity = this;
        // One editor serves every write below, and each write is followed by commit(), which saves
        // synchronously.
        edit = prefs.edit();
        // The buttons stay hidden until a fake pattern is stored; hiding them shows the hints.
        llBtns.setVisibility(!prefs.getBoolean("fake_pattern", false) ? View.GONE : View.VISIBLE);
        if (llBtns.getVisibility() == View.GONE)
            llHints.setVisibility(View.VISIBLE);
        btnChangePwd = (Button) findViewById(R.id.btnChangePassword);
        // Initial enabled state of the change button; onResume resets it again before the screen
        // is shown.
        btnChangePwd.setEnabled(prefs.getBoolean("fake_pattern_enable", false));
        findViewById(R.id.btnChangePassword).setOnClickListener(this);
        findViewById(R.id.flEnable).setOnClickListener(this);
        findViewById(R.id.rl_view).setOnClickListener(this);

        btnEnable = (SwitchCompat) findViewById(R.id.btnEnable);
        // Fires whenever the checked state changes, including through setChecked in onResume and
        // onActivityResult, so those calls also rewrite the flag and the label.
        btnEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // Turning on with a stored pattern, or with the feature already on, just
                    // enables it. Otherwise SetFakePatternActivity opens in create mode
                    // (change=false) and nothing is saved, so the next onResume resets the switch
                    // from the stored flag.
                    if (prefs.getBoolean("fake_pattern", false)) {
                        btnChangePwd.setEnabled(true);
                        btnChangePwd.setAlpha(1f);
                        edit.putBoolean("fake_pattern_enable", true);
                        edit.commit();
                        ((TextView) findViewById(R.id.textView3)).setText("Enabled");
                    } else if (prefs.getBoolean("fake_pattern_enable", false)) {
                        btnChangePwd.setEnabled(true);
                        btnChangePwd.setAlpha(1f);
                        edit.putBoolean("fake_pattern_enable", true);
                        edit.commit();
                        ((TextView) findViewById(R.id.textView3)).setText("Enabled");
                    } else {
                        Intent intentFake = new Intent(getApplicationContext(), SetFakePatternActivity.class);
                        intentFake.putExtra("ByFake", true);
                        intentFake.putExtra("change", false);
                        startActivity(intentFake);
                    }
                } else {
                    // Turning off dims the change button to half opacity and saves
                    // fake_pattern_enable as false.
                    btnChangePwd.setEnabled(false);
                    btnChangePwd.setAlpha(0.5f);

                    edit.putBoolean("fake_pattern_enable", false);
                    edit.commit();
                    ((TextView) findViewById(R.id.textView3)).setText("Disabled");
                }
            }
        });

        // The timer task in onStop reads both services, and a non-null tmanager is what schedules
        // that task.
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ((TextView) findViewById(R.id.textView2)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView3)).setTypeface(Utils.tfBold);
        // Utils here is the same-package class, not bellatro.lockapps.Utils used in onStop.
        btnChangePwd.setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView4)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView6)).setTypeface(Utils.tf);

        // The listener is registered only when faceDown is true; selectedPos picks the action. Any
        // failure, such as an empty sensor list making get(0) throw, is swallowed and the screen
        // works without the gesture.
        try {
            if (prefs.getBoolean("faceDown", false)) {

                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                Intent intentFake = new Intent(getApplicationContext(), SetFakePatternActivity.class);
                intentFake.putExtra("ByFake", true);
                intentFake.putExtra("change", true);
                startActivity(intentFake);
                break;
            // Tapping the whole flEnable row flips the switch, so the change goes through the
            // checked-change listener.
            case R.id.flEnable:
                btnEnable.setChecked(btnEnable.isChecked() ? false : true);
                break;
            // Folders are prepared through DialogUtils before InitialActivity opens with three
            // flags. Request 444 has no branch in onActivityResult, so its result only reaches
            // super.
            case R.id.rl_view:
                DialogUtils.createInitialFoldersInDecoy(this);
                Intent it = new Intent(getApplicationContext(), InitialActivity.class);
                it.putExtra("fromFake", true);
                it.putExtra("fromView", true);
                it.putExtra("ViewShow", true);
                startActivityForResult(it, 444);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 121, success reveals the buttons and enables change. Any other result
        // unchecks the switch, and through the listener that saves fake_pattern_enable as false.
        // Other request codes only go to super.
        if (resultCode == RESULT_OK && requestCode == 121) {
            llHints.setVisibility(View.GONE);
            llBtns.setVisibility(View.VISIBLE);
            btnChangePwd.setEnabled(true);
            btnChangePwd.setAlpha(1f);
        } else if (resultCode != RESULT_OK && requestCode == 121) {
            btnEnable.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // The listener is removed while stopped and registered again in onResume.
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        } catch (Exception e) {

        }
        if (tmanager != null) {
            // Close the app's screens if a call comes in, another app takes the foreground or the screen goes off
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // A ringing phone or another package in front closes SettingActivity and
                        // InitialActivity through their static act fields, then calls
                        // finishAllActivity with false. The inner catch keeps a failing finish
                        // call from skipping that last call.
                        if (bellatro.lockapps.Utils.isRinging(tmanager)
                                || !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            try {
                                if (SettingActivity.act != null)
                                    SettingActivity.act.finish();
                                InitialActivity.act.finish();
                            } catch (Exception e) {
                            }
                            bellatro.lockapps.Utils.finishAllActivity(FakePatternActivity.this, false);
                        }

                        // This check is separate from the one above, so a single run can do both.
                        // With the screen off it also finishes this activity and passes true.
                        if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
                            try {
                                finish();
                                if (SettingActivity.act != null)
                                    SettingActivity.act.finish();
                                InitialActivity.act.finish();
                            } catch (Exception e) {
                            }
                            bellatro.lockapps.Utils.finishAllActivity(FakePatternActivity.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A new Timer runs the task once, 1000 ms after onStop, on the timer's own thread
            // rather than the UI thread.
            Timer timer = new Timer();
            timer.schedule(tt, 1000);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }
        // Three states. Enabled: buttons shown and active, label "Enabled". No stored pattern:
        // intro image, texts and hints shown, buttons hidden. Stored but disabled: buttons shown,
        // change disabled at 0.5 opacity. For example, fake_pattern=true and
        // fake_pattern_enable=false take the last branch.
        btnEnable.setChecked(prefs.getBoolean("fake_pattern_enable", false));
        if (prefs.getBoolean("fake_pattern_enable", false)) {
            findViewById(R.id.imageView1).setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
            findViewById(R.id.textView6).setVisibility(View.GONE);
            findViewById(R.id.llHint).setVisibility(View.GONE);
            findViewById(R.id.llbtns).setVisibility(View.VISIBLE);
            findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
            findViewById(R.id.btnChangePassword).setEnabled(true);
            findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_view).setEnabled(true);
            Button changeFake = ((Button) findViewById(R.id.btnChangePassword));
            changeFake.setEnabled(true);
            changeFake.setAlpha(1f);
            btnEnable.setChecked(true);
            ((TextView) findViewById(R.id.textView3)).setText("Enabled");

        } else if (!prefs.getBoolean("fake_pattern", false)) {

            // Nothing stored yet: intro content and hints are shown and the whole button block is
            // hidden.
            findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            findViewById(R.id.textView4).setVisibility(View.VISIBLE);
            findViewById(R.id.textView6).setVisibility(View.VISIBLE);
            findViewById(R.id.llHint).setVisibility(View.VISIBLE);
            findViewById(R.id.btnChangePassword).setVisibility(View.GONE);
            findViewById(R.id.rl_view).setVisibility(View.GONE);
            findViewById(R.id.llbtns).setVisibility(View.GONE);
            Button changeFake = ((Button) findViewById(R.id.btnChangePassword));
            changeFake.setEnabled(true);
            changeFake.setAlpha(1f);
            ((TextView) findViewById(R.id.textView3)).setText("Disabled");
        } else {

            // A pattern is stored but switched off: the view row stays usable while change stays
            // disabled until the switch is turned on.
            findViewById(R.id.imageView1).setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
            findViewById(R.id.textView6).setVisibility(View.GONE);
            findViewById(R.id.llHint).setVisibility(View.GONE);
            findViewById(R.id.llbtns).setVisibility(View.VISIBLE);
            findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
            findViewById(R.id.btnChangePassword).setEnabled(true);
            findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_view).setEnabled(true);
            Button changeFake = ((Button) findViewById(R.id.btnChangePassword));
            changeFake.setEnabled(false);
            changeFake.setAlpha(0.5f);
            btnEnable.setChecked(false);
            ((TextView) findViewById(R.id.textView3)).setText("Disabled");
        }
        super.onResume();
    }

    /**
     * Set only in onCreate when faceDown is on. A null sensorManager makes onResume and onStop
     * skip all sensor calls.
     */
    SensorManager sensorManager;
    Sensor accelerometerSensor;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // mAdView is null when no banner was built.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Action chosen from selectedPos in onCreate: 0 opens the home screen, 1 launches the package
     * in Package_Name, 2 opens URL_Name. Any other value does nothing, though isOpened is still
     * set.
     */
    public int newPosition;
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // Gravity on the z axis reads about +9.8 m/s² face up and about −9.8 face down.
                // Only −10 < z < −9 counts, so z = −9.6 triggers while a tilted z = −8.5 does not.
                float z_value = event.values[2];
                // Phone turned face down: run the configured escape action once
                if (!(z_value > 9 && z_value < 10) && z_value > -10 && z_value < -9 && !isOpened) {

                    // The latch is set before the action, so further events from the same flip, or
                    // an action that throws, can't trigger it again.
                    isOpened = true;
                    String packageName = "";
                    if (newPosition == 1) {
                        packageName = prefs.getString("Package_Name", null);
                        Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                    }
                    if (newPosition == 2) {
                        URLInput = prefs.getString("URL_Name", null);
                        // Any exception here, such as a missing URL or no app to open it, is
                        // swallowed by the catch below, with isOpened already true.
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                        startActivity(openUrlIntent);
                    }
                    if (newPosition == 0) {
                        // The home intent needs FLAG_ACTIVITY_NEW_TASK to put the launcher in
                        // front of this app.
                        Intent it_Home = new Intent(Intent.ACTION_MAIN);
                        it_Home.addCategory(Intent.CATEGORY_HOME);
                        it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_Home);
                    }

                }
            } catch (Exception e) {

            }

        }

        // Accuracy changes are ignored; only the z reading matters.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


    };

}
