/*
 * Shows a screen with one switch that grants or removes device-administrator status for the
 * MyAdmin component, which is used to block uninstallation. Turning the switch on opens a
 * disclosure dialog. Agreeing starts the system add-admin screen with request code 1, and
 * onActivityResult then either hides the recommendation text in SecuritySettingActivity or turns
 * the switch back off. Turning the switch off removes the admin and shows that text again. Every
 * change is saved under "uninstall" in the default preferences. keepOpen stops the delayed check
 * in onPause from closing the app while the system screen is in front.
 */
package vault.goldclock;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.welletia.MyAdmin;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AdminPermissionActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener {


    SharedPreferences prefs;
    AdView adView;
    SharedPreferences.Editor edit;
    ComponentName cmpName;
    DevicePolicyManager devicePolicyManager;
    PowerManager manager;
    TelephonyManager tmanager;
    /**
     * True from getPermissions until onActivityResult, so leaving for the system admin screen is
     * not treated as leaving the app.
     */
    boolean keepOpen;
    SwitchCompat uninstall;
    RelativeLayout adsRelativeLayout;

    @Override
    protected void onPause() {
        // Skipped entirely when no telephony service was returned in onCreate.
        if (tmanager != null) {
            // Runs on a timer thread one second after pausing, which gives the next activity time
            // to reach the foreground before the check.
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Closes the settings screens when a call is ringing or another package is
                        // in front, unless the system admin screen is open.
                        if (((bellatro.lockapps.Utils.isRinging(tmanager) || !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) && !keepOpen)) {
                            SettingActivity.act.finish();
                            InitialActivity.act.finish();
                            bellatro.lockapps.Utils.finishAllActivity(AdminPermissionActivity.this, false);
                        }
                        // A screen that is off closes everything, whatever keepOpen says,
                        // including this activity.
                        if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
                            SettingActivity.act.finish();
                            InitialActivity.act.finish();
                            finish();
                            bellatro.lockapps.Utils.finishAllActivity(AdminPermissionActivity.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Timer().schedule(tt, 1000);

        }

        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_admin_protection);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = (AdView) findViewById(R.id.adView);
        adsRelativeLayout = (RelativeLayout) findViewById(R.id.subttop);
        boolean needAds = false;
        if (needAds) {
            findViewById(R.id.mainLayout).post(new Runnable() {
                @Override
                public void run() {
                    Log.e("need", "111111111111111111111111");
                    adsRelativeLayout.removeView(findViewById(R.id.adView));
                    adView.setVisibility(View.GONE);
                    Log.e("need", "22222222222222222222222");
                }
            });
        } else {
            // The ad view is built in code, takes the adView id, and is pinned top-center in the
            // subttop container as a medium rectangle.
            mAdView = new AdView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mAdView.setLayoutParams(layoutParams);
            mAdView.setId(R.id.adView);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getString(R.string.banner_ad_id_extra_large));
            adsRelativeLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();


        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        cmpName = new ComponentName(this, MyAdmin.class);

        // Stays false when the device policy service is not available.
        boolean active = false;
        if (devicePolicyManager != null) {
            active = devicePolicyManager.isAdminActive(cmpName);
        }
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        uninstall = (SwitchCompat) findViewById(R.id.uninstall_toggle);
        // The checked state is set before the listener is attached, so restoring it does not open
        // the dialog or remove the admin.
        uninstall.setChecked(active);
        uninstall.setOnCheckedChangeListener(this);
        findViewById(R.id.rlStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the switch, which runs onCheckedChanged just like tapping
                // the switch itself.
                uninstall.setChecked(!uninstall.isChecked());
            }
        });

        ((TextView) findViewById(R.id.textView4)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView2)).setTypeface(Utils.tfBold);
        ((TextView) findViewById(R.id.textView3)).setTypeface(Utils.tfBold);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, so later pauses run the close checks again.
        keepOpen = false;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    SecuritySettingActivity.act.tvRecomm.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "without permission App protection not gonna work", Toast.LENGTH_LONG).show();
                    // Unchecking runs onCheckedChanged again, which removes the admin, shows the
                    // recommendation text and stores false.
                    uninstall.setChecked(false);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }

    }

    private void getPermissions() {
        keepOpen = true;
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cmpName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.admin_policy));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.uninstall_toggle:

                // Saved before the dialog is answered. If the user cancels, the switch reset fires
                // this listener again and stores false.
                edit.putBoolean("uninstall", isChecked);

                if (isChecked) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, android.support.design.R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("Disclosure");
                    builder.setMessage("To prevent Clock being uninstalled, Clock needs Device Administrator Permission and Clock never use any other Device Administrator permission except uninstallation prevention.\n\nYou can disable Device Administrator Permission for this app anytime. You can go to Settings->Security->Device administrators Or Turn off Switch from this app.");
                    builder.setPositiveButton("I AGREE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            getPermissions();
                        }
                    });
                    // Cancel fires only on back or an outside tap. Dismissing through the positive
                    // button does not uncheck the switch.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            uninstall.setChecked(false);
                        }
                    });
                    builder.create().show();
                } else {

                    devicePolicyManager.removeActiveAdmin(cmpName);
                    SecuritySettingActivity.act.tvRecomm.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // commit writes synchronously and also runs for ids where nothing was put.
        edit.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar Up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
