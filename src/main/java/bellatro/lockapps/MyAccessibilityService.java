/*
 * Watches window changes through the accessibility framework and asks StartUtil.confirmPin for a
 * PIN prompt when a package from the locked list comes to the front. On connect it sets "isAccess"
 * and broadcasts ACTION_STOP_SELF, which makes BellaTroService stop. On destroy, if accessibility
 * is off in settings, it clears the flag and starts BellaTroService again. lastPack keeps the same
 * app from being prompted twice in a row; a launcher visit, a systemui window or a list reload
 * resets it. After the launcher appears, events are ignored for 500 ms.
 */
package bellatro.lockapps;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

import bellatro.lockapps.update.StartUtil;

public class MyAccessibilityService extends AccessibilityService {

    /**
     * Static so that NewAppDialogActivity can add a newly locked package without a reload.
     */
    public static ArrayList<String> locked_list = new ArrayList<String>();
    public static String pack;

    SharedPreferences prefs;
    /**
     * The locked package that was prompted most recently; the empty string means none.
     */
    public static String lastPack = "";
    AEScreenOnOffReceiver mReceiver;
    private String currentHomePackage = "";

    /**
     * True for 500 ms after the launcher appears; the runnable clears it.
     */
    boolean noEntry = false;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            noEntry = false;
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onServiceConnected() {
        super.onServiceConnected();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isAccess", true);
        // commit writes synchronously, so the flag is stored before the stop broadcast goes out.
        edit.commit();

        refreshList();
        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));

        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Only window-state changes are delivered to onAccessibilityEvent.
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            config.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }

        setServiceInfo(config);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mReceiver = new AEScreenOnOffReceiver();
        // A screen-off reloads the list, which also clears lastPack, so an app that was open is
        // prompted again.
        registerReceiver(mReceiver, filter);

    }

    class AEScreenOnOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                refreshList();
            }
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            Log.e("recent", "------------------ TYPE_WINDOW_STATE_CHANGED ----------------");
            // Concatenating with "" turns a null package name into the string "null".
            String current = "" + event.getPackageName();

            // Events are skipped for this app's own windows and while "isFrozen" or
            // "isQuickUnlocked" is set.
            if (!noEntry && !current.equals(this.getPackageName()) &&
                    !current.equals(this.getPackageName())
                    && prefs.getBoolean("isFrozen", false) == false
                    && prefs.getBoolean("isQuickUnlocked", false) == false) {
                // This will check the launcher's package name
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The launcher is resolved on each event, so a change of default launcher is seen.
                final ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                currentHomePackage = resolveInfo.activityInfo.packageName;
                if (current.equals(currentHomePackage)) {
                    try {
                        // Example: a launcher event at 0 ms sets noEntry until 500 ms; another one
                        // at 300 ms removes the pending runnable and moves the end to 800 ms.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(runnable, 500);
                        noEntry = true;
                    } catch (Exception e) {
                        noEntry = false;
                    }
                    if (prefs.getBoolean("immediately", true)) {
                        refreshList();
                    }
                    lastPack = "";
                } else {
                    // A systemui window, such as the recents screen, clears lastPack so that
                    // reopening the same app prompts again.
                    if (current.contains("systemui")) {
                        lastPack = "";
                    }
                    // Example: opening locked "a" prompts and sets lastPack to "a"; a later event
                    // from "a" does not prompt until lastPack is reset.
                    if (locked_list.contains(current) && !lastPack.equals(current)) {
                        pack = current;
                        lastPack = current;
                        Log.e("recent", "------------------ StartUtil.confirmPin ----------------");
                        StartUtil.confirmPin(this, current, true, false, 0);
                    }
                }
            }

        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // A destroy while accessibility is still on in settings leaves "isAccess" set, and
        // BellaTroService is not started.
        boolean state = Utils.isAccessibilitySettingsOn(getApplicationContext());
        if (!state) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("isAccess", false);
            edit.commit();
            startService(new Intent(getApplicationContext(), BellaTroService.class));
        }
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }



    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Reloads the locked packages and clears lastPack, so the next locked app in front is
     * prompted.
     */
    public void refreshList() {
        locked_list = DbAppsHelper.getInstance(getApplicationContext()).getApsHasStateTrue();
        lastPack = "";
    }
}
