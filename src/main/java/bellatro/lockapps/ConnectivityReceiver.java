/*
 * Turns each connectivity broadcast into a single yes or no and passes it to one static listener.
 * The answer is true only when an active network exists and is connected or connecting. With no
 * listener set, the broadcast is dropped.
 */
package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Receives the connectivity changes and tells the listener set through
 * MyApplication.setConnectivityListener (BellaTroService) whether the network is up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance: the last value set gets the callbacks,
     * and null silences them.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (connectivityReceiverListener != null) {
            try {
                // Any exception the listener throws, including the reflection ones its signature
                // declares, is printed and swallowed, so the receiver still returns normally.
                connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected) throws ClassNotFoundException, NoSuchMethodException,
                InvocationTargetException, IllegalAccessException, NoSuchFieldException;
    }
}
