package bellatro.lockapps.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;

import bellatro.lockapps.DbAppsHelper;

public class SMSReceiver extends BroadcastReceiver {

	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		edit = prefs.edit();
		Bundle extras = intent.getExtras();
		String messages = "";
		// Runs only while remote_status is on and the broadcast carries extras.
		if (extras != null && (prefs.getBoolean("remote_status", false))) {
			Object smsExtra[] = (Object[]) extras.get("pdus");
			SmsMessage smsm[] = new SmsMessage[smsExtra.length];

			// A long SMS arrives as several PDUs, and each one appends sender and body lines. One
			// PDU gives "Sent From: <address>\r\nMessage: <body>\r\n".
			for (int i = 0; i < smsm.length; i++) {
				smsm[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);

				messages += "Sent From: " + smsm[i].getOriginatingAddress();
				messages += "\r\nMessage: ";
				messages += smsm[i].getMessageBody().toString();
				messages += "\r\n";
			}
			Log.e("SMSMessages", "sms_str---------------- " + messages);
			int positionR = prefs.getInt("remotePos", 0);
			Log.e("SMSMessages", "positionR--------------- " + positionR);
			String remote_key_lock = prefs.getString("remote_key_lock", "@protect");
			Log.e("SMSMessages", "remote_key_lock--------- loaded");
			String remote_key_unlock = prefs.getString("remote_key_unlock", "@unprotect");
			Log.e("SMSMessages", "remote_key_unlock------- loaded");
			// The whole built string, headers included, must equal one of the keywords.
			if (remote_key_lock.equals(messages) || remote_key_unlock.equals(messages)) {

				// remotePos 0 is the only handled case, and it writes the apps from
				// getApsHasStateTrue to the log.
				switch (positionR) {
				case 0: {
					ArrayList<String> locked_list = DbAppsHelper.getInstance(context).getApsHasStateTrue();
					Log.e("SMSMessages", "=======================================================");
					for (String object : locked_list) {
						Log.e("SMSMessages", "  " + object);
					}
					Log.e("SMSMessages", "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				}
				}
			}
		}
	}
}
