/*
 * Shows a set of pictures in a full-screen pager and offers slideshow, rotate, share, delete and
 * unhide actions for the page on screen. The pages come from the static items list, which the
 * launching screen must fill before starting. The field index tracks the current page, and every
 * action reads it. When a delete or restore finishes, the activity closes and tells
 * ViewAlbActivity.act to drop that image. On Lollipop and later, the enter and exit shared-element
 * transitions are keyed on grid positions looked up in RecycleViewFilesAdapter.imagePositionArray,
 * and onStop schedules a check that closes the app's screens once the user has left it.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.WelreVia.ImportExportListener;
import com.WelreVia.RestoreAsyncTask;
import com.bahubali.game.applock.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorletec.PhotoView;
import com.lorletec.RotateTransformation;
import com.lorletec.TrickyViewPager;
import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.FlipVerticalTransformer;
import com.eftimoff.viewpagertransformers.ForegroundToBackgroundTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.StackTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutTranformer;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.ImageModel;
import custom.adapters.PopupUnhideListAdapter;
import custom.adapters.RecycleViewFilesAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.DialogUtils;

import mysqlite.dbdata.DbFilePaths;

/**
 * Implements the pager listener for itself so that onPageSelected keeps index and the name label
 * in step with swipes, slideshow moves and the first setCurrentItem call.
 */
