package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * End of a freeze (the alarm set in ApplockSettingActivity): app lock is on again and the polling
 * engine restarts unless the accessibility engine runs.
 */
public class AlarmReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("isFrozen", false).putBoolean("startApplock", true).commit();
		if (!prefs.getBoolean("isAccess", false)) {
			context.startService(new Intent(context, BellaTroService.class));
			context.sendBroadcast(new Intent(Utils.ACTION_UPDATE));
		}
	}
}
