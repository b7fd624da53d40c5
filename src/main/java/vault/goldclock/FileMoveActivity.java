/*
 * Shows the folders of the vault directory in a grid so that the files passed in the "listItems"
 * extra can be moved out of the "srcFolder" folder into another one. onCreate reads the extras and
 * preferences, sets the shared Utils.TMP_DIRECTORY if it is unset, and lists folders through
 * FileListFetcher. Tapping a folder other than the source opens a confirm dialog whose OK button
 * runs FileMovingTask, and its onMoved callback sets RESULT_OK and finishes. With the "faceDown"
 * preference on, an accelerometer listener is registered in onCreate and onResume and removed in
 * onStop. onStop also schedules a one-shot check that closes the app's screens when a call rings,
 * another package is in front, or the screen is off.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.bg.processes.FileListFetcher;
import com.bg.processes.FileMovingTask;
import com.interfaces.FileListListener;
import com.interfaces.MoveListener;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.DirAdapter;
import custom.adapters.DirClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileMoveActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	GridView gv;
	ArrayList<String> listItems;
	TextView tvLoading;
	String srcFolder, srcName;
	/**
	 * Chooses the vault root: "/FVault" when true, "/lockerVault" when false.
	 */
	boolean fromFake;
	SharedPreferences prefs;
	boolean isOldFirst;
	Sensor accelerometerSensor;
	SensorManager sensorManager;
	/**
	 * Face-down action read from "selectedPos": 0 opens the home screen, 1 launches the package
	 * stored under "Package_Name", and 2 opens the URL stored under "URL_Name".
	 */
	public int newPosition;
	String URLInput;
	/**
	 * Set on the first face-down reading so the action fires once per activity instance; nothing
	 * in this class clears it again.
	 */
	boolean isOpened;
	PowerManager manager;
	TelephonyManager tmanager;

	private SensorEventListener accelerometerListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is acceleration along the z axis in m/s², about +9.8 lying face up and
				// about -9.8 lying face down.
				float z_value = event.values[2];

				// React once when the device is turned face down
				if (!(z_value > 9 && z_value < 10)) {
					// Only readings strictly between -10 and -9 count, so -9.8 fires while -8.5
					// from a tilted phone does not; this band cannot overlap the excluded (9, 10)
					// one.
					if (z_value > -10 && z_value < -9) {
						if (!isOpened) {
							isOpened = true;
							if (newPosition == 1) {
								String packageName = prefs.getString(
										"Package_Name", null);
								// An exception from any of these launches is swallowed by the
								// catch below, and isOpened stays true.
								Utils.launchApp(getApplicationContext(),
										getPackageManager(), packageName);

							}
							if (newPosition == 2) {
								URLInput = prefs.getString("URL_Name",
										null);
								Intent openUrlIntent = new Intent(
										Intent.ACTION_VIEW);

								openUrlIntent.setData(Uri.parse(URLInput));
								startActivity(openUrlIntent);
							}
							if (newPosition == 0) {
								// CATEGORY_HOME with FLAG_ACTIVITY_NEW_TASK brings the launcher to
								// the front over this app.
								Intent it_Home = new Intent(Intent.ACTION_MAIN);
									it_Home.addCategory(Intent.CATEGORY_HOME);
									it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(it_Home);
								
							}

						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onStop() {
		try {

			// sensorManager is only created when "faceDown" is on, so null means no listener was
			// registered.
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);

			}
		} catch (Exception e) {
		}

		if(tmanager!=null){

			// Runs once, 1000 ms after stop, so the check sees the state that follows leaving this
			// screen. The task then cancels its timer, so no idle timer thread is left behind.
			final Timer t= new Timer();
			TimerTask tt = new TimerTask() {
				
				@Override
				public void run() {
					try {
						// InitialActivity.act is used without a null check, so this inner try
						// keeps an absent instance from skipping finishAllActivity below.
						if (bellatro.lockapps.Utils.isRinging(tmanager)) {
							try {
								InitialActivity.act.finish();
								if (ViewAlbActivity.act != null) {
									ViewAlbActivity.act.finish();
								}
							} catch (Exception e) {
							}

							bellatro.lockapps.Utils
									.finishAllActivity(FileMoveActivity.this,
											false);

						} else {

							// Compares the process reported by Utils.getInActivityProcess with
							// this app's package name; any other value closes the screens just as
							// a ringing call does.
							if (!bellatro.lockapps.Utils
									.getInActivityProcess(
											getApplicationContext()).equals(
											getPackageName())) {

								try {
									InitialActivity.act.finish();
									if (ViewAlbActivity.act != null) {
										ViewAlbActivity.act.finish();
									}
								} catch (Exception e) {
								}

								bellatro.lockapps.Utils
										.finishAllActivity(
												FileMoveActivity.this, false);

							}
						}

						// Runs independently of the branches above, and passes true rather than
						// false to finishAllActivity.
						if (!bellatro.lockapps.Utils.isScreenOn(manager)) {

							try {
								InitialActivity.act.finish();
								if (ViewAlbActivity.act != null) {
									ViewAlbActivity.act.finish();
								}
							} catch (Exception e) {
							}

							bellatro.lockapps.Utils.finishAllActivity(
									FileMoveActivity.this, true);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					t.cancel();
					
				}
			};
			
			t.schedule(tt, 1000);

	}

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView because the TMP_DIRECTORY choice below depends on it.
		fromFake = getIntent().getBooleanExtra("fromFake", false);
		setContentView(R.layout.layout_movefile);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isOldFirst = prefs.getBoolean("isOldFirst", false);
		manager=(PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listItems = getIntent().getStringArrayListExtra("listItems");
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		srcFolder = getIntent().getStringExtra("srcFolder");
		// TMP_DIRECTORY is a shared static, so a value left by another screen is kept here;
		// onMoved later resets it to this mode's root.
		if (Utils.TMP_DIRECTORY == null) {
			if (!fromFake)
				Utils.TMP_DIRECTORY = getFilesDir() + "/lockerVault";
			else
				Utils.TMP_DIRECTORY = getFilesDir() + "/FVault";
		}
		if (Utils.TMP_DIRECTORY == null) {
			Utils.TMP_DIRECTORY = getFilesDir() + "/lockerVault";
		}
		// Keeps only the last path segment, e.g. ".../lockerVault/Photos" gives "Photos", which
		// onItemClick compares with folder names.
		srcName = new File(srcFolder).getName();
		FileListFetcher task = new FileListFetcher(getApplicationContext(),
				Utils.TMP_DIRECTORY);
		// startListing shows the loading label first; gotListFiles then binds the grid and casts
		// the result to DirClass items without checking.
		task.getListFilesForCurrent(new FileListListener() {

			@Override
			public void startListing() {
				tvLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void gotListFiles(ArrayList<?> listFiles) {
				gv = (GridView) findViewById(R.id.gridView1);
				gv.setOnItemClickListener(FileMoveActivity.this);
				DirAdapter adapter = new DirAdapter(FileMoveActivity.this,
						(List<DirClass>) listFiles, isOldFirst);
				gv.setVisibility(View.VISIBLE);
				gv.setAdapter(adapter);
				// An empty result reuses the loading label to show "No Folders".
				if (listFiles.size() > 0) {
					tvLoading.setVisibility(View.GONE);
				} else {
					tvLoading.setVisibility(View.VISIBLE);
					tvLoading.setText("No Folders");
				}
			}
		});
		try {
			// selectedPos is read only when face-down is on, so newPosition stays 0 otherwise; a
			// failure anywhere in this block is swallowed.
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);

				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);

				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Only names are compared, so a destination named like the source is refused even when its
		// path differs.
		DirClass model = (DirClass) parent.getItemAtPosition(position);
		final String destPath = model.path;
		if (srcName.equals(model.fileName)) {
			Toast.makeText(getApplicationContext(),
					"source and destination folders can not be same",
					Toast.LENGTH_LONG).show();
		} else {
			// Reuses the delete dialog layout; rlDelete acts as the confirm button and rlCancel
			// just closes the dialog.
			final Dialog confirmDialog = new Dialog(FileMoveActivity.this,
					R.style.CustomDialogTheme);

			LayoutInflater inflate = getLayoutInflater();

			final View view = inflate.inflate(R.layout.delete_dialog, null);

			((TextView) view.findViewById(R.id.textView1))
					.setTypeface(Utils.tfBold);
			((TextView) view.findViewById(R.id.tv_dialogText))
					.setTypeface(Utils.tf);
			((TextView) view.findViewById(R.id.tvOk)).setTypeface(Utils.tfBold);
			((TextView) view.findViewById(R.id.tvCancel))
					.setTypeface(Utils.tfBold);
			((TextView) view.findViewById(R.id.tv_dialogText))
					.setText("Are you sure you want to move files(s) from \""
							+ srcName + "\" to \"" + model.fileName + "\" Folder?");
			((TextView) view.findViewById(R.id.textView1)).setText("Confirm");
			confirmDialog.setContentView(view);
			view.findViewById(R.id.rlDelete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();

							// Moves the listItems files from srcFolder to destPath; onMoved gets a
							// null dstDir when some files failed.
							FileMovingTask task = new FileMovingTask(
									FileMoveActivity.this, srcFolder, destPath,
									listItems);
							task.moveFiles(new MoveListener() {

								@Override
								public void onMoved(String dstDir) {
									// RESULT_OK is set whether or not every file moved; only the
									// toast text tells the two cases apart.
									FileMoveActivity.this
											.setResult(RESULT_OK);
									if (!fromFake)
										Utils.TMP_DIRECTORY = getFilesDir()
												+ "/lockerVault";
									else
										Utils.TMP_DIRECTORY = getFilesDir()
												+ "/FVault";
									finish();
									Toast.makeText(getApplicationContext(),
											dstDir != null ? "file(s) Moved" : "Some file(s) could not be moved", Toast.LENGTH_LONG)
											.show();

								}
							});

						}
					});

			view.findViewById(R.id.rlCancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							confirmDialog.dismiss();
						}
					});
			confirmDialog.show();

		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED tells the caller nothing was moved.
		FileMoveActivity.this.setResult(RESULT_CANCELED);
		FileMoveActivity.this.finish();

		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow follows the same path as the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Replaces the default transition with the exit animation whenever this screen leaves the
		// foreground.
		overridePendingTransition(0, R.anim.activity_exit_anim);

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Registers the listener again after onStop removed it, but only when onCreate set
			// face-down up.
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

}
