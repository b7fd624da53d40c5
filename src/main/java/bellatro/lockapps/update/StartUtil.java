/*
 * Static helpers for the lock flow: choosing and starting the unlock screen, checking whether a
 * service is running, and probing fingerprint and overlay support. confirmPin reads shared
 * preferences to pick the unlock UI. It uses checkDrawOverlayPermission to choose between an
 * overlay service and a full activity. ShowSelfieService uses the same permission check before
 * drawing its window.
 */
package bellatro.lockapps.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import bellatro.lockapps.AppLockActivity;
import bellatro.lockapps.AppLockPatternActivity;
import bellatro.lockapps.BellaTroService;

public class StartUtil {

    /**
     * Starts the unlock screen for pkg unless isQuickUnlocked is set. locktype 0 means PIN: with
     * overlay permission it starts AppLockService, passing pkg, and clears
     * BellaTroService.loadService; without the permission it starts AppLockActivity, which is not
     * given pkg. Any other locktype starts AppLockPatternActivity. fromAccess is added only when
     * true. isRecent, value and fromNotification=false are sent in all three cases, and activities
     * get FLAG_ACTIVITY_NEW_TASK because context need not be an activity.
     */
    public static void confirmPin(Context context, String pkg, boolean fromAccess, boolean isRecent, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("isQuickUnlocked", false))
            return;
        if (prefs.getInt("locktype", 0) == 0) {
            if (checkDrawOverlayPermission(context)) {
                Intent i = new Intent(context, AppLockService.class);
                i.putExtra("packageName", pkg);
                if (fromAccess)
                    i.putExtra("fromAccess", true);
                i.putExtra("isRecent", isRecent);
                i.putExtra("value", value);
                i.putExtra("fromNotification", false);
                context.startService(i);
                BellaTroService.loadService = false;
                Log.e("hg", "------------1111111------ AppLockService started ----------------");
            } else {
                Intent i = new Intent(context, AppLockActivity.class);
                if (fromAccess)
                    i.putExtra("fromAccess", true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("isRecent", isRecent);
                i.putExtra("value", value);
                i.putExtra("fromNotification", false);
                context.startActivity(i);
                Log.e("hg", "------------22222222------ AppLockActivity started ----------------");
            }
        } else {
            Intent i = new Intent(context, AppLockPatternActivity.class);
            if (fromAccess)
                i.putExtra("fromAccess", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("isRecent", isRecent);
            i.putExtra("value", value);
            i.putExtra("fromNotification", false);
            context.startActivity(i);
            Log.e("AppLockPatternActivity", "------------AppLockPatternActivity ----------------");
        }
    }

    /**
     * Compares serviceClass's name with the class name of each running service. getRunningServices
     * is deprecated, and from Android 8.0 it reports only the caller's own services, so there it
     * can find only this app's services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only on API 23 and later, when fingerprint hardware is present and at least one
     * fingerprint is enrolled. Any exception, such as a missing permission or a null manager,
     * yields false.
     */
    public static boolean isFingerPrintAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Exception e1) {

        }
        return false;
    }

    /**
     * Before API 23 the overlay permission is granted at install time, so older devices always
     * report true.
     */
    public static boolean checkDrawOverlayPermission(Context context) {
        /** check if we already have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {

                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}
