/*
 * Drives the settings screen: rows open other setting screens, store and share links, a contact
 * email and a sound switch, and the premium frame runs a rewarded-video unlock. A reward grants a
 * time window stored in shared preferences as an absolute expiry under "rewardedTime", with
 * "rewardSetup" and Utils.KEY_FREMIUM_STATUS as flags. A one-second java.util.Timer counts the
 * window down on screen and clears both flags when it ends. When the "faceDown" preference is on,
 * an accelerometer listener runs the action chosen through RadioDialog (home screen, a saved app
 * or a saved URL) once the phone lies face down. It is registered in onCreate and onResume and
 * removed in onStop. onStop also schedules a delayed check that may finish all activities.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.crash.FirebaseCrash;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.AppListChooserAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.ApplockSettingActivity;

/**
 * Acts as the click, long-click and checked-change listener for its own rows and receives
 * RadioDialog's choice through onPositiveClick, so each callback dispatches by view id in one
 * switch.
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, OnLongClickListener, OnCheckedChangeListener, RadioDialog.AlertPositiveListener {

	CardView securityCard,applockCard;
	private CardView RemoteCard;

	private RewardedVideoAd mRewardedVideoAd;

	/**
	 * Latches after the first face-down trigger so further sensor events while the phone stays
	 * down do not repeat the action; only onSensorChanged assigns it.
	 */
	boolean isOpened;

	String URLInput;
	/**
	 * newPosition holds the face-down action code, mirrored in the "selectedPos" preference: 0
	 * goes to the home screen, 1 launches the saved package and 2 opens the saved URL.
	 */
	public int Oldposition, newPosition;
	TextView tvFremiumTimer, tvFremiumDescriptions;
	String UrlName, PackageName;
	public Dialog dialog_fremium;
	private LottieAnimationView animationView;
	public ProgressDialog rewardProgressDialog;

	int index;

	boolean isFaceOn;

	/**
	 * Static handle to the latest instance, set in onCreate; it keeps that activity reachable from
	 * other classes until the next onCreate replaces it.
	 */
	public static SettingActivity act;
	PowerManager manager;
	TelephonyManager tmanager;
	Sensor accelerometerSensor;
	boolean accelerometerPresent;

	/**
	 * Content view of the most recent premium dialog; the countdown writes the remaining time into
	 * its tvStatusTime while that dialog is showing.
	 */
	View v;
	SharedPreferences prefs;

	SwitchCompat sound;
	SharedPreferences.Editor edit;

	/**
	 * Set true when an app is picked in the chooser and false when the URL dialog is cancelled or
	 * rejects input; onPositiveClick reads it to choose which position to keep.
	 */
	boolean value = false;
	SensorManager sensorManager;

	/**
	 * Countdown timer for the premium window; startTimerUpdation replaces it on each call and
	 * onDestroy cancels it.
	 */
	Timer updateTimer;

	/**
	 * Shows the clicked view's tag as a long toast, so any view given this listener needs a String
	 * tag holding the message.
	 */
	OnClickListener fingerNotSupportClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			String reason = (String)v.getTag();
			Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);

		// swipe back from the left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		tvFremiumTimer=findViewById(R.id.premiumTimer);
		tvFremiumDescriptions=findViewById(R.id.preminumDescriptions);

		securityCard=findViewById(R.id.securityCard);
		applockCard=findViewById(R.id.applockCard);
		RemoteCard=findViewById(R.id.remoteCard);
		// Built once and reused by every rewarded-video request; it is not cancelable, so it stays
		// up until the ad loads, fails or sends the user out of the app.
		rewardProgressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		rewardProgressDialog.setCancelable(false);
		rewardProgressDialog.setMessage("Loading video...");
		securityCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),SecuritySettingActivity.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
			}
		});

		applockCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),ApplockSettingActivity.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);

			}
		});
		RemoteCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),RemoteControlActivity.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);

			}
		});

        // Only obtained here; loading and showing happen in DisplayRewardedVideos when the premium
        // frame is tapped.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Any exception from crash logging is swallowed so the screen still opens.
        try{
        FirebaseCrash.log("SettingActivity started");
        }catch (Exception e){}

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		act = this;

		manager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		// The face-down action is armed only when this preference is true; it is read once here,
		// so a change made elsewhere takes effect on the next onCreate.
		isFaceOn = prefs.getBoolean("faceDown", false);
		newPosition = prefs.getInt("selectedPos", 0);
		assert getSupportActionBar() != null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		updateTimer=new Timer();

		// Restores the premium state. An active window whose expiry is still ahead resumes the
		// countdown and re-commits status true. An expired or absent window clears the flags and
		// shows the placeholder "-----". For example, an expiry 90,000 ms away restarts the timer
		// at 00:01:30.
		boolean rewardSetup=prefs.getBoolean("rewardSetup",false);
		if (rewardSetup){
			tvFremiumDescriptions.setText(getResources().getString(R.string.description_enable_fremium));
			long registedTime=prefs.getLong("rewardedTime",0);
			if (System.currentTimeMillis()>registedTime){
				edit.putBoolean(Utils.KEY_FREMIUM_STATUS,false);
				edit.putBoolean("rewardSetup",false);
				edit.commit();
				tvFremiumTimer.setText("-----");
				tvFremiumDescriptions.setText(getResources().getString(R.string.description_disable_fremium));
			}else {
				startTimerUpdation(registedTime);
				edit.putBoolean(Utils.KEY_FREMIUM_STATUS,true);
				edit.putBoolean("rewardSetup",true);
				edit.commit();
			}
		}else {
			edit.putBoolean(Utils.KEY_FREMIUM_STATUS,false);
			edit.commit();
			tvFremiumTimer.setText("-----");
			tvFremiumDescriptions.setText(getResources().getString(R.string.description_disable_fremium));
		}
		animationView =  findViewById(R.id.lottieAnimationView);
		animationView.setAnimation("reward_view.json");
		animationView.loop(true);
		animationView.playAnimation();

		findViewById(R.id.rl_rateApp).setOnClickListener(this);
		findViewById(R.id.preminumFrame).setOnClickListener(this);
		findViewById(R.id.preminumFrame).setOnLongClickListener(this);
		findViewById(R.id.rl_shareApp).setOnClickListener(this);
		findViewById(R.id.rl_likeUs).setOnClickListener(this);
		findViewById(R.id.rl_Follow).setOnClickListener(this);
		findViewById(R.id.rl_Contact).setOnClickListener(this);
		findViewById(R.id.rl_Advanced).setOnClickListener(this);
		findViewById(R.id.rl_imageviewer).setOnClickListener(this);
		findViewById(R.id.rlSound).setOnClickListener(this);
		findViewById(R.id.rl_appManager).setOnClickListener(this);

		sound = (SwitchCompat) findViewById(R.id.sound_btn);

		// Sound defaults to on when the preference was never written; the listener commits each
		// toggle at once.
		sound.setChecked(prefs.getBoolean("sound_flag", true));
		sound.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				edit.putBoolean("sound_flag",isChecked);
				edit.commit();
			}
		});




		((TextView) findViewById(R.id.tvRate)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvTellFriends)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvLikeUs)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvFollow)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvContact)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView7)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvAdvance)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvAdvanced)).setTypeface(Utils.tf);


		// Takes the first accelerometer the sensor service lists. If the service throws, the
		// exception is ignored and accelerometerSensor stays null.
		try
		{
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

			List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

			if(sensorList.size()>0)
			{
				accelerometerPresent=true;
				accelerometerSensor = sensorList.get(0);
			}
			else
			{
				accelerometerPresent=false;
			}
		}
		catch (Exception e)
		{

		}

		// Registered here and in onResume and removed in onStop, always only when face-down mode
		// is on.
		if(isFaceOn)
			sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);


	}

	/**
	 * Addresses the mail to R.string.contact_mail with the app name as subject and sends it
	 * through a chooser. If no app can take it, ActivityNotFoundException is caught and a toast is
	 * shown instead.
	 */
	protected void sendEmail()
	{

		String[] TO = {getResources().getString(R.string.contact_mail)};

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));





		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail"));

		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"There is no email client installed in your phone.",Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onClick(View view) {
		// The premium frame starts the rewarded-video flow; the other rows open screens, store
		// pages, a share chooser or the mail intent.
		switch (view.getId()) {
			case R.id.preminumFrame:
				DisplayRewardedVideos();
				break;
			case R.id.rl_Advanced: {
				startActivity(new Intent(getApplicationContext(), AdvancedSettings.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
			}
			break;
			case R.id.rl_likeUs: {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + SettingActivity.this.getPackageName())));
			}
			break;
			case R.id.rl_shareApp:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareApp));
				startActivity(Intent.createChooser(intent, "Share via"));
				break;
			case R.id.rl_rateApp: {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + SettingActivity.this.getPackageName())));
			}
			break;

			// Flipping the switch fires its own OnCheckedChangeListener, which commits
			// "sound_flag", so the row and the switch stay in step.
			case R.id.rlSound:
				sound.setChecked(!sound.isChecked());
				break;
			case R.id.rl_imageviewer:
				startActivity(new Intent(getApplicationContext(), PictureViewerSettings.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
				break;
			case R.id.rl_Follow:
				// Tries the Facebook app intent first; if launching throws, the page's https
				// address opens instead.
				try {
					openFacebookPage(this);
				} catch (Exception e) {
					String FACEBOOK_URL = "https://www.facebook.com/" + getResources().getString(R.string.facebookPageId);
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
					startActivity(intent2);
				}
				break;
			case R.id.rl_changePassword:
				OpenClockActivityUserWantChangePassword();
				break;
			case R.id.rl_Contact:
				sendEmail();
				break;
			case R.id.rl_appManager:
				startActivity(new Intent(getApplicationContext(), AppManagerActivity.class));
				break;
		}
	}

	/**
	 * Only finger_btn writes a value, "isFinger", with a toast for each state; the commit below
	 * runs for any button and commits whatever the shared editor holds.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		switch (buttonView.getId()) {
			case R.id.finger_btn:
				edit.putBoolean("isFinger", isChecked);
				if (isChecked) {
					Toast.makeText(getApplicationContext(),"Awesome. You can use fingerprint for both app lock and a Clock", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(),"Fingerprint Disabled", Toast.LENGTH_SHORT).show();
				}
		}
		edit.commit();
	}

	public void openFacebookPage(Context context) {

		String FACEBOOK_URL = "https://www.facebook.com/"+getResources().getString(R.string.facebookPageId);
		String FACEBOOK_PAGE_ID = getResources().getString(R.string.facebookPageId);
		PackageManager packageManager = context.getPackageManager();
		Intent intent;
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + FACEBOOK_PAGE_ID));
			}
		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)); // catches and opens a url to the desired page
		}
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow behaves like the back button, then the event still goes to the
		// superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onResume()
	{
		super.onResume();
		// The remote row shows its status image instead of its label while "remote_status" is
		// true; checked on every resume so changes made in RemoteControlActivity appear on return.
		if(prefs.getBoolean("remote_status", false))
		{
			(findViewById(R.id.tvRemote)).setVisibility(View.GONE);
			(findViewById(R.id.remoteStatusImage)).setVisibility(View.VISIBLE);
		}
		else
		{
			(findViewById(R.id.tvRemote)).setVisibility(View.VISIBLE);
			(findViewById(R.id.remoteStatusImage)).setVisibility(View.GONE);
		}
		if(isFaceOn)
			sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onStop()
	{

		// Unregisters only when face-down mode was on, matching the conditional registration.
		if(isFaceOn)
			sensorManager.unregisterListener(accelerometerListener);




		// A one-shot task runs on a Timer thread one second after the screen stops. If a call is
		// ringing, or getInActivityProcess returns a name other than this package, InitialActivity
		// (if alive) and all activities are finished with false. If the screen is off, they are
		// finished with true. Exceptions are printed, not thrown.
		if (tmanager != null)
		{
			TimerTask tt = new TimerTask()
			{

				@Override
				public void run()
				{

					try
					{
						if ((bellatro.lockapps.Utils.isRinging(tmanager)) || (!bellatro.lockapps.Utils.getInActivityProcess(
								getApplicationContext()).equals(getPackageName())))
						{
							try{InitialActivity.act.finish();}catch (Exception e){}
							bellatro.lockapps.Utils.finishAllActivity(SettingActivity.this,false);
						}

						if (!bellatro.lockapps.Utils.isScreenOn(manager))
						{
							try{InitialActivity.act.finish();}catch (Exception e){}
							bellatro.lockapps.Utils.finishAllActivity(SettingActivity.this,true);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			Timer timer = new Timer();
			timer.schedule(tt, 1000);

		}
		// The exit animation is set before super.onStop runs.
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onStop();
	}

	/**
	 * Receives the index chosen in RadioDialog. With 0, "CLS_APP" is saved under "CloseAppIns" and
	 * position 0 is committed at once. With 1 or 2, the app chooser or the URL dialog opens, and
	 * that dialog saves position 1 or 2 itself when the user confirms.
	 */
	@Override
	public void onPositiveClick(int Oldposition)
	{

		this.Oldposition = Oldposition;

		switch(Oldposition)
		{

			case 0:
				String closeApp = "CLS_APP";
				newPosition = 0;
				edit.putString("CloseAppIns", closeApp);
				edit.putInt("selectedPos", newPosition);
				edit.commit();
				break;

			case 1:
				installedApplications();
				if (value)
					this.Oldposition =newPosition;
				else
					this.Oldposition = Oldposition;
				break;

			case 2:
				URLLaunch();
				if (value)
					this.Oldposition =newPosition;
				else
					this.Oldposition = Oldposition;
				break;
		}
	}

	/**
	 * Keeps only packages for which the PackageManager returns a launch intent, in the order
	 * getInstalledApplications lists them; the list is empty if none qualify.
	 */
	public List<ApplicationInfo> getInstalledApplication(Context c)
	{


		final PackageManager pm = c.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<ApplicationInfo> userAppInfos = new ArrayList<ApplicationInfo>();

		for(ApplicationInfo info : apps)
		{
			// check if this application is an Application available in launcher
			if(pm.getLaunchIntentForPackage(info.packageName) != null)
			{
				userAppInfos.add(info);
			}
		}

		return userAppInfos;
	}

	/**
	 * Asks for the website used by face-down mode; the TargetApi annotation covers the Material
	 * dialog theme branch.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void URLLaunch()
	{


		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("New Website");

		// Buttons get null listeners here and are replaced in onShow, because the default handler
		// would dismiss the dialog even after invalid input.
		builder.setMessage("Enter your URL here")
				.setPositiveButton("OK", null)
				.setNegativeButton("CANCEL", null);
		builder.setCancelable(false);
		final EditText input = new EditText(getApplicationContext());

		input.setTextColor(Color.BLACK);
		input.setTypeface(Utils.tf);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		final AlertDialog alertDialog = builder.create();
		alertDialog.setView(input);
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// Dialog buttons exist only after show, which is why they are looked up inside
				// onShow.
				Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btnPositive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view)
					{

						String url = input.getEditableText().toString();

						if(Patterns.WEB_URL.matcher(url).matches())
						{
							if (!url.startsWith("https://") && !url.startsWith("http://")){
								url = "http://" + url;
							}
							UrlName = url;

							dialog.dismiss();
							newPosition = 2;
							edit.putString("URL_Name", UrlName);
							edit.putInt("selectedPos", newPosition);
							edit.commit();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "INVALID URL", Toast.LENGTH_SHORT).show();
							value =false;
							Oldposition = 2;
						}

						index = 2;
					}
				});

				Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnNegative.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						alertDialog.dismiss();

						value = false;
					}
				});

			}
		});

		alertDialog.show();
	}

	/**
	 * Lists launchable apps in a dialog. Tapping one saves its package as "Package_Name", its
	 * label as "app_name" and position 1, then closes the list. Closing it without a tap saves
	 * nothing.
	 */
	public void installedApplications()
	{
		AppListChooserAdapter adapter = new AppListChooserAdapter(this,
				getInstalledApplication(this), getPackageManager());
		final Dialog apps = new Dialog(this);
		apps.setContentView(R.layout.app_layout);
		ListView mListAppInfo = (ListView) apps.findViewById(R.id.lvApp);
		mListAppInfo.setAdapter(adapter);

		mListAppInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									final int pos, long id)
			{

				final AppListChooserAdapter appInfoAdapter = (AppListChooserAdapter) parent.getAdapter();
				ApplicationInfo appInfo = (ApplicationInfo) appInfoAdapter.getItem(pos);

					PackageName = appInfo.packageName;
					edit.putString("Package_Name", PackageName);
					edit.putString("app_name", "" + appInfo.loadLabel(getPackageManager()));
					value = true;
					newPosition = 1;
					edit.putInt("selectedPos", newPosition);
					edit.commit();
					index = 1;

				apps.dismiss();
			}
		});
		apps.show();
	}



	/**
	 * Fires the saved action once when the z-axis reading lies strictly between -10 and -9 m/s²,
	 * which is near the -9.81 seen when the screen faces the ground.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int acc)
		{

		}

		public void onSensorChanged(SensorEvent event)
		{

			float z_value = event.values[2];

			// device lying face down
			if(z_value > -10 && z_value < -9 && !isOpened)
			{
				isOpened = true;

				// Checks run in the order 1, 2, 0, and only branch 2 reassigns newPosition (to 2
				// again), so at most one action runs per trigger; any other code runs none.
				if(newPosition==1){
					String packageName=prefs.getString("Package_Name",null);
					Utils.launchApp(getApplicationContext(),getPackageManager(), packageName);
				}
				if (newPosition == 2)
				{
					URLInput = prefs.getString("URL_Name", null);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
					startActivity(intent);
					value = true;
					newPosition = 2;
				}
				if (newPosition == 0)
				{
					Intent it_Home = new Intent(Intent.ACTION_MAIN);
					it_Home.addCategory(Intent.CATEGORY_HOME);
					it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it_Home);
				}

			}
		}
	};


	/**
	 * Opens ManageSpaceActivity with "CHANGE" true and records "byChange" true in preferences,
	 * then plays a shrink and grow transition.
	 */
	public void OpenClockActivityUserWantChangePassword()
	{
		String KEY_BY_CHANGE="byChange";
		Intent i = new Intent(getApplicationContext(), ManageSpaceActivity.class);
		i.putExtra("CHANGE", true);
		startActivity(i);
		edit.putBoolean(KEY_BY_CHANGE, true);
		edit.commit();
		overridePendingTransition(R.anim.calc_shrinktomiddle, R.anim.calc_grow_from_middle);
	}

	/**
	 * Requests an ad for the unit id in R.string.reward_ad_id; the outcome arrives in the listener
	 * set by DisplayRewardedVideos.
	 */
	private void loadRewardedVideoAd()
	{
		mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_ad_id),
				new AdRequest.Builder().build());
	}

	/**
	 * Shows the progress dialog, asks for an ad, then installs a new listener; each call replaces
	 * any earlier listener.
	 */
	public void DisplayRewardedVideos(){

		if (rewardProgressDialog!=null){
			rewardProgressDialog.show();
		}
		loadRewardedVideoAd();
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				// Once the ad is loaded, the progress dialog closes and the ad plays, then the
				// premium status dialog opens with the stored status.
				if (mRewardedVideoAd!=null){
					if (mRewardedVideoAd.isLoaded()){
						if (rewardProgressDialog!=null){
							rewardProgressDialog.dismiss();
						}
						mRewardedVideoAd.show();
						boolean status=prefs.getBoolean(Utils.KEY_FREMIUM_STATUS,false);
						showDialogForFremium(status);
					}
				}
			}

			@Override
			public void onRewardedVideoAdOpened() {
				Log.e("premium","onRewardedVideoAdOpened---------/ ");
			}

			@Override
			public void onRewardedVideoStarted() {
				Log.e("premium","onRewardedVideoStarted---------/ ");
			}

			@Override
			public void onRewardedVideoAdClosed() {
				Log.e("premium","onRewardedVideoAdClosed---------/ ");
			}

			@Override
			public void onRewarded(RewardItem reward)
			{
				Log.e("premium","onRewarded! currency: " + reward.getType() + "  amount: " +
						reward.getAmount());


				// An active window is extended. The visible "HH:MM:SS" countdown is parsed from
				// fixed offsets 0-2, 3-5 and 6-8 and passed to getUpdatedTimeHere, which adds it
				// to now plus one hour. For example, "00:45:10" yields an expiry 1h 45m 10s from
				// now, and the timer restarts from that value.
				if (prefs.getBoolean("rewardSetup",false)){
					long NewTimeInLong;
					TextView timeTvL= findViewById(R.id.premiumTimer);
					String stringInput = (String) timeTvL.getText();
					int hourl=Integer.parseInt(stringInput.substring(0, 2));
					int minsl = Integer.parseInt(stringInput.substring(3, 5));
					int secondl = Integer.parseInt(stringInput.substring(6, 8));
					try {
						 NewTimeInLong= getUpdatedTimeHere(hourl,minsl,secondl);
						Log.e("settings","newTime++++++++++++++++++++++++++++++++++++++++"+ NewTimeInLong);
						edit.putLong("rewardedTime",NewTimeInLong);
						edit.putBoolean("rewardSetup",true);
						edit.commit();
						startTimerUpdation(NewTimeInLong);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// A fresh window expires one hour from now; the flag and expiry are committed
					// before the countdown starts.
					edit.putLong("rewardedTime",getDateTimeAfter1DaysLong());
					edit.putBoolean("rewardSetup",true);
					edit.commit();
					startTimerUpdation(getDateTimeAfter1DaysLong());
				}


			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				// Leaving the app for the ad closes the progress dialog and destroys the ad
				// instance; each step has its own try so one failure does not skip the other.
				try {
					if (rewardProgressDialog!=null && rewardProgressDialog.isShowing()){
						rewardProgressDialog.dismiss();
					}
				}catch (Exception e){}

				try{
					if (mRewardedVideoAd!=null) {
						mRewardedVideoAd.destroy(SettingActivity.this);
						mRewardedVideoAd.destroy();
					}
				}catch (Exception e){}
			}

			@Override
			public void onRewardedVideoCompleted() {

			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int load) {
				// On a failed load the user is told to retry, the progress dialog closes and the
				// ad instance is destroyed, each step guarded separately.
				Toast.makeText(SettingActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();

				try {
					if (rewardProgressDialog!=null && rewardProgressDialog.isShowing()){
						rewardProgressDialog.dismiss();
					}
				}catch (Exception e){}

				try{
					if (mRewardedVideoAd!=null){
						mRewardedVideoAd.destroy(SettingActivity.this);
						mRewardedVideoAd.destroy();
					}
				}catch (Exception e){}

			}
		});
	}


   /**
    * Returns epoch millis one hour ahead, by adding 1 to HOUR_OF_DAY on a Calendar set to the
    * current time.
    */
   public long getDateTimeAfter1DaysLong(){
		Calendar current = Calendar.getInstance();
		current.setTime(new Date());
		current.add(Calendar.HOUR_OF_DAY, 1);

		return current.getTimeInMillis();
	}

	/**
	 * Returns now plus one hour plus the given remaining time. MM equal to 60 adds an hour instead
	 * of minutes, and SS equal to 59 adds one minute instead of 59 seconds. For example, 01:20:30
	 * gives now + 2h 20m 30s, and 00:10:59 gives now + 1h 11m. The "hh:mm:ss" format is used only
	 * in the log lines.
	 */
	public long getUpdatedTimeHere(int HH,int MM,int SS) {
		Log.e("settings","HHHHHH===========================/ "+HH );
		Log.e("settings","MMMMMM===========================/ "+MM );
		Log.e("settings","SSSSSS===========================/ "+ SS);

		DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
		Calendar current = Calendar.getInstance();
		current.setTime(new Date());
		current.add(Calendar.HOUR_OF_DAY, 1);

		if (HH != 0) {
			current.add(Calendar.HOUR_OF_DAY, HH);
			Log.e("settings", "after adding PP hour----------------------/ " + dateFormat.format(current.getTime()));
		}

		if (MM == 60){
			current.add(Calendar.HOUR_OF_DAY, 1);
			Log.e("settings","after adding 1 hour----------------------/ "+ dateFormat.format(current.getTime()));
		}else {
			current.add(Calendar.MINUTE, MM);
			Log.e("settings","after adding XX minutes----------------------/ "+ dateFormat.format(current.getTime()));
		}

		if (SS == 59){
			current.add(Calendar.MINUTE, 1);
			Log.e("settings","after adding 1 minutes----------------------/ "+ dateFormat.format(current.getTime()));
		}else {
			current.add(Calendar.SECOND, SS);
			Log.e("settings","after adding YY seconds----------------------/ "+ dateFormat.format(current.getTime()));
		}

		return current.getTimeInMillis();
	}



	/**
	 * A cancelled java.util.Timer cannot schedule again, so a new one is created before
	 * scheduling. The task starts at once and repeats every 1000 ms on the timer's own thread.
	 */
	public void startTimerUpdation(long time2){


		if (updateTimer!=null){
			updateTimer.cancel();
			updateTimer=null;
			updateTimer=new Timer();
		}

		updateTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				try{
					String D;

					// The remaining time is computed on the timer thread; views and preferences
					// are then updated on the UI thread through runOnUiThread.
					D=getDifferenceTimeFremium(time2,System.currentTimeMillis());
					Log.e("settings","Differences===============/ "+ D);
					final String RTime=D;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The window ends on the tick whose remainder formats as exactly
							// "00:00:01": both flags are cleared, the timer is cancelled and the
							// placeholder is shown. Every other tick re-commits status true and
							// writes the remaining time, also into an open premium dialog.
							if (D.equals("00:00:01")){
								edit.putBoolean("rewardSetup",false);
								edit.putBoolean(Utils.KEY_FREMIUM_STATUS,false);
								edit.commit();
								updateTimer.cancel();
								((TextView)findViewById(R.id.premiumTimer)).setText("-----");
								((TextView)findViewById(R.id.preminumDescriptions)).setText(getResources().getString(R.string.description_disable_fremium));
							}else {
								edit.putBoolean(Utils.KEY_FREMIUM_STATUS,true);
								edit.commit();
								((TextView)findViewById(R.id.premiumTimer)).setText(RTime);
								((TextView)findViewById(R.id.preminumDescriptions)).setText(getResources().getString(R.string.description_enable_fremium));

								try{
									if (v!=null && dialog_fremium!=null && dialog_fremium.isShowing()){
										((TextView)v.findViewById(R.id.tvStatusTime)).setVisibility(View.VISIBLE);
										((TextView)v.findViewById(R.id.tvStatusTime)).setText(RTime);
									}
								}catch (Exception e){}

							}
						}
					});


				}
				catch (Exception e){e.printStackTrace();}
			}
		}, 0, 1000);
	}


	/**
	 * Splits targetTime minus currentTime into whole hours, minutes mod 60 and seconds mod 60, and
	 * zero-pads single digits. For example, 3,725,000 ms gives "01:02:05". Hours are not capped,
	 * so 100 hours prints as "100".
	 */
	public String getDifferenceTimeFremium(long targetTime,long currentTime){
		long mills=targetTime-currentTime;

		int hours = (int) (mills/(1000 * 60 * 60));
		int mins = (int) (mills/(1000*60) % 60);
		int seconds = (int) (mills/1000 % 60);
		String H=String.valueOf(hours);
		String M=String.valueOf(mins);
		String S=String.valueOf(seconds);

		if (String.valueOf(hours).length() == 1){
			H="0"+String.valueOf(hours);
		}
		if (String.valueOf(mins).length() == 1){
			M="0"+String.valueOf(mins);
		}
		if (String.valueOf(seconds).length() == 1){
			S="0"+String.valueOf(seconds);
		}

		return H+":"+M+":"+S;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the countdown so its thread no longer ticks against a destroyed activity.
		if (updateTimer!=null){
			updateTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.preminumFrame:
				showDialogForFremium(prefs.getBoolean(Utils.KEY_FREMIUM_STATUS,false));
				break;
		}
		return true;
	}

	/**
	 * Builds a new view and dialog on each call and stores them in v and dialog_fremium, where the
	 * countdown finds them. With status true it shows "Active" and the time row, otherwise
	 * "NonActive" without it. The first button closes the dialog and the second closes it and
	 * starts another rewarded video.
	 */
	public void showDialogForFremium(boolean status){
		v = getLayoutInflater().inflate(R.layout.dialog_fremium, null);
		dialog_fremium=new Dialog(this, R.style.CustomDialogTheme);

		if(!dialog_fremium.isShowing()) {
			TextView tvTitle=(TextView)v.findViewById(R.id.tvTitle);
			TextView tvMsg=(TextView)v.findViewById(R.id.tvmsg);
			tvTitle.setTypeface(Utils.tfBold);
			tvMsg.setTypeface(Utils.tf);
			TextView tvStatus=(TextView)v.findViewById(R.id.tvStatus);
			tvStatus.setTypeface(Utils.tfBold);
			tvStatus.setTypeface(Utils.tf);
			if (status){
				tvStatus.setText("STATUS - Active");
				((TextView)v.findViewById(R.id.tvStatusTime)).setVisibility(View.VISIBLE);
			}else {
				tvStatus.setText("STATUS - NonActive");
				((TextView)v.findViewById(R.id.tvStatusTime)).setVisibility(View.GONE);
			}




			Button next =  (Button)v.findViewById(R.id.button1);
			next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_fremium.dismiss();
				}
			});

			Button getGtPremium =	(Button)v.findViewById(R.id.button2);
			getGtPremium.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_fremium.dismiss();
					DisplayRewardedVideos();
				}
			});

			dialog_fremium.setContentView(v);
			dialog_fremium.setCancelable(true);
			dialog_fremium.show();

			dialog_fremium.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog_fremium.dismiss();
				}
			});

		}
	}


}
