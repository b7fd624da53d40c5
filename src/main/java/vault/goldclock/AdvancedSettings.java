/*
 * Shows a settings screen with a switch stored as the inverse of the "doCopy" preference, a row
 * that opens ChangeIconActivity, and an ad banner that is removed when objectRemoveAds reports a
 * purchase. When "faceDown" is set, onCreate registers an accelerometer listener. On the first
 * face-down reading, that listener starts the home screen, an app or a URL, chosen by the stored
 * "selectedPos". onResume registers the listener again and onStop unregisters it. onStop also
 * schedules a one-second check on the phone and screen state that may finish this and other
 * screens.
 */
package vault.goldclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.helper.RemoveAds;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AdvancedSettings extends SwipeBackActivity {
 

	private AdView mAdView;
	/**
	 * Set to true on the first face-down reading and never cleared in this class, so the listener
	 * acts at most once per instance.
	 */
	boolean isOpened;
	Sensor accelerometerSensor;
	SharedPreferences prefs;
	TelephonyManager tmanager;
PowerManager manager;
/**
 * Copied from "selectedPos" in onCreate: 0 starts the home screen, 1 launches the package in
 * "Package_Name", 2 opens "URL_Name"; any other value does nothing on face-down.
 */
public int newPosition;
	/**
	 * Static reference to the instance, assigned in onCreate and not cleared here.
	 */
	public static AdvancedSettings act;
	SwitchCompat btnHide;
	SensorManager sensorManager;
	boolean isStartingActivity;
	String URLInput;
	boolean value=false;

	@Override
	protected void onPause() {
		// A launch of ChangeIconActivity sets this flag and supplies its own enter animation, so
		// the exit animation plays only for other pauses.
		if(!isStartingActivity){
			overridePendingTransition(0, R.anim.activity_exit_anim);		
		}

		super.onPause();
	}



	RemoveAds objectRemoveAds;
	AdView adView;
	RelativeLayout adsRelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_advanced_settings);
		// left edge swipe closes the screen
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		act = this;	
		objectRemoveAds=new RemoveAds(AdvancedSettings.this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		manager=(PowerManager) getSystemService(Context.POWER_SERVICE);

		tmanager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// One editor shared by the switch listener; each change is committed synchronously.
		final SharedPreferences.Editor edit=prefs.edit();



		btnHide = (SwitchCompat) findViewById(R.id.btnHide);
		// The switch shows the inverse of "doCopy": with nothing stored it starts checked, and
		// turning it off stores true and sets Utils.doCopy to true.
		btnHide.setChecked(!prefs.getBoolean("doCopy", false));
		btnHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.doCopy=!isChecked;
				edit.putBoolean("doCopy", !isChecked);
				edit.commit();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// Tapping anywhere on the row flips the switch, which runs the listener above and persists
		// the change.
		findViewById(R.id.rlHide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnHide.setChecked(!btnHide.isChecked());
			}
		});

		// On a device with no accelerometer, get(0) throws and the catch leaves the listener
		// unregistered; with "faceDown" off, sensorManager stays null, so onResume and onStop skip
		// it.
		try {
			if(prefs.getBoolean("faceDown", false)){
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor=sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}


		findViewById(R.id.rl_icon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks this launch so onPause skips the exit animation; onResume clears the flag
				// on return.
				isStartingActivity=true;
				startActivity(new Intent(getApplicationContext(),ChangeIconActivity.class));
				overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);
			}
		});


		((TextView) findViewById(R.id.tvIcon)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textViewIcon)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvFiles)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.tvDesc)).setTypeface(Utils.tf);

		adView = (AdView)findViewById(R.id.adView);
		adsRelativeLayout = (RelativeLayout) findViewById(R.id.subttop);
		// With a purchase recorded, the layout's ad view is removed after layout via post;
		// otherwise a medium-rectangle ad is built in code with the same id, centred at the top of
		// adsRelativeLayout, and loaded.
		boolean status=objectRemoveAds.isStatusInAppPurchase();
		if(status)
		{
			findViewById(R.id.mainLayout).post(new Runnable()
			{
				@Override
				public void run()
				{

					Log.e("need", "111111111111111111111111");
					adsRelativeLayout.removeView(findViewById(R.id.adView));
					adView.setVisibility(View.GONE);
					Log.e("need", "22222222222222222222222");
				}
			});
		}
		else
		{
			mAdView = new AdView(this);			
			RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			relParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mAdView.setLayoutParams(relParam);
			mAdView.setId(R.id.adView);
			mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			mAdView.setAdUnitId(getString(R.string.banner_ad_id_extra_large));
			adsRelativeLayout.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().build();			
			mAdView.loadAd(adRequest);

		}




	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
		case android.R.id.home: 
			onBackPressed();
			break;      
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onResume() {
		// Cleared here so that a later pause not caused by the icon launch plays the exit
		// animation again.
		isStartingActivity=false;
		try {
			// Re-registers the listener that onStop removed; sensorManager is non-null only when
			// onCreate found "faceDown" set.
			if(sensorManager!=null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	protected void onStop() {

		try {

			if(sensorManager!=null)
				sensorManager.unregisterListener(accelerometerListener);

		} catch (Exception e) {
		}

		// One second after stopping, a timer thread checks the state. If isRinging is true or
		// getInActivityProcess names another package, InitialActivity and SettingActivity are
		// finished and then finishAllActivity runs with false. If isScreenOn is false, the same
		// steps run with true.
		if(tmanager!=null){
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					try {
						if(bellatro.lockapps.Utils.isRinging(tmanager)||!bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())){
							try {
								InitialActivity.act.finish();
								SettingActivity.act.finish();
								bellatro.lockapps.Utils.finishAllActivity(AdvancedSettings.this,false);
							} catch (Exception e) {
							}
						}
						if(!bellatro.lockapps.Utils.isScreenOn(manager)){
							try {
								InitialActivity.act.finish();
								SettingActivity.act.finish();
							} catch (Exception e) {
							}
							// This call sits outside the inner try, so it still runs when
							// finishing the other two screens throws, for example on a null act.
							bellatro.lockapps.Utils.finishAllActivity(AdvancedSettings.this,true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Timer().schedule(tt, 1000);
		}
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onStop();


	}

	 private SensorEventListener accelerometerListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

			@Override
			public void onSensorChanged(SensorEvent event) {


				// values[2] is acceleration along the axis out of the screen in m/s². A reading
				// near -9.8 means the screen faces the ground, so only readings strictly between
				// -10 and -9 count.
				float z_value=event.values[2];
				if(z_value>9&&z_value<10){

				}else if(z_value>-10&&z_value<-9){
					// device turned face down
					if (!isOpened) {
						isOpened = true;
						if(newPosition==1){
							String packageName = prefs.getString("Package_Name", null);
							Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
						}
						   if(newPosition==2){
							URLInput =  prefs.getString("URL_Name", null);
								// Whatever string is stored under "URL_Name" is parsed and handed
								// to ACTION_VIEW.
								Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
							    startActivity(openUrlIntent);
								value=true;
								newPosition=2;
							 }
						if(newPosition==0){
							Intent it_Home = new Intent(Intent.ACTION_MAIN);
							it_Home.addCategory(Intent.CATEGORY_HOME);
							// The launcher is started as a new task because the listener fires
							// outside any user tap.
							it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it_Home);
						}
					
					}
				}
			}
	    };
}
