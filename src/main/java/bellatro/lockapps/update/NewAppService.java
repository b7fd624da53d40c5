/*
 * Asks whether to lock the package named in the packName extra. With the draw-over-apps
 * permission, the service shows a full-screen, non-cancelable overlay dialog itself. Without it,
 * the service forwards packName to NewAppDialogActivity and stops. Choosing Lock stores the
 * package in DbAppsHelper with value 1, then either adds it to the accessibility service's
 * in-memory list or broadcasts Utils.ACTION_UPDATE. Either button stops the service, and onDestroy
 * removes the dialog.
 */
package bellatro.lockapps.update;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import bellatro.lockapps.DbAppsHelper;
import bellatro.lockapps.MyAccessibilityService;
import bellatro.lockapps.NewAppDialogActivity;
import bellatro.lockapps.Utils;

public class NewAppService extends Service {

    Dialog dialog;
    View dialogView;
    Intent intent;
    /**
     * Set once the overlay is shown. Later start requests to this instance are ignored, so a
     * second new app does not replace the first prompt.
     */
    boolean started = false;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
    	if (intent == null)
    	{
    		// A sticky restart after the process died brings no intent, so no app to ask about.
    		stopSelf();
    	}
    	else if (!started) 
    	{
			if(StartUtil.checkDrawOverlayPermission(NewAppService.this))
			{
				started = true;
	            // Stored so setView can read packName. dialogView is inflated first because both
	            // showDialog and setView use it.
	            this.intent = intent;
	            dialogView = LayoutInflater.from(this).inflate(R.layout.new_app_service_dialog, null);
	            showDialog();
	            setView();
			}
			else
			{
				Intent dialogIntent = new Intent(this, NewAppDialogActivity.class);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialogIntent.putExtra("packName", intent.getStringExtra("packName"));
				startActivity(dialogIntent);
				stopSelf();
			}
        }
        // The default result is START_STICKY, so the system may restart the service with the null
        // intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The overlay window belongs to the window manager, not the service, so it is dismissed
        // here or it would stay on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    void showDialog() {
        // A dialog that is still showing is reused, so a repeat call does not stack a second
        // overlay.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(this,
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // TYPE_PHONE is a system overlay window. This is why onStartCommand checks the
            // draw-over-apps permission first.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(dialogView);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    public void setView() {
        final String packName = intent.getStringExtra("packName");
        
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            // A name that is not installed leaves ai null, and the prompt then reads "Lock
            // (unknown)?".
            ai = pm.getApplicationInfo(packName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final Intent updateIntent = new Intent(Utils.ACTION_UPDATE);
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        TextView tvAppName = (TextView) dialogView.findViewById(R.id.tvAppName);
        tvAppName.setText("Lock " + applicationName + "?");
        dialogView.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        dialogView.findViewById(R.id.rlLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	DbAppsHelper.getInstance(getApplicationContext()).insertApp(packName,  1);
            	// isAccess chooses how the change is passed on. In accessibility mode, the shared
            	// locked_list is updated directly, which is skipped while that list is null.
            	// Otherwise, Utils.ACTION_UPDATE is broadcast.
            	if (prefs.getBoolean("isAccess", false)) {
        			if (MyAccessibilityService.locked_list != null) {
        				MyAccessibilityService.locked_list.add(packName);
        			}
        		} else {
        			sendBroadcast(updateIntent);
        		}
            	// Stopping the service triggers onDestroy, which dismisses the overlay.
            	stopSelf();
            }
        });


    }

}
