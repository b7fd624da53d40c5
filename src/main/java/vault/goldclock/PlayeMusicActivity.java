/*
 * Plays the audio paths in the static items list one after another, starting at the intent's
 * "position" extra, or 0 when that extra is absent. play(pos) is the only way a track is loaded:
 * it resets the one shared MediaPlayer, prepares the file synchronously and, on success, sizes the
 * seek bar to the duration and posts progressRunnable. progressRunnable reposts itself every 500
 * ms on handler until it is removed. The completion listener moves to the next index or stops
 * after the last one, while the next and previous buttons wrap around the list. onStop pauses
 * playback and onDestroy removes the ticker before releasing the player.
 */
package vault.goldclock;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ZenlaVex.MyVideoPlayer;
import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Audio player of the vault: plays the album's audio files in items, starting from the extra
 * "position", with play/pause, next, previous and a seek bar.
 */
public class PlayeMusicActivity extends SwipeBackActivity implements View.OnClickListener {

	// Filled by ViewAlbActivity with the album's audio paths before it starts this screen.
	public static ArrayList<String> items;
	/**
	 * Index into items of the track last passed to play. It is kept even when loading fails, so
	 * the play button can retry that track and next or previous step from it.
	 */
	int position;
	/**
	 * A single player is reused for every track: play resets it rather than making a new one, and
	 * only onDestroy releases it.
	 */
	MediaPlayer mediaPlayer;
	ImageButton ivPlayPause;
	SeekBar sbProgress;
	TextView tvTitle, tvPosition, tvDuration;
	/**
	 * Created during field initialisation on the main thread, so every tick of progressRunnable
	 * runs there, where touching the views is allowed.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_music);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Utils.tfBold);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		ivPlayPause = (ImageButton) findViewById(R.id.ivPlayPause);
		ivPlayPause.setOnClickListener(this);
		findViewById(R.id.ivNext).setOnClickListener(this);
		findViewById(R.id.ivPrevious).setOnClickListener(this);
		sbProgress = (SeekBar) findViewById(R.id.sbProgress);
		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser screens out the calls caused by progressRunnable's own setProgress,
				// which would otherwise seek the player to where it already is every 500 ms.
				if (fromUser) {
					// Progress is in milliseconds, because play sets the bar's max to getDuration.
					// For example, dragging to 90000 on a three-minute track seeks to 1:30.
					mediaPlayer.seekTo(progress);
					tvPosition.setText(MyVideoPlayer.formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// goes on with the next file; the last one ends the playing
				if (position < items.size() - 1) {
					play(position + 1);
				} else {
					// The player stays in its completed state, so a later tap on play restarts the
					// last track from its start.
					handler.removeCallbacks(progressRunnable);
					ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
				}
			}
		});
		play(getIntent().getIntExtra("position", 0));
	}

	void play(int pos) {
		// Stored before anything can fail, so a retry from the play button targets this track.
		position = pos;
		String path = items.get(pos);
		tvTitle.setText(new File(path).getName());
		// 1-based counter: pos 2 of 5 items shows "3 / 5".
		getSupportActionBar().setTitle((pos + 1) + " / " + items.size());
		handler.removeCallbacks(progressRunnable);
		try {
			// reset brings the player back to the idle state from any earlier state, which
			// setDataSource needs.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// Synchronous, so the duration is known on the next lines. It blocks the main thread
			// while the file is opened.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// On failure the seek bar keeps its old max and duration text, and the early return
			// keeps the ticker off.
			ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
			Utils.showToast(getApplicationContext(), "Can't play this file");
			return;
		}
		sbProgress.setMax(mediaPlayer.getDuration());
		tvDuration.setText(MyVideoPlayer.formatTime(mediaPlayer.getDuration()));
		ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
		handler.post(progressRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPlayPause:
			if (mediaPlayer.isPlaying()) {
				pause();
			} else {
				// a file that failed to load is tried again
				try {
					// start on a player that was reset but never prepared throws
					// IllegalStateException. That case reloads through play, which sets the icon
					// and the ticker itself, hence the break.
					mediaPlayer.start();
				} catch (IllegalStateException e) {
					play(position);
					break;
				}
				ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
				handler.post(progressRunnable);
			}
			break;
		case R.id.ivNext:
			// Wraps around: from the last index, size - 1, next goes to 0.
			play((position + 1) % items.size());
			break;
		case R.id.ivPrevious:
			// Adding size before the modulo keeps the result non-negative: from 0 with 4 items, (0
			// - 1 + 4) % 4 = 3.
			play((position - 1 + items.size()) % items.size());
			break;
		}
	}

	void pause() {
		// The check avoids calling pause in states where MediaPlayer does not allow it, such as
		// after a failed load.
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
		handler.removeCallbacks(progressRunnable);
		ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
	}

	// moves the seek bar and the time along while playing
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			sbProgress.setProgress(mediaPlayer.getCurrentPosition());
			tvPosition.setText(MyVideoPlayer.formatTime(mediaPlayer.getCurrentPosition()));
			// The ticker keeps reposting itself until removeCallbacks is called in play, pause,
			// completion or onDestroy.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// hidden audio does not go on playing once the vault is left
		pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressRunnable);
		// The callback is removed on the line before, so no queued tick reads the released player.
		mediaPlayer.release();
		super.onDestroy();
	}
}
