/*
 * Device-admin receiver that shows a toast when uninstall protection is switched on or off, and
 * supplies the warning given when the user asks to switch it off.
 */
package com.welletia;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyAdmin extends DeviceAdminReceiver{

    void showToast(Context context, CharSequence msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context,"App Uninstall Protection Activated");
    }


    /**
     * The system shows this returned text to the user before deactivation is confirmed.
     */
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return "DEACTIVATION uninstall protection cause less secure App.";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context,"App Uninstall Protection Deactivated");
    }
}
