/*
 * Turns Wi-Fi or Bluetooth back off when it is switched on while the matching lock option is set,
 * then opens AppLockActivity so the user must unlock. Settings live in the default
 * SharedPreferences. "wifiLock" and "btLock" enable each lock, and "isFrozen" or "isQuickUnlocked"
 * suspends both. "wifiDisabled" and "btDisabled" are written here and read on a later state
 * change.
 */
package bellatro.lockapps;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;

public class WifiBtApplockReceiver extends BroadcastReceiver {
String TAG=getClass().getSimpleName();
/**
 * Holds the context of the latest broadcast so the delayed runnables below can start the activity
 * with it.
 */
private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
mContext=context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        final boolean wifiLock=sp.getBoolean("wifiLock",false);
        final boolean btLock=sp.getBoolean("btLock",false);
        if (intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)){
            // Nothing happens unless the Wi-Fi lock is on and neither the frozen flag nor the
            // quick-unlocked flag is set.
            if (wifiLock && !sp.getBoolean("isFrozen",false) && !sp.getBoolean("isQuickUnlocked",false)){
                int wifiState=intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState==WifiManager.WIFI_STATE_DISABLED) {
                    WifiManager wifiManager=(WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    // The flag is written only if the manager confirms Wi-Fi is off, not from the
                    // broadcast extra alone.
                    if (!wifiManager.isWifiEnabled()) {
                        editor.putBoolean("wifiDisabled",true);
                        editor.commit();
                    }
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    final WifiManager wifiManager=(WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    // The default of true means that if the flag was never written, switching
                    // Wi-Fi on still triggers the lock.
                    if (sp.getBoolean("wifiDisabled",true)) {
                        // Turn Wi-Fi back off and ask for the unlock screen
                        wifiManager.setWifiEnabled(false);
                        // new Handler() binds to the thread running onReceive. The 1000 ms wait
                        // gives setWifiEnabled(false) time to act. The lock screen opens only if
                        // Wi-Fi is still off by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!wifiManager.isWifiEnabled()) {
                                    Intent it = new Intent(mContext, AppLockActivity.class);
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    it.putExtra("wifiLock",true);
                                    mContext.startActivity(it);
                                }
                            }
                        },1000);
                    }

                }
            }
        }else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)){
            if (btLock && !sp.getBoolean("isFrozen",false) && !sp.getBoolean("isQuickUnlocked",false)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Reaching STATE_ON sets btDisabled to true. No branch in this receiver
                        // writes it back to false.
                        editor.putBoolean("btDisabled", true);
                        editor.commit();
                        break;
                    // Acting at TURNING_ON catches the change before Bluetooth is fully on.
                    case BluetoothAdapter.STATE_TURNING_ON:
                        // Turn Bluetooth back off and ask for the unlock screen
                        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (sp.getBoolean("btDisabled",true)) {
                            mBluetoothAdapter.disable();
                        }
                            // The delayed check is posted whether or not disable was called. The
                            // lock screen opens only if the adapter is off 1000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        Intent it = new Intent(mContext, AppLockActivity.class);
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.putExtra("btLock",true);
                                        mContext.startActivity(it);
                                    }
                                }
                            },1000);
                        break;
                }
            }
        }
    }
}
