/*
 * Plays one hidden video full-screen in a swipe-to-dismiss activity, with a toolbar that fades in
 * and out alongside the player's own controller, plus open-with, share and unhide actions. The
 * video path, its list index and the current folder arrive as intent extras in onCreate, and the
 * restore flow reuses them later. Unhiding runs chooseDestDialog, then either restoreFile directly
 * or, for an SD card destination with no stored tree URI, openSdCardChooserDialog and
 * onActivityResult, which saves the grant and then restores. onStop schedules a delayed check that
 * finishes the vault screens once the user has left, and keepOpen holds that check off while the
 * tree picker is in front.
 */
package vault.goldclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WelreVia.ImportExportListener;
import com.WelreVia.RestoreAsyncTask;
import com.ZenlaVex.MyVideoPlayer;
import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.helper.RemoveAds;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.PopupUnhideListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.DialogUtils;

import mysqlite.dbdata.DbFilePaths;

public class VidPlayerActivity extends SwipeBackActivity implements OnClickListener{

	/**
	 * Matches the document tree picker's result in onActivityResult to the request started in
	 * openSdCardChooserDialog.
	 */
	private static final int REQUEST_CODE_FOR_OPEN_SDCARD = 142;

	@Override
	protected void onStart() {
		// Cleared on every start, so a keepOpen set before launching the picker only covers the
		// time the picker is in front.
		keepOpen=false;
		super.onStart();
	}
	@Override
	protected void onPause() {
		
		// Sets the exit animation whenever the activity leaves the foreground, not only when it
		// finishes.
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Playback and the sensor listener are stopped first; any exception is swallowed so the
		// delayed close check below is still scheduled.
		try{
			videoView.onStop();
			if(sensorManager!=null)
			sensorManager.unregisterListener(accelerometerListener);
		}catch(Exception e1){}
		if(tmanager!=null){
			// Close the vault shortly after leaving it (incoming call, other app, or screen off)
			TimerTask	tt = new TimerTask() {
			@Override
			public void run() {
				try {

					// Runs one second after stopping. If the phone is ringing, or the foreground
					// process package is not this app, the vault screens are finished, unless
					// keepOpen is set for the tree picker.
					if ((bellatro.lockapps.Utils.isRinging(tmanager)||
							(!bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())))&&!keepOpen) {
						try{
							InitialActivity.act.finish();
							ViewAlbActivity.act.finish();
						}catch(Exception e){}
						bellatro.lockapps.Utils.finishAllActivity(VidPlayerActivity.this, false);
						
					}
					// A screen that is off finishes the vault even when keepOpen is set, and
					// passes true instead of false to finishAllActivity.
					if(!bellatro.lockapps.Utils.isScreenOn(manager)) {
						try{
							InitialActivity.act.finish();
							ViewAlbActivity.act.finish();
							
						}catch(Exception e){}
						bellatro.lockapps.Utils.finishAllActivity(VidPlayerActivity.this, true);
						
					}
				} catch (Exception e) {e.printStackTrace();}
			}};
			// A new Timer is made on each stop, and its single task fires once after 1000 ms.
			Timer t = new Timer();
			t.schedule(tt, 1000);
		}
	super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Translucent bars from Lollipop, and from Jelly Bean layout flags that let content draw
		// under the status and navigation bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#99000000"));
			getWindow().setNavigationBarColor(Color.parseColor("#99000000"));
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Falls back to 0 when the extra is missing; restoreFile later removes this index from the
		// album viewer after a successful restore.
		index=getIntent().getIntExtra("index", 0);
		currentPath=getIntent().getStringExtra("currentPath");
		
