/*
 * Watches the close-system-dialogs broadcast to tell a home key press from a recents key press.
 * The constructor builds the receiver and the filter. setOnHomePressedListener stores the callback
 * and replaces the receiver, so call it before startWatch; otherwise stopWatch unregisters a
 * receiver that was never registered. Home presses go to the listener. A recents press asks for
 * the PIN only when the recent_task preference is on.
 */
package bellatro.lockapps.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class HomeWatcher {
	SharedPreferences prefs;
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;

	public class InnerRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {

			prefs = PreferenceManager.getDefaultSharedPreferences(context);

			String action = intent.getAction();
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

			Log.e("hg", "action----------" + action + ",reason-------" + reason);

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// Broadcasts with no reason are ignored, as are reasons other than homekey and
				// recentapps, such as globalactions. Nothing runs at all while no listener is set.
				if (reason != null) 
				{
					Log.e("hg", "-----------reason------/ " + reason);

					if (mListener != null) 
					{
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) 
						{
							Log.e("hg", "----------- if if if if if------");
							mListener.onHomePressed();

						} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) 
						{
							Log.e("hg", "-----------else if else if else if------");

							boolean isRecentLocked = prefs.getBoolean("recent_task", false);

							if (isRecentLocked) 
							{
								Log.e("hg", "-----------recent button clicked by user------/ TRUE");
								
								// StartUtil.confirmPin is given the fixed name
								// com.android.recenttask in place of a real package.
								StartUtil.confirmPin(
										context, "com.android.recenttask",
										false, true, 0);
								
							} else 
							{
								Log.e("hg", "-----------recent button clicked by user------/ FALSE");
							}
						}
					}
				}
			}
		}
	}
	
	public HomeWatcher(Context context) {
		this.mContext = context;
		this.mRecevier = new InnerRecevier();
		this.mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {

		this.mListener = listener;
		this.mRecevier = new InnerRecevier();
	}

	public void startWatch() {
		// Registration errors are swallowed, so a repeated start or a stop without a matching
		// start fails silently.
		try {
			if (this.mRecevier != null) {
				this.mContext.registerReceiver(this.mRecevier, this.mFilter);
			}
		} catch (Exception e) {
		}
	}

	public void stopWatch() {
		try {
			if (this.mRecevier != null) {
				this.mContext.unregisterReceiver(this.mRecevier);
			}
		} catch (Exception e) {
		}
	}

	public interface OnHomePressedListener {

		void onHomePressed();
	}

}
