/*
 * Shows the files of one album folder in a RecyclerView and lets the user add, open, move, share,
 * delete or restore them. onCreate lists the folder named by the "path" extra on a background
 * thread, then builds the adapter, layout managers and scroll listener; later reloads after a
 * restore, import or deletion edit the shared items list and notify the adapter. Imports, camera
 * shots and SD card grants leave through startActivityForResult and return in onActivityResult,
 * routed by request code. The keepOpen flag is set before the camera, the system file chooser and
 * the storage tree picker open, and is cleared on any result; the delayed check in onStop reads it
 * to decide whether leaving the foreground should end the activities. An optional face-down
 * accelerometer gesture runs a configured action.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;
import com.WelreVia.RestoreAsyncTask;
import com.bahubali.game.applock.R;
import com.bg.processes.DeleteSdFilesAsync;
import com.bg.processes.MyDeletionService;
import com.dalvidex.NewImageAlbumActivity;
import com.custovideogallery.NewVideoAlbumActivity;
import com.example.browser.Activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.helper.RemoveAds;
import com.interfaces.RecycleViewItemClick;
import com.interfaces.RecycleViewItemLongClick;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.ImageModel;
import custom.adapters.PopupUnhideListAdapter;
import custom.adapters.RecycleViewFilesAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import bellatro.lockapps.DialogUtils;

import mysqlite.dbdata.DbFilePaths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Acts as its own click listener for the import dialog buttons, as the listener of hideFabAnim,
 * and as the item click, long-click and selection-count listener of the files adapter.
 */
public class ViewAlbActivity extends SwipeBackActivity implements View.OnClickListener, Animation.AnimationListener, RecycleViewItemClick, RecycleViewItemLongClick, RecycleViewFilesAdapter.ItemsSelectListener {

