/*
 * Lets the user pick the keypad click sound from an eleven-row list and previews each pick.
 * onCreate finds the saved resource id under "keypad_sound" and checks its row. onItemClick saves
 * the new id and plays it through a SoundPool built for the API level. onStop schedules a check
 * one second later that finishes the setup screens when a call is ringing, another process is in
 * front or the screen is off.
 */
package bellatro.lockapps;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vault.goldclock.InitialActivity;

public class SoundsListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	/**
	 * Preview pool, created in onCreate by one of the two factory methods below and released in
	 * onDestroy.
	 */
	SoundPool sp;
	PowerManager manager;
	SharedPreferences.Editor edit;
	TelephonyManager tmanager;
	/**
	 * Music stream volume as a fraction of its maximum, set once in onCreate and used as both left
	 * and right volume for every preview.
	 */
	float volume;
	int soundID;
	/**
	 * Stream of the last preview started; it is stopped before the next pick and on destroy, and
	 * stays 0 until something plays.
	 */
	int streamId;
	/**
	 * Indexed by list row: row 0 ("None") maps to 0 and rows 1 to 10 to the tap resources, so this
	 * array and the eleven labels added in onCreate must keep the same order and length.
	 */
	int[] clickIds = { 0, R.raw.tap1, R.raw.tap2, R.raw.tap3, R.raw.tap4, R.raw.tap5, R.raw.tap6, R.raw.tap7,
			R.raw.tap8, R.raw.tap9, R.raw.tap10 };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tap_list);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView lv = (ListView) findViewById(R.id.listView1);
		ArrayList<String> arrayList = new ArrayList<String>();
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: a music volume of 7 out of a maximum of 15 gives volume 7/15, about 0.47.
		volume = actualVolume / maxVolume;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			createSoundPoolWithBuilder();
		} else {
			createSoundPoolWithConstructor();
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored value is a raw resource id, not a row index; with nothing saved, tap7 counts
		// as the selection.
		int selectedMusic = prefs.getInt("keypad_sound", R.raw.tap7);

		// Walks clickIds until it meets the saved id, so i ends as that row; with the default tap7
		// it stops at i = 7, the "Click 7" row.
		int i = 0;
		for (int k : clickIds) {
			if (selectedMusic == k) {
				break;
			}
			i++;
		}
		arrayList.add("None");
		arrayList.add("Click 1");
		arrayList.add("Click 2");
		arrayList.add("Click 3");
		arrayList.add("Click 4");
		arrayList.add("Click 5");
		arrayList.add("Click 6");
		arrayList.add("Click 7");
		arrayList.add("Click 8");
		arrayList.add("Click 9");
		arrayList.add("Click 10");

		// The editor is kept in a field because onItemClick writes through it on every pick.
		edit = prefs.edit();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.checked_textview, arrayList);
		lv.setAdapter(arrayAdapter);
		// Checks the row found above so the list opens showing the saved sound.
		lv.setItemChecked(i, true);
		lv.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sounds, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = true;
		int id = item.getItemId();

		// The rate item opens the store page for the running package name.
		if (id == R.id.rate) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			startActivity(it);
		} else if (id == android.R.id.home) {
			onBackPressed();
		} else {
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// clickIds is indexed by the list position, so choosing "None" stores 0.
		int sId = clickIds[position];

		// Example: tapping "Click 3" (row 3) stores the tap3 resource id; commit writes
		// synchronously, so the choice is saved before the preview starts.
		edit.putInt("keypad_sound", sId);
		edit.commit();
		// Any preview still playing is paused and stopped first, so quick taps do not overlap.
		sp.autoPause();
		sp.stop(streamId);
		if (position != 0) {
			// Each pick loads the sample again, and play waits for the load-complete callback
			// because a sample cannot play until it has loaded.
			soundID = sp.load(this, sId, 1);
			sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Plays the latest soundID once at normal rate with priority 1, and records
					// the stream so the next pick can stop it.
					streamId = sp.play(soundID, volume, volume, 1, 0, 1f);
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createSoundPoolWithBuilder() {
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		// Up to six streams at once, tagged as game usage with sonification content.
		sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
	}

	@SuppressWarnings("deprecation")
	protected void createSoundPoolWithConstructor() {
		// Below Lollipop the deprecated constructor is used: up to ten streams on the music
		// stream, with quality 0.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	protected void onDestroy() {
		// release frees the loaded samples, so the pool cannot be used after this.
		if (sp != null) {
			sp.autoPause();
			sp.stop(streamId);
			sp.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The exit animation is applied on every pause, with no enter animation for the next
		// screen.
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (tmanager != null) {
			// Runs on the Timer's own thread, not the UI thread; any exception inside is printed
			// and the check ends.
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					try {
						// On a ringing call or a process other than this package, the other setup
						// screens held in static fields are finished, then Utils finishes all
						// activities with false.
						if (Utils.isRinging(tmanager)
								|| !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
							try {
								if (ListApplicationActivity.act != null)
									ListApplicationActivity.act.finish();
								if (ApplockSettingActivity.act != null)
									ApplockSettingActivity.act.finish();
								// InitialActivity.act is not null-checked; if it is null, the
								// exception is caught and control goes straight to
								// finishAllActivity.
								InitialActivity.act.finish();
							} catch (Exception e) {
							}
							Utils.finishAllActivity(SoundsListActivity.this, false);
						}
						// Checked apart from the first branch, so with the screen off both can
						// run; this path passes true to finishAllActivity.
						if (!Utils.isScreenOn(manager)) {
							try {
								if (ListApplicationActivity.act != null)
									ListApplicationActivity.act.finish();
								if (ApplockSettingActivity.act != null)
									ApplockSettingActivity.act.finish();
								InitialActivity.act.finish();
							} catch (Exception e) {
							}
							Utils.finishAllActivity(SoundsListActivity.this, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// A new Timer is made on each stop, and the check runs once, one second after onStop.
			new Timer().schedule(tt, 1000);
		}
		super.onStop();
	}

}
