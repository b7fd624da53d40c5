/*
 * Security settings screen that loads its switches and labels from the default shared preferences,
 * sends row taps to other setup screens, and writes the user's choices back through one shared
 * editor. The face-down feature links three parts. The face switch saves "faceDown" and registers
 * an accelerometer listener. The action dialog and its follow-up pickers store the chosen action
 * in "selectedPos", along with an app package or a URL. The listener then runs that action when
 * the phone lies face down. Registration follows the lifecycle, and onStop also schedules a
 * one-second check that may finish the app's activities.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.welletia.MyAdmin;
import com.google.firebase.crash.FirebaseCrash;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.AppListChooserAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RadioDialog.AlertPositiveListener so the face-down action dialog reports the picked
 * index back through onPositiveClick.
 */
public class SecuritySettingActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioDialog.AlertPositiveListener {
    /**
     * Static handle to this screen, assigned in onCreate.
     */
    public static SecuritySettingActivity act;
    int index;
    /**
     * newPosition is the active face-down action, loaded from and saved to "selectedPos": 0 goes
     * to the home screen, 1 launches the saved package and 2 opens the saved URL.
     */
    public int newPosition, Oldposition;
    String PackageName, UrlName, URLInput;
    /**
     * Latch set by the first face-down reading, so later sensor events don't start the action
     * again.
     */
    boolean isOpened;
    /**
     * Set true after an app is picked or a URL is opened. Set false after the URL dialog is
     * cancelled or given invalid text. onPositiveClick reads it to choose Oldposition.
     */
    boolean value = false;
    PowerManager manager;
    /**
     * isFaceOn mirrors the "faceDown" preference and decides whether the lifecycle methods
     * register or unregister the listener.
     */
    boolean isFaceOn, accelerometerPresent;
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    SharedPreferences prefs;
    SwitchCompat fingerBtn, faceBtn;
    KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    TextView tvFDAction, tvRecomm;
    /**
     * Single editor shared by every handler; each change is followed by commit(), which writes
     * synchronously.
     */
    SharedPreferences.Editor edit;
    TelephonyManager tmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_security_setting);

        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        try {
            FirebaseCrash.log("SecuritySettingActivity started");
        } catch (Exception e) {
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        act = this;
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fake pattern row is usable only when "pattern_status" is true. Otherwise it is
        // dimmed to 20% opacity and disabled, so the click listener set below does not fire.
        if (prefs.getBoolean("pattern_status", false)) {
            ((RelativeLayout) findViewById(R.id.rl_fake_pattern)).setAlpha(1);
            ((RelativeLayout) findViewById(R.id.rl_fake_pattern)).setEnabled(true);
        } else {
            ((RelativeLayout) findViewById(R.id.rl_fake_pattern)).setAlpha((float) 0.2);
            ((RelativeLayout) findViewById(R.id.rl_fake_pattern)).setEnabled(false);
        }
        View rlFingerMode = findViewById(R.id.rlFingerMode);

        findViewById(R.id.rl_changePassword).setOnClickListener(this);
        findViewById(R.id.rl_uninstall_protection).setOnClickListener(this);
        findViewById(R.id.rl_recovery).setOnClickListener(this);
        findViewById(R.id.rl_recovery_).setOnClickListener(this);
        findViewById(R.id.rlFaceDown).setOnClickListener(this);
        findViewById(R.id.rlFaceDownAction).setOnClickListener(this);
        findViewById(R.id.rl_fake).setOnClickListener(this);
        findViewById(R.id.rl_fake_pattern).setOnClickListener(this);
        fingerBtn = (SwitchCompat) findViewById(R.id.finger_btn);
        faceBtn = (SwitchCompat) findViewById(R.id.face_btn);
        isFaceOn = prefs.getBoolean("faceDown", false);
        faceBtn.setChecked(isFaceOn);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // onCheckedChanged.
        faceBtn.setOnCheckedChangeListener(this);
        // Fingerprint APIs exist from API 23 on; on older versions, and on devices without a
        // fingerprint sensor, the row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager.isHardwareDetected()) {
                // The row stays visible but inert when the lock screen has no secure credential or
                // no fingerprint is enrolled. The message goes in the row's tag for
                // fingerNotSupportClickListener to show, and the switch gets no change listener.
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                    rlFingerMode.setTag("Please set atLeast one fingerprint on your phone");
                    rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
                    fingerBtn.setClickable(false);
                    fingerBtn.setEnabled(false);
                } else {
                    // Only this branch gives the switch its listener, and only after setChecked,
                    // so restoring "isFinger" neither writes it back nor shows a toast.
                    rlFingerMode.setOnClickListener(this);
                    fingerBtn.setChecked(prefs.getBoolean("isFinger", false));
                    fingerBtn.setOnCheckedChangeListener(this);

                }
            } else {
                rlFingerMode.setVisibility(View.GONE);
            }
        } else {
            rlFingerMode.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvRecovery)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.tvChangePasscode)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.tvUninstall)).setTypeface(Utils.tf);

        ((TextView) findViewById(R.id.textView3)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView4)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textViewFake)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.tvFake)).setTypeface(Utils.tf);

        TextView tvMailId = (TextView) findViewById(R.id.textView5);
        // The default text shows until a "regEmail" value has been saved.
        tvMailId.setText(prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
        tvMailId.setTypeface(Utils.tf);
        TextView tvQuestion = (TextView) findViewById(R.id.textView5_);
        tvQuestion.setText(prefs.getString("question", "----"));
        tvQuestion.setTypeface(Utils.tf);
        tvRecomm = (TextView) findViewById(R.id.tvNeccessary);
        tvRecomm.setTypeface(Utils.tf);
        // The recommendation text is hidden once MyAdmin is an active device admin; any failure in
        // the check leaves it visible.
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(DEVICE_POLICY_SERVICE);
            ComponentName cmpName = new ComponentName(this, MyAdmin.class);
            if (devicePolicyManager != null && devicePolicyManager.isAdminActive(cmpName))
                tvRecomm.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        tvFDAction = (TextView) findViewById(R.id.tvFDAction);
        tvFDAction.setTypeface(Utils.tf);
        newPosition = prefs.getInt("selectedPos", 0);

        // The label is built from selectedPos. A value of 1 appends the saved app name and 2
        // appends the saved URL. Any other value, 0 included, shows the close-app text. For
        // example, selectedPos 1 with app_name "Maps" shows the another-app string followed by
        // "Maps".
        tvFDAction.setText(newPosition == 0 ? getResources().getString(R.string.action_close_app) : newPosition == 1 ?
                getResources().getString(R.string.action_another_app) + prefs.getString("app_name", "") :
                getResources().getString(R.string.action_website) + prefs.getString("URL_Name", ""));
        try {
            // Uses the first accelerometer the system lists; accelerometerPresent gates turning
            // the face switch on. If the lookup throws, both fields keep their defaults, false and
            // null.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensorList.size() > 0) {
                accelerometerPresent = true;
                accelerometerSensor = sensorList.get(0);
            } else {
                accelerometerPresent = false;
            }
        } catch (Exception ignore) {
        }

        // Starts listening at once when face-down was already enabled in an earlier session.
        if (isFaceOn) {
            sensorManager.registerListener(accelerometerListener,
                    accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /**
     * Used for the fingerprint row when fingerprints can't be used; it shows whatever string is
     * stored in the clicked view's tag.
     */
    View.OnClickListener fingerNotSupportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String reason = (String) v.getTag();
            Toast.makeText(getApplicationContext(), reason,
                    Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onClick(View v) {
        // Each registered row forwards here by id. Most open another screen with the same enter
        // animation, while the two switch rows flip their switch, which then runs
        // onCheckedChanged.
        switch (v.getId()) {
            case R.id.rl_imageviewer:
                startActivity(new Intent(getApplicationContext(), PictureViewerSettings.class));
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_uninstall_protection:
                // Commits any pending editor changes before leaving for the admin permission
                // screen.
                edit.commit();
                startActivity(new Intent(getApplicationContext(), AdminPermissionActivity.class));
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_Advanced:
                startActivity(new Intent(getApplicationContext(), AdvancedSettings.class));
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_recovery:
                Intent itRec = new Intent(getApplicationContext(), SetEmailActivity.class);
                itRec.putExtra("fromReset", true);
                startActivity(itRec);
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_recovery_:
                Intent itModify = new Intent(getApplicationContext(), SecurityQuestionsActivity.class);
                itModify.putExtra("fromReset", true);
                itModify.putExtra("fromSetting", true);
                startActivity(itModify);
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_fake:
                Intent itFake = new Intent(getApplicationContext(), FakePasswordActivity.class);
                startActivity(itFake);
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rlFaceDown:
                faceBtn.setChecked(!faceBtn.isChecked());
                break;
            case R.id.rlFingerMode:
                fingerBtn.setChecked(!fingerBtn.isChecked());
                break;
            case R.id.rlFaceDownAction:
                FragmentManager fragmentManager = getFragmentManager();

                // Opens the action picker with the current newPosition as its preselected
                // "position" argument; the choice comes back in onPositiveClick.
                RadioDialog alert = new RadioDialog();
                Bundle args = new Bundle();
                args.putInt("position", newPosition);
                alert.setArguments(args);
                alert.show(fragmentManager, "alert_dialog_radio");
                break;
            case R.id.rl_fake_pattern:
                Intent patternIntent = new Intent(getApplicationContext(), FakePatternActivity.class);
                startActivity(patternIntent);
                overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
                break;
            case R.id.rl_changePassword:
                OpenClockActivityUserWantChangePassword();
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.face_btn:
                // Without an accelerometer the switch is turned back off. That setChecked(false)
                // re-enters this method and takes the else branch below, which saves faceDown
                // false and unregisters the listener.
                if (isChecked) {
                    if (accelerometerPresent) {
                        edit.putBoolean("faceDown", true);
                        edit.commit();
                        isFaceOn = true;
                        sensorManager.registerListener(accelerometerListener,
                                accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_LONG).show();
                        faceBtn.setChecked(false);
                    }
                } else {
                    edit.putBoolean("faceDown", false);
                    edit.commit();
                    isFaceOn = false;
                    sensorManager.unregisterListener(accelerometerListener);
                }
                break;
            case R.id.finger_btn:
                // isFinger is only put here; the commit after the switch statement saves it.
                edit.putBoolean("isFinger", isChecked);
                if (isChecked)
                    Toast.makeText(getApplicationContext(), "Awesome. You can use fingerprint for both app lock and a Clock",
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs for both switches, including the face branch, which has already committed.
        edit.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back, and super still receives the item
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the listener that onStop removed, if the feature is on.
        if (isFaceOn) {
            sensorManager.registerListener(accelerometerListener,
                    accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The label is refreshed on every resume rather than once in onCreate, so it reflects
        // changes made in FakePatternActivity.
        if (prefs.getBoolean("fake_pattern", false))
            ((TextView) findViewById(R.id.tvFakePattern)).setText("Change/Disable Fake Pattern");
        else
            ((TextView) findViewById(R.id.tvFakePattern)).setText("Fake Pattern");
    }

    @Override
    protected void onStop() {
        if (isFaceOn) {
            sensorManager.unregisterListener(accelerometerListener);
        }
        // The task runs once, 1000 ms after onStop, on the Timer's background thread. It finishes
        // InitialActivity.act and calls finishAllActivity with false when isRinging returns true
        // or getInActivityProcess returns a package other than this app's. It does the same with
        // true when isScreenOn returns false. Both checks can succeed in one run.
        if (tmanager != null) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (bellatro.lockapps.Utils.isRinging(tmanager) || !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            // Errors from finishing InitialActivity.act, a null reference
                            // included, are ignored so finishAllActivity still runs.
                            try {
                                InitialActivity.act.finish();
                            } catch (Exception r) {
                            }

                            bellatro.lockapps.Utils.finishAllActivity(SecuritySettingActivity.this, false);
                        }
                        if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
                            try {
                                InitialActivity.act.finish();
                            } catch (Exception r) {
                            }

                            bellatro.lockapps.Utils.finishAllActivity(SecuritySettingActivity.this, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            Timer t = new Timer();
            t.schedule(tt, 1000);
        }
        // Replaces the exit transition for leaving this screen.
        overridePendingTransition(0, R.anim.activity_exit_anim);

        super.onStop();
    }

    @Override
    public void onPositiveClick(int position) {
        // Index 0 is saved directly. Indexes 1 and 2 open a second dialog that saves only when the
        // user completes it.
        Oldposition = position;
        switch (position) {
            case 0:
                // The close-app choice stores the CLS_APP token under CloseAppIns and selectedPos
                // 0, then resets the label.
                final String token = "CLS_APP";
                newPosition = 0;
                edit.putString("CloseAppIns", token);
                edit.putInt("selectedPos", newPosition);
                edit.commit();
                tvFDAction.setText(getResources().getString(R.string.action_close_app));
                break;
            case 1:
                installedApplications();
                // installedApplications and URLLaunch return as soon as their dialog is shown, so
                // value here holds what earlier actions left. Oldposition becomes newPosition when
                // value is true and the requested index otherwise.
                if (value) {
                    Oldposition = newPosition;
                } else {
                    Oldposition = position;
                }
                break;
            case 2:
                URLLaunch();
                if (value) {
                    Oldposition = newPosition;
                } else {
                    Oldposition = position;
                }
                break;
        }
    }

    /**
     * Keeps only installed packages for which the package manager returns a launch intent, so
     * entries without a launcher activity are left out. The list can be empty.
     */
    public List<ApplicationInfo> getInstalledApplication(Context mContext) {
        PackageManager packageManager;
        List<ApplicationInfo> apps;
        packageManager = mContext.getPackageManager();
        List<ApplicationInfo> applist;
        applist = new ArrayList<>();
        apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : apps) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
            if (launchIntent != null) {
                applist.add(applicationInfo);
            }
        }
        return applist;
    }

    private final SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is acceleration along the device z axis in m/s². A phone lying flat face
            // up reads about +9.8, and face down about -9.8.
            float z_value = event.values[2];
            // Only readings strictly between -10 and -9 count: -9.8 triggers, while -9.0 or -10.0
            // does not.
            if (z_value > -10.0f && z_value < -9.0f) {
                // isOpened is set here and never cleared in this class, so at most one action runs
                // per instance.
                if (!isOpened) {
                    isOpened = true;
                    String packageName;
                    // The checks run in order. No branch changes newPosition to a value tested
                    // later, so exactly one runs for 0, 1 or 2, and none for other values.
                    if (newPosition == 1) {
                        //For package name
                        packageName = prefs.getString("Package_Name", null);
                        // Uses the package saved by installedApplications; it is null if none was
                        // ever picked.
                        Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                    }

                    if (newPosition == 2) {
                        //For website URL
                        URLInput = prefs.getString("URL_Name", null);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(URLInput));
                        startActivity(i);
                        value = true;
                        newPosition = 2;
                    }

                    if (newPosition == 0) {
                        // Action 0 sends the user to the launcher's home screen.
                        Intent it_Home = new Intent(Intent.ACTION_MAIN);
                        it_Home.addCategory(Intent.CATEGORY_HOME);
                        it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_Home);
                    }
                }
            }

        }
    };

    /**
     * Both buttons get null listeners at build time and real ones in onShow. A button's default
     * handler dismisses the dialog on any press; this way invalid text keeps the dialog open.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void URLLaunch() {
        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("New Website");
        builder.setMessage("Enter your URL here")
                .setPositiveButton("OK", null)
                .setNegativeButton("CANCEL", null);
        builder.setCancelable(false);
        final EditText input = new EditText(getApplicationContext());
        input.setTextColor(Color.BLACK);
        input.setTypeface(Utils.tf);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(input);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = input.getEditableText().toString();

                        if (Patterns.WEB_URL.matcher(url).matches()) {
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            UrlName = url;
                            dialog.dismiss();
                            newPosition = 2;
                            // The URL and selectedPos 2 are committed together, so the sensor
                            // handler sees a matching pair.
                            edit.putString("URL_Name", UrlName);
                            edit.putInt("selectedPos", newPosition);
                            edit.commit();
                            tvFDAction.setText(getResources().getString(R.string.action_website) + url);
                        } else {
                            // The dialog stays open so the user can correct the text or cancel.
                            Toast.makeText(getApplicationContext(), "INVALID URL", Toast.LENGTH_SHORT).show();
                            value = false;
                            Oldposition = 2;
                        }
                        index = 2;
                    }
                });
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling saves nothing, and the previous action stays in effect.
                        alertDialog.dismiss();
                        value = false;
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Rebuilds the launchable-app list each time the chooser opens and shows it in a plain dialog.
     * Tapping an entry saves its package, label and selectedPos 1, then closes the dialog.
     * Dismissing without a tap saves nothing.
     */
    public void installedApplications() {
        AppListChooserAdapter adapter = new AppListChooserAdapter(this, getInstalledApplication(this), getPackageManager());
        final Dialog apps = new Dialog(this);
        apps.setContentView(R.layout.app_layout);
        ListView mListAppInfo = (ListView) apps.findViewById(R.id.lvApp);
        mListAppInfo.setAdapter(adapter);
        mListAppInfo.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                AppListChooserAdapter appInfoAdapter = (AppListChooserAdapter) parent.getAdapter();
                ApplicationInfo appInfo = (ApplicationInfo) appInfoAdapter.getItem(pos);
                PackageName = appInfo.packageName;
                edit.putString("Package_Name", PackageName);
                // The label is stored as a string so onCreate and the label update below can
                // append it to the action text.
                edit.putString("app_name", "" + appInfo.loadLabel(getPackageManager()));
                value = true;
                newPosition = 1;
                edit.putInt("selectedPos", newPosition);
                edit.commit();
                index = 1;
                apps.dismiss();
                // Reads app_name back after the commit to build the same text onCreate shows.
                tvFDAction.setText(getResources().getString(R.string.action_another_app) + prefs.getString("app_name", ""));
            }
        });
        apps.show();
    }

    /**
     * Opens ManageSpaceActivity with CHANGE set and records byChange true in preferences, using
     * the shrink and grow transition instead of the usual enter animation.
     */
    public void OpenClockActivityUserWantChangePassword() {
        String KEY_BY_CHANGE = "byChange";
        Intent i = new Intent(getApplicationContext(), ManageSpaceActivity.class);
        i.putExtra("CHANGE", true);
        startActivity(i);
        edit.putBoolean(KEY_BY_CHANGE, true);
        edit.commit();
        overridePendingTransition(R.anim.calc_shrinktomiddle, R.anim.calc_grow_from_middle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
