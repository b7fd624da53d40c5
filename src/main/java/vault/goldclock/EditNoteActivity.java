/*
 * Shows a text note loaded from the file whose path arrives in the "filePath" intent extra, lets
 * the user edit it, and writes the text back to that same file on save. onCreate reads the file
 * into the editor, or creates an empty file if none exists, and puts the current time in a header.
 * When the "faceDown" preference is on, it also registers an accelerometer listener that runs a
 * chosen action once the phone lies face down. onResume registers that listener again and onStop
 * removes it; onStop also schedules a check one second later that closes activities if a call is
 * ringing, another package is in front, or the screen is off.
 */
package vault.goldclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for a single note file; the swipe-back base class lets a swipe from the left edge close
 * it.
 */
public class EditNoteActivity extends SwipeBackActivity {


    EditText etNote;
    /**
     * Set the first time a face-down reading is handled and never cleared, so the face-down action
     * runs at most once per instance of this activity.
     */
    boolean isOpened;
    /**
     * Face-down action read from "selectedPos": 0 goes to the home screen, 1 launches the package
     * stored under "Package_Name", 2 opens the URL stored under "URL_Name"; any other value does
     * nothing.
     */
    public int newPosition;
    Sensor accelerometerSensor;
    SharedPreferences prefs;
    /**
     * Stays null unless the face-down preference was on in onCreate; onResume and onStop check it
     * before touching the listener.
     */
    SensorManager sensorManager;
    String URLInput;
    Toolbar toolbar;
    PowerManager manager;
    TelephonyManager tmanager;
    File file;
    String filePath;

    /**
     * Removes the tilt listener, then checks the device state on a timer thread one second later,
     * not at the moment of stopping.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        } catch (Exception e) {
        }
        if (tmanager != null) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // Any exception here ends the check silently, and the remaining steps are
                    // skipped.
                    try {
                        // phone is ringing or another app came to the foreground
                        if (bellatro.lockapps.Utils.isRinging(tmanager)
                                || !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            InitialActivity.act.finish();
                            ViewAlbActivity.act.finish();
                            bellatro.lockapps.Utils.finishAllActivity(EditNoteActivity.this, false);
                        }
                        // The screen-off branch finishes this activity explicitly and passes true
                        // to finishAllActivity, while the ringing or foreground branch passes
                        // false.
                        if (!bellatro.lockapps.Utils.isScreenOn(manager)) {

                            try {
                                ViewAlbActivity.act.finish();
                                InitialActivity.act.finish();
                            } catch (Exception e) {
                            }
                            EditNoteActivity.this.finish();
                            bellatro.lockapps.Utils.finishAllActivity(EditNoteActivity.this, true);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // Each stop creates a new Timer that runs this task once after 1000 ms.
            new Timer().schedule(tt, 1000);
        }
    }

    @Override
    protected void onPause() {
        // Called before super so that pausing plays no enter animation (0) and the custom exit
        // animation.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        manager = (PowerManager) getSystemService(POWER_SERVICE);

        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        TextView tv = (TextView) findViewById(R.id.tv_for_Date);
        tv.setTypeface(Utils.tf);

        etNote = (EditText) findViewById(R.id.etText);

        // The extra must be present, because File(String) throws NullPointerException on null.
        filePath = getIntent().getStringExtra("filePath");
        file = new File(filePath);
        String fileName = file.getName();
        try {
            // Strips the extension for the title, so "notes.txt" becomes "notes"; with no dot,
            // lastIndexOf returns -1, substring throws, and the title is left unchanged.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            getSupportActionBar().setTitle("" + fileName);
        } catch (Exception e) {
            // do nothing
        }


        // Creating the file up front means a later save overwrites an existing file; a failure
        // here is only logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // load content from file.
            StringBuilder txt = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                // readLine drops line terminators and each line gets "\n" appended again, so
                // loaded text always ends with a newline: a file holding "a\nb" shows as "a\nb\n".
                while ((line = br.readLine()) != null) {
                    txt.append(line + "\n");
                }
                etNote.setText(txt);
                try {
                    // Places the cursor just before that trailing newline; for an empty file the
                    // index is -1, setSelection throws, and the catch ignores it.
                    etNote.setSelection(txt.length() - 1);
                } catch (Exception e) {
                    // do nothing
                }
                br.close();
            } catch (IOException e) {
                // do nothing.
            }
        }

        // Shows the abbreviated month, the day, 12-hour time and an AM/PM marker for when the
        // screen opened, not when the file changed.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM,d hh:mm:a");

        String date = sdf.format(Calendar.getInstance().getTime());

        tv.setText(date);

        etNote.setTypeface(Utils.tf);

        try {
            boolean isChecked = prefs.getBoolean("faceDown", false);

            if (isChecked) {

                newPosition = prefs.getInt("selectedPos", 0);

                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // On a device with no accelerometer, get(0) throws and the outer catch skips
                // registering the listener.
                accelerometerSensor = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER).get(0);

                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Replaces the whole file with the editor text in the platform default charset; on success it
     * returns RESULT_OK and closes, on failure it shows a snackbar and stays open.
     */
    private void saveNote() {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(new File(filePath));
            OutputStreamWriter writer = new OutputStreamWriter(fout);
            writer.write(etNote.getText().toString());
            // Closing the writer flushes it and closes fout as well.
            writer.close();
            setResult(Activity.RESULT_OK);
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Snackbar.make(etNote, "Can not save note", Snackbar.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(etNote, "Can not save note", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Rebuilds the save item's title as white text with a span each time the menu is prepared.
        MenuItem saveMenuItem = toolbar.getMenu().findItem(R.id.action_save);
        SpannableString s = new SpannableString(saveMenuItem.getTitle());
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, s.length(), 0);
        saveMenuItem.setTitle(s);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            // save the note.
            if (etNote.getText().toString().length() < 1) {
                Snackbar.make(etNote, "Can not save empty menu_note",
                        Snackbar.LENGTH_SHORT).show();
                return true;
            }

            saveNote();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Gravity shows up on the z axis as roughly ±9.8 m/s², so a value between -10 and -9 means the
     * screen faces the ground.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            try {

                float z_value = event.values[2];

                // Face up needs no action; only the face-down branch acts.
                if (z_value > 9 && z_value < 10) {

                    // object is kept with face upward

                } else if (z_value > -10 && z_value < -9) {

                    // object is kept with face down
                    if (!isOpened) {

                        isOpened = true;

                        // These are separate ifs, but newPosition holds one value, so at most one
                        // action runs.
                        if (newPosition == 1) {

                            String packageName = prefs.getString("Package_Name",
                                    null);

                            Utils.launchApp(getApplicationContext(),
                                    getPackageManager(), packageName);

                        }

                        if (newPosition == 2) {

                            URLInput = prefs.getString("URL_Name", null);

                            // A missing "URL_Name" gives null, Uri.parse throws, and the
                            // surrounding catch swallows it.
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(URLInput));

                            startActivity(openUrlIntent);

                        }

                        if (newPosition == 0) {

                            Intent it_Home = new Intent(Intent.ACTION_MAIN);
                            it_Home.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK is set so the home screen opens as its own task.
                            it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it_Home);

                        }

                    }

                }

            } catch (Exception e) {
            }
        }

    };

    /**
     * Registers the listener again, since onStop removed it; this happens before super.onResume.
     */
    @Override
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

}
