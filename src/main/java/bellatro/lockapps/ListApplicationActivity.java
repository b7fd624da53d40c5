/*
 * Lets the user choose which apps to lock, keeping each app's state as a DbAppsHelper row (1
 * locked, 0 unlocked) and the Wi-Fi, Bluetooth and recent-tasks locks as SharedPreferences flags.
 * The adapter fills the list and calls onLoadComplete, which starts LoadAllGifts; its result comes
 * back through gotList, which mixes promo entries into the same list. On pause and stop, the count
 * of locked rows and several preference flags decide whether to start BellaTroService and
 * broadcast an update, or to broadcast a stop. When the face-down preference is on, an
 * accelerometer listener opens the home screen, an app or a URL chosen in preferences.
 */
package bellatro.lockapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.interfaces.onListLoaded;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.AppListRecyclerAdater;

import java.util.ArrayList;
import java.util.List;

public class ListApplicationActivity extends SwipeBackActivity implements onListLoaded,
        AppListRecyclerAdater.OnEventListener, AppListRecyclerAdater.onItemClickListener {
    /**
     * Static handle to the most recently created instance, set in onCreate; onPause and onStop
     * send their stop broadcast through it.
     */
    public static ListApplicationActivity act;
    String URLInput;
    Sensor accelerometerSensor;
    TelephonyManager tmanager;
    boolean keepOpen;
    SensorManager sensorManager;
    PowerManager manager;
    TextView tvLoading;
    SharedPreferences prefs;
    DbAppsHelper db;
    AppListRecyclerAdater mAdapter;
    /**
     * Face-down action read from "selectedPos": 0 opens the home screen, 1 launches the package in
     * "Package_Name", 2 opens the URL in "URL_Name"; any other value does nothing.
     */
    public int newPosition;
    View llDisabled;
    /**
     * Mirrors the "isQuickUnlocked" preference; callers flip it first and then call
     * toggleQuickLock, which writes the new value back.
     */
    boolean isQuickUnlocked;
    MenuItem itemUnlock;
    AdView adView;
    RelativeLayout adsRelativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before isQuickUnlocked is read and before the adapter is
        // given the editor below.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_list_application);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // track swipes from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act = ListApplicationActivity.this;
        llDisabled = findViewById(R.id.llDisabled);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        isQuickUnlocked = prefs.getBoolean("isQuickUnlocked", false);
        // The overlay is shown while quick unlock is active, so the list is covered.
        llDisabled.setVisibility(isQuickUnlocked ? View.VISIBLE : View.GONE);
        final Button btnDisabled = (Button) findViewById(R.id.btnEnable);
        btnDisabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip before toggling, because toggleQuickLock branches on the new value.
                isQuickUnlocked = !isQuickUnlocked;
                toggleQuickLock();
            }
        });
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            btnDisabled.setBackgroundResource(R.drawable.customselectablebackground3);
        }
        tvLoading = (TextView) findViewById(R.id.textView2);
        // One editor is shared with the adapter, and every write here goes through it with
        // commit(), which writes synchronously.
        edit = prefs.edit();
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new AppListRecyclerAdater(this, prefs, edit);
        mAdapter.setOnEventListener(this);
        // Select-all for a category: if every element is already locked, all are unlocked,
        // otherwise all are locked. For example, with 3 elements of which 2 are locked, lockedSize
        // is 2, not 3, so all three become locked. An empty list counts as all locked (0 == 0):
        // nothing changes, but priority 10 still clears the Wi-Fi and Bluetooth flags.
        mAdapter.setOnCategoryClickListener(new AppListRecyclerAdater.onCategorySelectAllListener() {
            @Override
            public void onCategorySelected(View view, int priority, ArrayList<AppListElement> listSelected) {
                boolean isAllLocked = false;
                int lockedSize = 0;
                for (AppListElement element : listSelected) {
                    if (element.locked) {
                        lockedSize++;
                    }
                }
                if (lockedSize == listSelected.size()) {
                    isAllLocked = true;
                }
                if (isAllLocked) {
                    for (final AppListElement element : listSelected) {
                        element.locked = false;
                        // Each database write runs off the UI thread on AsyncTask's serial
                        // executor, while the in-memory flag changes at once, so the refresh at
                        // the end shows the new state before the writes finish.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                db.updateApp(element.packageName, 0);
                            }
                        });
                    }
                    // The priority-10 category also carries the Wi-Fi and Bluetooth locks, which
                    // are kept in preferences instead of the database.
                    if (priority == 10) {
                        edit.putBoolean("wifiLock", false);
                        edit.putBoolean("btLock", false);
                        edit.commit();
                    }
                } else {
                    for (final AppListElement element : listSelected) {
                        element.locked = true;
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                db.updateApp(element.packageName, 1);
                            }
                        });
                    }
                    if (priority == 10) {
                        edit.putBoolean("wifiLock", true);
                        edit.putBoolean("btLock", true);
                        edit.commit();

                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // db is created before any click can run, and the category listener only reaches it when a
        // click happens.
        db = new DbAppsHelper(this);
        // The package installer's package name depends on the API level; it is registered with
        // state 0 (unlocked).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            db.insertApp("com.google.android.packageinstaller", 0);
        } else {
            db.insertApp("com.android.packageinstaller", 0);
        }
        // From Lollipop on, when usage-access permission is missing, the dialog is shown after one
        // second, and only if some activity can handle the usage-access settings intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!DialogUtils.hasApplockPermission(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isIntentAvailable(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)))
                            DialogUtils.showApplockPermissionDialog(ListApplicationActivity.this);
                    }

                }, 1000);

            }

        }
        try {
            // The accelerometer listener is registered only when the face-down feature is on. If
            // no accelerometer exists, get(0) throws, the catch swallows it, and the feature stays
            // silently inactive.
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);

                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        adView = (AdView) findViewById(R.id.adView);
        adsRelativeLayout = (RelativeLayout) findViewById(R.id.subttop);
        boolean status = false;
        if (status) {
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
            // Builds the banner in code, gives it the adView id, centres it and adds it to the
            // subttop layout. mAdView, not adView, is the view the lifecycle methods pause, resume
            // and destroy.
            mAdView = new AdView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdView.setLayoutParams(params);
            mAdView.setId(R.id.adView);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.banner_ad_id));
            adsRelativeLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_apps, menu);
        // itemUnlock is kept so that toggleQuickLock can update it later. Its title names the
        // action a tap performs: while quick-unlocked, it offers "Quick Lock All".
        itemUnlock = menu.findItem(R.id.action_unlock);
        itemUnlock.setTitle(isQuickUnlocked ? "Quick Lock All" : "Quick Unlock All");
        itemUnlock.setIcon(isQuickUnlocked ? R.drawable.lock_locked : R.drawable.unlock_toolbar);

        // The settings item uses a custom action view, so taps on it reach this listener.
        final ImageButton locButton = (ImageButton) menu.findItem(R.id.action_settings).getActionView();
        locButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ApplockSettingActivity.class));
            }
        });


        // If preferences are not yet loaded, both prefs and the shared editor are created again
        // here.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            edit = prefs.edit();
        }
        // The first time the menu is built, the flag is stored and, after 500 ms, the settings
        // icon plays its rotate animation once.
        if (!prefs.getBoolean("isSettingClicked", false)) {
            edit.putBoolean("isSettingClicked", true);
            edit.commit();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    locButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.applock_setting_icon_rotate));
                }
            }, 500);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), ApplockSettingActivity.class));
                return true;
            // Same flip-then-toggle as the overlay button; this case and home then fall through to
            // super.
            case R.id.action_unlock:
                isQuickUnlocked = !isQuickUnlocked;
                toggleQuickLock();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Removes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // While the service is running, its static locked_list is refreshed from the database rows
        // whose state is true, so it sees the latest choices; onPause and onResume do the same.
        if (BellaTroService.reference != null) {
            BellaTroService.locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();

        }
        super.onDestroy();
    }

    /**
     * Turning quick unlock on updates the menu, the preference and the overlay at once. Turning it
     * off defers all of these to the end of the fade-out, so an onPause during the fade still
     * reads the preference as true.
     */
    private void toggleQuickLock() {
        if (isQuickUnlocked) {
            itemUnlock.setTitle("Quick Lock All");
            itemUnlock.setIcon(R.drawable.lock_locked);
            edit.putBoolean("isQuickUnlocked", true);
            edit.commit();
            llDisabled.setVisibility(View.VISIBLE);
            llDisabled.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_dialog));
        } else {
            Animation anim = (AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_dialog));
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemUnlock.setTitle("Quick Unlock All");
                    itemUnlock.setIcon(R.drawable.unlock_toolbar);
                    edit.putBoolean("isQuickUnlocked", false);
                    edit.commit();
                    llDisabled.setVisibility(View.GONE);
                }
            });
            llDisabled.startAnimation(anim);
        }
    }

    /**
     * Registered in onCreate when face-down is enabled, registered again in onResume, and
     * unregistered in onStop.
     */
    private SensorEventListener accelerometerListener
            = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


        public void onSensorChanged(SensorEvent event) {
            try {
                float z_value = event.values[2];
                // The z axis reads about +9.8 face up and about -9.8 face down; only the band from
                // -10 to -9 triggers an action.
                if (z_value > 9 && z_value < 10) {

                } else if (z_value > -10 && z_value < -9) {
                    // device is lying face down
                    if (!isOpened) {
                        // Nothing in this class resets isOpened, so the face-down action fires at
                        // most once per activity instance.
                        isOpened = true;
                        if (newPosition == 1) {
                            String packageName = prefs.getString("Package_Name", null);
                            vault.goldclock.Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                        }
                        if (newPosition == 2) {
                            URLInput = prefs.getString("URL_Name", null);
                            // Any exception from a missing package or URL is swallowed by the
                            // outer catch.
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
            } catch (Exception e) {
            }
        }
    };
    boolean isOpened;

    /**
     * Returns true when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
     */
    public boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Inserts promo entries at indexes 8, 16, 24 and so on, each index counting the promos already
     * inserted, so 8 regular items come first and 7 follow each promo after that. With 20 items
     * and 3 promos, inserts happen at 8 (size 21) and 16 (size 22). Since 22 is not greater than
     * 24, the third promo and every later one are skipped.
     */
    @Override
    public void gotList(ArrayList<?> apList) {
        List<AppListElement> appList = mAdapter.mItems;
        int i = 8;
        boolean isadded = false;
        for (AppListElement model : (ArrayList<AppListElement>) apList) {
            if (appList.size() > i) {
                appList.add(i, model);
                i += 8;
                isadded = true;
            }
        }
        // The adapter is refreshed only when something was inserted.
        if (isadded) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFailed() {

    }


    /**
     * hasData means at least one app row is locked. When "isFrozen" is set, the service is left
     * untouched. When quick unlock is on, the lock is switched off and stopped. With locked apps,
     * "startApplock" is set and the service is started, unless "isAccess" is true, in which case a
     * stop is sent. With no locked apps, a recent-tasks lock alone still starts the service;
     * otherwise the lock is switched off and stopped. onStop repeats this same logic, so any
     * change must be made in both places.
     */
    @Override
    protected void onPause() {
        boolean hasData = false;
        if (db != null)
            if (db.getApsHasStateTrue().size() > 0) {
                hasData = true;
            }
        if (mAdView != null) {
            mAdView.pause();
        }
        if (!prefs.getBoolean("isFrozen", false)) {
            if (!prefs.getBoolean("isQuickUnlocked", false)) {
                if (hasData) {
                    edit.putBoolean("startApplock", true);
                    edit.commit();
                    if (prefs.getBoolean("isAccess", false) == false) {
                        startService(new Intent(getApplicationContext(), BellaTroService.class));
                        sendBroadcast(new Intent(Utils.ACTION_UPDATE));

                    } else {
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

                    }
                } else {
                    if (prefs.getBoolean("recent_task", false)) {
                        startService(new Intent(getApplicationContext(), BellaTroService.class));
                        sendBroadcast(new Intent(Utils.ACTION_UPDATE));

                    } else {
                        edit.putBoolean("startApplock", false);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

                    }
                }
            } else {
                edit.putBoolean("startApplock", false);
                edit.commit();
                act.sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

            }
        }
        if (BellaTroService.reference != null) {
            BellaTroService.locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();
        }
        super.onPause();
    }

    SharedPreferences.Editor edit;
    FastScrollRecyclerView recyclerView;
    private AdView mAdView;

    @Override
    protected void onResume() {
        // sensorManager is null when face-down was off at creation; the listener is registered
        // again here because onStop unregisters it.
        if (mAdView != null) {
            mAdView.resume();
        }
        try {
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }

        if (BellaTroService.reference != null) {
            BellaTroService.locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        keepOpen = false;
        super.onStart();
    }

    @Override
    protected void onStop() {


        // Stops face-down detection while the activity is not visible, before the same service
        // decision that onPause makes.
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {
        }
        boolean hasData = false;
        if (db != null)
            if (db.getApsHasStateTrue().size() > 0) {
                hasData = true;
            }
        if (!prefs.getBoolean("isFrozen", false)) {
            if (!prefs.getBoolean("isQuickUnlocked", false)) {
                if (hasData) {
                    edit.putBoolean("startApplock", true);
                    edit.commit();
                    if (prefs.getBoolean("isAccess", false) == false) {
                        startService(new Intent(getApplicationContext(), BellaTroService.class));
                        sendBroadcast(new Intent(Utils.ACTION_UPDATE));

                    } else {
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

                    }
                } else {
                    if (prefs.getBoolean("recent_task", false)) {
                        startService(new Intent(getApplicationContext(), BellaTroService.class));
                        sendBroadcast(new Intent(Utils.ACTION_UPDATE));

                    } else {
                        edit.putBoolean("startApplock", false);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

                    }
                }
            } else {
                edit.putBoolean("startApplock", false);
                edit.commit();
                act.sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

            }
        }
        super.onStop();
    }


    @Override
    public void onDirtyStateChanged(boolean isDirty) {
        return;
    }

    /**
     * Promos load on the thread pool so they don't queue behind the database writes on AsyncTask's
     * serial executor.
     */
    @Override
    public void onLoadComplete() {
        tvLoading.setVisibility(View.GONE);
        new LoadAllGifts(ListApplicationActivity.this, this, "calc_gold_applist_ads").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onItemClicked(final View view, final int position) {
        final ImageView iv = (ImageView) view.findViewById(R.id.applist_item_image);
        final AppListElement item = mAdapter.getItemAtPosition(position);
        // Only app entries react. The lock flag flips at once and the database is written right
        // after the animation starts, while the icon change waits until the animation ends.
        if (item.isApp()) {
            item.locked = !item.locked;
            Animation anim1 = (AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appicon_lock_anim1));
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    // Special rows keep their lock in preferences and flip from the stored value,
                    // not from item.locked. For example, tapping position 1 with "wifiLock" false
                    // shows the lock icon and stores true. Position 0, unless it is the
                    // recent-tasks entry, gets no icon change.
                    if (item.packageName.equals("com.android.recenttask")) {
                        Log.e("ghghghghg", "item.packageName=============/ com.android.recenttask");
                        if (prefs.getBoolean("recent_task", false)) {
                            iv.setBackgroundResource(R.drawable.unlock_app);
                            edit.putBoolean("recent_task", false);
                            edit.commit();
                        } else {
                            iv.setBackgroundResource(R.drawable.lock_app);
                            edit.putBoolean("recent_task", true);
                            edit.commit();

                        }
                    } else if (position > 2) {
                        iv.setBackgroundResource(!item.locked ? R.drawable.unlock_app : R.drawable.lock_app);
                    } else {
                        Log.e("ghghghghg", "Position=============/ " + position);
                        if (position == 1) {
                            if (prefs.getBoolean("wifiLock", false)) {
                                iv.setBackgroundResource(R.drawable.unlock_app);
                                edit.putBoolean("wifiLock", false);
                                edit.commit();
                                Log.e("ghghghghg", "Position=============/  WIfi Disabled");
                            } else {
                                iv.setBackgroundResource(R.drawable.lock_app);
                                edit.putBoolean("wifiLock", true);
                                edit.commit();
                                Log.e("ghghghghg", "Position=============/  WIfi Enabled");
                            }
                        } else if (position == 2) {
                            if (prefs.getBoolean("btLock", false)) {
                                iv.setBackgroundResource(R.drawable.unlock_app);
                                edit.putBoolean("btLock", false);
                                edit.commit();
                                Log.e("ghghghghg", "Position=============/  Bluetooth Disabled");
                            } else {
                                iv.setBackgroundResource(R.drawable.lock_app);
                                edit.putBoolean("btLock", true);
                                edit.commit();
                                Log.e("ghghghghg", "Position=============/  Bluetooth Enabled");
                            }
                        }
                    }

                }
            });
            iv.startAnimation(anim1);
            db.updateApp(item.packageName, item.locked ? 1 : 0);
        }


    }
}
