/*
 * Keeps the app running as a foreground service with an ongoing, minimum-priority notification
 * whose tap opens HarderServiceActivity. If posting it throws, the notification is rebuilt with a
 * timestamp and a tap target of LockActivity, then posted again under the same id.
 */
package bellatro.lockapps;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bahubali.game.applock.R;

import bellatro.lockapps.update.HarderServiceActivity;

import vault.goldclock.LockActivity;

public class StableNotifService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Intent openapp = new Intent(this, HarderServiceActivity.class);
		// FLAG_UPDATE_CURRENT makes a repeat start reuse the pending intent for request code 701,
		// replacing its extras.
		PendingIntent pendingIntentOpenHarderService = PendingIntent.getActivity(this, 701, openapp,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setPriority(NotificationCompat.PRIORITY_MIN);
		nb.setSmallIcon(R.drawable.ic_transparent);
		String title, content;

		title = getResources().getString(R.string.app_name);
		content = "Your apps are protected !";

		nb.setContentTitle(title);
		nb.setContentText(content);
		nb.setContentIntent(pendingIntentOpenHarderService);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			nb.setShowWhen(false);
		}
		try {
			nb.setOngoing(true);
			// Both paths use id 15639874, so a repeat start updates the single notification
			// instead of adding another.
			startForeground(15639874, nb.build());
			Log.e("please", "startForeground 11111111 15639874");
		} catch (Exception e) {
			Intent i = new Intent(this, LockActivity.class);
			PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

			nb.setContentTitle(title);
			nb.setContentText(content);
			nb.setWhen(System.currentTimeMillis());

			nb.setContentIntent(pi);
			nb.setOngoing(true);
			startForeground(15639874, nb.build());
			Log.e("please", "startForeground 2222222 15639874");
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated until something
		// starts it again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Only starts this service, which runs onStartCommand and posts the notification again;
	 * nothing here takes it down.
	 */
	public static void removeNotification(Context c) {
		Intent i = new Intent(c, StableNotifService.class);
		c.startService(i);
	}
}
