/*
 * Runs as a foreground service that polls the app in front every 10 ms and asks
 * StartUtil.confirmPin for a PIN prompt when that app is in the locked list, or is the contacts
 * app while the outgoing-call option is on. The list is a static field that refreshList loads from
 * DbAppsHelper. It is reloaded at start, on an update broadcast, while the screen is off, and on a
 * return to the launcher when "immediately" is set. The static flags loadService and lockRaised
 * are shared with other classes: a prompt is raised only while loadService is true, and lockRaised
 * records that one was raised so the next launcher visit resets state. The service stops itself
 * once the accessibility watcher has taken over, or when nothing needs locking; any other
 * destruction sends a broadcast. A second receiver repeats a PIN prompt every 250 ms while the USB
 * connection lock is on.
 */
package bellatro.lockapps;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.helper.StaticStringsAndData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.update.AppLockService;
import bellatro.lockapps.update.HarderServiceActivity;
import bellatro.lockapps.update.HomeWatcher;
import bellatro.lockapps.update.StartUtil;

import vault.goldclock.LockActivity;
import vault.goldclock.MyApplication;

public class BellaTroService extends Service implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Packages to lock, replaced as a whole by refreshList and by the launcher branch of the poll
     * task; it stays null until onCreate first calls refreshList.
     */
    public static ArrayList<String> locked_list;
    /**
     * Set to the running instance in onCreate so other classes can reach the service.
     */
    public static BellaTroService reference;

    public boolean run = true;
    /**
     * The locked package the poll task last found in front.
     */
    public static String pack;
    /**
     * True after the poll task raised a prompt; cleared on the next poll that finds the launcher
     * in front.
     */
    public static boolean lockRaised;
    UsageStatsManager mUsageStatsManager;
    SharedPreferences prefs;
    BroadcastReceiver mReciever;
    String currentHomePackage;
    /**
     * Set only by doStopSelf; while it is false, onDestroy sends the restart broadcast.
     */
    boolean mAllowDestroy;

    public static int BuildV = Build.VERSION.SDK_INT;

    ActivityManager manager;
    PowerManager pmanager;
    /**
     * The poll task raises a prompt only while this is true; this class sets it back to true when
     * the screen is off, and on a launcher return when "immediately" is on.
     */
    public static boolean loadService = true;

    /**
     * True while the USB timer keeps repeating the prompt; the static timer is cancelled before a
     * new one replaces it, so only one runs.
     */
    public static boolean isUSBConnectionContinue = false;
    public static Timer updateTimerUsbConnections;
    TimerTask pollTask;
    Timer pollTimer;

    public static boolean mobileDataStack = false;
    /** Signature permission of the manifest: only the app itself can send to the receivers here. */
    static final String PERMISSION = "com.bahubali.game.applock.permission.LOCK_ENGINE";
    /**
     * Cleared on each poll while the screen is on and set at the end of refreshList, so the
     * screen-off branch reloads the list once per screen-off instead of every 10 ms.
     */
    public boolean isRefreshedList;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        pmanager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (BuildV >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService("usagestats");
        }
        // Enters the foreground before anything else is set up.
        startNotification();
        reference = this;

        IntentFilter usbFilter = new IntentFilter("usb_detect");
        usbFilter.addAction("usb_unplugged");
        // Because the receiver is registered with PERMISSION, only senders holding it can deliver
        // the USB actions.
        registerReceiver(broadcast_reciever, usbFilter, PERMISSION, null);

        MyApplication.getInstance().setConnectivityListener(this);

        System.out.println("whatstheseactually############ startNotification ############----------------");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The launcher is resolved once, so a change of default launcher after start is not seen
        // by the poll task.
        currentHomePackage = resolveInfo.activityInfo.packageName;

        mReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Utils.ACTION_UPDATE)) {
                    refreshList();
                } else if (intent.getAction().equals(Utils.ACTION_STOP_SELF)) {
                    doStopSelf();
                } else if (intent.getAction().equals(Utils.ACTION_REMOVE_APP)) {
                    removeAppFromLockedList(intent.getStringExtra("packName"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Utils.ACTION_UPDATE);
        filter.addAction(Utils.ACTION_STOP_SELF);
        filter.addAction(Utils.ACTION_REMOVE_APP);
        // These actions also need PERMISSION from the sender.
        registerReceiver(mReciever, filter, PERMISSION, null);

        // The first load can already stop the service, for example when the list is empty and the
        // recent-task lock is off.
        refreshList();
        // When refreshList has already stopped the service, this second call reaches doStopSelf
        // again, and its unregister throws the exception caught there.
        if (prefs.getBoolean("isAccess", false)) {
            doStopSelf();
        }

        pollTask = new TimerTask() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            public void run() {
                // Example: screen on, "com.x" in front and in the list, loadService true; then
                // confirmPin(…, 0) runs and lockRaised becomes true. On a later poll the launcher
                // is in front, lockRaised is cleared and, with "immediately" on, the list is
                // reloaded and loadService set true.
                String current = "";
                if (Utils.isScreenOn(pmanager)) {
                    isRefreshedList = false;
                    try {
                        current = Utils.getProcess(mUsageStatsManager, getApplicationContext());
                        Log.e("JJJJJJJJJJJJJJJJJJJ", "current---------------/ " + current);
                        Log.e("JJJJJJJJJJJJJJJJJJJ", "LIST------------------/ " + locked_list);
                    } catch (Exception e) {
                        // Any failure to read the app in front counts as an empty name, which
                        // matches neither the launcher nor any list entry.
                        current = "";
                    }
                    if (current != null) {

                        if (lockRaised && current.equals(currentHomePackage)) {
                            if (prefs.getBoolean("immediately", true)) {
                                locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();
                                System.out.println("locked_list-" + locked_list.toString());
                                loadService = true;
                            }
                            lockRaised = false;
                        }
                        // The launcher itself is never locked.
                        if (!current.equals(currentHomePackage)) {
                            if (locked_list.contains(current)) {
                                pack = current;
                                System.out.println("loadService------------" + loadService);
                                if (loadService) {
                                    StartUtil.confirmPin(BellaTroService.this, current, false, false, 0);
                                    lockRaised = true;
                                }
                            } else if (current.equals("com.android.contacts") && prefs
                                    .getBoolean(StaticStringsAndData.OUTGOING_CALL, false)) {
                                pack = current;
                                System.out.println("loadService------------" + StaticStringsAndData.OUTGOING_CALL);
                                if (loadService) {
                                    // Same prompt as for a locked app, but with 2 as the last
                                    // argument instead of 0.
                                    StartUtil.confirmPin(BellaTroService.this, current, false, false, 2);
                                    lockRaised = true;
                                }
                            }
                        }
                    }
                } else {
                    // the screen is off: apps unlocked since lock again (relock "after screen off")
                    loadService = true;
                    if (!isRefreshedList) {
                        refreshList();
                    }
                }
            }
        };

        pollTimer = new Timer();
        // First run at once, then every 10 ms; runs happen on the Timer's own background thread,
        // not the main thread.
        pollTimer.scheduleAtFixedRate(pollTask, 0, 10);

        // enable is always true, so CallDetectService is always started.
        boolean enable = true;
        Intent intent = new Intent(this, CallDetectService.class);
        if (enable) {
            startService(intent);
        }else {
            stopService(intent);
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its registrations again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // Cancelling the timer stops any further polls.
            pollTimer.cancel();
            pollTask.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any destruction that did not go through doStopSelf broadcasts this action.
        if (!mAllowDestroy) {
            Intent sendIntent = new Intent("secret.unstoppable.service");
            sendBroadcast(sendIntent);
        }

    }

    public void refreshList() {
        // Replaces the static list with the packages DbAppsHelper reports as locked.
        locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();

        // the recent-task lock needs the engine even with no app locked
        if (locked_list.size() == 0 && !prefs.getBoolean("recent_task", false)) {
            doStopSelf();
        }
        // Once the accessibility watcher is active, this service is no longer needed.
        if (prefs.getBoolean("isAccess", false)) {
            doStopSelf();
        }
        isRefreshedList = true;
    }

    /**
     * Builds an ongoing, minimum-priority notification that opens HarderServiceActivity and makes
     * the service foreground with it. If startForeground throws, it tries again with the same id,
     * a timestamp and a tap that opens LockActivity.
     */
    private void startForegroundWithNotification() {

        Intent actionIntent = new Intent(this, HarderServiceActivity.class);
        PendingIntent pendingIntentOpenHarderService = PendingIntent.getActivity(this, 701,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        nb.setPriority(NotificationCompat.PRIORITY_MIN);
        nb.setSmallIcon(R.drawable.ic_transparent);
        String title = getResources().getString(R.string.app_name);
        String content = "Your apps are protected !";
        nb.setContentTitle(title);
        nb.setContentText(content);
        nb.setContentIntent(pendingIntentOpenHarderService);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nb.setShowWhen(false);
        }

        try {
            nb.setOngoing(true);
            // Both attempts use the same notification id, so the second one replaces the first.
            startForeground(15639874, nb.build());
        } catch (Exception e) {

            Intent i = new Intent(this, LockActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

            nb.setContentTitle(title);
            nb.setContentText(content);
            nb.setWhen(System.currentTimeMillis());
            nb.setContentIntent(pi);
            nb.setOngoing(true);
            startForeground(15639874, nb.build());
        }

        // Starts a HomeWatcher whose home-pressed callback does nothing.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    private void startNotification() {
        startForegroundWithNotification();
        // Removes the notification StableNotifService posts, once this service shows its own.
        StableNotifService.removeNotification(BellaTroService.this);

    }

    private void doStopSelf() {
        // Set before stopSelf so that onDestroy skips the restart broadcast.
        mAllowDestroy = true;
        try {
            // A receiver that is already unregistered throws IllegalArgumentException, which is
            // ignored; this lets doStopSelf run twice.
            unregisterReceiver(mReciever);
        } catch (IllegalArgumentException e) {
        }
        stopSelf();
    }

    private void removeAppFromLockedList(String packName) {
        // Changes only the list in memory; the next refreshList restores the package if the
        // database still has it locked.
        locked_list.remove(packName);
    }

    BroadcastReceiver broadcast_reciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("usb_detect")) {
                try {
                // With the USB lock on, any earlier timer is cancelled and a new one prompts at
                // once and then every 250 ms; with it off, a running timer is stopped.
                if (prefs.getBoolean(StaticStringsAndData.USB_CONNECTIONS, false)) {
                    isUSBConnectionContinue = true;
                    if (updateTimerUsbConnections != null) {
                        updateTimerUsbConnections.cancel();
                    }
                    updateTimerUsbConnections = new Timer();
                    updateTimerUsbConnections.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                    StartUtil.confirmPin(BellaTroService.this, "", false, false, 7);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 250);

                } else {
                    if (updateTimerUsbConnections != null) {
                        updateTimerUsbConnections.cancel();
                        updateTimerUsbConnections = null;
                        isUSBConnectionContinue = false;
                        Log.e("usb", "---------/" + " ################CANCELLED**********************");
                    }
                }
                } catch (Exception e) {
                }
            } else if (action.equals("usb_unplugged")) {
                // On unplug, the prompt service is closed if it is running, and the repeat timer
                // is stopped.
                if (AppLockService.reference != null && StartUtil.isServiceRunning(BellaTroService.this,
                        AppLockService.class)) {
                    AppLockService.reference.finish();
                    AppLockService.reference.stopSelf();
                }

                if (updateTimerUsbConnections != null) {
                    updateTimerUsbConnections.cancel();
                    updateTimerUsbConnections = null;
                    isUSBConnectionContinue = false;
                    Log.e("usb", "---------/" + " ################CANCELLED**********************");
                }
            }
        }
    };

    /**
     * Connectivity changes are ignored.
     */
    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
    }

    public void setMobileDataState(boolean mobileDataEnabled) throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reads the internal "mService" field of ConnectivityManager by reflection and calls its
        // setMobileDataEnabled with the given value.
        try {
            ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());

            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
                    Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(iConnectivityManager, mobileDataEnabled);
        } catch (Exception e) {
        }
        // Every failure above is swallowed, so this toast is shown whether or not the call worked.
        Toast.makeText(this, mobileDataEnabled + "  MOBILE DATA ", Toast.LENGTH_LONG).show();
    }
}
