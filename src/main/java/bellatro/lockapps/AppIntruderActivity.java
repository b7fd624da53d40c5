/*
 * Shows the stored intruder photo records from DbSelfiPaths in a RecyclerView, in the reverse of
 * the order the database returns them. It can add a header that appears only once, and it shows an
 * empty-state view when no records remain. The instance is kept in a static field so other code
 * can reach it, and removeSelfie keeps the list, the adapter and the empty state in step. When the
 * "faceDown" preference is on, an accelerometer listener acts once when the device is laid face
 * down: it goes home, launches a stored app or opens a stored URL. On stop, a check one second
 * later finishes this and other known screens if the phone is ringing, another app is in front, or
 * the screen is off.
 */
package bellatro.lockapps;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.IntruderAdapter;
import custom.adapters.IntruderClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import mysqlite.dbdata.DbSelfiPaths;

import vault.goldclock.InitialActivity;
import vault.goldclock.SettingActivity;

public class AppIntruderActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private IntruderAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<IntruderClass> data;
    /**
     * Static reference to the current instance, set in onCreate and not cleared anywhere in this
     * class.
     */
    public static AppIntruderActivity act;
    LinearLayout llDemo;
    public static String v = "mvmamumlmtm";
    /**
     * Action for the face-down gesture, read from "selectedPos" with a default of 0: 0 goes to the
     * home screen, 1 launches the stored package, 2 opens the stored URL, and any other value does
     * nothing.
     */
    public int newPosition;
    SharedPreferences prefs;
    /**
     * Set after the first face-down action and never reset in this class, so the gesture acts at
     * most once for each instance.
     */
    boolean isOpened;
    String URLInput;
    SensorManager sensorManager;
    Sensor accelerometerSensor;

    TelephonyManager tmanager;
    PowerManager manager;
    boolean addHeader = false;
    /**
     * True while the settings screen is being opened, so onPause keeps that screen's own
     * transition. onResume clears it.
     */
    public boolean isStartingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder);
        // track swipe-back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        act = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        // The "isNew" flag is used up here: the header is shown only on the first opening after
        // the flag is set, and committing false keeps it from showing on later openings.
        if (prefs.getBoolean("isNew", false)) {
            addHeader = true;
            edit.putBoolean("isNew", false);
            edit.commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        llDemo = (LinearLayout) findViewById(R.id.llDemo);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        data = DbSelfiPaths.getInstance(getApplicationContext()).getAllPath();
        // Reversing puts the last row the database returns at the top of the list.
        Collections.reverse(data);
        adapter = new IntruderAdapter(getApplicationContext(), data, addHeader);
        recyclerView.setAdapter(adapter);
        // This runs after the adapter is attached so that an empty list at startup removes the
        // header and shows llDemo straight away.
        checkListSize();
        try {
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // get(0) throws if the device lists no accelerometer. The empty catch then skips
                // registration, and the gesture stays inactive.
                accelerometerSensor = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intruder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Defaults to true, which marks the settings item as handled. Any other item takes its
        // result from super.
        boolean val = true;
        // Handle item selection
        if (item.getItemId() == R.id.action_settings) {

            isStartingActivity = true;
            startActivity(new Intent(getApplicationContext(), IntruderSettingActivity.class));
            overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
        } else {
            // Home (the up arrow) acts like back, and the item is still passed on to super.
            if (item.getItemId() == android.R.id.home)
                onBackPressed();
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    /**
     * pos must be a valid index into data, or ArrayList.remove throws IndexOutOfBoundsException.
     * After the item is removed and the adapter notified, the empty state is checked again, so
     * removing the last item shows llDemo.
     */
    public void removeSelfie(int pos) {
        data.remove(pos);
        adapter.notifyItemRemoved(pos);
        checkListSize();
    }

    public void checkListSize() {
        // When the list is empty, the header is removed only if one was added, and the demo view
        // is shown. Any other size hides the demo view.
        if (data.size() < 1) {
            if (addHeader)
                adapter.removeHeader();
            llDemo.setVisibility(View.VISIBLE);
        } else {
            llDemo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        try {
            // The listener is unregistered while the screen is hidden. onResume registers it
            // again.
            if (sensorManager != null) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        } catch (Exception e) {
        }
        if (tmanager != null) {
            // The task runs once, one second after onStop, on a new Timer thread, so the check
            // sees whatever is in front by then.
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A ringing phone or another app in front closes the known settings
                        // screens and then every activity, passing false.
                        if (Utils.isRinging(tmanager) || (!Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName()))) {
                            try {
                                if (SettingActivity.act != null) {
                                    SettingActivity.act.finish();
                                }
                                if (ApplockSettingActivity.act != null) {
                                    ApplockSettingActivity.act.finish();
                                }
                                if (ListApplicationActivity.act != null) {
                                    ListApplicationActivity.act.finish();
                                }
                                if (InitialActivity.act != null) {
                                    InitialActivity.act.finish();
                                }
                            } catch (Exception e) {

                            }
                            // The false argument marks this as the ringing or app-switch case. The
                            // screen-off case below passes true.
                            Utils.finishAllActivity(AppIntruderActivity.this, false);
                        }

                        // This is checked on its own rather than as an else, so with the screen
                        // off the screens may be finished a second time, and finishAllActivity is
                        // then called with true.
                        if (!Utils.isScreenOn(manager)) {

                            try {
                                if (SettingActivity.act != null) {
                                    SettingActivity.act.finish();
                                }
                                if (ApplockSettingActivity.act != null) {
                                    ApplockSettingActivity.act.finish();
                                }
                                if (ListApplicationActivity.act != null) {
                                    ListApplicationActivity.act.finish();
                                }
                                if (InitialActivity.act != null) {
                                    InitialActivity.act.finish();
                                }
                            } catch (Exception e) {

                            }
                            Utils.finishAllActivity(AppIntruderActivity.this, true);

                        }

                    } catch (Exception e) {

                    }
                }
            };
            new Timer().schedule(tt, 1000l);

        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The exit animation plays only when the user is leaving, not when settings were just
        // opened.
        if (!isStartingActivity)
            overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            try {
                float z_value = event.values[2];
                // react only once when the device is turned face down
                if (!(z_value > 9f && z_value < 10f) && z_value > -10f && z_value < -9f && !isOpened) {
                    isOpened = true;
                    if (newPosition == 1) {
                        // A missing "Package_Name" preference passes null to launchApp.
                        String packageName = prefs.getString("Package_Name", null);
                        vault.goldclock.Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                    }
                    if (newPosition == 2) {
                        URLInput = prefs.getString("URL_Name", null);
                        Intent openUrlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URLInput));
                        startActivity(openUrlIntent);
                    }
                    if (newPosition == 0) {
                        Intent it_Home = new Intent(Intent.ACTION_MAIN);
                        it_Home.addCategory(Intent.CATEGORY_HOME);
                        // The home intent brings the launcher to the front, which moves this
                        // screen into the background.
                        it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_Home);
                    }
                }
            } catch (Exception e) {

            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onResume() {
        // This is cleared on every return, so a later pause that does not come from opening
        // settings plays the exit animation.
        isStartingActivity = false;
        try {
            // sensorManager is non-null only when the faceDown setup ran in onCreate, so this
            // re-registers only in that case.
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }
}
