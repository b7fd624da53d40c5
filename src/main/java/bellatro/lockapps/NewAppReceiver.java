package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.helper.StaticStringsAndData;

import bellatro.lockapps.update.NewAppService;

/**
 * A newly installed app (not an update) brings the "Lock <app>?" prompt of NewAppService when
 * the new app lock is on (System Lock row, or the app lock setting "instaLock").
 */
public class NewAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
            return;
        if (prefs.getBoolean(StaticStringsAndData.NEW_APP_LOCK, false) || prefs.getBoolean("instaLock", false)) {
            Intent i = new Intent(context, NewAppService.class);
            i.putExtra("packName", intent.getData().getSchemeSpecificPart());
            context.startService(i);
        }
    }
}
