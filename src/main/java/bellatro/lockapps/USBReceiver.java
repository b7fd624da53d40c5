/*
 * Turns charger plug and unplug broadcasts into the app's own "usb_detect" and "usb_unplugged"
 * broadcasts. On unplug it first cancels BellaTroService's static USB timer and clears its
 * continue flag. It also closes any live AppLockService and AppLockActivity through their static
 * references.
 */
package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bellatro.lockapps.update.AppLockService;

public class USBReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = null;
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            i = new Intent("usb_detect");


        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            // The timer is nulled after cancel, so a later unplug event skips this block.
            if (BellaTroService.updateTimerUsbConnections != null) {
                BellaTroService.updateTimerUsbConnections.cancel();
                BellaTroService.updateTimerUsbConnections = null;
                BellaTroService.isUSBConnectionContinue = false;
                Log.e("usb", "---------/ ################CANCELLED**********************");
            }
            if (AppLockService.reference!=null){
                AppLockService.reference.finish();
                AppLockService.reference.stopSelf();
            }if (AppLockActivity.reference!=null){
                AppLockActivity.reference.finishScreen();
            }
            i = new Intent("usb_unplugged");
        }

        context.sendBroadcast(i);
    }
}
