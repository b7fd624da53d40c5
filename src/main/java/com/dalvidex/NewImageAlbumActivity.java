/*
 * Lists the device's image folders in a two-column grid and opens the chosen folder in
 * NewImagePhotoActivity. onCreate starts a background task that queries MediaStore for one row per
 * image bucket and fills arrayListAlbums. When the task finishes, that list is bound to
 * GalleryAlbumRecyclerviewAdapter, which reports taps back through onItemClicked. A successful
 * result from the photo screen is passed on to this activity's caller, and this screen then
 * closes. When the faceDown preference is set, an accelerometer listener reacts to the device
 * lying face down; it is registered in onCreate and onResume and removed in onStop, which also
 * schedules a check that can close the vault screens.
 */
package com.dalvidex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.interfaces.CustomItemClickListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.GalleryAlbumRecyclerviewAdapter;
import custom.adapters.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vault.goldclock.InitialActivity;
import vault.goldclock.ViewAlbActivity;

public class NewImageAlbumActivity extends SwipeBackActivity implements CustomItemClickListener {

    /**
     * Request code for the photo screen; onActivityResult only forwards results that carry this
     * code.
     */
    int REQ_PHOTOS = 900;
    /**
     * Static handle to the latest instance, set in onCreate; the delayed loading-text runnable
     * uses it as the animation context.
     */
    public static NewImageAlbumActivity act;

    FastScrollRecyclerView recyclerView;
    GalleryAlbumRecyclerviewAdapter adapter;
    SharedPreferences prefs;
    Sensor accelerometerSensor;
    SensorManager sensorManager;
    String internalPath, currentPath;
    /**
     * Index of the album last tapped, stored when the tap animation ends.
     */
    int selectedPosition;
    /**
     * Album entries built by getPhotoList on a background thread and given to the adapter in
     * onPostExecute; tap positions index into this list.
     */
    private ArrayList<ImagesImageModel> arrayListAlbums;
    PowerManager manager;
    TelephonyManager tmanager;
    TextView tvLoading;
    /**
     * Set by the first face-down reading, so the chosen action runs only once for this instance.
     */
    boolean isOpened;
    /**
     * Face-down action read from the selectedPos preference: 0 goes to the home screen, 1 launches
     * the stored package, 2 opens the stored URL.
     */
    public int newPosition;
    String URLInput;
    boolean fromAlbum;

