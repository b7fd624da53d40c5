/*
 * Inflates its layout into itself and drives a VideoView from the controller's buttons, its seek
 * bar and touch gestures. setUp gives the path; startPlayer starts playback, the 500 ms progress
 * loop and the hide timer. pauseVideo and onStop end the progress loop, and onStop also releases
 * the player and stores the position from which startPlayer reloads. One Handler runs both the
 * hide timer and the progress loop, and each showController restarts the timer. ToggleController,
 * when set, hears visibility changes and playback errors.
 */
package com.ZenlaVex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bahubali.game.applock.R;

/**
 * The app's video player view: a VideoView with a controller (play/pause, seek bar, times, full
 * screen) that hides itself a few seconds after showing. A tap shows or hides the controller;
 * once swipe gestures are on, a sideways swipe seeks and an up/down swipe sets the brightness.
 */
public class MyVideoPlayer extends FrameLayout implements View.OnClickListener {

	/** Told when the controller shows or hides and when the video fails. */
	public interface ToggleController {
		/**
		 * Called on every hideController, even when the controller was already hidden.
		 */
		void onHide();

		/**
		 * Called only when the controller turns from hidden to visible.
		 */
		void onShow();

		/**
		 * Receives MediaPlayer's what and extra codes unchanged.
		 */
		void onError(int what, int extra);
	}

	/**
	 * Milliseconds the controller stays up after its last show, or after the user lets go of the
	 * seek bar.
	 */
	private static final int HIDE_DELAY = 3000;
	// a swipe across the whole width seeks this far
	private static final int SWIPE_SEEK_MS = 90000;

	VideoView videoView;
	View controller;
	ImageButton ivPlayPause;
	TextView tvPosition, tvDuration;
	SeekBar sbProgress;
	ToggleController toggleController;
	GestureDetector gestureDetector;
	/**
	 * Created on the thread that builds the view, so the runnables posted to it touch views on
	 * that thread.
	 */
	Handler handler = new Handler();
	Activity act;
	/**
	 * Null until enableSwipeGestures; while it is null, onScroll ignores swipes.
	 */
	Window window;
	String filePath;
	/**
	 * True from onStop until the next startPlayer or setUp, while the player holds no media;
	 * stopPosition keeps the place, in ms.
	 */
	boolean isStopped;
	int stopPosition;

