/*
 * A trial screen for a swipe-to-confirm disguise: swiping right to left across button1 past a
 * width threshold opens a confirmation dialog, whose OK finishes the activity with RESULT_OK,
 * while button2 plays a slide animation on the demo image. The touch listener keeps the gesture
 * state in the fields firstX, lastX, maxWidth and dialogShown. When the "faceDown" preference is
 * set, an accelerometer listener is registered in onCreate and onResume and unregistered in
 * onStop. On a face-down reading it opens the home screen, a stored app or a stored URL, chosen by
 * "selectedPos". Each onStop also schedules one check, a second later, that may finish this and
 * other activities.
 */
package bellatro.lockapps;

import android.app.Dialog;
import android.content.Context;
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
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

import vault.goldclock.InitialActivity;
import vault.goldclock.SettingActivity;

public class DisguiseForceCloseTrialActivity extends SwipeBackActivity {

    ImageView ivDemo;
    /**
     * Set during a move once the dialog opens, so the gesture's ACTION_UP skips the hint toast and
     * clears the flag instead.
     */
    boolean dialogShown = false;
    /**
     * Swipe threshold in pixels, a quarter of button1's width. For example a 400 px button gives
     * 100. It stays 0 until the layout pass runs.
     */
    int maxWidth;

    int firstX, lastX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_forceclose_cover_trial);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_color));
        //set navigation button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_to_clock));
        setSupportActionBar(toolbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // prefs must be assigned here, before the face-down block below and before the sensor
        // listener reads stored values.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // manager and tmanager are read only by the delayed check that onStop schedules.
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ivDemo = (ImageView) findViewById(R.id.imageView1);

        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_right_to_left);

        findViewById(R.id.button2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ivDemo.setVisibility(View.VISIBLE);
                ivDemo.startAnimation(anim);
            }
        });

        final Button btn1 = (Button) findViewById(R.id.button1);

        // Posting defers the read until the button has been laid out; getWidth would return 0 if
        // read directly in onCreate.
        btn1.post(new Runnable() {

            @Override
            public void run() {
                maxWidth = (btn1.getWidth() * 25) / 100;
            }
        });

        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because onTouch returns false, the button still handles its own events, so a
                // plain tap reaches this listener and shows the hint.
                Toast.makeText(getApplicationContext(), "Swipe from right to left on button.", Toast.LENGTH_SHORT).show();
            }
        });

        btn1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        firstX = (int) event.getX();

                        // Floor for small or not-yet-measured buttons: a 160 px button gives 40,
                        // which is raised to 80 on the first touch.
                        if (maxWidth < 50) {
                            maxWidth = 80;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        lastX = (int) event.getX();

                        // firstX - lastX is positive for a leftward swipe. With firstX 300, lastX
                        // 250 and maxWidth 100 the distance 50 is short, so the hint shows.
                        if ((firstX - lastX) <= maxWidth && !dialogShown) {

                            Toast.makeText(getApplicationContext(), "Swipe from right to left on button.", Toast.LENGTH_SHORT).show();

                        } else {
                            dialogShown = false;
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        lastX = (int) event.getX();

                        // Fires as soon as the leftward distance reaches maxWidth. Zeroing both
                        // positions makes later moves in the same gesture measure from 0 rather
                        // than from the original start.
                        if ((firstX - lastX) >= maxWidth) {
                            dialogShown = true;
                            showConfirmationDialog();
                            lastX = firstX = 0;
                        }

                }

                // Returning false leaves the events to the button, so its click and pressed-state
                // handling still work.
                return false;
            }
        });

        try {
            // newPosition picks the face-down action. If the device has no accelerometer, get(0)
            // throws, the catch swallows it, and the activity runs without the sensor.
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        // Set in onPause so the exit animation applies whenever the activity leaves the
        // foreground.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Stopped here and registered again in onResume, so no sensor events arrive while the
        // activity is stopped.
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception ex) {
        }

        if (tmanager != null) {

            // A new one-shot timer runs on its own background thread for each stop.
            final Timer t = new Timer();
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {

                    try {
                        // Closes the app's screens when Utils.isRinging reports a ringing call, or
                        // when Utils.getInActivityProcess returns something other than this
                        // package name.
                        if (Utils.isRinging(tmanager)
                                || !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            try {
                                if (ListApplicationActivity.act != null) {
                                    ListApplicationActivity.act.finish();
                                }
                                if (ApplockSettingActivity.act != null) {
                                    ApplockSettingActivity.act.finish();
                                }

                                if (DisguiseActivity.act != null) {
                                    DisguiseActivity.act.finish();
                                }

                                if (SettingActivity.act != null) {
                                    SettingActivity.act.finish();
                                }
                                // InitialActivity.act has no null check; if it or any earlier
                                // finish throws, the catch swallows it and finishAllActivity below
                                // still runs.
                                InitialActivity.act.finish();

                            } catch (Exception ex) {
                            }

                            // Passes false here and true in the screen-off branch; both branches
                            // can run in the same check.
                            Utils.finishAllActivity(DisguiseForceCloseTrialActivity.this, false);
                        }

                        // Checked independently of the branch above, so a screen turned off within
                        // the one-second delay also closes everything.
                        if (!Utils.isScreenOn(manager)) {
                            try {
                                if (ListApplicationActivity.act != null) {
                                    ListApplicationActivity.act.finish();
                                }
                                if (ApplockSettingActivity.act != null) {
                                    ApplockSettingActivity.act.finish();
                                }

                                if (DisguiseActivity.act != null) {
                                    DisguiseActivity.act.finish();
                                }

                                if (SettingActivity.act != null) {
                                    SettingActivity.act.finish();
                                }
                                InitialActivity.act.finish();
                            } catch (Exception ex) {
                            }
                            Utils.finishAllActivity(DisguiseForceCloseTrialActivity.this, true);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // One check per stop: the timer's thread ends with it.
                    t.cancel();
                }
            };

            // The one-second delay gives the next foreground app or screen state time to settle
            // before the checks read them.
            t.schedule(tt, 1000);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {

        try {
            // sensorManager is non-null only if the face-down option set it up in onCreate.
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ex) {
        }

        super.onResume();
    }

    /**
     * Read from "selectedPos": 0 opens the home screen, 1 a stored app, 2 a stored URL. Any other
     * value does nothing.
     */
    public int newPosition;
    SensorManager sensorManager;

    Sensor accelerometerSensor;

    /**
     * Acts only when z lies strictly between -10 and -9. Readings near +9.8 (face up) and all
     * other readings are ignored, and any exception is swallowed.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            try {
                // A z value near -g means the device lies face down
                float z_value = event.values[2];
                if (z_value > +9 && z_value < +10) {

                } else if (z_value > -10 && z_value < -9) {

                    // isOpened is never cleared, so the face-down action runs at most once for
                    // each instance of this activity.
                    if (!isOpened) {

                        isOpened = true;
                        if (newPosition == 1) {
                            // The package comes from "Package_Name" and may be null when nothing
                            // was saved.
                            String selPkg = prefs.getString("Package_Name", null);

                            vault.goldclock.Utils.launchApp(DisguiseForceCloseTrialActivity.this.getApplicationContext(),
                                    DisguiseForceCloseTrialActivity.this.getPackageManager(), selPkg);

                        }

                        if (newPosition == 2) {
                            // The URL comes from "URL_Name". A missing value makes the parse or
                            // launch fail, and the catch below swallows that failure.
                            URLInput = prefs.getString("URL_Name", null);
                            Intent aBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            startActivity(aBrowserIntent);
                        }

                        if (newPosition == 0) {
                            // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task.
                            Intent it_Home = new Intent(Intent.ACTION_MAIN);
                            it_Home.addCategory(Intent.CATEGORY_HOME);
                            it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it_Home);
                        }

                    }
                }
            } catch (Exception ex) {

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    TelephonyManager tmanager;
    PowerManager manager;
    /**
     * Guards the face-down action; see the check in onSensorChanged.
     */
    boolean isOpened;
    SharedPreferences prefs;
    String URLInput;

    /**
     * Opened from the touch listener's move branch. The dialog's views come from whitebg_dialog
     * and are styled with the typefaces held in vault.goldclock.Utils.
     */
    private void showConfirmationDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View v = getLayoutInflater().inflate(R.layout.whitebg_dialog, null);

        final TextView tvOk = (TextView) v.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);

        tvOk.setTypeface(vault.goldclock.Utils.tfBold);
        tvCancel.setTypeface(vault.goldclock.Utils.tfBold);

        TextView tv = (TextView) v.findViewById(R.id.tv_dialogText);
        tv.setTypeface(vault.goldclock.Utils.tf);

        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The caller that started this activity for a result receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses. dialogShown was already cleared by the gesture's
                // ACTION_UP, so a new swipe can open the dialog again.
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.show();

    }

}