    ImageButton fab;
    RecyclerView album_recyclerView;
    /**
     * Current layout mode, from 0 to 4. setViewType maps it to a layout manager and span count and
     * saves it under "ImageViewType". It is static, so the value is shared by every instance, and
     * onCreate reloads it with a default of 4.
     */
    public static int ImageViewType = 0;
    /**
     * Set in onCreate. Dialogs and preference lookups use it as their Context.
     */
    public static ViewAlbActivity act;
    /**
     * Adapter over items. It is built in the listing task's onPostExecute, so it is null until the
     * first listing finishes.
     */
    public static RecycleViewFilesAdapter myAdapter;
    ActionBar actionBar;
    TextView tvLoading;
    String dirName;
    TelephonyManager tmanager;
    /**
     * True while the floating add button is hidden by scrolling or by a long press. The scroll
     * listener and the deletion task read it to decide whether to animate the button back in.
     */
    boolean isFabGone;
    /**
     * True while the adapter is in multi-select mode. onBackPressed uses it to leave that mode
     * before it leaves the activity.
     */
    boolean isSelecting;
    GridLayoutManager gridLayoutManager;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Request codes for startActivityForResult. REQ_TAKE_PIC is the camera; REQ_PHOTO and
     * REQ_VIDEO are the in-app pickers, whose OK results count toward the rating prompt.
     */
    int REQ_TAKE_PIC = 111;
    int REQ_TAKE_VIDEO = 222;
    int REQ_PHOTO = 333;
    int REQ_VIDEO = 444;
    PowerManager manager;
    SharedPreferences.Editor edit;
    DbFilePaths db;
    /**
     * Import dialog from importFileDialog. onClick dismisses it before acting, and onBackPressed
     * closes it first if it is showing.
     */
    Dialog di;
    /**
     * First visible adapter position seen by the scroll listener. The value -1 means no scroll
     * event has arrived yet.
     */
    int lastPosition = -1;
    /**
     * Set before handing control to an outside activity and cleared in onActivityResult. While it
     * is true, the onStop check does not end the activities when another package comes to the
     * foreground.
     */
    boolean keepOpen;
    /**
     * Selected items kept while the user is sent to grant SD card tree access. The request code
     * 142 branch of onActivityResult restores them once access is granted.
     */
    ArrayList<ImageModel> listRestores = new ArrayList<>();
    /**
     * Result code for FileMoveActivity. An OK result finishes this activity.
     */
    private final int REQ_MOVE = 280;
    private InterstitialAd mInterstitial;
    private AdView mAdView;
    /**
     * Copy of the "toDisplay" preference, read in onResume. It decides whether an interstitial is
     * loaded and how a photo tap updates the flag.
     */
    private boolean toAdDisplay;
    private int rateCount;
    /**
     * Passed through unchanged to FileMoveActivity as the "fromFake" extra.
     */
    boolean fromFake;
    /**
     * True from a restore task's onImportStart until its onComplete. While it is set,
     * onBackPressed only shows a wait message.
     */
    boolean isImporting;
    /**
     * Absolute path of the album folder shown here. Imports, the camera move and every reload use
     * it as the target or source directory.
     */
    private String currentPath;
    private Animation showFabAnim;
    private Animation hideFabAnim;
    Menu menu;
    /**
     * Model list shared with the adapter. Callers change it in place and then call
     * notifyDataIsChange. Its order is oldest-first by last-modified time when isOldFirst is true,
     * and newest-first otherwise.
     */
    ArrayList<ImageModel> items = new ArrayList<>();
    Sensor accelerometerSensor;
    SensorManager sensorManager;
    /**
     * Action chosen for the face-down gesture, read from "selectedPos": 0 opens the home screen, 1
     * launches a saved package, 2 opens a saved URL.
     */
    public int newPosition;
    RemoveAds removeAds;
    /**
     * Sort direction, persisted under "isOldFirst". When it is false, lists built by the
     * comparator are reversed so the newest files come first.
     */
    boolean isOldFirst;
    SharedPreferences prefs;
    /**
     * SD card source path of the last import, kept while the user is asked to grant tree access.
     * The request code 42 result deletes this file.
     */
    private String oldPath;
    /**
     * Makes the KitKat SD card restore path take two taps. The first tap shows an explanation
     * dialog and sets this flag; the second proceeds and clears it.
     */
    private boolean isSdCardKitkatDialogShown;
    /**
     * Registers the shared-element exit callback only on Lollipop and later, where scene
     * transitions are available.
     */
    private OnSharedViewListener sharedViewListener = new OnSharedViewListener() {
        @Override
        public void onSharedViewListener(int enterPosition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setCallback(enterPosition);
            }
        }
    };
    /**
     * Adapter position that opened the photo viewer (enterPosition) and the position the viewer
     * reported on return (exitPosition). The shared-element callback compares the two.
     */
    private int enterPosition;
    private int exitPosition;
    /**
     * Source of the random tile heights produced by getHeight.
     */
    private Random mRandom = new Random();

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unregisters the gesture listener, then schedules a one-shot check that may end the
     * activities depending on call state, foreground package and screen state.
     */
    @Override
    protected void onStop() {
        try {
            // onResume registers the listener again, so the gesture only works while this activity
            // is visible.
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {
        }

        if (tmanager != null) {
            // The check runs once on a Timer thread, 1000 ms after stopping, and reads the
            // foreground state at that time instead of at the moment of stopping.
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // A ringing phone or a foreground process from another package ends the
                        // activities, unless keepOpen shows this activity launched the outside
                        // screen itself.
                        if (bellatro.lockapps.Utils.isRinging(tmanager) || (!bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName()))) {

                            if (!keepOpen) {
                                try {
                                    InitialActivity.act.finish();
                                } catch (Exception e) {
                                }
                                bellatro.lockapps.Utils.finishAllActivity(ViewAlbActivity.this, false);
                            }

                        }

                        // A screen that is off ends the activities whatever keepOpen says.
                        // finishAllActivity gets true here instead of false.
                        if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
                            try {
                                InitialActivity.act.finish();
                            } catch (Exception e) {
                            }
                            bellatro.lockapps.Utils.finishAllActivity(ViewAlbActivity.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Timer timer = new Timer();
            timer.schedule(tt, 1000);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Uses the custom exit animation with no enter animation whenever the activity pauses.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView so the flag is ready for the move action, which forwards it.
        fromFake = getIntent().getBooleanExtra("fromFake", false);
        setContentView(R.layout.activity_view_albums);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        act = ViewAlbActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ViewAlbActivity.this.setSupportActionBar(toolbar);
        fab = (ImageButton) findViewById(R.id.fab);
        removeAds = new RemoveAds(this);
        mAdView = (AdView) findViewById(R.id.adView);
        // If the purchase status is set, the ad container is hidden and no banner is requested.
        // Otherwise the container is shown only after a banner loads, and the fab's
        // ALIGN_PARENT_BOTTOM rule is cleared (a value of 0 removes the rule).
        boolean status = removeAds.isStatusInAppPurchase();
        if (status)
            findViewById(R.id.rl_ad).setVisibility(View.GONE);
        else {
            mAdView.loadAd(new AdRequest.Builder().build());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) fab.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            0);
                    super.onAdLoaded();
                }
            });
        }
        // Only hideFabAnim gets a listener, so onAnimationEnd, which hides the button for good,
        // runs only after the hide animation.
        showFabAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_up);
        hideFabAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_out);
        hideFabAnim.setAnimationListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(act);
        // If no layout mode has been saved yet, it defaults to 4, which is a three-column grid.
        ImageViewType = prefs.getInt("ImageViewType", 4);
        isOldFirst = prefs.getBoolean("isOldFirst", false);
        edit = prefs.edit();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        fab.startAnimation(showFabAnim);
        fab.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                importFileDialog();
            }
        });
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The "path" extra is required: it is the album folder listed below, and new File with a
        // null string throws.
        currentPath = getIntent().getStringExtra("path");
        db = DbFilePaths.getInstance(getApplicationContext());
        // Resets the shared destination directory to the default app folder on primary external
        // storage. chooseDestDialog overwrites it, and the end of a restore sets it back.
        Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        final File f = new File(currentPath);

        // Lists the folder off the UI thread. onPostExecute runs on the UI thread only after items
        // has been filled.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Apache Commons IO's LastModifiedFileComparator sorts in ascending order, so the
                // list starts oldest-first. Each model gets a random height between 150 and 310
                // from getHeight.
                for (File file : new LastModifiedFileComparator().sort(f.listFiles())) {
                    ImageModel model = new ImageModel(file.getAbsolutePath(), getHeight(310,150));
                    items.add(model);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                album_recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                gridLayoutManager = new GridLayoutManager(ViewAlbActivity.this, 1);
                // Two vertical spans. The scroll listener reads first-visible positions into a
                // two-element array to match.
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                album_recyclerView.setLayoutManager(gridLayoutManager);
                album_recyclerView.getItemAnimator().setChangeDuration(250);
                // Flips the ascending order so the newest files come first unless the user chose
                // oldest-first.
                if (!isOldFirst) {
                    Collections.reverse(items);
                }
                // The activity is passed as both the click and the long-click receiver, so taps
                // reach onRecycleViewItemClick and onRecycleViewItemLongClick.
                myAdapter = new RecycleViewFilesAdapter(getApplicationContext(), items, ViewAlbActivity.this,ViewAlbActivity.this);
                album_recyclerView.setAdapter(myAdapter);
                // Must run after both layout managers and the adapter exist, because setViewType
                // touches all of them.
                setViewType();
                myAdapter.setOnItemsSelectListener(ViewAlbActivity.this);
                album_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int currentPosition = 0;
                        // In staggered mode only the first span's first visible position is used.
                        if (ImageViewType == 1) {
                            int[] firstVisibleItemPositions = new int[2];
                            currentPosition = (staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions))[0];
                        } else {
                            currentPosition = gridLayoutManager.findFirstVisibleItemPosition();
                        }
                        // The first scroll event only records a baseline, so nothing animates yet.
                        if (lastPosition == -1)
                            lastPosition = currentPosition;
                        // Acts only when the first visible item changes. Example: moving from 0 to
                        // 3 with the button visible hides it; moving from 5 back to 0 while it is
                        // hidden shows it; moving from 3 to 5 while it is hidden does nothing.
                        if (lastPosition != currentPosition) {
                            lastPosition = currentPosition;
                            if (lastPosition == 0 && isFabGone) {
                                fab.startAnimation(showFabAnim);
                                fab.setClickable(true);
                                isFabGone = false;
                            } else if (!isFabGone) {
                                fab.startAnimation(hideFabAnim);
                                fab.setClickable(false);
                                isFabGone = true;
                            }
                        }

                    }
                });

                // Shows the empty-album hint and forces the button visible if the folder had no
                // files.
                checkListSize();
                super.onPostExecute(result);
            }
        }.execute();

        // The album title is the folder's last path segment.
        dirName = f.getName();
        actionBar.setTitle(dirName); // Album Name

        tvLoading = (TextView) findViewById(R.id.tvLoading);
        tvLoading.setVisibility(View.GONE);

        // face-down gesture
        try {
            // The gesture is off unless the "faceDown" preference is set. If the device reports no
            // accelerometer, get(0) throws, the catch swallows it, and no listener is registered.
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)
                        .get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Handles the six import dialog buttons. It plays a scale animation on the tapped view and
     * only acts when the animation ends, so the tap is visible before the dialog closes.
     */
    @Override
    public void onClick(View view) {

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_view);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (view.getId()) {
                    // Opens the in-app image picker aimed at this folder. An interstitial shows
                    // only if one is loaded, the free-premium preference is false, and no purchase
                    // is recorded.
                    case R.id.btnPhoto:
                        di.dismiss();
                        Intent intent = new Intent(getApplicationContext(), NewImageAlbumActivity.class);
                        intent.putExtra("fromAlbum", true);
                        intent.putExtra("currentPath", currentPath);
                        startActivityForResult(intent, REQ_PHOTO);
                        if (mInterstitial != null && mInterstitial.isLoaded() && !prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, false)) {
                            RemoveAds removeAds = new RemoveAds(ViewAlbActivity.this);
                            boolean status = removeAds.isStatusInAppPurchase();
                            if (status != true) {
                                mInterstitial.show();
                            }
                        }
                        break;
                    case R.id.btnVideo: {
                        di.dismiss();
                        Intent itVidActivity = new Intent(getApplicationContext(),
                                NewVideoAlbumActivity.class);
                        itVidActivity.putExtra("fromAlbum", true);
                        itVidActivity.putExtra("currentPath", currentPath);
                        startActivityForResult(itVidActivity, REQ_VIDEO);
                        if (mInterstitial != null && mInterstitial.isLoaded() && !prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, false)) {
                            RemoveAds removeAds = new RemoveAds(ViewAlbActivity.this);
                            boolean status = removeAds.isStatusInAppPurchase();
                            if (status != true) {
                                mInterstitial.show();
                            }
                        }
                    }
                    break;
                    // From KitKat on, the system chooser opens with keepOpen set, and its result
                    // comes back under code 21324. Older versions use SimpleFileDialog and import
                    // the chosen file directly, with both SD card flags false.
                    case R.id.btnOther:
                        di.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            keepOpen = true;
                            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                            chooseFile.setType("*/*");
                            chooseFile = Intent.createChooser(chooseFile, "Choose a file");
                            startActivityForResult(chooseFile, 21324);
                        } else {
                            SimpleFileDialog FileOpenDialog = new SimpleFileDialog(ViewAlbActivity.this, "FileOpen",
                                    new SimpleFileDialog.SimpleFileDialogListener() {
                                        @Override
                                        public void onChosenDir(String chosenFile) {

                                            customFileChooser(chosenFile, false, false);
                                        }
                                    });
                            FileOpenDialog.Default_File_Name = "";
                            FileOpenDialog.chooseFile_or_Dir();
                        }
                        break;
                    case R.id.btnCamera:
                        di.dismiss();
                        // Launches the camera into a temporary file. The picture comes back
                        // through REQ_TAKE_PIC.
                        openCamra();
                        break;
                    case R.id.btnDiscover:
                        di.dismiss();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        break;
                    case R.id.btnAudio:
                        di.dismiss();

                        Intent it = new Intent(getApplicationContext(),
                                ListMusicActivity.class);
                        it.putExtra("fromAlbum", true);
                        it.putExtra("currentPath", currentPath);
                        // Audio picker for this folder. Its OK result, under code 784, counts
                        // toward the rating prompt the same way REQ_PHOTO and REQ_VIDEO do.
                        startActivityForResult(it, 784);
                        break;
                    default:
                        break;
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Builds the list of restore destinations for the selected items: the internal Vault folder,
     * an SD card Vault when one is found, and the shared original folder at the top when there is
     * exactly one. Choosing an entry starts the restore or first asks for SD card access.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void chooseDestDialog() {
        final ArrayList<ImageModel> listElements = myAdapter.getSelectedItems();
        if (listElements.size() < 1) {
            Utils.showToast(getApplicationContext(), "No items selected");
        } else {
            String realPath = "";
            // Maps each selected file name to its recorded original folder. The set removes
            // duplicates, so its size tells whether all the items came from one place.
            HashSet<String> listOriginals = new HashSet<>();
            for (ImageModel path : listElements) {
                listOriginals.add(db.getRealPathFromFileName(new File(path.path).getName()));
            }

            // Example: two items both recorded as coming from one DCIM folder give a set of size
            // 1, so that folder is offered. Items from two folders give size 2, realPath stays
            // empty, and no "Original Path" entry appears.
            if (listOriginals.size() == 1) {
                realPath = listOriginals.iterator().next();
            }
            final ArrayList<String> options = new ArrayList<>();
            final ArrayList<String> paths = new ArrayList<>();
            options.add("Vault (internal memory)");
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vault");
            // The second app-specific directory returned, if any, is on removable storage. With
            // one entry, no SD card option is added.
            File[] aDirArray = ContextCompat.getExternalFilesDirs(getApplicationContext(), "Vault");
            if (aDirArray != null && aDirArray.length > 1) {
                if (Utils.isKitkat) {
                    String extSdCard = new File(aDirArray[1], "").getAbsolutePath();
                    if (extSdCard.length() > 2) {
                        options.add("Vault (external sdcard)");
                        paths.add(extSdCard);
                    }
                } else {
                    // Strips the app-specific part to reach the volume root. Example:
                    // "/storage/sdcard1/Android/data/<package>/files/Vault" becomes
                    // "/storage/sdcard1/Vault". If the strip fails, the result still contains the
                    // package name and is skipped.
                    String extSdCard = new File(aDirArray[1], "").getAbsolutePath().replace("/Android/data/" + getPackageName() + "/files", "");
                    if (extSdCard.length() > 2 && !extSdCard.contains(getPackageName())) {
                        options.add("Vault (external sdcard)");
                        paths.add(extSdCard);
                    }
                }
            }

            // The original folder is inserted at index 0 of both lists so options and paths stay
            // parallel. On isKitkat it is offered only if it lies on primary external storage.
            if (!Utils.isKitkat) {
                if (realPath.length() > 5) {
                    options.add(0, "Original Path");
                    paths.add(0, realPath);
                }

            } else {
                if (realPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    if (realPath.length() > 5) {
                        options.add(0, "Original Path");
                        paths.add(0, realPath);
                    }
                }
            }
            // This local dialog hides the field di, so onBackPressed neither sees nor dismisses
            // it.
            final Dialog di = new Dialog(act, R.style.CustomDialogTheme);
            View view = act.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
            TextView title = (TextView) view.findViewById(R.id.textView1);
            title.setTypeface(Utils.tfBold);
            ListView lvDest = (ListView) view.findViewById(R.id.lvDirs);

            PopupUnhideListAdapter adapter = new PopupUnhideListAdapter(options, paths, getApplicationContext());
            lvDest.setAdapter(adapter);
            lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The chosen path becomes the shared destination directory that the restore
                    // uses. A null entry falls back to the default app folder.
                    Utils.appDirPath = paths.get(pos);
                    if (Utils.appDirPath == null) {
                        Utils.appDirPath = Environment.getExternalStorageDirectory() + "/"
                                + getResources().getString(R.string.app_name);
                    }
                    File f = new File(Utils.appDirPath);
                    // Destinations outside primary external storage count as the SD card. Only on
                    // Lollipop and later is that path restored through a DocumentFile.
                    boolean toInternal = Utils.appDirPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
                    boolean toSdCard = !toInternal && Utils.isLollipop;
                    if (Utils.isKitkat) {
                        if (toInternal) {
                            di.dismiss();
                            if (!f.exists())
                                f.mkdirs();
                            restoreFilesDialog(listElements, toSdCard, null);
                        } else {
                            // On KitKat the SD card entry needs a second tap. The first shows the
                            // explanation dialog, and the next tap proceeds with a plain File
                            // destination.
                            if (isSdCardKitkatDialogShown) {
                                di.dismiss();
                                isSdCardKitkatDialogShown = false;
                                if (!f.exists())
                                    f.mkdirs();
                                restoreFilesDialog(listElements, toSdCard, null);
                            } else {
                                isSdCardKitkatDialogShown = true;
                                DialogUtils.showKitkatUnhideDialog(ViewAlbActivity.this);
                            }
                        }
                    } else {

                        if (!toSdCard) {
                            di.dismiss();
                            if (!f.exists())
                                f.mkdirs();
                            restoreFilesDialog(listElements, toSdCard, null);
                        } else {
                            di.dismiss();
                            // With a stored tree grant, the destination directories are created
                            // through the DocumentFile API. Without one, the selection is kept in
                            // listRestores and the user is asked to grant access under request
                            // code 142.
                            String treeUri = prefs.getString("treeUri", null);
                            if (treeUri != null) {
                                DocumentFile documentFile = Utils.MakeDocumentDirs(getApplicationContext(), f, Uri.parse(treeUri));
                                restoreFilesDialog(listElements, toSdCard, documentFile);
                            } else {
                                listRestores = listElements;
                                openSdCardChooserDialog(true);
                            }
                        }
                    }
                }
            });

            di.setContentView(view);
            di.show();
        }
    }

    /**
     * Restores the given items to the chosen destination. When the task finishes, it relists the
     * album, resets the shared destination, and calls onBackPressed to leave selection mode.
     */
    private void restoreFilesDialog(final ArrayList<ImageModel> listElements, boolean toSdCard, DocumentFile documentFile) {
        ArrayList<String> list = new ArrayList<>();
        for (ImageModel model : listElements)
            list.add(model.path);
        // The task gets the plain file paths, the SD card flag, the listener, the temporary
        // directory and the album name. The documentFile argument is not passed on here.
        new RestoreAsyncTask(this, list, toSdCard, new ImportExportListener() {
            @Override
            public void onComplete(OperationStatus status, int successCount, int failCount, ArrayList<String> forDelete, ArrayList<String> listSelectedPath) {
                isImporting = false;
                try {
                    File f = new File(currentPath);
                    // Relists the folder in the comparator's oldest-first order. No isOldFirst
                    // reversal is applied in this callback.
                    items.clear();
                    for (File file : new LastModifiedFileComparator().sort(f.listFiles())) {
                        ImageModel model = new ImageModel(file.getAbsolutePath(), getHeight(310, 150));
                        items.add(model);
                    }
                    myAdapter.notifyDataIsChange();
                    Utils.appDirPath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.app_name);
                    checkListSize();
                    myAdapter.resetAdapter();
                    // isImporting has just been cleared, so this back press leaves selection mode,
                    // or closes the activity if selection mode is already off.
                    onBackPressed();
                } catch (Exception e) {
                }
            }

            @Override
            public void onImportStart() {
                // Blocks onBackPressed while files are being moved.
                isImporting = true;
            }

            @Override
            public void onItemMoved(String path) {

            }
        }, Utils.TMP_DIRECTORY, dirName).execute();
    }

    /**
     * Confirmation dialog for deleting the selected items. Only the delete row starts
     * deleteFilesAsync; cancel just closes the dialog.
     */
    private void deleteFilesDialog(final ArrayList<ImageModel> listElements) {
        final Dialog d = new Dialog(this, R.style.CustomDialogTheme);
        View v = getLayoutInflater().inflate(R.layout.delete_dialog, null);
        TextView tvtitle = (TextView) v.findViewById(R.id.textView1);
        tvtitle.setTypeface(Utils.tfBold);
        TextView tvOk = (TextView) v.findViewById(R.id.tvOk);
        tvOk.setTypeface(Utils.tfBold);
        TextView tvcancel = (TextView) v.findViewById(R.id.tvCancel);
        tvcancel.setTypeface(Utils.tfBold);
        TextView tvText = (TextView) v.findViewById(R.id.tv_dialogText);
        tvText.setTypeface(Utils.tf);
        d.setContentView(v);
        v.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new deleteFilesAsync(listElements).execute();
                d.dismiss();
            }
        });
        v.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Cleared for every result, so the onStop check may again end the activities after any
        // return.
        keepOpen = false;
        if ((requestCode == REQ_PHOTO || requestCode == REQ_VIDEO || requestCode == 784) && resultCode == RESULT_OK) {
            int rateCount = prefs.getInt("rateCount", 0);
            boolean neverRate = prefs.getBoolean("neverRate", false);
            // The rating dialog appears when the stored count is exactly 4 or 8 and the user has
            // not opted out. Otherwise the rate prompt appears until "isRated" is set. Either way
            // the count then goes up by one.
            if ((rateCount == 4 || prefs.getInt("rateCount", 0) == 8) && !neverRate) {
                DialogUtils.showRatingDialog(act, prefs);
            } else if (!prefs.getBoolean("isRated", false)) {
                DialogUtils.showRateDialog(this, edit);
            }
            edit.putInt("rateCount", rateCount + 1);
            edit.commit();
        }
        if (resultCode == RESULT_OK) {
            // The camera wrote to the temporary file given in openCamra. It is moved into the
            // album as "Image-<millis>.jpg".
            if (requestCode == REQ_TAKE_PIC) {

                String tempPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_image.jpg";
                File from = new File(tempPath);
                String imageName = "Image-" + System.currentTimeMillis() + ".jpg";
                File to = new File(currentPath, imageName);
                // The model is appended to the end of items before the move, whichever sort order
                // is active, and the adapter is told at once.
                items.add(new ImageModel(to.getAbsolutePath(), getHeight(310, 150)));
                myAdapter.notifyDataIsChange();
                myAdapter.updateItemCount();
                if (currentPath != null) {
                    try {
                        FileUtils.moveFile(from, to);
                        String realPath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath();
                        // Records the file name against the public DCIM folder. chooseDestDialog
                        // later offers that folder as the original path.
                        db.insertPath(imageName, realPath);
                        MediaType type = Utils.getFileType(act, from.getName());
                        Utils.scanDeletedMedia(act, from, type);

                    } catch (IOException e) {
                        Log.d("main", "Error Moving file: " + e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error, Try again ", Toast.LENGTH_LONG).show();
                }
                setResult(RESULT_OK);
                try {
                    // Queries the newest MediaStore image by DATE_TAKEN. If its file was modified
                    // less than 3 minutes ago, it is deleted and rescanned.
                    String[] projection = {MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.MIME_TYPE};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            null,
                            null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String filePath = cursor.getString(column_index_data);
                        File f = new File(filePath);
                        // Both times are floored to whole minutes before subtracting. Example: a
                        // file at minute 998 with now at minute 1000 gives diff 2 and is deleted;
                        // minute 997 gives 3 and is kept.
                        long dateTake = TimeUnit.MILLISECONDS.toMinutes(f.lastModified());

                        final int diff = (int) (TimeUnit.MILLISECONDS
                                .toMinutes(System.currentTimeMillis()) - dateTake);
                        if (diff < 3) {
                            f = new File(filePath);
                            f.delete();
                            Utils.scanDeletedMedia(getApplicationContext(), new File(filePath), MediaType.PHOTO);
                        }
                    }
                } catch (Exception e) {
                }
                checkListSize();
            } else if (requestCode == REQ_MOVE) {
                finish();
            } else if (requestCode == 21324) {
                // FilePathFetcher may return a "volume:relative" form. Example:
                // "primary:DCIM/a.jpg" becomes the primary storage root plus "/DCIM/a.jpg"; any
                // other prefix is mapped onto the SD card root when one is found.
                final Uri uri = data.getData();
                String src = FilePathFetcher.getPath(getApplicationContext(), uri);
                if (src != null) {
                    String[] split = src.split(":");
                    if (split.length > 1) {
                        String type = split[0];
                        if (type.contains("primary")) {
                            src = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                        } else {
                            File[] aDirArray = ContextCompat.getExternalFilesDirs(getApplicationContext(), "");
                            if (aDirArray != null && aDirArray.length > 1) {
                                String extSdCard = new File(aDirArray[1], "").getAbsolutePath().replace("/Android/data/" + getPackageName() + "/files", "");
                                if (extSdCard.length() > 2 && !extSdCard.contains(getPackageName()))
                                    src = extSdCard + "/" + split[1];
                            }
                        }
                    }

                    // A source outside primary storage is an SD card import. fromSdCard, which
                    // triggers deleting the source through the tree URI, is true only on Lollipop
                    // and later.
                    boolean fromInternal = src.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
                    customFileChooser(src, !fromInternal && Utils.isLollipop, !fromInternal);
                } else {
                    Toast.makeText(getApplicationContext(), "File Choose error", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 42) {
                Uri treeUri = data.getData();
                if (!Utils.checkIfSDCardRoot(treeUri)) {
                    Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                    openSdCardChooserDialog(false);
                } else {
                    // Only the read and write grant bits of the result are kept, because
                    // takePersistableUriPermission accepts just those.
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    edit.putString("treeUri", "" + treeUri);
                    edit.putString("extSdCardPath", Utils.extSdCardPath);
                    edit.commit();
                    ArrayList<String> listOldPaths = new ArrayList<>();
                    listOldPaths.add(oldPath);

                    new DeleteSdFilesAsync(ViewAlbActivity.this, listOldPaths, treeUri, MediaType.UNKNOWN, new DeleteSdFilesAsync.DeleteSdFilesListener() {
                        @Override
                        public void onDeleted(boolean isDeleted) {
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (requestCode == 142) {
                Uri treeUri = data.getData();
                if (!Utils.checkIfSDCardRoot(treeUri)) {
                    Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                    openSdCardChooserDialog(true);
                } else {
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    edit.putString("treeUri", "" + treeUri);
                    edit.putString("extSdCardPath", Utils.extSdCardPath);
                    edit.commit();

                    restoreFilesDialog(listRestores, true, Utils.MakeDocumentDirs(getApplicationContext(), new File(Utils.appDirPath), treeUri));

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs in order: close the import dialog, refuse while a restore is moving files, leave
     * selection mode, then fall back to the default back action. The catch covers di still being
     * null before the import dialog has been opened.
     */
    @Override
    public void onBackPressed() {
        try {
            if (di.isShowing()) {
                di.dismiss();
                return;
            }
        } catch (Exception e) {
        }
        if (isImporting) {
            Utils.showToast(getApplicationContext(), "Hiding process is running..\nPlease wait this may take a time depending on file size");
        } else {
            if (isSelecting) {
                isSelecting = false;
                actionBar.setTitle(dirName);
                showFabButton(true);
                menu.setGroupVisible(R.id.defaultMenu, true);
                menu.setGroupVisible(R.id.editedMenu, false);
                myAdapter.resetAdapter();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Hiding relies on the hideFabAnim listener to set GONE and disable clicks. Showing sets
     * visibility and clickability before the animation starts.
     */
    private void showFabButton(boolean b) {
        if (!b) {
            fab.startAnimation(hideFabAnim);
        } else {
            fab.setVisibility(View.VISIBLE);
            fab.setClickable(true);
            fab.startAnimation(showFabAnim);
        }
    }

    /**
     * Opens a tapped file according to its media type. The start flag is cleared while the tap is
     * handled and set again at the end, so a second tap during handling is ignored.
     */
    @Override
    public void onRecycleViewItemClick(Context context, View view, final ImageView transitionImageView, final int position) {
        if (start) {
            start = false;
            final String filePath = items.get(position).path;
            String fileName = new File(filePath).getName();
            final MediaType type = Utils.getFileType(act, fileName);
            // Passes the player only the audio files, plus the tapped file's index within that
            // filtered list. Example: items [img, song1, img, song2] with song2 tapped gives
            // [song1, song2] and index 1.
            if (type == MediaType.AUDIO) {

                int index = 0;
                boolean isMatched = false;
                PlayeMusicActivity.items = new ArrayList<>();
                for (ImageModel model : items) {

                    if (Utils.isAudioFile(getApplicationContext(), new File(model.path).getName())) {
                        PlayeMusicActivity.items.add(model.path);
                        if (!isMatched) {
                            if (model.path.equals(filePath)) {
                                index = PlayeMusicActivity.items.size() - 1;
                                isMatched = true;
                            }
                        }
                    }
                }
                Intent itM = new Intent(getApplicationContext(),
                        PlayeMusicActivity.class);
                itM.putExtra("position", index);
                startActivity(itM);
            } else if (type == MediaType.PHOTO) {
                // Same filtering for images, into the viewer's static list. The raw adapter
                // position goes along separately as "p".
                ViewPicActivity.items = new ArrayList<>();
                int index = 0;
                boolean isMatched = false;
                for (ImageModel model : items) {
                    if (Utils.isImageFile(getApplicationContext(), new File(model.path).getName())) {
                        ViewPicActivity.items.add(model);
                        if (!isMatched) {
                            if (model.path.equals(filePath)) {
                                index = ViewPicActivity.items.size() - 1;
                                isMatched = true;
                            }
                        }
                    }
                }
                Intent it = new Intent(this, ViewPicActivity.class);
                it.putExtra("position", index);
                it.putExtra("currentPath", currentPath);
                it.putExtra("p",position);
                Bundle bundle = null;
                // On Lollipop and later, the tapped thumbnail becomes a shared element, and the
                // exit callback is registered with the tapped position so the return transition
                // can target a different thumbnail.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    it.putExtra("TRANSITION", transitionImageView.getTransitionName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) context,
                            transitionImageView,
                            transitionImageView.getTransitionName());
                    bundle = options.toBundle();
                    ((AppCompatActivity) context).startActivityForResult(it, 0, bundle);
                    sharedViewListener.onSharedViewListener(position);
                } else {
                    context.startActivity(it);
                }
                // When a loaded interstitial is available, it is shown if allowed and "toDisplay"
                // is set false, so onResume stops loading new ones. Otherwise the flag is set back
                // to true when the last read value was false.
                if (mInterstitial != null && mInterstitial.isLoaded()) {
                    if (mInterstitial != null && mInterstitial.isLoaded() && !prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, false)) {
                        RemoveAds removeAds = new RemoveAds(ViewAlbActivity.this);
                        boolean status = removeAds.isStatusInAppPurchase();
                        if (status != true) {
                            mInterstitial.show();
                        }
                    }
                    edit.putBoolean("toDisplay", false);
                    edit.commit();
                } else if (!toAdDisplay) {
                    edit.putBoolean("toDisplay", true);
                    edit.commit();
                }
            } else if (type == MediaType.VIDEO) {
                // The index is the position in items, which removeSingleVideoFromViewer later
                // removes by.
                Intent it = new Intent(this, VidPlayerActivity.class);
                it.putExtra("videoPath", items.get(position).path);
                it.putExtra("index", position);
                it.putExtra("currentPath", currentPath);
                startActivity(it);
            } else if (type == MediaType.APP) {
                // APK and contact files are only copied out and opened after the user confirms in
                // a dialog.
                AlertDialog.Builder adb;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    adb = new AlertDialog.Builder(this,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    adb = new AlertDialog.Builder(this);
                }

                adb.setTitle("Confirm");
                adb.setMessage("Install this Application?");
                adb.setPositiveButton("Install", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeApp(filePath, type);
                    }
                });
                adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            } else if (type == MediaType.CONTACTS) {
                AlertDialog.Builder adb;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    adb = new AlertDialog.Builder(this,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    adb = new AlertDialog.Builder(this);
                }

                adb.setTitle("Confirm");
                adb.setMessage("Save this contact(s) in your Contacts?");
                adb.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeApp(filePath, type);
                    }
                });
                adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            } else if (type == MediaType.PDF) {
                PackageManager packageManager = getPackageManager();
                Intent testIntent = new Intent(Intent.ACTION_VIEW);
                testIntent.setType("application/pdf");
                List list = packageManager.queryIntentActivities(testIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    executeApp(filePath, type);
                } else {
                    Toast.makeText(getApplicationContext(), "you do not have any application to view PDF file", Toast.LENGTH_LONG).show();
                }
            } else if (type == MediaType.DOC) {
                PackageManager packageManager = getPackageManager();
                Intent testIntent = new Intent(Intent.ACTION_VIEW);
                testIntent.setType("application/msword");
                List list = packageManager.queryIntentActivities(testIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    executeApp(filePath, type);
                } else {
                    Toast.makeText(getApplicationContext(), "you do not have any application/MSWORD to view DOC file", Toast.LENGTH_LONG).show();
                }
            } else if (type == MediaType.TEXT) {
                Intent itNote = new Intent(getApplicationContext(), EditNoteActivity.class);
                itNote.putExtra("filePath", filePath);
                startActivity(itNote);
            } else {
                Toast.makeText(getApplicationContext(), "unable to open this type of file inside locker", Toast.LENGTH_LONG).show();
            }
            start = true;
        }
    }

    @Override
    public void onRecycleViewItemSelect(int numberOfItemsSelected) {
        if (numberOfItemsSelected != 0) {
            actionBar.setTitle(numberOfItemsSelected + " selected");
        } else {
            actionBar.setTitle("" + dirName);
        }
    }

    /**
     * Rebuilds items from the folder whenever the argument is non-null. The paths inside it are
     * not read, and the isOldFirst order is applied again.
     */
    public void addImagesToGrid(final ArrayList<String> listNewImages) {
        if (listNewImages != null) {
            items.clear();
            File f = new File(currentPath);
            for (File file : new LastModifiedFileComparator().sort(f.listFiles())) {
                ImageModel model = new ImageModel(file.getAbsolutePath(), getHeight(310, 150));
                items.add(model);
            }
            if (!isOldFirst) {
                Collections.reverse(items);
            }
            myAdapter.notifyDataIsChange();
        }
    }

    @Override
    protected void onResume() {

        if (mAdView != null) {
            mAdView.resume();
        }
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(act);
        }
        rateCount = prefs.getInt("rateCount", 0);
        // After an interstitial has been shown on a photo tap, "toDisplay" is false, so none is
        // loaded on the next resume.
        toAdDisplay = prefs.getBoolean("toDisplay", true);
        if (rateCount > 4 && toAdDisplay) { // load an interstitial ad once rateCount passes 4
            mInterstitial = new InterstitialAd(getApplicationContext());
            mInterstitial.setAdUnitId(getResources().getString(
                    R.string.interstitial_ad_id));
            mInterstitial.loadAd(new AdRequest.Builder().build());
        }
        // Refreshes the grid and the empty-state hint after returning from viewers that may have
        // changed items. The check skips this while the first listing task has not yet built the
        // adapter.
        if (myAdapter != null) {
            myAdapter.notifyDataIsChange();
            checkListSize();
            myAdapter.updateItemCount();
        }
        try {
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * An empty album shows the add-pictures hint and forces the add button visible and clickable,
     * whatever the scroll logic last did.
     */
    private void checkListSize() {
        if (items.size() > 0) {
            tvLoading.setVisibility(View.GONE);

        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(getResources().getString(R.string.add_pictures));
            fab.setVisibility(View.VISIBLE);
            fab.setClickable(true);
            fab.startAnimation(showFabAnim);
        }
    }

    /**
     * Removes by model equality, not by the index argument.
     */
    public void removeSingleImageFromViewer(int index, ImageModel model) {
        items.remove(model);
        myAdapter.notifyDataIsChange();
        checkListSize();
        myAdapter.updateItemCount();
    }

    /**
     * Removes by position, so the index must match the current order of items.
     */
    public void removeSingleVideoFromViewer(int index) {
        items.remove(index);
        myAdapter.notifyDataIsChange();
        checkListSize();
        myAdapter.updateItemCount();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The menu is kept for long-click, back and deletion handling, which switch between the
     * default and edit menu groups.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_grid:
                // Cycles through the layout modes. Example: 4 steps to 5 and wraps to 0.
                ImageViewType++;
                if (ImageViewType > 4) {
                    ImageViewType = 0;
                }
                setViewType();
                break;
            case R.id.item_edit:
                // Entering edit mode swaps the menu groups, hides the add button and shows the
                // adapter's selection controls.
                if (items.size() < 1) {
                    Utils.showToast(getApplicationContext(), "There is no items to edit");
                    return true;
                } else {
                    menu.setGroupVisible(R.id.defaultMenu, false);
                    menu.setGroupVisible(R.id.editedMenu, true);
                    fab.startAnimation(hideFabAnim);
                    isSelecting = true;
                    myAdapter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.item_sort:
                showPopup();
                break;
            case R.id.item_move: {
                final ArrayList<String> listPaths = myAdapter.getSelectedItemsPathOnly();
                if (listPaths.size() < 1) {
                    Toast.makeText(getApplicationContext(), "please select items to move", Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    // Hands the selected paths and source folder to FileMoveActivity. Its OK
                    // result finishes this activity through REQ_MOVE.
                    Intent itMove = new Intent(getApplicationContext(), FileMoveActivity.class);
                    itMove.putExtra("listItems", listPaths);
                    itMove.putExtra("srcFolder", currentPath);
                    itMove.putExtra("fromFake", fromFake);
                    startActivityForResult(itMove, REQ_MOVE);
                }
            }
            break;
            case R.id.item_play: {
                if (items.size() < 1) {
                    Utils.showToast(getApplicationContext(), "There is no items to play");
                    return true;
                } else {
                    // The slideshow reuses the viewer's static list, filled only with image files,
                    // and refuses to start when none exist.
                    ViewPicActivity.items = new ArrayList<>();
                    for (ImageModel model : items) {
                        if (Utils.isImageFile(getApplicationContext(), new File(model.path).getName()))
                            ViewPicActivity.items.add(model);
                    }
                    if (ViewPicActivity.items.size() < 1) {
                        Toast.makeText(getApplicationContext(), "No photos in album to play ic_slideshow", Toast.LENGTH_LONG).show();
                        return true;
                    } else {
                        Intent it = new Intent(getApplicationContext(), ViewPicActivity.class);
                        it.putExtra("play", true);
                        startActivity(it);
                    }
                }
            }
            break;
            case R.id.item_delete: {
                final ArrayList<ImageModel> listElements = myAdapter.getSelectedItems();
                if (listElements.size() < 1) {
                    Toast.makeText(getApplicationContext(), "No items selected to delete", Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    deleteFilesDialog(listElements);
                }
            }
            break;
            case R.id.item_selectall:
                myAdapter.setAllSelected();
                break;
            case R.id.item_share: {
                ArrayList<String> listSelected = myAdapter.getSelectedItemsPathOnly();
                if (listSelected.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select some items", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    // Each selected path is shared as a file URI in one ACTION_SEND_MULTIPLE
                    // intent.
                    ArrayList<Uri> listUris = new ArrayList<>();
                    for (String st : listSelected) {
                        listUris.add(Uri.fromFile(new File(st)));
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUris);
                    shareIntent.setType("*/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share selected items"));
                }
            }
            break;
            case R.id.item_restore:
                chooseDestDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every handled case that does not return early still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the layout mode to a layout manager: 0 and 2 give one column, 1 gives the two-span
     * staggered grid, 3 gives two columns and 4 gives three. It then redraws every item and saves
     * the mode.
     */
    private void setViewType() {
        switch (ImageViewType) {
            case 0:
                gridLayoutManager.setSpanCount(1);
                break;
            case 1:
                // When called on the UI thread this runs immediately, so the staggered manager is
                // in place before the redraw below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        album_recyclerView.setLayoutManager(staggeredGridLayoutManager);
                    }
                });
                break;
            case 2:
                gridLayoutManager.setSpanCount(1);
                break;
            case 3:
                gridLayoutManager.setSpanCount(2);
                break;
            case 4:
                gridLayoutManager.setSpanCount(3);
                break;
            default:
                break;
        }
        // Every mode other than 1 puts the grid manager back if the staggered one is active.
        if (ImageViewType != 1) {
            if (album_recyclerView.getLayoutManager() == staggeredGridLayoutManager) {
                album_recyclerView.setLayoutManager(gridLayoutManager);
            }
        }
        myAdapter.notifyItemRangeChanged(0, myAdapter.getItemCount());
        // Saved asynchronously with apply, under the same key onCreate reads.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ImageViewType", ImageViewType);
        editor.apply();
    }

    /**
     * Drop-down under the sort menu item for choosing newest-first or oldest-first. The current
     * choice is pre-checked.
     */
    private void showPopup() {
        final PopupWindow window = new PopupWindow(this);
        View v = getLayoutInflater().inflate(R.layout.sort_popup, null);
        RadioButton rbNew = (RadioButton) v.findViewById(R.id.radioNew);
        RadioButton rbOld = (RadioButton) v.findViewById(R.id.radioOld);
        if (isOldFirst) {
            rbOld.setChecked(true);
        } else {
            rbNew.setChecked(true);
        }
        RadioGroup rg = (RadioGroup) v.findViewById(R.id.radioGroup1);
        // The listener fires only when the checked button changes. Because the list is always in
        // one of the two orders, reversing it switches between them.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioNew) {
                    isOldFirst = false;
                } else {
                    isOldFirst = true;
                }
                Collections.reverse(items);
                album_recyclerView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                myAdapter.notifyDataIsChange();
                edit.putBoolean("isOldFirst", isOldFirst);
                edit.commit();
                // Also pushes the new order to InitialActivity's instance, so that screen uses the
                // same setting.
                InitialActivity.act.setIsOldFirst(isOldFirst);
                window.dismiss();
            }
        });
        window.setContentView(v);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background is set alongside outside-touchable and focusable so a tap outside
        // dismisses the popup.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setWidth((int) bellatro.lockapps.Utils.convertDpToPixel(150, this));

        // Placed 10 px right of the sort item and 50 dp up. Its width is 150 dp.
        window.showAsDropDown(findViewById(R.id.item_sort), 10, -(int) bellatro.lockapps.Utils.convertDpToPixel(50, this));
    }

    /**
     * Creates the import chooser and keeps it in di. All six buttons are routed to this activity's
     * onClick.
     */
    private void importFileDialog() {
        di = new Dialog(this, R.style.CustomDialogTheme);

        View view = getLayoutInflater().inflate(R.layout.dialog_import_file,
                null);
        TextView title = (TextView) view.findViewById(R.id.textView1);
        title.setTypeface(Utils.tfBold);
        view.findViewById(R.id.btnPhoto).setOnClickListener(this);
        view.findViewById(R.id.btnVideo).setOnClickListener(this);
        view.findViewById(R.id.btnAudio).setOnClickListener(this);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);
        view.findViewById(R.id.btnDiscover).setOnClickListener(this);
        view.findViewById(R.id.btnOther).setOnClickListener(this);
        di.setContentView(view);
        di.show();
    }

    /**
     * Starts the camera with a fixed output file in the app's external data folder, creating the
     * folder and file first. keepOpen keeps the onStop check from ending the activities while the
     * camera is in front.
     */
    private void openCamra() {

        keepOpen = true;
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_image.jpg");
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(it, REQ_TAKE_PIC);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Only hideFabAnim has this listener, so the button is disabled and removed from layout when
     * the hide animation ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        fab.setClickable(false);
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Detects the device lying face down from the accelerometer z axis and runs the configured
     * action once.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // z reads about -9.8 when the screen faces the ground and about +9.8 when it faces
                // up. A reading between -10 and -9 counts as face down, for example -9.6, while
                // 9.6 is ignored.
                float z_value = event.values[2];
                if (!(z_value > 9 && z_value < 10)) {
                    if (z_value > -10 && z_value < -9) {
                        // isOpened stops the action from running again on each later sensor event
                        // while the device stays face down.
                        if (!isOpened) {
                            isOpened = true;
                            if (newPosition == 1) {
                                String packageName = prefs.getString("Package_Name", null);
                                Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                            }
                            if (newPosition == 2) {
                                URLInput = prefs.getString("URL_Name", null);
                                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                                startActivity(openUrlIntent);
                            }
                            if (newPosition == 0) {
                                Intent it_Home = new Intent(Intent.ACTION_MAIN);
                                it_Home.addCategory(Intent.CATEGORY_HOME);
                                it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it_Home);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Guard for onRecycleViewItemClick. It is false while a tap is being handled.
     */
    boolean start = true;
    boolean isOpened;
    String URLInput;

    /**
     * Copies the file to a hidden folder in the app's external data directory on a background
     * thread. It then schedules the deletion service and opens the copy with a viewer for its
     * type.
     */
    private void executeApp(final String apkPath, final MediaType type) {
        File dstDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.noMedia");
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        // The copy keeps the original file name, so copying the same file again overwrites the
        // earlier copy.
        final String opPath = dstDir.getAbsolutePath() + "/" + new File(apkPath).getName();
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(ViewAlbActivity.this);
                pd.setCancelable(false);
                pd.setMessage("executing...");
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A failed copy is only printed. onPostExecute still fires the view intent for
                    // the target path.
                    FileUtils.copyFile(new File(apkPath), new File(opPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent serviceIntent = new Intent(getApplicationContext(), MyDeletionService.class);
                    // Request code 50 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
                    // each new call replaces the previously scheduled alarm.
                    PendingIntent pi = PendingIntent.getService(getApplicationContext(),
                            50, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The deletion service is due 500000 ms, about 8 minutes 20 seconds, after the
                    // copy finishes.
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500000, pi);
                    pd.dismiss();
                    if (type == MediaType.APP) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(opPath)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (type == MediaType.CONTACTS) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(opPath)), "text/x-vcard");
                        startActivity(intent);
                    } else if (type == MediaType.PDF) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(opPath));
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    } else if (type == MediaType.DOC) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(opPath));
                        intent.setDataAndType(uri, "application/msword");
                        startActivity(intent);
                    } else
                        Utils.showToast(getApplicationContext(), "unable to open this type of file inside locker");
                } catch (Exception e) {
                }
            }
        }.execute();
    }

    /**
     * A long press enters selection mode directly, with the pressed item selected, the edit menu
     * group shown and the add button hidden.
     */
    @Override
    public void onRecycleViewItemLongClick(int position) {
        menu.setGroupVisible(R.id.defaultMenu, false);
        menu.setGroupVisible(R.id.editedMenu, true);
        fab.startAnimation(hideFabAnim);
        isFabGone = true;
        isSelecting = true;
        myAdapter.setTouchedItemSelected(position);
    }

    /**
     * Inserts the new file where the current sort puts it: at the end when oldest-first, at the
     * front when newest-first. The caller notifies the adapter.
     */
    public void addFileToAdapter(final String filePath) {
        if (isOldFirst)
            items.add(new ImageModel(filePath, getHeight(310, 150)));
        else
            items.add(0, new ImageModel(filePath, getHeight(310, 150)));
    }

    /**
     * Deletes the selected files with a horizontal progress dialog, then takes the UI out of
     * selection mode.
     */
    private class deleteFilesAsync extends AsyncTask<Void, Integer, Void> {
        ProgressDialog pd;
        ArrayList<ImageModel> listItems;

        public deleteFilesAsync(ArrayList<ImageModel> listItems) {
            this.listItems = listItems;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ViewAlbActivity.this, android.support.design.R.style.Theme_AppCompat_Light_Dialog);
            pd.setTitle("Deleting");
            pd.setMessage("Deleting files...");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            // The bar's maximum is the number of items to delete, and each item advances it by
            // one.
            pd.setMax(listItems.size());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            File f;
            int value = 0;
            for (ImageModel model : listItems) {
                f = new File(model.path);
                // A model leaves items and the path database only if its file was actually
                // deleted. Failed deletions stay listed.
                if (f.delete()) {
                    items.remove(model);
                    db.removePath(f.getName());
                }
                // Counts every item tried, including failures, so the bar always reaches its
                // maximum.
                value++;
                publishProgress(value);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            pd.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                isSelecting = false;
                checkListSize();
                myAdapter.resetAdapter();
                actionBar.setTitle(dirName);
                myAdapter.updateItemCount();
                myAdapter.resetSelectedCount();
                menu.setGroupVisible(R.id.defaultMenu, true);
                menu.setGroupVisible(R.id.editedMenu, false);
                // The add button comes back only if the list is scrolled to the top and the button
                // is hidden.
                if (lastPosition == 0 && isFabGone) {
                    fab.setClickable(true);
                    fab.setVisibility(View.VISIBLE);
                    fab.startAnimation(showFabAnim);
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Returns a random value from min to max inclusive. Example: with (310, 150), nextInt(161)
     * gives 0 to 160, plus 150 gives 150 to 310.
     */
    private int getHeight(int max, int min) {
        return mRandom.nextInt(max - min + 1) + min;
    }

    public interface OnSharedViewListener{
        void onSharedViewListener(int position);
    }

    /**
     * Installs a one-shot exit callback. When the viewer returns at a different position, it swaps
     * the shared element for the thumbnail at exitPosition, then removes itself.
     */
    @TargetApi(21)
    private void setCallback(final int enterPosition){
        this.enterPosition=enterPosition;
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // If the returned position equals the one that opened the viewer, the default
                // mapping to the tapped thumbnail is kept.
                if(exitPosition!=enterPosition){
                    if(names.size()>0) {
                        names.clear();
                        sharedElements.clear();
                        try {
                            // If the returned item's holder is not laid out, the lookup throws,
                            // the catch swallows it, and the name lists stay empty, so no
                            // thumbnail is animated.
                            View view = album_recyclerView.findViewHolderForAdapterPosition(exitPosition).itemView.findViewById(R.id.ivAlbumThumb);
                            names.add(view.getTransitionName());
                            sharedElements.put(view.getTransitionName(), view);
                        } catch (Exception e){}
                    }
                }
                setExitSharedElementCallback((SharedElementCallback) null);
            }
        });
    }

    /**
     * Reads the viewer's "exit_position" result, falling back to the entry position, for the
     * shared-element callback to use.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if(resultCode==RESULT_OK&& data!=null){
            exitPosition = data.getIntExtra("exit_position",enterPosition);
        }
    }

    /**
     * Imports one chosen file into this album, adds it to the grid, then cleans up the source. An
     * SD card source on Lollipop and later is deleted through the tree URI or after a grant; a
     * KitKat SD source gets the manual-delete dialog.
     */
    private void customFileChooser(final String chosenFile, final boolean fromSdCard, final boolean fromSdCardReal){
        ArrayList<String> listDir = new ArrayList<String>();
        listDir.add(chosenFile);
        new ImportAsyncTask(ViewAlbActivity.this, listDir, fromSdCard, currentPath, new ImportExportListener(){
            @Override
            public void onComplete(OperationStatus status, int successCount, int failCount, ArrayList<String> forDelete, ArrayList<String> listSelectedPath) {
                // Only the first imported path is added. The adapter is refreshed even when
                // nothing was imported.
                if (listSelectedPath.size() > 0) {
                    addFileToAdapter(listSelectedPath.get(0));
                }
                myAdapter.notifyDataIsChange();
                checkListSize();
                if (fromSdCard) {
                    String treeUri = prefs.getString("treeUri", null);
                    if (treeUri != null) {
                        new DeleteSdFilesAsync(ViewAlbActivity.this, forDelete, Uri.parse(treeUri), MediaType.UNKNOWN, new DeleteSdFilesAsync.DeleteSdFilesListener() {
                            @Override
                            public void onDeleted(boolean isDeleted) {
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (forDelete.size() > 0) {
                        oldPath = forDelete.get(0);
                        openSdCardChooserDialog(false);
                    }
                } else if (fromSdCardReal && Utils.isKitkat) {
                    DialogUtils.showKitkatDeleteDialog(ViewAlbActivity.this, null);
                }
            }

            @Override
            public void onImportStart() {

            }

            @Override
            public void onItemMoved(String path) {

            }

        }).execute();
    }

    /**
     * Asks the user to grant SD card tree access. forRestore picks result code 142 to resume a
     * restore, or 42 to delete an imported source.
     */
    private void openSdCardChooserDialog(final boolean forRestore){
        DialogUtils.showSelectSDCardDialog(ViewAlbActivity.this, new DialogUtils.SelectSdCardDialogButtonClickListener() {
            @Override
            public void onClicked(boolean isPositive) {
                if (isPositive) {
                    keepOpen = true;

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, !forRestore ? 42 : 142);
                } else {
                    // Refusing during an import leads to the delete-manually dialogs. Refusing
                    // during a restore reopens the destination chooser so an internal folder can
                    // be picked.
                    if (!forRestore)
                        DialogUtils.showDeleteManuallyDialog(ViewAlbActivity.this, new DialogUtils.SelectSdCardDialogButtonClickListener() {
                            @Override
                            public void onClicked(boolean isPositive) {
                                if (!isPositive) {
                                    DialogUtils.showHowToDeleteDialog(ViewAlbActivity.this);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.descr_delete_files_manually_toast), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    else{
                        Utils.showToast(getApplicationContext(),"Choose Internal Storage to restore");
                        chooseDestDialog();
                    }
                }
            }
        }, forRestore);

    }

}