	public MyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_video_player, this, true);
		videoView = (VideoView) findViewById(R.id.vvVideo);
		controller = findViewById(R.id.llController);
		ivPlayPause = (ImageButton) findViewById(R.id.ivPlayPause);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		sbProgress = (SeekBar) findViewById(R.id.sbProgress);
		ivPlayPause.setOnClickListener(this);
		findViewById(R.id.ivFullScreen).setOnClickListener(this);

		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek. The setProgress calls of progressRunnable also land
				// here, with fromUser false, and must not seek back.
				if (fromUser) {
					videoView.seekTo(progress);
					tvPosition.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The controller stays up while the thumb is held; the timer restarts on release.
				handler.removeCallbacks(hideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				handler.postDelayed(hideRunnable, HIDE_DELAY);
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seek bar units are milliseconds, the same units progressRunnable uses for
				// positions.
				sbProgress.setMax(videoView.getDuration());
				tvDuration.setText(formatTime(videoView.getDuration()));
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Without this the loop would keep repeating at the final position.
				handler.removeCallbacks(progressRunnable);
				ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
				showController();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (toggleController != null)
					toggleController.onError(what, extra);
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the completion listener is not called.
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The detector must claim the down event to receive the rest of the gesture and
				// report taps and scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (controller.getVisibility() == View.VISIBLE) {
					hideController();
				} else {
					showController();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// With no window from enableSwipeGestures, scrolls are left unconsumed.
				if (window == null)
					return false;
				// The larger axis picks the gesture: a sideways move seeks, and a vertical move
				// sets brightness.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// distanceX is the last step measured as previous minus current, so a step to
					// the right is negative and adds time. E.g. on a view 1080 px wide, a 108 px
					// step right gives -108/1080*90000 = -9000, which moves 9 s forward.
					int pos = videoView.getCurrentPosition() - (int) (distanceX / getWidth() * SWIPE_SEEK_MS);
					videoView.seekTo(Math.max(0, Math.min(pos, videoView.getDuration())));
					showController();
				} else {
					WindowManager.LayoutParams lp = window.getAttributes();
					// A negative screenBrightness means the system default; 0.5 is used as the
					// starting point instead.
					float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
					// distanceY is positive when the finger moves up, so up brightens. A 100 px
					// step on a view 1000 px tall adds 0.1. The floor of 0.01 keeps the value
					// above 0.
					lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + distanceY / getHeight()));
					window.setAttributes(lp);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector, and its answer decides whether this view consumes
		// the event.
		return gestureDetector.onTouchEvent(event);
	}

	/** Turns on seek and brightness swipes; the window is the one whose brightness changes. */
	public void enableSwipeGestures(Window window) {
		this.window = window;
	}

	/** Loads the file; the activity turns to landscape for full screen. */
	public void setUp(String filePath, String title, Activity act) {
		// Clearing isStopped keeps startPlayer from reloading this new file at an old
		// stopPosition.
		this.filePath = filePath;
		this.act = act;
		isStopped = false;
		videoView.setVideoPath(filePath);
		sbProgress.setProgress(0);
		tvPosition.setText(formatTime(0));
	}

	public void controllerVisibilityChangeListener(ToggleController toggleController) {
		this.toggleController = toggleController;
	}

	public void startPlayer() {
		if (isStopped) {
			// stopPlayback released the player: load the file again where it stopped
			isStopped = false;
			videoView.setVideoPath(filePath);
			// VideoView accepts a seek before it is prepared and applies it once the media is
			// ready.
			videoView.seekTo(stopPosition);
		}
		videoView.start();
		ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
		// Removing first keeps a single progress loop when play is pressed while the loop already
		// runs.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		showController();
	}

	public void pauseVideo() {
		videoView.pause();
		ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
		handler.removeCallbacks(progressRunnable);
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/** Stops and releases the player; a tap on play starts it again from the same place. */
	public void onStop() {
		// Both timers are dropped, so nothing posted earlier runs against the released player.
		handler.removeCallbacks(progressRunnable);
		handler.removeCallbacks(hideRunnable);
		// A second onStop keeps the first stopPosition, because the released player no longer
		// holds the position.
		if (!isStopped) {
			stopPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
			isStopped = true;
		}
		ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
	}

	@Override
	public void onClick(View v) {
		// Only the play/pause and full-screen buttons use this listener, so any other id means
		// full screen.
		if (v.getId() == R.id.ivPlayPause) {
			if (isPlaying()) {
				pauseVideo();
			} else {
				startPlayer();
			}
		} else if (act != null) {
			// full screen: landscape; the activity's back turns it to portrait again
			boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			act.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Any button press keeps the controller up for another HIDE_DELAY.
		showController();
	}

	private void showController() {
		// Removing before posting leaves only one hide pending.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, HIDE_DELAY);
		if (controller.getVisibility() != View.VISIBLE) {
			controller.setVisibility(View.VISIBLE);
			if (toggleController != null)
				toggleController.onShow();
		}
	}

	private void hideController() {
		handler.removeCallbacks(hideRunnable);
		controller.setVisibility(View.GONE);
		if (toggleController != null)
			toggleController.onHide();
	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideController();
		}
	};

	// moves the seek bar and the time along while playing
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			int pos = videoView.getCurrentPosition();
			sbProgress.setProgress(pos);
			tvPosition.setText(formatTime(pos));
			// Reposts itself every 500 ms until pause, completion, onStop or a restart removes it.
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Minutes are not wrapped into hours: 3725000 ms gives 3725 s, shown as 62:05.
	 */
	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
