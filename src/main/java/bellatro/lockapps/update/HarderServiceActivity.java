/*
 * Shows a centered dialog of actions backed by the default shared preferences, and finishes the
 * activity once a choice is made or the dialog closes. Four rows hand a numbered code to
 * PerformTask. PerformTask forwards that code, with a fromNotification flag, to the unlock screen
 * or service that suits the stored lock type and the overlay permission. The rate row instead
 * opens the store page for this package. initViews runs only after onCreate has loaded the
 * preferences, because both the first row's label and PerformTask read them.
 */
package bellatro.lockapps.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import bellatro.lockapps.AppLockActivity;
import bellatro.lockapps.AppLockPatternActivity;

public class HarderServiceActivity extends AppCompatActivity {

	SharedPreferences mSharedPreference;
	SharedPreferences.Editor mEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mSharedPreference.edit();
		
		initViews();
	}

	public void initViews() {

		View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

		TextView tvdisablelock = (TextView) view.findViewById(R.id.tvdisablelock);
		TextView tvmovetoapp = (TextView) view.findViewById(R.id.tvmovetoapp);
		TextView tvrateus = (TextView) view.findViewById(R.id.tvrateus);
		TextView tvsystemlock = (TextView) view.findViewById(R.id.tvsystemlock);
		TextView tvappmanager = (TextView) view.findViewById(R.id.tvappmanager);

		// The first row's label follows the stored quick-unlock state. When it is false, which is
		// also the default when unset, the row offers to disable locking; when it is true, the row
		// offers to enable it.
		final boolean isQuickUnlocked = mSharedPreference.getBoolean("isQuickUnlocked", false);
		
		if(!isQuickUnlocked)
		{
			tvdisablelock.setText("Disable AppLock");
		}
		else 
		{
			tvdisablelock.setText("Enabled AppLock");
		}
		
		// The layout goes into a plain dialog that is stretched to full width and centered.
		// Because the dialog is cancelable, back dismisses it, and the dismiss listener below then
		// finishes the activity.
		final Dialog mBottomSheetDialog = new Dialog(this, android.support.design.R.style.Theme_AppCompat_Dialog);
		mBottomSheetDialog.setContentView(view);
		mBottomSheetDialog.setCancelable(true);
		mBottomSheetDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
		mBottomSheetDialog.show();

		// Each row listener dismisses the dialog, acts, and then finishes. Dismissing also fires
		// the listener below, which calls finish as well.
		tvdisablelock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				PerformTask(1);
				finish();
			}
		});
		
		tvmovetoapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				PerformTask(2);
				finish();
			}
		});
		
		tvrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				// The store link is built from this app's own package name. FLAG_ACTIVITY_NEW_TASK
				// opens it in its own task, and setAction repeats the action already given to the
				// constructor.
				String url = "https://play.google.com/store/apps/details?id="
						+ getPackageName();
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        i.setAction(Intent.ACTION_VIEW);
		        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(i);
				finish();
			}
		});
		
		tvsystemlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				PerformTask(3);
				finish();
			}
		});
		
		tvappmanager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				PerformTask(4);
				finish();
			}
		});

		// Any way the dialog closes ends the activity, so no empty screen is left behind the
		// dialog.
		mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				HarderServiceActivity.this.finish();
			}
		});

	}
	
	/**
	 * Forwards the row's code to the next screen with fromNotification set. The codes are 1
	 * tvdisablelock, 2 tvmovetoapp, 3 tvsystemlock and 4 tvappmanager. If locktype is not 0 (PIN),
	 * the code goes to AppLockPatternActivity. Otherwise it goes to AppLockService when overlays
	 * are allowed, and to AppLockActivity when they are not.
	 */
	public void PerformTask(int position)
	{
		if (mSharedPreference.getInt("locktype", 0) != 0) 
		{
        	Intent intent = new Intent(HarderServiceActivity.this, AppLockPatternActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromNotification", true);
			intent.putExtra("fromNotificationAtPosition", position);
            startActivity(intent);
        }
        
        else
        {
    		if (checkDrawOverlayPermission(HarderServiceActivity.this)) 
    		{
    			Intent intent = new Intent(HarderServiceActivity.this, AppLockService.class);
    			intent.putExtra("fromNotification", true);
    			intent.putExtra("fromNotificationAtPosition", position);
    			startService(intent);
    		}
    		else 
    		{
    			Intent intent = new Intent(HarderServiceActivity.this, AppLockActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.putExtra("fromNotification", true);
    			intent.putExtra("fromNotificationAtPosition", position);
                startActivity(intent);
    		}
        	
        	
        }
	}
	
	
	/**
	 * Before API 23 (M), draw-over-apps was granted at install time, so the check returns true.
	 * From M on, it asks Settings.canDrawOverlays.
	 */
	public static boolean checkDrawOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return true;
		}else
		return Settings.canDrawOverlays(context);
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
	}
	
	
}
