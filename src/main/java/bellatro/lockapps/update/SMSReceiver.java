/*
 * Lets an incoming SMS switch app locking on or off, but only while the remote_status preference
 * is on. The bodies of all PDUs are joined, trimmed and compared with the stored lock and unlock
 * keywords. A match flips the isQuickUnlocked and startApplock preferences, then starts or signals
 * the lock service.
 */
package bellatro.lockapps.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import android.content.pm.ResolveInfo;

import bellatro.lockapps.BellaTroService;
import bellatro.lockapps.DbAppsHelper;
import bellatro.lockapps.Utils;

public class SMSReceiver extends BroadcastReceiver {

	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		edit = prefs.edit();
		Bundle extras = intent.getExtras();
		String messages = "", body = "";
		if (extras != null && (prefs.getBoolean("remote_status", false))) {
			// Each PDU is one part of a possibly multipart message. Their bodies are joined so
			// that a split message compares as one text.
			Object smsExtra[] = (Object[]) extras.get("pdus");
			SmsMessage smsm[] = new SmsMessage[smsExtra.length];

			for (int i = 0; i < smsm.length; i++) {
				smsm[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);

				messages += "Sent From: " + smsm[i].getOriginatingAddress();
				messages += "\r\nMessage: ";
				messages += smsm[i].getMessageBody().toString();
				body += smsm[i].getMessageBody();
				messages += "\r\n";
			}
			Log.e("SMSMessages", "sms_str---------------- " + messages);
			// Example with the default keywords: a body of " @protect " trims to @protect and
			// locks, while "@Protect" does not match because equals is case sensitive.
			int positionR = prefs.getInt("remotePos", 0);
			Log.e("SMSMessages", "positionR--------------- " + positionR);
			String remote_key_lock = prefs.getString("remote_key_lock", "@protect");
			Log.e("SMSMessages", "remote_key_lock--------- loaded");
			String remote_key_unlock = prefs.getString("remote_key_unlock", "@unprotect");
			Log.e("SMSMessages", "remote_key_unlock------- loaded");
			// The message body must equal one of the keywords. Lock turns locking on (remotePos 1 first
			// locks every launcher app); unlock turns it off as quick unlock does.
			if (remote_key_lock.equals(body.trim())) {
				if (positionR == 1) {
					Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
					for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(launcher, 0)) {
						// This app's own package is left out of the bulk lock.
						if (!ri.activityInfo.packageName.equals(context.getPackageName()))
							DbAppsHelper.getInstance(context).updateApp(ri.activityInfo.packageName, 1);
					}
				}
				// commit writes synchronously, so the new flags are stored before the service
				// start or broadcast that follows.
				edit.putBoolean("isQuickUnlocked", false).putBoolean("startApplock", true).commit();
				// Outside accessibility mode, BellaTroService is started and ACTION_UPDATE is
				// sent. In accessibility mode, only the preferences change.
				if (!prefs.getBoolean("isAccess", false)) {
					context.startService(new Intent(context, BellaTroService.class));
					context.sendBroadcast(new Intent(Utils.ACTION_UPDATE));
				}
			} else if (remote_key_unlock.equals(body.trim())) {
				edit.putBoolean("isQuickUnlocked", true).putBoolean("startApplock", false).commit();
				context.sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
			}
		}
	}
}