    @Override
    protected void onPause() {
        // Swaps in the exit animation each time the screen pauses.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.currentPath = getIntent().getStringExtra("currentPath");
        setContentView(R.layout.activity_video_albums);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Assigned before the loading task starts, so the delayed runnable already has a context
        // when it runs.
        act = this;
        fromAlbum = getIntent().getBooleanExtra("fromAlbum", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Root of primary external storage; getPhotoList flags folders outside it as SD-card
        // albums.
        internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerView);
        // Two columns; the decoration below puts 5dp of horizontal and 3dp of vertical spacing
        // around each cell.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        int marginHoriz = Utils.dpToPx(this, 5);
        int marginVert = Utils.dpToPx(this, 3);
        recyclerView.addItemDecoration(new SpacesItemDecoration(marginHoriz, marginVert, marginHoriz, marginVert));

        tvLoading = (TextView) findViewById(R.id.textView2);
        tvLoading.setTypeface(vault.goldclock.Utils.tf);
        arrayListAlbums = new ArrayList<>();
        // Runs the MediaStore query off the main thread; the thread pool executor lets it run
        // alongside other AsyncTasks instead of waiting in the serial queue.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText(getResources().getString(R.string.text_loading_gallery));
                Handler h = new Handler();
                // After 5 seconds, if some albums have been collected, the label text changes; the
                // fade only plays while the label is still visible, and an empty list leaves
                // everything as it was.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayListAlbums.size() > 0) {
                            if (tvLoading.getVisibility() == View.VISIBLE) {
                                tvLoading.startAnimation(AnimationUtils.loadAnimation(act, R.anim.fade_in));
                            }
                            tvLoading.setText("just few moments more..");
                        }
                    }
                }, 5000);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A failure in the query is shown as a toast posted to the UI thread;
                // onPostExecute still runs and shows any albums added before the failure.
                try {
                    getPhotoList();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error getting albums list, try again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // An empty list keeps the label visible with a no-images message and sets no
                // adapter.
                if (arrayListAlbums.size() < 1) {
                    // No photos in gallery
                    tvLoading.setText("No Images");
                } else {
                    tvLoading.setVisibility(View.GONE);
                    adapter = new GalleryAlbumRecyclerviewAdapter(NewImageAlbumActivity.this, arrayListAlbums);
                    adapter.setOnItemClickListener(NewImageAlbumActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The listener is only registered when the faceDown preference is true; on a device
        // without an accelerometer, get(0) throws and the empty catch absorbs it.
        try {
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
    }

    private void getPhotoList() throws Exception {

        // Columns read for each row; DATA is the file path of one image in the bucket and is used
        // to find the folder.
        String[] PROJECTION_BUCKET = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATA};

        // Passed as the selection, which the provider wraps in parentheses to give WHERE (1) GROUP
        // BY 1,(2): every row matches, and rows collapse to one per bucket id and display name.
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        // Orders folders by the date taken of their newest photo, latest first.
        String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
                BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);

        // A null cursor or an empty result leaves the list empty.
        if (cur != null && cur.moveToFirst()) {
            int bucketIdColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_ID);

            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int dataColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {


                String bucket = cur.getString(bucketColumn);
                String bucketId = cur.getString(bucketIdColumn);
                String data = cur.getString(dataColumn);
                // Rows whose bucket name is null or empty are skipped.
                if (bucket != null && bucket.length() > 0) {
                    File f = new File(data);
                    if (f != null) {
                        // The album path and name come from the image's parent folder: for
                        // /storage/emulated/0/DCIM/Camera/a.jpg, the path is
                        // /storage/emulated/0/DCIM/Camera and the name is Camera.
                        ImagesImageModel album = new ImagesImageModel(f.getParent(), false, f.getParentFile().getName(), false);
                        album.setBucketId(bucketId);
                        // With internalPath /storage/emulated/0, a folder such as
                        // /storage/sdcard1/Pictures does not match the prefix and is marked as
                        // coming from the SD card.
                        if (!f.getParentFile().getAbsolutePath().startsWith(internalPath)) {

                            album.setFromSDCARD(true);
                        }
                        arrayListAlbums.add(album);
                    }
                }
            }
            while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the photo screen is passed unchanged to this activity's caller, and
        // this screen closes with it; any other result just goes to super.
        if (requestCode == REQ_PHOTOS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Redraws the grid each time the screen comes back, once the adapter exists.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        try {
            // Re-registers the listener that onStop removed; sensorManager is only non-null when
            // face-down mode was switched on in onCreate.
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like Back, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {
        }
        // One second after stopping, the timer checks two things. A ringing phone, or a foreground
        // process other than this package, finishes ViewAlbActivity, InitialActivity and the
        // remaining activities with false. A screen that is off does the same with true.
        if (tmanager != null) {
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    try {
                        if (bellatro.lockapps.Utils.isRinging(tmanager) || !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {

                            if (ViewAlbActivity.act != null)
                                ViewAlbActivity.act.finish();
                            if (InitialActivity.act != null)
                                InitialActivity.act.finish();
                            bellatro.lockapps.Utils.finishAllActivity(NewImageAlbumActivity.this, false);
                        }

                        if (!(bellatro.lockapps.Utils.isScreenOn(manager))) {
                            if (ViewAlbActivity.act != null)
                                ViewAlbActivity.act.finish();
                            if (InitialActivity.act != null)
                                InitialActivity.act.finish();
                            bellatro.lockapps.Utils.finishAllActivity(NewImageAlbumActivity.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Each stop creates a new Timer, whose own thread runs the task once, 1000 ms later.
            new Timer().schedule(tt, 1000L);
        }
        super.onStop();
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                // values[2] is acceleration along the axis out of the screen: about +9.8 when
                // lying face up and about -9.8 when face down.
                float z_value = sensorEvent.values[2];
                // Face up (between 9 and 10) is ignored, and only a reading between -10 and -9
                // triggers the action; a tilted reading such as -5 does nothing.
                if (z_value > (9f) && z_value < (10f)) {
                } else if (z_value > (-10f) && z_value < (-9f)) {
                    if (!isOpened) {
                        isOpened = true;

                        if (newPosition == 1) {
                            String packageName = prefs
                                    .getString("Package_Name", null);
                            // Launches the app whose package name is stored under Package_Name.
                            vault.goldclock.Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                        }
                        if (newPosition == 2) {
                            URLInput = prefs.getString("URL_Name", null);
                            // Opens the address stored under URL_Name with a view intent; a
                            // missing value makes Uri.parse throw, and the catch absorbs it.
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            startActivity(openUrlIntent);
                        }
                        if (newPosition == 0) {
                            // Sends the user to the home screen; NEW_TASK starts home in its own
                            // task.
                            Intent it_Home = new Intent(Intent.ACTION_MAIN);
                            it_Home.addCategory(Intent.CATEGORY_HOME);
                            it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it_Home);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onItemClicked(View view, final int position) {
        // The album only opens when the scale animation on the tapped cell ends, so the tap
        // feedback plays in full first.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale_view);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectedPosition = position;
                Intent it = new Intent(getApplicationContext(), NewImagePhotoActivity.class);
                ImagesImageModel imagesImageModel = arrayListAlbums.get(position);
                it.putExtra("albumName", imagesImageModel.fileName);
                it.putExtra("bucketId", imagesImageModel.getBucketId());
                it.putExtra("currentPath", currentPath);
                it.putExtra("fromAlbum", fromAlbum);
                // fromSdCard is true only for an SD-card album when isLollipop is true, while
                // fromSdCard1 carries the plain SD-card flag.
                it.putExtra("fromSdCard", imagesImageModel.getFromSdCard() && vault.goldclock.Utils.isLollipop);
                it.putExtra("fromSdCard1", imagesImageModel.getFromSdCard());
                // Started for a result with REQ_PHOTOS, so onActivityResult can pass the photo
                // screen's result on to this activity's caller.
                startActivityForResult(it, REQ_PHOTOS);
            }
        });
        view.startAnimation(anim);

    }
}
