/*
 * Robolectric tests for the audio player, the picture viewer settings and the video player view.
 * The audio tests fill the static `PlayeMusicActivity.items` list before building the activity,
 * and register each file's length with ShadowMediaPlayer so the shadow player can play and
 * complete it; time moves only when the main looper is idled. The video test hosts `MyVideoPlayer`
 * in a bare Activity and calls the shadow VideoView's prepared and error listeners by hand.
 * Touches are built with `MotionEvent.obtain` and dispatched to the player directly.
 */
package vault.goldclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ZenlaVex.MyVideoPlayer;
import com.bahubali.game.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewers' own screens: the audio player over an album's audio files, the picture viewer
 * settings, and the video player view as VidPlayerActivity drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

	// a short silent WAV, registered with the shadow player as 3 s long
	static String audioFile(String name) throws IOException {
		// Files go in lockerVault/Music, which `playing` also assumes when it rebuilds a path from
		// the title.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Music");
		dir.mkdirs();
		File f = new File(dir, name);
		// A 44-byte header followed by 800 zero bytes; only the three tags are filled in, and the
		// rest of the header stays zero.
		byte[] wav = new byte[44 + 800];
		System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
		System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
		System.arraycopy("data".getBytes(), 0, wav, 36, 4);
		FileOutputStream out = new FileOutputStream(f);
		out.write(wav);
		out.close();
		// `MediaInfo(3000, 0)` gives a 3000 ms duration and no preparation delay; without this
		// entry the shadow player has no media for the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		return f.getAbsolutePath();
	}

	// the player plays the file the screen names
	static String playing(PlayeMusicActivity a) {
		assertTrue(a.mediaPlayer.isPlaying());
		String name = ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Music/" + name);
		// The title must be the bare file name, since the expected data source is rebuilt from it.
		assertEquals(DataSource.toDataSource(f.getAbsolutePath()), shadowOf(a.mediaPlayer).getDataSource());
		return name;
	}

	@Test
	public void audioPlayerPlaysNextPreviousAndPauses() throws IOException {
		// `items` is static, so each test replaces it to keep lists from earlier tests out.
		PlayeMusicActivity.items = new ArrayList<String>();
		PlayeMusicActivity.items.add(audioFile("one.mp3"));
		PlayeMusicActivity.items.add(audioFile("two.mp3"));
		PlayeMusicActivity.items.add(audioFile("three.mp3"));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PlayeMusicActivity.class);
		// Position 1 starts on the second entry, two.mp3.
		it.putExtra("position", 1);
		PlayeMusicActivity a = Robolectric.buildActivity(PlayeMusicActivity.class, it).setup().get();
		assertEquals("two.mp3", playing(a));
		// The 3000 ms duration is shown as "00:03".
		assertEquals("00:03", ((TextView) a.findViewById(R.id.tvDuration)).getText().toString());

		a.findViewById(R.id.ivNext).performClick();
		assertEquals("three.mp3", playing(a));
		// Next wraps from the last file to the first, and previous wraps from the first back to
		// the last.
		a.findViewById(R.id.ivNext).performClick();
		assertEquals("one.mp3", playing(a));
		a.findViewById(R.id.ivPrevious).performClick();
		assertEquals("three.mp3", playing(a));

		// Play/pause toggles, and the second tap resumes the same file.
		a.findViewById(R.id.ivPlayPause).performClick();
		assertFalse(a.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(a.mediaPlayer).getState());
		a.findViewById(R.id.ivPlayPause).performClick();
		assertEquals("three.mp3", playing(a));
	}

	@Test
	public void audioPlayerGoesOnToTheNextFileWhenOneEnds() throws IOException {
		PlayeMusicActivity.items = new ArrayList<String>();
		PlayeMusicActivity.items.add(audioFile("one.mp3"));
		PlayeMusicActivity.items.add(audioFile("two.mp3"));
		// With no `position` extra, playback starts at index 0.
		PlayeMusicActivity a = Robolectric.buildActivity(PlayeMusicActivity.class).setup().get();
		assertEquals("one.mp3", playing(a));
		// Idling 3500 ms passes the 3000 ms length, so completion fires and the next file starts.
		ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("two.mp3", playing(a));
		ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
		// When the last file ends nothing plays, so completion does not wrap the way the next
		// button does.
		assertFalse(a.mediaPlayer.isPlaying());
	}

	@Test
	public void pictureViewerSettingsWriteTransitionAndInterval() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Activity a = Robolectric.buildActivity(PictureViewerSettings.class).setup().get();
		TextView tvTransition = (TextView) a.findViewById(R.id.tvTransition);
		TextView tvInterval = (TextView) a.findViewById(R.id.tvInterval);
		assertEquals("Default", tvTransition.getText().toString());
		// These labels are shown while the preferences hold no `trans` or `interval` value.
		assertEquals("1.6 seconds", tvInterval.getText().toString());

		a.findViewById(R.id.rlTransition).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cube out", shadowOf(d).getItems()[4].toString());
		shadowOf(d).clickOnItem(4);
		// Transition item 4 is stored as 4, and picking it dismisses the dialog.
		assertEquals(4, prefs.getInt("trans", 0));
		assertEquals("Cube out", tvTransition.getText().toString());
		assertFalse(d.isShowing());

		a.findViewById(R.id.rlInterval).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// Interval item 4 is stored as 5, one more than its index, unlike the transition.
		assertEquals(5, prefs.getInt("interval", 0));
		assertEquals("4 seconds", tvInterval.getText().toString());
	}

	@Test
	public void videoPlayerPlaysPausesSeeksAndReports() {
		final List<String> events = new ArrayList<String>();
		// A bare Activity with the movie layout tests the player view apart from
		// VidPlayerActivity.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.layout_movie_player);
		MyVideoPlayer player = (MyVideoPlayer) a.findViewById(R.id.videoView1);
		VideoView videoView = (VideoView) player.findViewById(R.id.vvVideo);
		ShadowVideoView video = shadowOf(videoView);
		String path = new File(a.getFilesDir(), "lockerVault/Videos/clip.mp4").getAbsolutePath();

		// as VidPlayerActivity.onCreate does
		player.enableSwipeGestures(a.getWindow());
		player.controllerVisibilityChangeListener(new MyVideoPlayer.ToggleController() {
			public void onHide() { events.add("hide"); }
			public void onShow() { events.add("show"); }
			public void onError(int what, int extra) { events.add("error " + what + "," + extra); }
		});
		player.setUp(path, "", a);
		player.startPlayer();
		// The shadow VideoView never prepares by itself, so the test sets a duration and calls the
		// prepared listener with a null player.
		video.setDuration(120000);
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(path, video.getVideoPath());
		assertTrue(player.isPlaying());
		// 120000 ms is shown as "02:00".
		assertEquals("02:00", ((TextView) a.findViewById(R.id.tvDuration)).getText().toString());

		// the controller hides after 3 s; a tap brings it back
		ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.llController).getVisibility());
		tap(player, 100, 100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llController).getVisibility());
		// The listener saw the hide first and then the show.
		assertEquals("[hide, show]", events.toString());

		a.findViewById(R.id.ivPlayPause).performClick();
		assertFalse(player.isPlaying());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

		// a swipe to the right over the whole width seeks 90 s on
		long t = SystemClock.uptimeMillis();
		int w = player.getWidth();
		// A press at x = 0, ten moves 10 ms apart out to the full width, then a release at y =
		// 100; the assertion only requires more than 60 s, not an exact position.
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
		for (int i = 1; i <= 10; i++) {
			player.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * i / 10, 100, 0));
		}
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w, 100, 0));
		assertTrue(videoView.getCurrentPosition() > 60000);

		// Error codes 1 and -1004 reach `onError` unchanged.
		video.getOnErrorListener().onError(null, 1, -1004);
		assertTrue(events.contains("error 1,-1004"));

		// onStop releases the player; play starts the file again where it stopped
		int at = videoView.getCurrentPosition();
		player.onStop();
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		a.findViewById(R.id.ivPlayPause).performClick();
		assertTrue(player.isPlaying());
		assertEquals(at, videoView.getCurrentPosition());
	}

	@Test
	public void videoPlayerRequestsTheInterstitialOnceRatedOften() throws Exception {
		// A `rateCount` of 5 is stored before the activity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("rateCount", 5).commit();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), VidPlayerActivity.class);
		it.putExtra("videoPath", new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Videos/clip.mp4").getAbsolutePath());
		VidPlayerActivity a = Robolectric.buildActivity(VidPlayerActivity.class, it).setup().get();
		// `mInterstitial` is private, so it is read by reflection; a non-null value means setup
		// created it.
		Field ad = VidPlayerActivity.class.getDeclaredField("mInterstitial");
		ad.setAccessible(true);
		assertNotNull(ad.get(a));
	}

	/**
	 * A press and a release 50 ms apart at one point, then 500 ms of idling so work the view posts
	 * on the tap runs before the caller's checks.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
