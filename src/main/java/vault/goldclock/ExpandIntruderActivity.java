/*
 * Shows one captured intruder photo with its capture time and the name of the app it was taken
 * for, all taken from the "time", "appName", "path" and "pos" intent extras. The save item asks
 * for confirmation and then opens a destination chooser, whose callbacks onDirAdded and
 * onDirSelected copy the photo into the chosen folder. The delete item removes the path from the
 * selfie database, deletes the file, tells the intruder list to drop entry pos, and closes the
 * screen. As on the note screen, the "faceDown" preference enables a one-shot accelerometer
 * action, and onStop schedules a check one second later that closes activities when the user
 * leaves.
 */
package vault.goldclock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorletec.PhotoView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.AppIntruderActivity;
import bellatro.lockapps.ApplockSettingActivity;
import bellatro.lockapps.DialogUtils;
import bellatro.lockapps.ListApplicationActivity;

import mysqlite.dbdata.DbFilePaths;
import mysqlite.dbdata.DbSelfiPaths;

import org.apache.commons.io.FileUtils;

/**
 * Acts as the directory listener so the destination chooser reports its result back to this
 * screen.
 */
public class ExpandIntruderActivity extends SwipeBackActivity implements DialogUtils.onNewDirAddListener{


	/**
	 * File path of the photo; display, copy and delete all use it.
	 */
	String path;
	/**
	 * Index of this photo in the intruder list, passed to removeSelfie on delete; it defaults to
	 * 0.
	 */
	int pos;
	/**
	 * Set on the first face-down reading and never cleared, so the action fires once per instance.
	 */
	boolean isOpened;

	/**
	 * Face-down action from "selectedPos": 0 for home, 1 for the app in "Package_Name", 2 for the
	 * URL in "URL_Name".
	 */
	public int newPosition;

	Sensor accelerometerSensor;

	SharedPreferences prefs;

	/**
	 * Non-null only when the face-down preference was on during onCreate.
	 */
	SensorManager sensorManager;

	String URLInput;

