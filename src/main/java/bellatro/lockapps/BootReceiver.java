package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import vault.goldclock.AndroidStartServiceOnBoot;

/**
 * Starts the lock engine again after the phone boots, when the app list left locking on
 * ("startApplock") and the accessibility engine is not the one in use.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && prefs.getBoolean("startApplock", false) && !prefs.getBoolean("isAccess", false)) {
            context.startService(new Intent(context, AndroidStartServiceOnBoot.class));
        }
    }
}