@TargetApi(21)
public class ViewPicActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Pictures shown by the pager, stored statically and filled by the caller; the adapter count
	 * and the slideshow's totalSlides are both taken from its size.
	 */
	public static ArrayList<ImageModel> items;
	ImageButton btnSlide, btnPause;
	Random random;
	int totalSlides;
	/**
	 * Static handle to the running instance, used by the pager adapter as the Glide and PhotoView
	 * context.
	 */
	public static ViewPicActivity act;
	MyPagerAdapter adapter;
	TrickyViewPager viewPager;
	SharedPreferences prefs;
	TextView tvName;
	FrameLayout rlBottom;
	String currentPath;
	/**
	 * Mirrors the shuffle checkbox; read on each slideshow tick to choose between the next page
	 * and a random page.
	 */
	boolean isShuufle;
	/**
	 * Delay in milliseconds before the first slideshow tick, and the base period between ticks.
	 */
	int interval;
	/**
	 * Acts when the z reading falls between -10 and -9, which is gravity pointing out through the
	 * back of the screen.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Detect the device lying face down
			try {
				float z_value = event.values[2];

				if (!(z_value > 9 && z_value < 10) && (z_value > -10 && z_value < -9)) {

					// isOpened is never set back to false here, so the chosen action runs at most
					// once for each instance of this screen.
					if (!isOpened) {
						isOpened = true;

						// newPosition comes from the "selectedPos" preference: 1 launches the
						// stored package, 2 opens the stored URL, and 0 sends the user to the home
						// screen.
						if (newPosition == 1) {
							String packageName = prefs.getString("Package_Name",
									null);
							Utils.launchApp(getApplicationContext(),
									getPackageManager(), packageName);
						}

						if (newPosition == 2) {
							URLInput = prefs.getString("URL_Name", null);
							Intent openUrlIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(URLInput));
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
	SensorManager sensorManager;
	/**
	 * Latch that keeps the face-down action from firing again while the device stays face down.
	 */
	boolean isOpened;

	Sensor accelerometerSensor;
	/**
	 * Face-down action code read in onCreate; see the sensor listener for what each value does.
	 */
	public int newPosition;
	String URLInput;
	CheckBox btnShuffle;

	PowerManager manager;
	ImageModel selectedModel;
	TelephonyManager tmanager;
	ViewPager.PageTransformer transformer;
	/**
	 * Extra milliseconds added to the slideshow period; the shuffle checkbox sets it to 2000 and
	 * clears it to 0.
	 */
	int timeLapse = 0;
	FrameLayout flShuffle;
	/**
	 * Index 0 is the default pager animation, and slot 1 is null; the "trans" preference indexes
	 * this array, and a null choice makes onCreate pick a random transformer.
	 */
	ViewPager.PageTransformer[] options = new ViewPager.PageTransformer[] { new DefaultTransformer(), null,
			new AccordionTransformer(), new BackgroundToForegroundTransformer(), new CubeOutTransformer(),
			new DepthPageTransformer(), new DrawFromBackTransformer(), new FlipHorizontalTransformer(),
			new FlipVerticalTransformer(), new ForegroundToBackgroundTransformer(), new RotateDownTransformer(),
			new RotateUpTransformer(), new StackTransformer(), new TabletTransformer(), new ZoomInTransformer(),
			new ZoomOutSlideTransformer(), new ZoomOutTranformer() };

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * For a name longer than 15 characters, only the first 15 are kept and ".." is added, so
	 * "holiday_picture_big.jpg" becomes "holiday_picture..".
	 */
	@Override
	public void onPageSelected(int position) {
		index = position;
		// tvName can still be null here because onCreate calls setCurrentItem before it finds the
		// label.
		if (tvName != null) {
			try {
				String name = new File(items.get(index).path).getName();
				if (name.length() > 15) {
					name = name.substring(0, 15) + "..";
				}
				tvName.setText(name);
			} catch (Exception e) {
				tvName.setText("");
			}
		}
	}

	/**
	 * Deletes one picture file off the UI thread while showing a modal progress dialog, then
	 * closes the viewer.
	 */
	public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		ImageModel model;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(ViewPicActivity.this);
			pd.setTitle("Deleting");
			pd.setMessage("Deleting picture...");
			// The dialog cannot be cancelled, so the user waits until the background delete
			// returns.
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}

		public deleteSingleFilesAsync(ImageModel model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			File f = new File(model.path);
			f.delete();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
			}
			// After this activity finishes, the album screen is told to remove the image at the
			// current index. The removal uses the index value at the time the task completes.
			ViewPicActivity.this.finish();
			ViewAlbActivity.act.removeSingleImageFromViewer(index, model);
			super.onPostExecute(result);
		}

	}

	/**
	 * Replaced with a new Timer each time play is pressed, because a cancelled Timer cannot
	 * schedule again.
	 */
	Timer mTimer = new Timer();
	TimerTask mTask;
	/**
	 * Rotation in degrees for each pager position, built up by the rotate buttons in steps of ±90.
	 */
	ArrayList<Float> listDegrees = new ArrayList<Float>();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Any running slideshow is stopped first so no page change happens while the unhide prompt
		// is open.
		case R.id.btnExport:
			stopSideShow();
			final Dialog unhideDialog = new Dialog(this, R.style.CustomDialogTheme);
			View unhideView = getLayoutInflater().inflate(R.layout.delete_dialog, null);
			unhideDialog.setContentView(unhideView);
			TextView tvUnhideTitle = (TextView) unhideView.findViewById(R.id.textView1);
			tvUnhideTitle.setText("Unhide");
			tvUnhideTitle.setTypeface(Utils.tfBold);

			TextView tvUnhideText = (TextView) unhideView.findViewById(R.id.tv_dialogText);
			tvUnhideText.setText("Unhide and restore this picture back to gallery?");
			tvUnhideText.setTypeface(Utils.tf);
			((TextView) unhideView.findViewById(R.id.tvOk)).setTypeface(Utils.tfBold);
			((TextView) unhideView.findViewById(R.id.tvCancel)).setTypeface(Utils.tfBold);
			unhideView.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Confirming moves on to the destination chooser; the actual restore starts
					// from there.
					chooseDestDialog();
					unhideDialog.dismiss();
				}
			});
			unhideView.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unhideDialog.dismiss();
					// Cancelling puts the immersive flags back, since the dialog can bring the
					// system bars into view.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						setStartUpUi(true);
					}
				}
			});
			unhideDialog.show();

			break;
		case R.id.btnPlay:
			// Hides the top and bottom bars before the slideshow starts if they are showing.
			if (rlTop.getVisibility() == View.VISIBLE) {
				toggleFullView();
			}
			Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			viewPager.startAnimation(in);
			mTimer = new Timer();
			mTask = new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on a background thread, so the page change is posted to the
					// UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// Sequential play advances index and shows that page, so it overshoots
							// by one after the last slide; stepping back restores a valid page
							// before the show stops and the bars return.
							if (index >= totalSlides) {
								index--;
								mTask.cancel();
								mTimer.cancel();
								if (rlTop.getVisibility() != View.VISIBLE) {
									toggleFullView();
								}

								btnSlide.setVisibility(View.VISIBLE);
								btnPause.setVisibility(View.GONE);
							} else {

								// In shuffle mode, nextInt keeps index below totalSlides, so the
								// end-of-show branch is never reached and the show runs until
								// paused.
								if (!isShuufle) {
									viewPager.setCurrentItem(++index, true);
								} else {
									index = random.nextInt(totalSlides);
									viewPager.setCurrentItem(index, true);
								}

							}

						}
					});

				}
			};
			// The first tick comes after interval ms and the later ticks every interval plus
			// timeLapse ms. With the default "interval" setting of 2, that is 1600 ms, or 3600 ms
			// with shuffle on. timeLapse is read only when play is pressed.
			mTimer.scheduleAtFixedRate(mTask, interval, interval + timeLapse);

			btnSlide.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
			break;
		case R.id.btnPause:
			// mTask is only set when play is pressed; this relies on the pause button being
			// visible only while a show is running.
			mTask.cancel();
			mTimer.cancel();
			btnSlide.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
			break;
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.btnDelete:
			stopSideShow();
			final Dialog deleteDialog = new Dialog(this, R.style.CustomDialogTheme);
			View deleteView = getLayoutInflater().inflate(R.layout.delete_dialog, null);
			TextView tvDeleteTitle = (TextView) deleteView.findViewById(R.id.textView1);
			tvDeleteTitle.setTypeface(Utils.tfBold);
			((TextView) deleteView.findViewById(R.id.tvOk)).setTypeface(Utils.tfBold);
			((TextView) deleteView.findViewById(R.id.tvCancel)).setTypeface(Utils.tfBold);
			TextView tvDeleteText = (TextView) deleteView.findViewById(R.id.tv_dialogText);
			tvDeleteText.setTypeface(Utils.tf);

			deleteDialog.setContentView(deleteView);
			deleteView.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deletes the picture at the current index; the task finishes this screen when
					// it is done.
					new deleteSingleFilesAsync(items.get(index)).execute();
					deleteDialog.dismiss();
				}
			});
			deleteView.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteDialog.dismiss();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						setStartUpUi(true);
					}
				}
			});

			deleteDialog.show();

			break;
		case R.id.flRLeft:
			// Finds the page view by the "iv"+position tag set in instantiateItem. For example,
			// after two left taps the stored angle for that page is -180.
			ImageView imageView = (ImageView) viewPager.findViewWithTag("iv" + index);
			String imgPath = items.get(index).path;
			float leftDegrees = listDegrees.get(index);
			leftDegrees = leftDegrees - 90;
			listDegrees.set(index, leftDegrees);
			loadImageRotated(imgPath, leftDegrees, imageView);
			break;
		case R.id.flRRight:
			ImageView rightImageView = (ImageView) viewPager.findViewWithTag("iv" + index);
			String rightImgPath = items.get(index).path;
			float rightDegrees = listDegrees.get(index);
			rightDegrees = rightDegrees + 90;
			listDegrees.set(index, rightDegrees);
			loadImageRotated(rightImgPath, rightDegrees, rightImageView);
			break;
		case R.id.flShare:
			// Builds a content URI for the file so that other apps can read it. The authority
			// string has to match a FileProvider declared under that authority.
			Uri contentUri = FileProvider.getUriForFile(this, "vault.goldclock.VidPlayerActivity",
					new File(items.get(index).path));

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			startActivity(Intent.createChooser(shareIntent, "Share image using"));
			break;

		case R.id.flShuffle:
			// Toggling the checkbox fires its change listener, which updates isShuufle and
			// timeLapse.
			btnShuffle.setChecked(!btnShuffle.isChecked());
			break;
		}
	}

	/**
	 * Does anything only when the pause button is visible, which is the sign that a slideshow is
	 * running. It then cancels the timer and shows the play button again.
	 */
	private void stopSideShow() {
		if (btnPause.getVisibility() == View.VISIBLE) {
			try {
				if (mTask != null) {
					mTask.cancel();
				}
			} catch (Exception e) {
			}
			try {
				if (mTimer != null) {
					mTimer.cancel();
				}
			} catch (Exception e) {
			}
			btnSlide.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
		}
	}

	/**
	 * Both modes keep the layout-fullscreen flags so content stays under the bars. Only true also
	 * hides the navigation and status bars.
	 */
	private void setStartUpUi(boolean hideNav) {
		if (hideNav) {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE);
		} else {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}

	/**
	 * Reloads the image with the rotation applied and the disk cache skipped, so an earlier
	 * unrotated copy is not reused. It then asks the album grid to refresh the matching cell.
	 */
	private void loadImageRotated(String imgPath, float degrees, ImageView view) {

		GlideApp.with(this).load(imgPath)
				.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
						.transform(new RotateTransformation(getApplicationContext(), degrees)))
				.transition(DrawableTransitionOptions.withCrossFade()).into(view);
		// Converts the pager position into the grid position through imagePositionArray before
		// notifying the grid's adapter.
		ViewAlbActivity.myAdapter.notifyItemChanged(RecycleViewFilesAdapter.imagePositionArray.get(viewPager.getCurrentItem()));

	}

	Handler handler = new Handler();
	/**
	 * Restores one picture by wrapping its path in a list for RestoreAsyncTask. The picture's
	 * current folder is passed as the source directory.
	 */
	public void restoreFile(final ImageModel model, boolean isFomSd) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(model.path);
		new RestoreAsyncTask(this, list, isFomSd, new ImportExportListener() {

			@Override
			public void onItemMoved(String filePath) {

			}

			@Override
			public void onImportStart() {

			}

			@Override
			public void onComplete(OperationStatus status, int successOperation, int failedOperation,
					ArrayList<String> filesForDeleteAfterMove, ArrayList<String> listSelectedPath) {

				// Points the shared appDirPath back at the default app folder, because
				// chooseDestDialog set it to the chosen destination before this restore.
				Utils.appDirPath = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name);
				finish();

				// The activity finishes whatever the status, but the image leaves the album view
				// only on success.
				if (status == OperationStatus.SUCCESS) {
					ViewAlbActivity.act.removeSingleImageFromViewer(index, model);
				}

			}
		}, new File(model.path).getParent(), "").execute();
	}

	/**
	 * Current pager position, shared by page changes, the slideshow, delete, rotate, share and
	 * restore.
	 */
	int index;
	RelativeLayout rlTop;

	int screenWidth;

	@Override
	protected void onStart() {
		// keepOpen only matters while the SD-card tree picker is open; coming back to the
		// foreground clears it.
		keepOpen = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops sensor updates while the screen is not visible; onResume registers the listener
		// again.
		try {
			if (sensorManager != null)
				sensorManager.unregisterListener(accelerometerListener);
		} catch (Exception e) {

		}
		if (tmanager != null) {
			// Waits one second and then checks whether the user has left the app. It does that
			// when the phone is ringing or another package's process is in front, unless keepOpen
			// is set, and when the screen is off. In either case it finishes this and the other
			// vault screens.
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					try {
						if ((bellatro.lockapps.Utils.isRinging(tmanager)
								|| !bellatro.lockapps.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName()))
								&& !keepOpen) {
							try {
								InitialActivity.act.finish();
								ViewAlbActivity.act.finish();
							} catch (Exception e) {

							}
							bellatro.lockapps.Utils.finishAllActivity(ViewPicActivity.this, false);

						}

						if (!bellatro.lockapps.Utils.isScreenOn(manager)) {
							try {
								InitialActivity.act.finish();
								ViewAlbActivity.act.finish();
							} catch (Exception e) {

							}
							bellatro.lockapps.Utils.finishAllActivity(ViewPicActivity.this, true);

						}
					} catch (Exception e) {
					}
				}
			};
			Timer t = new Timer();
			t.schedule(tt, 1000);
		}

		super.onStop();
	}

	@Override
	protected void onPause() {
		// change animation
		overridePendingTransition(0, R.anim.activity_exit_anim);
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The enter transition is held until the starting picture has loaded or failed;
			// setStartPostTransition releases it.
			ActivityCompat.postponeEnterTransition(this);
		}
		// Keeps the screen on while pictures are being viewed; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentPath = getIntent().getStringExtra("currentPath");

		setContentView(R.layout.activity_view_picture);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// "p" is the grid position of the tapped picture. The adapter compares it with each page's
		// grid position to decide when to resume the transition.
		startPosition = getIntent().getIntExtra("p", 0);
		act = this;

		random = new Random();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		// The stored setting is multiplied by 800 ms, so the default of 2 gives 1600 ms.
		interval = prefs.getInt("interval", 2) * 800;

		flShuffle = (FrameLayout) findViewById(R.id.flShuffle);
		flShuffle.setOnClickListener(this);

		btnShuffle = (CheckBox) findViewById(R.id.btnShuffle);
		btnShuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.showToast(ViewPicActivity.this, "Shuffle Pictures " + (isChecked ? "ON" : "OFF"));

				isShuufle = isChecked;
				// Shuffle adds 2000 ms to each slideshow period. A running show keeps its period
				// until play is pressed again.
				timeLapse = isChecked ? 2000 : 0;
			}
		});

		listDegrees = new ArrayList<Float>();
		// Starts every page at 0 degrees. The list has one entry more than the number of items.
		for (int i = 0; i <= items.size(); i++) {
			listDegrees.add((float) 0);

		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnExport).setOnClickListener(this);
		findViewById(R.id.btnDelete).setOnClickListener(this);
		findViewById(R.id.flRLeft).setOnClickListener(this);
		findViewById(R.id.flRRight).setOnClickListener(this);
		findViewById(R.id.flShare).setOnClickListener(this);
		btnSlide = (ImageButton) findViewById(R.id.btnPlay);
		btnSlide.setOnClickListener(this);
		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);

		// Fixed at start-up; the slideshow uses it both as its end point and as the shuffle range.
		totalSlides = items.size();
		viewPager = (TrickyViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		transformer = options[prefs.getInt("trans", 0)];
		if (transformer != null) {

			viewPager.setPageTransformer(true, transformer);
		} else {
			// nextInt(options.length - 1) gives 0 to 15. A draw of 1, the null slot, is moved to
			// 2, so no null transformer is ever applied.
			int randomIndex = random.nextInt(options.length - 1);
			if (randomIndex == 1) {
				randomIndex++;
			}
			viewPager.setPageTransformer(true, options[randomIndex]);
		}

		adapter = new MyPagerAdapter(this);

		viewPager.setAdapter(adapter);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			adapter.setTransitionName(getIntent().getStringExtra("TRANSITION"));
		}

		// Must run after the pager is found, since it replaces that pager's scroller through
		// reflection.
		changePagerScroller();

		if (savedInstanceState != null) {

			// Restores the pager lock state if the activity is being recreated.
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			viewPager.setLocked(isLocked);
		}
		// "position" is the pager index to open on, unlike "p", which is a grid position.
		index = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(index);

		tvName = (TextView) findViewById(R.id.tv_imagename);
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		rlBottom = (FrameLayout) findViewById(R.id.rlBottom);
		try {
			String name = new File(items.get(index).path).getName();
			if (name.length() > 15) {
				name = name.substring(0, 15) + "..";
			}
			tvName.setText(name);
		} catch (Exception e) {
			tvName.setText("");
		}

		// A "play" extra starts the slideshow straight away by passing the play button to onClick.
		// This relies on rlTop already being assigned above.
		if (getIntent().getBooleanExtra("play", false)) {
			onClick(btnSlide);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setStartUpUi(false);

		try {
			// The face-down action is set up only when the preference is on. A missing
			// accelerometer makes get(0) throw, which skips the feature without crashing.
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

			}

		} catch (Exception e) {

		}
		
		// Hides the bars one second after opening, unless a hide has already started and cleared
		// startUpUi.
		new  Handler().postDelayed( new Runnable() {
			
			@Override
			public void run() {
				if(startUpUi){
					toggleFullView();
				}
				
			}
		}, 1000);
	}

	/**
	 * Creates one image view per picture. GIFs get a plain ImageView that toggles the bars on tap,
	 * and other pictures get a PhotoView. Each view is tagged "iv"+position so other code can find
	 * it.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public String transition;

		public MyPagerAdapter(Context context) {

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public int getCount() {
			// Read straight from the static list, so the list must not be changed while the pager
			// is showing it.
			return items.size();
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			ImageView iv;
			String imgPath = items.get(position).path;
			if (imgPath.endsWith("gif")) {
				iv = new ImageView(getApplicationContext());
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toggleFullView();
					}
				});
				// Names the view after its grid position, so it can act as the shared element in
				// the transition.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String name = "img" + String.valueOf(RecycleViewFilesAdapter.imagePositionArray.get(position));
					iv.setTransitionName(name);
				}
				final ImageView iv2 = iv;
				GlideApp.with(act).load(imgPath).diskCacheStrategy(DiskCacheStrategy.NONE)
						.listener(new RequestListener<Drawable>() {

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
									com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									// The postponed enter transition is released when the tapped
									// picture has loaded or failed, so a failed load does not
									// block the screen.
									if ((RecycleViewFilesAdapter.imagePositionArray.get(position)) == startPosition) {
										setStartPostTransition(iv2);
									}
								}
								// Returning false lets Glide carry on and show the image or error
								// itself.
								return false;
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
									boolean isFirstResource) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									if ((RecycleViewFilesAdapter.imagePositionArray.get(position)) == startPosition) {
										setStartPostTransition(iv2);
									}
								}
								return false;
							}
						}).transition(DrawableTransitionOptions.withCrossFade()).into(iv);
				((ViewPager) view).addView(iv);
				// The rotate buttons and finishAfterTransition look up pages by this tag.
				iv.setTag("iv" + position);

			} else {

				final PhotoView iv2 = new PhotoView(act);
				iv = iv2;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String name = "img" + String.valueOf(RecycleViewFilesAdapter.imagePositionArray.get(position));
					iv.setTransitionName(name);
				}
				// Memory and disk caches are both skipped, so each visit decodes the file from
				// storage again.
				GlideApp.with(act).load(imgPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
						.listener(new RequestListener<Drawable>() {

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
									boolean isFirstResource) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									if ((RecycleViewFilesAdapter.imagePositionArray.get(position)) == startPosition) {
										setStartPostTransition(iv2);
									}
								}
								return false;
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									if ((RecycleViewFilesAdapter.imagePositionArray.get(position)) == startPosition) {
										setStartPostTransition(iv2);
									}
								}
								return false;
							}
						}).transition(DrawableTransitionOptions.withCrossFade()).into(iv);
				((ViewPager) view).addView(iv);
				iv2.setTag("iv" + position);

			}

			return iv;
		}

		public void setTransitionName(String transition) {
			this.transition = transition;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returns null so the pager saves no adapter state.
			return null;
		}

	}

	int screenHeight;
	/**
	 * Stays true until the first hide animation starts; the delayed start-up hide checks it.
	 */
	boolean startUpUi = true;

	public void hideSystemUI() {
		viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	public void showSystemUI() {
		viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	// hides the top and bottom bars again after they have been shown
	private Runnable runnable = new Runnable() {
		public void run() {

			if (rlTop.getVisibility() == View.VISIBLE) {
				toggleFullView();
				isHandlerRunning = false;
			}
		}
	};
	/**
	 * Tracks whether an auto-hide is pending, so a second show can restart its countdown.
	 */
	boolean isHandlerRunning = false;

	/**
	 * Animates the top and bottom bars out or in based on whether rlTop is visible. Hiding also
	 * hides the system bars at the end. Showing brings the system bars back at the start and arms
	 * a 4.5-second auto-hide when it ends.
	 */
	public void toggleFullView() {
		Animation out = AnimationUtils.loadAnimation(act, R.anim.slideto_bottom);
		Animation in = AnimationUtils.loadAnimation(act, R.anim.slide_toup);
		Animation up = AnimationUtils.loadAnimation(act, R.anim.top_to_up_trans);
		Animation down = AnimationUtils.loadAnimation(act, R.anim.top_to_down_trans);

		up.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				startUpUi = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				rlTop.setVisibility(View.GONE);
				rlTop.setClickable(false);
				rlBottom.setVisibility(View.GONE);
				rlBottom.setClickable(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					hideSystemUI();
				}

			}
		});
		down.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					showSystemUI();
				rlTop.setVisibility(View.VISIBLE);
				rlTop.setClickable(true);
				rlBottom.setVisibility(View.VISIBLE);
				rlBottom.setClickable(true);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				try {
					// If a hide is already pending, it is removed first so the 4.5-second
					// countdown starts over from this show.
					if (isHandlerRunning) {
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 4500);
						isHandlerRunning = true;
					} else {
						handler.postDelayed(runnable, 4500);
						isHandlerRunning = true;
					}
				} catch (Exception e) {
					showSystemUI();
				}
				// Sets visibility again in case the views were changed while the animation ran.
				rlTop.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.VISIBLE);

			}
		});
		if (rlTop.getVisibility() == View.VISIBLE) {
			rlTop.startAnimation(up);
			rlBottom.startAnimation(out);
		} else {

			rlTop.startAnimation(down);
			rlBottom.startAnimation(in);
		}
	}

	/**
	 * Ignores the duration the pager asks for and always scrolls in 800 ms, so every page change,
	 * swipe or slideshow, takes the same time.
	 */
	private class ViewPagerScroller extends Scroller {
		private int mScrollDuration = 800;

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}

		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}
	}

	@Override
	protected void onDestroy() {
		// A running slideshow ends with the screen.
		mTimer.cancel();
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Builds matching lists of labels and target folders for the restore chooser. It offers the
	 * recorded original path when that path is longer than 5 characters, the internal Vault
	 * folder, and the SD-card root when one can be found.
	 */
	private void chooseDestDialog() {
		final ImageModel model = items.get(index);
		DbFilePaths db = DbFilePaths.getInstance(getApplicationContext());

		 ArrayList<String> options = new ArrayList<String>();
		 ArrayList<String> paths = new ArrayList<String>();
		String realPath = db.getRealPathFromFileName(new File(model.path).getName());
		if (realPath != null && realPath.length() > 5) {
			options.add("Original Path");
			paths.add(realPath);
		}

		options.add("Vault (internal memory)");
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vault");

		File[] aDirArray = ContextCompat.getExternalFilesDirs(getApplicationContext(), "Vault");

		if (aDirArray != null && aDirArray.length > 1) {
			// The second external files dir belongs to removable storage. Removing the
			// app-specific part gives a folder on the card itself. For example,
			// "/storage/ABCD-1234/Android/data/<pkg>/files/Vault" becomes
			// "/storage/ABCD-1234/Vault".
			String extSdCard = new File(aDirArray[1], "").getAbsolutePath().replace("/Android/data/" + getPackageName() + "/files", "");

			// If the package name is still in the path, the replacement did not match and the card
			// is not offered.
			if (extSdCard.length() > 2 && !extSdCard.contains(getPackageName())) {

				options.add("Vault (external sdcard)");
				paths.add(extSdCard);
			}
		}

		final Dialog di = new Dialog(act, R.style.CustomDialogTheme);
		if (di.getWindow() != null) {
			di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		View view = act.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
		TextView title = (TextView) view.findViewById(R.id.textView1);
		title.setTypeface(Utils.tf);
		ListView lvDest = (ListView) view.findViewById(R.id.lvDirs);
		PopupUnhideListAdapter adapter = new PopupUnhideListAdapter(options, paths, getApplicationContext());
		lvDest.setAdapter(adapter);
		lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				di.dismiss();
				Utils.appDirPath = paths.get(pos);
				if (Utils.appDirPath == null) {
					Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
				}
				File f = new File(Utils.appDirPath);
				// A destination counts as SD card only when it lies outside primary external
				// storage and Utils.isLollipop is true. Other destinations are written with
				// ordinary file access.
				boolean toSdCard = Utils.appDirPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? false : (Utils.isLollipop ? true : false);
				if (!toSdCard) {
					if (!f.exists())
						f.mkdirs();
					restoreFile(model, toSdCard);
				} else {
					// SD-card writes need the document-tree grant saved in onActivityResult.
					// Without it, the picture is remembered and the user is asked to pick the
					// card.
					String treeUri = prefs.getString("treeUri", null);

					if (treeUri != null) {

						Utils.MakeDocumentDirs(getApplicationContext(), f, Uri.parse(treeUri));
						try{
							restoreFile(model, toSdCard);
						}catch(Exception e){
							
						}
					} else {
						selectedModel = model;
						openSdCardChooserDialog();
					}
				}
				if (!f.exists())
					f.mkdirs();
			}
		});

		di.setContentView(view);
		di.show();


	}

	@Override
	protected void onResume() {
		try {
			if (sensorManager != null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {

		}

		// Reloads prefs if they are missing, because the SD-card and restore paths read them.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		super.onResume();
	}

	// swaps ViewPager's private scroller for one with a fixed scroll duration
	private void changePagerScroller() {
		try {
			// mScroller is a private field of ViewPager. If the lookup fails, the error is logged
			// and the default scroller stays in place.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			Log.e("main", "error of change scroller ", e);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void finishAfterTransition() {
		// Sends back the grid position of the page on screen, so the caller can scroll to it and
		// match the return transition.
		int pos = viewPager.getCurrentItem();

		Intent intent = new Intent();
		intent.putExtra("exit_position", RecycleViewFilesAdapter.imagePositionArray.get(pos));
		setResult(RESULT_OK, intent);
		// When the user has swiped away from the starting picture, the return transition is
		// remapped to the current page's view.
		if (startPosition != RecycleViewFilesAdapter.imagePositionArray.get(pos)) {
			View view = viewPager.findViewWithTag("iv" + pos);
			setSharedElementCallback(view);
		}
		super.finishAfterTransition();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setSharedElementCallback(final View view) {
		setEnterSharedElementCallback(new SharedElementCallback() {
			// Replaces the default name mapping so that only the current page's view is animated
			// back.
			public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
				names.clear();
				sharedElements.clear();
				names.add(view.getTransitionName());
				sharedElements.put(view.getTransitionName(), view);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setStartPostTransition(final View sharedView) {
		// Waits for the view's next pre-draw so it is laid out before the postponed transition
		// starts. The listener removes itself so it runs only once.
		sharedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
				startPostponedEnterTransition();
				return false;
			}
		});
	}

	int startPosition;
	private void openSdCardChooserDialog() {
		DialogUtils.showSelectSDCardDialog(this, new DialogUtils.SelectSdCardDialogButtonClickListener() {

			@Override
			public void onClicked(boolean yesSelected) {
				if (yesSelected) {
					// keepOpen stops the one-second onStop check from closing the app while the
					// system folder picker is in front.
					keepOpen = true;
					Intent intent = new Intent(
							Intent.ACTION_OPEN_DOCUMENT_TREE);
					startActivityForResult(intent, 142);
				} else {
					Utils.showToast(getApplicationContext(), "Choose Internal Storage to restore");
					// Declining the SD card sends the user back to the destination list.
					chooseDestDialog();
				}

			}
		}, true);

	}

	boolean keepOpen;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on any result, since the picker has closed and the app is in front again.
		keepOpen = false;
		if (requestCode == 142 && resultCode == RESULT_OK) {

			Uri treeUri = data.getData();
			boolean isSdcardChoosen = Utils.checkIfSDCardRoot(treeUri);
			// Only the root of the SD card is accepted. Another folder shows a toast and opens the
			// SD-card dialog again.
			if (!isSdcardChoosen) {
				Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
				openSdCardChooserDialog();
			} else {

				int takeFlags = data.getFlags();
				// Keeps only the read and write grant bits, which are the ones
				// takePersistableUriPermission accepts. The grant then lasts across restarts.
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
				SharedPreferences.Editor editor = prefs.edit();
				// Saves the tree URI so later SD-card restores in chooseDestDialog can skip the
				// picker.
				editor.putString("treeUri", "" + treeUri);
				editor.putString("extSdCardPath", Utils.extSdCardPath);
				editor.commit();
				try{
					// Restores the picture remembered in selectedModel before the picker was
					// opened.
					restoreFile(selectedModel, true);
				}catch(Exception e){
					
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

}