		this.setContentView(R.layout.layout_movie_player);
		// swipe back from the left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		if(prefs==null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
		toolbar=(FrameLayout) findViewById(R.id.toolbar);
		// Because the layout now extends under the status bar, a 26dp top margin keeps the toolbar
		// below it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, com.dalvidex.Utils.dpToPx(this, 26), 0, 0);
			toolbar.setLayoutParams(lp);
		}
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);



		videoView=(MyVideoPlayer) findViewById(R.id.videoView1);
		videoView.enableSwipeGestures(getWindow());
		videoPath=getIntent().getStringExtra("videoPath");

		// Needs the videoPath extra, since new File(null) throws a NullPointerException.
		String videoName = new File(videoPath).getName();
		// Names longer than 15 characters are cut, e.g. "my_long_video_name.mp4" (22 characters)
		// shows as "my_long_video_n...".
		if(videoName.length() > 15)videoName = videoName.substring(0, 15) + "...";
		tvTitle.setText(""+videoName);
		tvTitle.setTypeface(Utils.tfBold);

		// Controller show and hide drive the toolbar fade animations; showAnim and hideAnim are
		// assigned later in onCreate.
		videoView.controllerVisibilityChangeListener(new MyVideoPlayer.ToggleController() {
			@Override
			public void onHide() {
				toolbar.startAnimation(hideAnim);

			}
			@Override
			public void onShow() {
				toolbar.startAnimation(showAnim);
			}
			@Override
			public void onError(int what, int extra) {
				// For the error pair (0, 111) the player is set up and started again on the same
				// path; any other error shows a dialog offering an external player or closing the
				// screen.
				if(what == 0 && extra == 111){
					
					videoView.enableSwipeGestures(getWindow());
					videoView.setUp(videoPath, "", VidPlayerActivity.this);
					videoView.startPlayer();
					
				}else{
					View v = getLayoutInflater().inflate(R.layout.player_warning_dialog, null);
					((TextView) v.findViewById(R.id.textView1)).setTypeface(Utils.tfBold);
					TextView tvDialogText = (TextView) v.findViewById(R.id.tv_dialogText);
					tvDialogText.setTypeface(Utils.tf);

					final Dialog d = new Dialog(VidPlayerActivity.this, R.style.CustomDialogTheme);
					d.setContentView(v);

					v.findViewById(R.id.rlIntent).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							d.dismiss();
							// The authority string must match a FileProvider declared for this
							// app, or getUriForFile throws IllegalArgumentException.
							Uri contentUri = FileProvider.getUriForFile(VidPlayerActivity.this, "vault.goldclock.VidPlayerActivity"
									, new File(videoPath));

							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_VIEW);
							shareIntent.setDataAndType(contentUri,"video/*");
							shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(shareIntent);
							Toast.makeText(VidPlayerActivity.this, videoPath, Toast.LENGTH_SHORT).show();
						}
					});

					v.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							d.dismiss();
							finish();
						}
					});

					d.show();
				}
			}
		});
		// The listener is registered before setUp, so errors raised while starting reach the
		// handler above.
		videoView.setUp(videoPath, "", VidPlayerActivity.this);
		videoView.startPlayer();

		showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_dialog);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes only when an animation ends, so the toolbar stays laid out
				// through the whole fade-out and becomes GONE afterwards.
				toolbar.setVisibility(View.VISIBLE);
			}
		});

		hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_dialog);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				toolbar.setVisibility(View.GONE);
			}

		});

		try{
			// With the face-down preference on, selectedPos picks the action: 0 goes home, 1
			// launches a saved package, 2 opens a saved URL. If the device lists no accelerometer,
			// get(0) throws and the catch leaves the gesture unregistered.
			if(prefs.getBoolean("faceDown", false)){
				newPosition=prefs.getInt("selectedPos",0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}catch(Exception e){}
		
		
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnUnhide).setOnClickListener(this);
		findViewById(R.id.btnOpenWith).setOnClickListener(this);

		
		// Defaults to true; showDialog writes false, so the how-to dialog appears only on the
		// first visit.
		if(prefs.getBoolean("showVideoDialog", true))
			showDialog();
	}

	int index;
	private int rateCount;
	@Override
	protected void onResume() {
		// Registration again here pairs with the unregister in onStop, so the gesture works again
		// after returning to the screen.
		try{ 
			if(sensorManager!=null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}catch(Exception e){}
		
		if(prefs==null)
		{
			prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		// From a count of 5 upward, a fresh interstitial is requested on every resume so one can
		// be ready when the user presses back.
		rateCount=prefs.getInt("rateCount", 0);
		if(rateCount > 4){
			mInterstitial=new InterstitialAd(getApplicationContext());
			mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
			mInterstitial.loadAd(new AdRequest.Builder().build());
		}
		
	super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		}else{
		}
	
	super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onDestroy() {
		// Drops the keep-screen-on flag that onCreate added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	super.onDestroy();
		
	}
	private InterstitialAd mInterstitial;
	@Override
	public void onBackPressed() {
		// Back in landscape only rotates to portrait; a second back stops playback and leaves. An
		// ad shows only if it loaded, the premium preference is false and RemoveAds reports no
		// in-app purchase.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
		
		videoView.onStop();
		
		if (mInterstitial!=null && mInterstitial.isLoaded() && 
				!prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, false)){
			new RemoveAds(this);
			if(!RemoveAds.isStatusInAppPurchase()) mInterstitial.show();
		}
		super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Any of the three buttons first pauses a playing video, so it does not keep running
		// behind the dialogs.
		if(videoView != null && videoView.isPlaying()){
			videoView.pauseVideo();
		}
		final Dialog d;
		switch(v.getId()) {
		case R.id.btnOpenWith:
			View openWithView = getLayoutInflater().inflate(R.layout.player_warning_dialog, null);
			TextView tvDialogText = (TextView) openWithView.findViewById(R.id.tv_dialogText);
			((TextView) openWithView.findViewById(R.id.textView1)).setTypeface(Utils.tfBold);
			((TextView) openWithView.findViewById(R.id.textView1)).setText("Play video with..");
			((TextView) openWithView.findViewById(R.id.tv_dialogText)).setText("Play video with other video player installed in phone?\n\n*For security reasons, this app will be close when you play video outside this app.");
			tvDialogText.setTypeface(Utils.tf);

			d = new Dialog(this, R.style.CustomDialogTheme);
			d.setContentView(openWithView);

			// Confirming stops the player and hands a content URI with read permission to an
			// external player. The onStop check then closes the vault, since keepOpen is false.
			openWithView.findViewById(R.id.rlIntent).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(videoView!=null)
						videoView.onStop();
					d.dismiss();
					Uri contentUri = FileProvider.getUriForFile(VidPlayerActivity.this, "vault.goldclock.VidPlayerActivity"
							, new File(videoPath));

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_VIEW);
					shareIntent.setDataAndType(contentUri,"video/*");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(shareIntent);

				}
			});

			openWithView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					d.dismiss();
				}
			});

			d.show();

			break;
		case R.id.btnShare:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			// Sends the file through a share chooser, passing the path as a file URI in
			// EXTRA_STREAM.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
			startActivity(Intent.createChooser(shareIntent, "Share video using"));
			break;
		case R.id.btnUnhide:
			
			final Dialog unhideDialog = new Dialog(this, R.style.CustomDialogTheme);
			View unhideView = getLayoutInflater().inflate(R.layout.delete_dialog, null);
			unhideDialog.setContentView(unhideView);
			TextView tvUnhideTitle = (TextView) unhideView.findViewById(R.id.textView1);
			tvUnhideTitle.setText("Unhide");
			tvUnhideTitle.setTypeface(Utils.tf);
			TextView tvUnhideText = (TextView) unhideView.findViewById(R.id.tv_dialogText);
			tvUnhideText.setText("Unhide and restore this video back to gallery?");
			tvUnhideText.setTypeface(Utils.tf);

			// The delete dialog layout is reused, so its rlDelete button acts as the unhide
			// confirm and opens the destination chooser.
			unhideView.findViewById(R.id.rlDelete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v){
					if(videoView!=null)
						videoView.onStop();
					chooseDestDialog();
					unhideDialog.dismiss();
				}
			});

			unhideView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					unhideDialog.dismiss();
				}
			});
			unhideDialog.show();

			break;
		}
	}

	MyVideoPlayer videoView;
	String currentPath;
	String videoPath;
	FrameLayout toolbar;
	SharedPreferences prefs;
	PowerManager manager;
	TelephonyManager tmanager;
	
	private Animation showAnim, hideAnim;
	boolean isOpened, keepOpen;
	String URLInput;

	public int newPosition;
	
	SensorManager sensorManager;
	Sensor accelerometerSensor;
	
	/**
	 * Builds options and paths as parallel lists, so the row the user taps indexes the matching
	 * path. The original location is offered only when the database returns a path longer than 5
	 * characters. Internal Vault is always offered, and the second external files dir, when
	 * present, yields the SD card Vault.
	 */
	private void chooseDestDialog() {
		
		DbFilePaths db = DbFilePaths.getInstance(getApplicationContext());
		ArrayList<String> options = new ArrayList<String>();
		final ArrayList<String> paths = new ArrayList<String>();
		
		String realPath = db.getRealPathFromFileName((new File(videoPath)).getName());
		if(realPath!=null && realPath.length() > 5){
			options.add("Original Path");
			paths.add(realPath);
		}
		
		options.add("Vault (internal memory)");
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vault");
		
		File[] aDirArray = ContextCompat.getExternalFilesDirs(getApplicationContext(), "Vault");
		if(aDirArray!=null && aDirArray.length>1){
			// Strips the app-specific part to reach the card root, e.g.
			// "/storage/sdcard1/Android/data/<package>/files/Vault" becomes
			// "/storage/sdcard1/Vault"; the result is kept only if longer than 2 characters and
			// free of the package name.
			String extSdCard=new File(aDirArray[1],"").getAbsolutePath().replace("/Android/data/" + getPackageName()+"/files", "");
			
			if(extSdCard.length()>2 && !extSdCard.contains(getPackageName())){
				options.add("Vault (external sdcard)");
				paths.add(extSdCard);
			}
		}
		

		final Dialog di = new Dialog(this, R.style.CustomDialogTheme);
		View view=getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);	
		TextView title = (TextView) view.findViewById(R.id.textView1);
		title.setTypeface(Utils.tf);

		ListView lvDest = (ListView) view.findViewById(R.id.lvDirs);
		PopupUnhideListAdapter adapter = new PopupUnhideListAdapter(options, paths, getApplicationContext());

		lvDest.setAdapter(adapter);
		lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				di.dismiss();
				// Utils.appDirPath is a shared static that the restore task reads as its target;
				// restoreFile's onComplete resets it to the default app folder.
				Utils.appDirPath = paths.get(position);
				if (Utils.appDirPath == null) {
					Utils.appDirPath = Environment.getExternalStorageDirectory() + "/"	+ getResources().getString(R.string.app_name);
				}
				File f = new File(Utils.appDirPath);

				// paths outside primary storage need the SD card tree permission on Lollipop+
				boolean toSdCard;
				// A target is treated as SD card only on Lollipop or later and only when it lies
				// outside primary external storage.
				if (!Utils.appDirPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) && Utils.isLollipop) {
					toSdCard = true;
				} else {
					toSdCard = false;
				}
				// Internal targets are created with mkdirs and restored at once. SD targets need a
				// saved tree URI to create document folders first; without one the user is sent to
				// grant access.
				if (!toSdCard) {
					if (!f.exists())
						f.mkdirs();
					restoreFile(videoPath, toSdCard);
				} else {
					String treeUri = prefs.getString("treeUri", null);
					
					if(treeUri!=null){
						Utils.MakeDocumentDirs(getApplicationContext(), f, Uri.parse(treeUri));
						try{
							restoreFile(videoPath, toSdCard);
						}catch(Exception e){}
					}else{
						openSdCardChooserDialog();
					}
				}
			}
		});
		
		
		di.setContentView(view);
		di.show();
	}
	
	/**
	 * Wraps the single path in a list for RestoreAsyncTask, passing currentPath as the source
	 * folder. The parameter shadows the videoPath field. On completion the screen always finishes,
	 * and only SUCCESS removes the entry from the album viewer.
	 */
	public void restoreFile(String videoPath, final boolean isFromSd){
		ArrayList<String> list = new ArrayList<String>();
		list.add(videoPath);
		new RestoreAsyncTask(VidPlayerActivity.this, list, isFromSd, new ImportExportListener() {				
			@Override
			public void onItemMoved(String fromPath) {}

			@Override
			public void onImportStart() {}
			@Override
			public void onComplete(OperationStatus status, int successCount,
					int failedCount, ArrayList<String> mediaScannerString,
					ArrayList<String> listPath) {
				Utils.appDirPath = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name);
				if(status == OperationStatus.SUCCESS){
					ViewAlbActivity.act.removeSingleVideoFromViewer(index);
				}
				finish();
			}
		}, currentPath, "").execute();
	}


	/**
	 * Positive sets keepOpen so the delayed onStop check does not close the vault while the system
	 * tree picker is in front, then launches it. Negative shows a toast and reopens the
	 * destination chooser.
	 */
	private void openSdCardChooserDialog() {
		DialogUtils.showSelectSDCardDialog(this, new DialogUtils.SelectSdCardDialogButtonClickListener() {
			@Override public void onClicked(boolean isPositive) {
				if(isPositive){
					keepOpen=true;
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					startActivityForResult(intent, REQUEST_CODE_FOR_OPEN_SDCARD);
				}else{
					Utils.showToast(getApplicationContext(), "Choose Internal Storage to restore");
					chooseDestDialog();
				}
			}
		}, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every result, matching the keepOpen set before the picker. A cancelled or
		// unrelated result does nothing more.
		keepOpen=false;
		
		if (requestCode == REQUEST_CODE_FOR_OPEN_SDCARD && resultCode == Activity.RESULT_OK) {
			Uri treeUri = data.getData();
			boolean isSdcardChoosen = Utils.checkIfSDCardRoot(treeUri);
			// A folder other than the card root reopens the grant dialog, which repeats until a
			// root is chosen or the user declines.
			if (!isSdcardChoosen) {
				Toast.makeText(getApplicationContext(),"Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
				openSdCardChooserDialog();
			} else {
				// Keeps only the read and write grant bits from the result, so the permission can
				// be persisted and survives restarts.
				int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
				SharedPreferences.Editor editor = prefs.edit();
				// The tree URI and card path are saved so later restores to the card skip the
				// picker.
				editor.putString("treeUri", treeUri+"");
				editor.putString("extSdCardPath", Utils.extSdCardPath);
				editor.commit();
				
				try{
					restoreFile(videoPath, true);
				}catch(Exception e){}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Dialog dialog;

	void showDialog(){
		// The preference is cleared before the dialog shows, so it will not return even if the
		// user leaves without pressing the button.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showVideoDialog", false);
		editor.commit();
		
		// Skips building a second dialog while one is already showing.
		if(dialog == null || !dialog.isShowing()){
			final View view = LayoutInflater.from(this).inflate(R.layout.video_how_to_use_dialog, null);

			dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(view);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.getWindow().setWindowAnimations(R.style.ServiceDialogAnimation);

			view.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
		}
	}
	
	// Face-down gesture: runs the action chosen in settings (launch app, open URL or go home)
	private SensorEventListener accelerometerListener = new SensorEventListener(){
		@Override
		public void onAccuracyChanged(Sensor sensor, int acc) {}
		@Override
		public void onSensorChanged(SensorEvent event){
			try{
				// values[2] is acceleration along the screen's z axis in m/s², close to +9.8 face
				// up and -9.8 face down, so only a reading between -10 and -9 triggers the action.
				float z_value = event.values[2];
				if(z_value > 9 && z_value < 10){
				
				}else if(z_value > -10 && z_value < -9){
					// isOpened is set once and never cleared in this class, so the action runs at
					// most once per activity instance; a newPosition other than 0, 1 or 2 does
					// nothing.
					if(!isOpened){
						isOpened=true;
						if(newPosition == 1){
							String packageName = prefs.getString("Package_Name", null);
							Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
						}
						if(newPosition == 2){
							URLInput = prefs.getString("URL_Name", null);
							Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
						    startActivity(openUrlIntent);
						 }
						if(newPosition == 0){
							Intent it_Home = new Intent(Intent.ACTION_MAIN);
							it_Home.addCategory(Intent.CATEGORY_HOME);
							it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it_Home);
						}
					}
				}
			}catch(Exception e){}
		}
	};
	
}
