package vault.goldclock;

import android.app.Application;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.bahubali.game.applock.R;
import com.bumptech.glide.request.target.ViewTarget;

import bellatro.lockapps.ConnectivityReceiver;

/**
 * Loads the state that Utils holds for every screen: the fonts and the hide mode.
 */
public class MyApplication extends Application {
	private static MyApplication mInstance;

	static {
		// Glide keeps its request under this id, so the album and viewer can tag their views.
		ViewTarget.setTagId(R.id.glide_tag);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		Utils.tf = Typeface.createFromAsset(getAssets(), "tf.ttf");
		Utils.tfBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		Utils.doCopy = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("doCopy", false);
	}

	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}
}