	PowerManager manager;
	TelephonyManager tmanager;

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_v_intruder);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		manager = (PowerManager) getSystemService(POWER_SERVICE);

		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String time = getIntent().getStringExtra("time");
		String appName = getIntent().getStringExtra("appName");
		path = getIntent().getStringExtra("path");
		pos = getIntent().getIntExtra("pos", 0);

		TextView tvName = (TextView) findViewById(R.id.tvTime);
		tvName.setText(time);

		tvName = (TextView) findViewById(R.id.tvAppName);
		tvName.setText("This guy is trying to break in your "+appName+". we catch him.");

		PhotoView iv = (PhotoView) findViewById(R.id.ivImage);

		// Loads the image file into a zoomable view with a cross-fade.
		GlideApp.with(this).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(iv);

		try {
			boolean isChecked = prefs.getBoolean("faceDown", false);

			if (isChecked) {
				newPosition = prefs.getInt("selectedPos", 0);
				// If the device has no accelerometer, get(0) throws and the catch leaves the
				// listener unregistered.
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_view_intruder, menu);
		// Returns true directly, so super is not consulted for menu creation.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_save:
			// Reuses the delete dialog layout for the save prompt and overrides its title and
			// text.
			final Dialog saveDialog = new Dialog(this, R.style.CustomDialogTheme);

			View saveDialogView = getLayoutInflater().inflate(
					R.layout.delete_dialog, null);
			TextView tvSaveTitle = (TextView) saveDialogView
					.findViewById(R.id.textView1);
			tvSaveTitle.setTypeface(Utils.tfBold);
			tvSaveTitle.setText("Lock Selfie");

			TextView tvSaveText = (TextView) saveDialogView
					.findViewById(R.id.tv_dialogText);
			tvSaveText.setText("Save and lock this intruder photo with your locked picture albums?");
			tvSaveText.setTypeface(Utils.tf);

			TextView tvOk = (TextView) saveDialogView
					.findViewById(R.id.tvOk);
			tvOk.setTypeface(Utils.tfBold);

			TextView tvCancel = (TextView) saveDialogView
					.findViewById(R.id.tvCancel);
			tvCancel.setTypeface(Utils.tfBold);

			saveDialog.setContentView(saveDialogView);


			// The layout's rlDelete row acts as the confirm button for the save.
			View rlDelete = saveDialogView.findViewById(R.id.rlDelete);

			rlDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chooser takes a list of sources, so the single photo path is wrapped in
					// one.
					ArrayList<String> listSources = new ArrayList<String>();
					listSources.add(path);

					// Passes this activity as the listener, so the chosen folder comes back
					// through onDirAdded or onDirSelected.
					DialogUtils.openDestinationChooserDialog(ExpandIntruderActivity.this,
							listSources, false, ExpandIntruderActivity.this, null, false, false);

					saveDialog.dismiss();
				}
			});

			View rlCancel = saveDialogView.findViewById(R.id.rlCancel);

			rlCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveDialog.dismiss();
				}
			});

			saveDialog.show();
			break;
		case R.id.action_delete:
			// The title text is left as the layout provides it; only the body text is set.
			final Dialog deleteDialog = new Dialog(this, R.style.CustomDialogTheme);
			View deleteDialogView = getLayoutInflater().inflate(
					R.layout.delete_dialog, null);
			TextView tvDeleteTitle = (TextView) deleteDialogView
					.findViewById(R.id.textView1);
			tvDeleteTitle.setTypeface(Utils.tfBold);

			TextView tvDeleteText = (TextView) deleteDialogView
					.findViewById(R.id.tv_dialogText);
			tvDeleteText.setText("Delete this intruder selfie picture?");
			tvDeleteText.setTypeface(Utils.tf);

			TextView tvDeleteOk = (TextView) deleteDialogView
					.findViewById(R.id.tvOk);
			tvDeleteOk.setTypeface(Utils.tfBold);

			TextView tvDeleteCancel = (TextView) deleteDialogView
					.findViewById(R.id.tvCancel);
			tvDeleteCancel.setTypeface(Utils.tfBold);

			deleteDialog.setContentView(deleteDialogView);


			View rlDeleteOk = deleteDialogView.findViewById(R.id.rlDelete);

			rlDeleteOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order of steps: drop the database record, delete the file (the result is
					// ignored), update the list, then close.
					DbSelfiPaths.getInstance(getApplicationContext()).removePath(path);
					new File(path).delete();
					// pos must still point to the same entry in the intruder list, or a different
					// row is removed.
					AppIntruderActivity.act.removeSelfie(pos);
					finish();
					deleteDialog.dismiss();
				}
			});

			View rlDeleteCancel = deleteDialogView.findViewById(R.id.rlCancel);

			rlDeleteCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});

			deleteDialog.show();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDirAdded(String newDirPath) {
		// The copy keeps the source file name inside the new folder, and FileUtils.copyFile
		// overwrites any file already there.
		File to = new File(newDirPath+"/"+new File(path).getName());
		try {
			FileUtils.copyFile(new File(path), to);
			Toast.makeText(
					getApplicationContext(),
					"Selfie saved into locker",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(),
					"error copying picture",
					Toast.LENGTH_SHORT).show();
		}


		// Forwards the new folder path to InitialActivity only when that static reference is set.
		if(InitialActivity.act!=null){
			InitialActivity.act.onDirAdded(newDirPath);
		}

	}

	@Override
	public void onDirSelected(String opDir) {
		// Copies into the chosen folder, then records the file name against the DCIM
		// "IntruderSelfie" directory in DbFilePaths, whatever opDir was; no record is made if the
		// copy throws.
		File to = new File(opDir+"/"+new File(path).getName());
		try {
			FileUtils.copyFile(new File(path), to);
			DbFilePaths db = DbFilePaths.getInstance(getApplicationContext());

			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

			String realPath = file.getAbsolutePath()+"/IntruderSelfie";
			db.insertPath(new File(path).getName(), realPath);

			Toast.makeText(
					getApplicationContext(),
					"Selfie saved into locker",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(),
					"error copying picture",
					Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Removes the tilt listener, schedules the leave check, and calls super last.
	 */
	@Override
	protected void onStop() {
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e1) {
		}
		if (tmanager != null) {
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					try {
						// phone is ringing or another app came to the foreground
						if (bellatro.lockapps.Utils.isRinging(tmanager)
								|| !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
							// Each static activity reference except InitialActivity is
							// null-checked; any exception just skips the rest of this block.
							try{
								if (ListApplicationActivity.act != null)
									ListApplicationActivity.act.finish();
								if (ApplockSettingActivity.act != null)
									ApplockSettingActivity.act.finish();

								if (AppIntruderActivity.act != null)
									AppIntruderActivity.act.finish();
								if (SettingActivity.act != null)
									SettingActivity.act.finish();
								InitialActivity.act.finish();
							}catch(Exception e){}

							// This ringing or foreground branch passes true, while the screen-off
							// branch below passes false.
							bellatro.lockapps.Utils.finishAllActivity(ExpandIntruderActivity.this, true);
						}
						if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
							// code for screen is off
							try{
								if (ListApplicationActivity.act != null)
									ListApplicationActivity.act.finish();
								if (ApplockSettingActivity.act != null)
									ApplockSettingActivity.act.finish();

								if (AppIntruderActivity.act != null)
									AppIntruderActivity.act.finish();
								if (SettingActivity.act != null)
									SettingActivity.act.finish();
								InitialActivity.act.finish();
							}catch(Exception e){}

							bellatro.lockapps.Utils.finishAllActivity(ExpandIntruderActivity.this, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// Runs the check once, 1000 ms after stopping, on a new Timer thread.
			new Timer().schedule(tt, 1000);
		}
		super.onStop();
	}

	private SensorEventListener accelerometerListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int acc) {
		}

		// A z-axis value between -10 and -9 m/s² means the screen faces down; from 9 to 10 it
		// faces up and nothing happens.
		public void onSensorChanged(SensorEvent event) {
			try {
				float z_value = event.values[2];

				if (z_value > 9 && z_value < 10) {
					// object is kept with face upward
				} else if (z_value > -10 && z_value < -9) {

					// object is kept with face down
					if (!isOpened) {
						isOpened = true;
						// The three checks are independent ifs; a URL that is missing makes
						// Uri.parse throw, and the catch swallows it.
						if (newPosition == 1) {
							String packageName = prefs.getString("Package_Name", null);
							Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
						}
						if (newPosition == 2) {
							URLInput = prefs.getString("URL_Name", null);
							Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
							startActivity(openUrlIntent);
						}
						if (newPosition == 0) {
							Intent it_Home = new Intent(Intent.ACTION_MAIN);
							it_Home.addCategory(Intent.CATEGORY_HOME);
							it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it_Home);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Registers the listener again after onStop removed it, and does so before super.onResume.
	 */
	@Override
	protected void onResume() {
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

}
