/*
 * Settings screen for the app lock. It reads and writes the default SharedPreferences that the
 * lock service and other screens share, and keeps switches, labels and dialogs in step with keys
 * such as locktype, pattern_status, isFrozen and immediately. onCreate builds the views and
 * listeners, and onStart and onResume refresh state that other screens or system settings may have
 * changed. onStop schedules a one-second check that closes the app's screens if the user left the
 * app or a call is ringing. Freezing works through an AlarmManager alarm plus broadcasts to the
 * lock service, and an optional face-down accelerometer gesture opens a chosen app, URL or the
 * home screen.
 */
package bellatro.lockapps;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crash.FirebaseCrash;
import com.helper.RemoveAds;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import vault.goldclock.InitialActivity;
import vault.goldclock.SetPatternActivity;
import vault.goldclock.SettingActivity;

/**
 * One SharedPreferences editor serves every write in this class, and each handler calls commit
 * right after put, so the change is written synchronously before the handler returns.
 */
public class ApplockSettingActivity extends SwipeBackActivity implements OnClickListener {
    private AdView mAdView;
    /**
     * Created with its unit id in onCreate, but only loaded in onBackPressed when the ad counter
     * reaches its interval.
     */
    public InterstitialAd mInterstitial;
    /**
     * Set to this in onCreate, so other classes can reach the live screen through a static field,
     * as onStop does with the act fields of other activities.
     */
    public static ApplockSettingActivity act;
    TelephonyManager tmanager;
    TextView tvImmediate, tvFreezeTime, tvPattern, tvAccesibility;
    SwitchCompat vib, sound, uninstallBtn, lockNewBtn;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    PowerManager manager;
    TextView tvNewPtn, tvNewAccess, tvNewFakeCover, tvNewIntruder;
    RelativeLayout adsRelativeLayout;
    /**
     * Face-down action read from selectedPos: 0 goes to the home screen, 1 launches the app stored
     * in Package_Name, 2 opens the URL stored in URL_Name, and any other value does nothing.
     */
    public int newPosition;
    /**
     * openForSettings marks a trip to accessibility settings started here, isOpened stops the
     * gesture from firing again, isStartingActivity makes onPause skip its exit animation, and
     * isAccessibilityOn is refreshed in onStart.
     */
    boolean openForSettings, isOpened, isStartingActivity, isAccessibilityOn;
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    public int CurrentAdsCount;
    String URLInput;
    RemoveAds objectRemoveAds;
    /**
     * Registered only when faceDown is set: onCreate registers it, onStop unregisters it and
     * onResume registers it again.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        // Face-down gesture: opens the chosen app, URL or the home screen
        public void onSensorChanged(SensorEvent event) {

            try {
                // values[2] is acceleration along the z axis in m/s². Face down, gravity reads
                // near -9.8, so a reading of -9.7 passes the -10 to -9 window while a face-up 9.7
                // does not.
                float z_value = event.values[2];
                if (!(z_value > 9 && z_value < 10) && z_value > -10 && z_value < -9 && !isOpened) {
                    // Set before acting, so the sensor events that keep arriving while the device
                    // stays face down skip this block.
                    isOpened = true;
                    if (newPosition == 1) {
                        String packageName = prefs.getString("Package_Name", null);
                        vault.goldclock.Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                    }

                    if (newPosition == 2) {
                        URLInput = prefs.getString("URL_Name", null);
                        // A missing URL_Name yields null here, and any exception from parsing or
                        // starting the activity is caught below, so the gesture then does nothing.
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                        startActivity(openUrlIntent);
                    }
                    if (newPosition == 0) {
                        // Starting the launcher sends this screen to the background, which runs
                        // onStop and its delayed check.
                        Intent it_Home = new Intent(Intent.ACTION_MAIN);
                        it_Home.addCategory(Intent.CATEGORY_HOME);
                        it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_Home);
                    }
                }
            } catch (Exception e) {

            }

        }

        // I've chosen to not implement this method
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };

    /**
     * Builds the screen from stored preferences and wires every row, and registers the face-down
     * listener at the end only when faceDown is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_applock_settings);

        /********** Set swipe left to finish **********************/
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        /****************** set toolbar *******************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // Wrapped so that a failure in crash logging cannot stop the screen from opening.
            FirebaseCrash.log("ApplockSetting Activity started");
        } catch (Exception e) {

        }

        /****************** Set Google Admob **************************/
        mAdView = (AdView) findViewById(R.id.adView);
        adsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        // RemoveAds is constructed before its static purchase status is read, and onBackPressed
        // repeats the same pair of calls.
        objectRemoveAds = new RemoveAds(this);
        boolean status = RemoveAds.isStatusInAppPurchase();
        if (status) {
            // The banner removal is posted to the layout's message queue, so it runs after the
            // current onCreate work instead of during it.
            findViewById(R.id.mainLayout).post(new Runnable() { // post a runnable to the views message queue
                public void run() {
                    adsRelativeLayout.removeView(findViewById(R.id.adView));
                    mAdView.setVisibility(View.GONE);
                }
            });
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        /****************** Set Google Admob intertial*************************************************/
        mInterstitial = new InterstitialAd(this);
        // Only the unit id is set here, and loading waits until onBackPressed decides to show an
        // interstitial.
        mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_id));

        act = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The default preferences are the shared store, and the single edit below is reused by
        // every handler in this class.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();

        tvPattern = (TextView) findViewById(R.id.tvPattern);
        tvNewPtn = (TextView) findViewById(R.id.tvNewPtn);
        // Shows Y on a dark background when a backup pattern exists and N on red otherwise.
        // onResume repeats this block so the badge follows changes made in SetPatternActivity.
        if (prefs.getBoolean("pattern_status", false)) {
            tvPattern.setText("Change Backup Pattern");
            tvNewPtn.setText("Y");
            tvNewPtn.setTextColor(Color.WHITE);
            tvNewPtn.setBackgroundColor(Color.parseColor("#444153"));
        } else {
            tvPattern.setText("Backup Pattern Unlock");
            tvNewPtn.setText("N");
            tvNewPtn.setTextColor(Color.WHITE);
            tvNewPtn.setBackgroundColor(Color.RED);
        }
        // locktype 0 means PIN only and hides the pattern card, and any other stored value is
        // shown as PIN & PATTERN.
        if (prefs.getInt("locktype", 0) == 0) {
            ((TextView)findViewById(R.id.lockTypeText)).setText("PIN LOCK");
            ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.GONE);
        } else {
            ((TextView)findViewById(R.id.lockTypeText)).setText("PIN & PATTERN");
            ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.LockTypeFrame).setOnClickListener(this);
        findViewById(R.id.rlSound).setOnClickListener(this);
        findViewById(R.id.rlVib).setOnClickListener(this);
        findViewById(R.id.rl_pattern).setOnClickListener(this);
        findViewById(R.id.rl_intruder).setOnClickListener(this);
        findViewById(R.id.rl_fakecover).setOnClickListener(this);
        findViewById(R.id.rlLockNew).setVisibility(View.GONE);
        findViewById(R.id.rlAccess).setOnClickListener(this);
        tvFreezeTime = ((TextView) findViewById(R.id.tvFreezeTime));
        tvImmediate = ((TextView) findViewById(R.id.tvImmediately));
        tvNewFakeCover = ((TextView) findViewById(R.id.tvNewFakeCover));
        tvNewIntruder = ((TextView) findViewById(R.id.tvNewIntruder));
        tvNewPtn = ((TextView) findViewById(R.id.tvNewPtn));
        // Each new-feature badge stays visible until its row is first tapped, when onClick stores
        // false under the same key.
        tvNewPtn.setVisibility(prefs.getBoolean("tvNewPtn", true) ? View.VISIBLE : View.GONE);
        tvNewAccess = ((TextView) findViewById(R.id.tvNecessary));
        tvNewAccess.setVisibility(prefs.getBoolean("tvNewAccess", true) ? View.VISIBLE : View.GONE);
        tvAccesibility = ((TextView) findViewById(R.id.tvAccessibility));
        // isAccessibilityOn still holds its default false at this point, and onStart, which runs
        // next, sets the real value and rewrites this text.
        tvAccesibility.setText((!isAccessibilityOn) ? "Decrease battery usage by 50% and enable improved lock engine" : "Enabled");

        tvNewFakeCover.setVisibility(prefs.getBoolean("tvNewFakeCover", true) ? View.VISIBLE : View.GONE);
        tvNewIntruder.setVisibility(prefs.getBoolean("tvNewIntruder", true) ? View.VISIBLE : View.GONE);
        // frozenTime is the clock time stored by scheduleAlarm, so a frozen lock still shows its
        // end time when the screen is reopened.
        if (prefs.getBoolean("isFrozen", false)) {
                tvFreezeTime.setText("Disabled until " + prefs.getString("frozenTime", ""));
        }

        // immediately defaults to true, which matches the first option of showRelockAppsDialog.
        tvImmediate.setText((prefs.getBoolean("immediately", true)) ? "Immediately" : "After screen turns off");

        tvImmediate.setTypeface(vault.goldclock.Utils.tf);
        tvFreezeTime.setTypeface(vault.goldclock.Utils.tf);
        vib = (SwitchCompat) findViewById(R.id.vib_btn);
        vib.setChecked(prefs.getBoolean("vib_flag_app", false));
        sound = (SwitchCompat) findViewById(R.id.sound_btn);
        sound.setChecked(prefs.getBoolean("sound_flag_app", true));
        // Switch listeners store the new state at once. Rows call setChecked in onClick, which
        // fires these same listeners, so a tap on the row and a tap on the switch take one path.
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                edit.putBoolean("sound_flag_app", isChecked);
                edit.commit();

            }
        });
        vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("vib_flag_app", isChecked);
                edit.commit();
            }
        });
        ((TextView) findViewById(R.id.textView4)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.textView5)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvRequire)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvFreeze)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvRelock)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvLockNew)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvLockNew1)).setTypeface(vault.goldclock.Utils.tf);
        ((TextView) findViewById(R.id.tvAccessibility)).setTypeface(vault.goldclock.Utils.tf);
        uninstallBtn = (SwitchCompat) findViewById(R.id.uninstall_btn);
        uninstallBtn.setChecked(prefs.getBoolean("uninstallProtection", false));

        lockNewBtn = (SwitchCompat) findViewById(R.id.lock_new_btn);
        lockNewBtn.setChecked(prefs.getBoolean("instaLock", false));
        lockNewBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("instaLock", isChecked);
                edit.commit();
            }
        });

        // Turning protection on adds the system package installer to the locked apps, both in the
        // database and in the running service's in-memory list, so the service sees the change
        // without reloading.
        uninstallBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("uninstallProtection", isChecked);
                edit.commit();
                DbAppsHelper db = DbAppsHelper.getInstance(getApplicationContext());
                String packName;
                // Android 6.0 (M) and later use the Google-named installer package, and earlier
                // releases use the AOSP one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    packName = "com.google.android.packageinstaller";
                } else {
                    packName = "com.android.packageinstaller";
                }
                // The database gets 1 or 0, and the static list is changed only when the service
                // has created it.
                db.updateApp(packName, ((isChecked) ? 1 : 0));
                if (isChecked) {
                    if (BellaTroService.locked_list != null)
                        BellaTroService.locked_list.add(packName);
                } else {
                    if (BellaTroService.locked_list != null)
                        BellaTroService.locked_list.remove(packName);
                }
            }
        });
        findViewById(R.id.rlFreeze).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                showFreezeAlertDialog();
            }
        });
        findViewById(R.id.rlRelock).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                showRelockAppsDialog();
            }
        });
        findViewById(R.id.rlUninstallProtection).setOnClickListener(this);
        findViewById(R.id.rlKeySound).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SoundsListActivity.class));
            }
        });
        // Any failure while setting up the sensor is swallowed, which leaves the gesture off
        // without affecting the rest of the screen.
        try {
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // get(0) throws when the device lists no accelerometer, and the catch below
                // absorbs it.
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shared handler for the rows registered with this. Rows with a switch only flip the switch
     * and let its listener store the value.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlAccess:
                if (tvNewAccess.getVisibility() == View.VISIBLE) {
                    tvNewAccess.setVisibility(View.GONE);
                    edit.putBoolean("tvNewAccess", false);
                    edit.commit();
                }
                // When accessibility is off, the user goes to system settings with openForSettings
                // set, so onStop's timer does not close the app while settings is in front and
                // onStart can react on return. When it is on, a confirmation dialog offers the
                // same trip to turn it off.
                if (!isAccessibilityOn) {
                    openForSettings = true;
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    startService(new Intent(getApplicationContext(), Temporary_view_Service.class));
                } else {
                    showDisableDialog();
                }
                break;
            case R.id.rlLockNew:
                lockNewBtn.setChecked((lockNewBtn.isChecked()) ? false : true);
                break;
            case R.id.rlSound:
                sound.setChecked((sound.isChecked()) ? false : true);
                break;
            case R.id.rlVib:
                vib.setChecked((vib.isChecked()) ? false : true);
                break;
            case R.id.rlUninstallProtection:
                uninstallBtn.setChecked((uninstallBtn.isChecked()) ? false : true);
                break;

            case R.id.LockTypeFrame:
                ShowLockTypeDialog();

                break;


            case R.id.rl_fakecover:
                // isStartingActivity makes onPause skip its exit animation, because
                // overridePendingTransition below supplies the enter animation for this
                // transition.
                isStartingActivity = true;
                startActivity(new Intent(getApplicationContext(), DisguiseActivity.class));
                if (tvNewFakeCover.getVisibility() == View.VISIBLE) {
                    tvNewFakeCover.setVisibility(View.GONE);
                    edit.putBoolean("tvNewFakeCover", false);
                    edit.commit();
                }
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_intruder:
                isStartingActivity = true;
                startActivity(new Intent(getApplicationContext(), AppIntruderActivity.class));
                if (tvNewIntruder.getVisibility() == View.VISIBLE) {
                    tvNewIntruder.setVisibility(View.GONE);
                    edit.putBoolean("tvNewIntruder", false);
                    edit.commit();
                }
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_pattern:
                // change tells SetPatternActivity whether a pattern already exists, and ByFake is
                // false for this entry point. ShowNoPatternDialog builds the same intent.
                final Intent patternIntent = new Intent(getApplicationContext(), SetPatternActivity.class);
                if (prefs.getBoolean("pattern_status", false)) {
                    patternIntent.putExtra("change", true);
                } else {
                    patternIntent.putExtra("change", false);
                }

                patternIntent.putExtra("ByFake", false);
                startActivity(patternIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Preselects the current type. Choosing Pattern Lock takes effect only if a backup pattern
     * exists; otherwise it opens ShowNoPatternDialog and leaves locktype unchanged. The list
     * dialog is dismissed after either choice.
     */
    public void ShowLockTypeDialog() {
        final String[] listItems = {"Pin Lock", "Pattern Lock"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ApplockSettingActivity.this);
        mBuilder.setTitle("Choose Lock Type");
        mBuilder.setSingleChoiceItems(listItems, (prefs.getInt("locktype", 0) == 0) ? 0 : 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                if (position == 1) {
                    if (!(prefs.getBoolean("pattern_status", false))) {
                        ShowNoPatternDialog();
                    } else {
                        edit.putInt("locktype", 1);
                        edit.commit();
                        ((TextView) findViewById(R.id.lockTypeText)).setText("PIN & PATTERN");
                        ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.VISIBLE);
                    }
                } else {
                    edit.putInt("locktype", 0);
                    edit.commit();
                    ((TextView) findViewById(R.id.lockTypeText)).setText("PIN LOCK");
                    ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.GONE);
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        // show dialog
        mDialog.show();
    }

    /**
     * ********************    Action bar click listener ****************************************************************************************************
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same ad counting as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an interstitial every default_ads_count-th time, counting through current_ads_count.
     * With the default interval 3 and a stored count of 6, 6 % 3 == 0, so the count resets to 0
     * and an ad loads; a count of 0 never triggers. This method only reads and resets the counter.
     */
    @Override
    public void onBackPressed() {
        CurrentAdsCount = prefs.getInt("current_ads_count", 0);
        if (CurrentAdsCount !=0 && CurrentAdsCount % prefs.getInt("default_ads_count", 3) == 0) {
            edit.putInt("current_ads_count", 0);
            edit.commit();
            // Premium users skip the load entirely, and purchase status is checked once more when
            // the ad arrives.
            boolean check = prefs.getBoolean(vault.goldclock.Utils.KEY_FREMIUM_STATUS, false);
            if (!(check)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);
                mInterstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        new RemoveAds(ApplockSettingActivity.this);
                        boolean status = RemoveAds.isStatusInAppPurchase();
                        // The ad is shown only if no in-app purchase is recorded at the moment it
                        // finishes loading.
                        if (!status) {
                            mInterstitial.show();
                        }

                    }

                    public void onAdFailedToLoad(int errorCode) {
                    }

                    public void onAdOpened() {
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdClosed() {
                    }
                });
            }
        }
        // Runs without waiting for the ad, so the screen closes whether or not an interstitial
        // loads.
        super.onBackPressed();
    }

    /**
     * Refreshes state that SetPatternActivity or the lock-type dialog may have changed while this
     * screen was hidden, clears the flags set for the last outside trip, and registers again the
     * face-down listener that onStop removed.
     */
    protected void onResume() {

        if (prefs.getBoolean("pattern_status", false)) {
            tvPattern.setText("Change Backup Pattern");
            tvNewPtn.setText("Y");
            tvNewPtn.setTextColor(Color.WHITE);
            tvNewPtn.setBackgroundColor(Color.parseColor("#444153"));
        } else {
            tvPattern.setText("Backup Pattern Unlock");
            tvNewPtn.setText("N");
            tvNewPtn.setTextColor(Color.WHITE);
            tvNewPtn.setBackgroundColor(Color.RED);
        }
        if (prefs.getInt("locktype", 0) == 0) {
            ((TextView)findViewById(R.id.lockTypeText)).setText("PIN LOCK");
            ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.GONE);
        } else {

            ((TextView)findViewById(R.id.lockTypeText)).setText("PIN & PATTERN");
            ((CardView)findViewById(R.id.card_pattern)).setVisibility(View.VISIBLE);
        }
        // Cleared here, after onStart has already read openForSettings, so the flag covers only
        // one trip to settings.
        openForSettings = false;
        isStartingActivity = false;
        try {
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {

        }
        super.onResume();
    }

    protected void onPause() {
        // Rows that start an activity set isStartingActivity and supply their own transition, and
        // every other pause uses the exit animation.
        if (!isStartingActivity)
            overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    /**
     * Unregisters the sensor so the gesture works only while this screen is visible, then checks
     * one second later why the screen stopped.
     */
    @Override
    protected void onStop() {
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {

        }
        if (tmanager != null) {
            TimerTask tt = new TimerTask() {
                public void run() {
                    try {
                        // If a call is ringing or another app's process is in front, the app's
                        // screens are closed unless this screen itself opened accessibility
                        // settings. Utils here is this package's class, not vault.goldclock.Utils.
                        if ((Utils.isRinging(tmanager)) || (!Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName()))) {
                            if (!openForSettings) {
                                try {
                                    if (ListApplicationActivity.act != null)
                                        ListApplicationActivity.act.finish();
                                    if (InitialActivity.act != null)
                                        InitialActivity.act.finish();
                                    if (SettingActivity.act != null)
                                        SettingActivity.act.finish();
                                } catch (Exception e) {

                                }
                                Utils.finishAllActivity(ApplockSettingActivity.this, false);
                            }
                        }
                        // An off screen closes everything regardless of openForSettings, and
                        // passes true to finishAllActivity instead of false.
                        if (!(Utils.isScreenOn(manager))) {
                            try {
                                // If either static act is null, the exception is caught, which
                                // skips the remaining finish calls but still reaches
                                // finishAllActivity.
                                ListApplicationActivity.act.finish();
                                InitialActivity.act.finish();
                                if (SettingActivity.act != null)
                                    SettingActivity.act.finish();
                            } catch (Exception e) {

                            }
                            Utils.finishAllActivity(ApplockSettingActivity.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            };
            // The task runs once, 1000 ms after onStop, on the Timer's own background thread
            // rather than the main thread.
            Timer t = new Timer();
            t.schedule(tt, 1000);
        }

        super.onStop();
    }

    /**
     * Item 0 enables locking again at once, and any other item freezes it for the matching time.
     * items and time are parallel arrays, so their order must match.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showFreezeAlertDialog() {
        final CharSequence[] items = {"Enable App Lock",
                "Disable for 1 hour",
                "Disable for 3 hour",
                "Disable for 6 hour",
                "Disable for 9 hour",
                "Disable for 12 hour",
        };
        // Durations in ms by item index. Item 3 gives 3600 * 6 * 1000 = 21,600,000 ms, which is
        // added to the current time for the alarm. Index 0 is not read because case 0 handles that
        // item.
        final long[] time = {0, 3600 * 1000, 3600 * 3 * 1000, 3600 * 6 * 1000, 3600 * 9 * 1000, 3600 * 12 * 1000};
        final AlertDialog.Builder builder;
        // The Material alert theme is applied only on Lollipop and later, where it exists, and
        // older releases get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Set Time");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent intentAlarm = new Intent(getApplicationContext(), AlarmReciever.class);
                        // Built with the same receiver class and request code 1 as scheduleAlarm,
                        // so it matches the pending freeze alarm, and cancelling it removes the
                        // end-of-freeze broadcast.
                        PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                        pIntent.cancel();
                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pIntent);

                        tvFreezeTime.setText("App Lock Enabled");
                        edit.putBoolean("startApplock", true);
                        edit.putBoolean("isFrozen", false);
                        edit.commit();
                        // With accessibility on, locking runs through that service, so
                        // BellaTroService is restarted only when accessibility is off.
                        if (!isAccessibilityOn) {
                            startService(new Intent(getApplicationContext(), BellaTroService.class));
                            sendBroadcast(new Intent(Utils.ACTION_UPDATE));
                        }
                        break;

                    default:
                        // The alarm wakes AlarmReciever when the freeze ends, and the stop
                        // broadcast below goes out at once.
                        scheduleAlarm(System.currentTimeMillis() + time[item]);
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores immediately as true or false, and commit runs after any choice. The default branch
     * cannot run with two items.
     */
    private void showRelockAppsDialog() {
        final CharSequence[] items = {"Immediately", "After screen turns off"};

        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Re-Lock App");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        edit.putBoolean("immediately", true);
                        tvImmediate.setText("Immediately");
                        break;

                    case 1:
                        edit.putBoolean("immediately", false);
                        tvImmediate.setText("After screen turns off");
                        break;

                    default:

                        break;
                }
                edit.commit();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call, so
     * AlarmManager.set replaces an earlier freeze alarm instead of adding a second one. RTC_WAKEUP
     * fires at wall-clock time even if the device is asleep.
     */
    public void scheduleAlarm(long timeMillis) {

        Intent intentAlarm = new Intent(getApplicationContext(), AlarmReciever.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pIntent);

        // hh:mm aa is a 12-hour clock with an AM/PM marker, so freezing for 3 hours at 14:05
        // stores and shows 05:05 PM. The date is not included, so a 12-hour freeze shows only the
        // clock time.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        String formattedDate = format.format(new Date(timeMillis));
        tvFreezeTime.setText("Disabled until " + formattedDate);
        edit.putString("frozenTime", formattedDate);
        edit.commit();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 114 with RESULT_OK records isPatternSet and updates the label, and any
        // other result for that code shows a failure toast.
        if (requestCode == 114) {
            if (resultCode == RESULT_OK) {
                edit.putBoolean("isPatternSet", true);
                edit.commit();
                tvPattern.setText("Change Backup Pattern");
                Toast.makeText(getApplicationContext(), "Pattern has been Set", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the accessibility state on every start and stores it under isAccess. If the user
     * has just returned from settings opened here and the service is now on, ACTION_STOP_SELF is
     * broadcast, the same signal the freeze dialog sends.
     */
    @Override
    protected void onStart() {
        isAccessibilityOn = vault.goldclock.Utils.isAccessibilitySettingsOn(getApplicationContext());
        tvAccesibility.setText((!isAccessibilityOn) ? "Decrease battery usage by 50% and enable improved lock engine" : "Enabled");
        edit.putBoolean("isAccess", isAccessibilityOn);
        edit.commit();
        if (openForSettings) {
            openForSettings = false;
            if (isAccessibilityOn) {
                sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
            }
        }
        super.onStart();
    }

    private void showDisableDialog() {
        final Dialog d = new Dialog(this, R.style.CustomDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        d.setContentView(dialogView);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tv_dialogText);
        tvDialogText.setTypeface(vault.goldclock.Utils.tf);
        ((TextView) dialogView.findViewById(R.id.tvExit)).setTypeface(vault.goldclock.Utils.tfBold);
        ((TextView) dialogView.findViewById(R.id.tvOk)).setTypeface(vault.goldclock.Utils.tfBold);
        ((TextView) dialogView.findViewById(R.id.tvCancel)).setTypeface(vault.goldclock.Utils.tfBold);

        // The Context-taking setTextAppearance is used before M, and the newer single-argument
        // form from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvDialogText.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Medium);
        } else {
            tvDialogText.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        tvDialogText.setTextColor(getResources().getColor(R.color.text_black));
        tvDialogText.setText("Disable accessibility service for app lock? It may cause less speedy app lock engine and increase battery usage.");
        dialogView.findViewById(R.id.rlExit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set first, so onStop's timer does not treat the trip to settings as
                // leaving the app, and onStart can react on return.
                openForSettings = true;
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                d.dismiss();
            }
        });
        dialogView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();


    }

    /**
     * Offered when Pattern Lock is picked without a stored pattern. Register opens
     * SetPatternActivity and leaves locktype unchanged, while Cancel writes locktype 0. Any
     * failure while building or showing the dialog is swallowed.
     */
    public void ShowNoPatternDialog() {

        try {
            final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

            // Set Dialog Title
            alertDialog.setTitle(R.string.no_pattern_title);

            // Set Dialog Message
            alertDialog.setMessage(R.string.no_pattern_desc);
            alertDialog.setPositiveButton("REGISTER PATTERN",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            final Intent patternIntent = new Intent(getApplicationContext(), SetPatternActivity.class);
                            if (prefs.getBoolean("pattern_status", false)) {
                                patternIntent.putExtra("change", true);
                            } else {
                                patternIntent.putExtra("change", false);
                            }
                            patternIntent.putExtra("ByFake", false);
                            startActivity(patternIntent);

                        }
                    });
            alertDialog.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            edit.putInt("locktype",0);
                            edit.commit();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {

        }
    }

}
