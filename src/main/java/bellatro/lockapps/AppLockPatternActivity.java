/*
 * Shows a full-screen pattern lock in front of a guarded target and clears the lock once the drawn
 * pattern, or an enrolled fingerprint, matches. The target can be an app, Wi-Fi, Bluetooth, the
 * recent-tasks screen or an event code. onCreate reads the stored pattern and settings from the
 * default SharedPreferences and reads the target from Intent extras; every exit path later
 * consults these fields. onResume attaches the PatternView, whose onPatternDetected callback
 * either unlocks through exitActivity or counts a failure and calls captureSelfie. The unlock
 * branches finish through finishScreen, except the fingerprint notification branch, which calls
 * finish directly. When the failure count reaches tryCount, the front camera takes a photo that is
 * saved, recorded in a database and optionally posted to a mail endpoint.
 */
package bellatro.lockapps;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.helper.RemoveAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import bellatro.lockapps.update.AppLockService;

import mysqlite.dbdata.DbSelfiPaths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import patternViewState.PatternView;

import vault.goldclock.AppManagerActivity;
import vault.goldclock.FingerprintHandler;
import vault.goldclock.InitialActivity;
import vault.goldclock.LockActivity;
import vault.goldclock.LockActivityPattern;
import vault.goldclock.ManageSpaceActivity;

@SuppressLint("InlinedApi")
public class AppLockPatternActivity extends Activity implements PatternView.OnPatternDetectedListener {

	/**
	 * Layout passed to setContentView; onCreate always sets it to the single pattern theme layout.
	 */
	int layoutId;
	int dotSize;
	int margin_dots;
	/**
	 * Becomes true once a click sound has been queued for loading into the sound pool.
	 */
	private boolean isKeypadSound;
	/**
	 * Raw resource id of the keypad click sound. It starts at 0, so when the keypad_sound
	 * preference is unset, getInt returns 0 and the lookup in onCreate falls back to tap7.
	 */
	int clickId;
	/**
	 * Sample id returned by SoundPool.load for the click sound.
	 */
	int soundID;
	/**
	 * Stream id passed to SoundPool.stop in onDestroy.
	 */
	int streamId;
	/**
	 * Copied from the vib_flag_app preference; when true, exitActivity vibrates for 100 ms on
	 * unlock.
	 */
	boolean vib_flag;
	Vibrator vb;
	TelephonyManager tmanager;

	/**
	 * Read from the isMute preference, default true. When it is false, the system stream is muted
	 * before the intruder photo and unmuted after the photo is saved.
	 */
	boolean isSound;
	SharedPreferences mSharedPreference;
	Editor mEditor;
	/**
	 * Music-stream level as a fraction of its maximum; for example, level 7 of 15 gives about
	 * 0.47.
	 */
	float volume;
	boolean wifiLock, btLock;
	/**
	 * Set true just before a successful unlock finishes the screen; onPause clears
	 * MyAccessibilityService.lastPack only while it is still false.
	 */
	boolean isOfficialUnlock;
	/**
	 * Rotation in degrees applied to the captured photo; captureSelfie computes it from the
	 * camera's sensor orientation.
	 */
	int orientaion;
	Camera camera;
	/**
	 * Screen size in pixels from the display metrics. Width picks the dot size, and both values
	 * bound the decoded photo size.
	 */
	int height, width;
	IntruderPreview intruderPreview;
	RelativeLayout rlMain;
	String appName;
	String path;
	/**
	 * Number of captureSelfie calls at which the photo is taken; defaults to 3.
	 */
	int tryCount;
	/**
	 * Stored passcode, handed to the forgot-password mail dialog.
	 */
	String pass;
	ImageView ivBg;
	/**
	 * Chooses whether the locked package and locked_list come from MyAccessibilityService or from
	 * BellaTroService.
	 */
	private boolean fromAccess;
	/**
	 * True when the lock guards the recent-tasks screen; read from the isRecent extra only outside
	 * the notification path.
	 */
	private boolean isRecentLocked = false;
	/**
	 * Event code from the value extra; 0 means an app, Wi-Fi, Bluetooth or recent lock.
	 * loadAppIcon titles codes 1, 2, 5, 6, 7 and 8, and finishScreen runs cleanup for 1, 5 and 7.
	 */
	private int value = 0;
	String password = "";
	/**
	 * Static pointer to the most recently created instance, set in onCreate.
	 */
	public static AppLockPatternActivity reference;
	/**
	 * Horizontal touch positions used to measure the swipe on the fake crash dialog's button.
	 */
	protected int firstX;
	protected int lastX;
	/**
	 * Leftward swipe distance in pixels that dismisses the fake dialog: 45% of the button width,
	 * raised to 80 when it is still under 50 at touch-down.
	 */
	private int maxWidth;
	SoundPool sp;
	PowerManager manager;
	int dotResource = R.drawable.shape_circle;
	/**
	 * True when the lock was opened from a notification action; positionClicked then selects which
	 * action to run after unlocking.
	 */
	private boolean isFromNotificationClicked;
	/**
	 * Notification action index: 1 toggles the service, 2 opens ManageSpaceActivity, 3 opens
	 * SystemComponentActivity, 4 opens AppManagerActivity; -1 means none.
	 */
	private int positionClicked = -1;
	/**
	 * Double-tap state for the fingerprint simulator: firstTouch marks a completed first tap, time
	 * holds the last press time and tmpTime the last release time.
	 */
	boolean firstTouch = false;
	long time = 0;
	long tmpTime;
	/**
	 * Fingerprint objects created in onCreate only when the isFinger preference is set; they stay
	 * null otherwise.
	 */
	private KeyguardManager keyguardManager;
	private FingerprintManager fingerprintManager;
	private KeyStore keyStore;
	private KeyGenerator keyGenerator;

	private Cipher cipher;
	private FingerprintManager.CryptoObject cryptoObject;
	FingerprintHandler helper;
	Animation shake;
	/**
	 * Looked up in onResume, so it is null until the first resume; the null checks in onPause,
	 * onDestroy and finishScreen rely on this.
	 */
	PatternView patternView;
	/**
	 * Stored pattern string. The default 0000 has only four characters, so it can never pass the
	 * length check in onPatternDetected.
	 */
	private String PatternCode;
	LinearLayout llDots;
	long testingTime;
	/**
	 * Counts wrong patterns separately from wrongCount; at 5, the user is sent to the home screen.
	 */
	private int patternWrongCount = 0;
	/**
	 * Set by the SoundPool load-complete listener.
	 */
	boolean loaded;
	/**
	 * Triggers captureSelfie for the APPLOCK_CLOCK_SELFIE action. It is registered only when
	 * onCreate runs to its end; the early fingerprint returns skip the registration.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("APPLOCK_CLOCK_SELFIE".equals(intent.getAction())) {
				captureSelfie();
			}
		}
	};
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the content lays out behind the status bar from the first
		// frame.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		System.out.println("whatstheseactually############ AppLockActivity Patterns----------------");
		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mEditor = mSharedPreference.edit();
		reference = this;
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PatternCode = mSharedPreference.getString("patternString", "0000");
		Log.e("PatternCode", "PatternCode AppLockPatternActivity------------------/");
		// On API 21 and above, the status bar is drawn by the window and made transparent so the
		// lock background shows through.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		{
			layoutId = R.layout.lock_theme_extra_pattern1;

			try {
				String resourceName = getResources().getResourceName(layoutId);
				new File(resourceName).getName().contains("lock_theme");
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
		}
		// In the notification path only these three flags and the position are read, so
		// isRecentLocked stays false and value stays 0. A missing position extra defaults to 1.
		wifiLock = getIntent().getBooleanExtra("wifiLock", false);
		btLock = getIntent().getBooleanExtra("btLock", false);
		fromAccess = getIntent().getBooleanExtra("fromAccess", false);
		isFromNotificationClicked = getIntent().getBooleanExtra("fromNotification", false);
		if (isFromNotificationClicked) {
			positionClicked = getIntent().getIntExtra("fromNotificationAtPosition", 1);
		} else {
			wifiLock = getIntent().getBooleanExtra("wifiLock", false);
			btLock = getIntent().getBooleanExtra("btLock", false);
			fromAccess = getIntent().getBooleanExtra("fromAccess", false);
			isRecentLocked = getIntent().getBooleanExtra("isRecent", false);
			value = getIntent().getIntExtra("value", 0);
		}
		// Must precede every findViewById call below, which all look inside this layout.
		setContentView(layoutId);
		mAdView = (AdView) findViewById(R.id.adView);
		// An ad is requested only when RemoveAds.isStatusInAppPurchase() returns false; otherwise
		// the ad view is hidden.
		new RemoveAds(AppLockPatternActivity.this);
		if (RemoveAds.isStatusInAppPurchase()) {
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			mAdView.loadAd(new AdRequest.Builder().build());
		}
		// Fills the icon and title off the UI thread, based on the target flags read above.
		new loadAppIcon().execute();

		findViewById(R.id.rlThemeIcon).setVisibility(View.GONE);
		findViewById(R.id.tvForget).setVisibility(View.GONE);
		// Directory under the app's internal files where intruder photos are written.
		path = getFilesDir() + "/selfieVault/";
		isSound = mSharedPreference.getBoolean("isMute", true);
		tryCount = mSharedPreference.getInt("tryCount", 3);
		rlMain = (RelativeLayout) findViewById(R.id.rll_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Typeface tf = Typeface.createFromAsset(getAssets(), "teko_bold_semi.ttf");
		((TextView) findViewById(R.id.lock_textView1)).setTypeface(tf);
		llDots = (LinearLayout) findViewById(R.id.ll_dots);

		// On screens narrower than 481 pixels, the dp inputs are 5 for dots and 3 for margins; on
		// wider screens they are 8 and 5. Both pass through Utils.convertDpToPixel.
		dotSize = (int) Utils.convertDpToPixel(width < 481 ? 5 : 8, getApplicationContext());
		margin_dots = (int) Utils.convertDpToPixel(width < 481 ? 3 : 5, getApplicationContext());
		vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		{
			// SoundPool.Builder exists only from API 21, so older devices use the deprecated
			// constructor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				createSoundPoolWithBuilder();
			} else {
				createSoundPoolWithConstructor();
			}
			sp.setOnLoadCompleteListener(new OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					loaded = true;
				}
			});
		}
		pass = mSharedPreference.getString("passcode", "0000");
		System.out.println("whatstheseactually############ AppLockActivity pass----------------/ ");

		vib_flag = mSharedPreference.getBoolean("vib_flag_app", false);
		
			mEditor = mSharedPreference.edit();
			// The stored id is kept only if it resolves to a resource whose name contains tap. An
			// unset preference yields id 0, whose lookup throws NotFoundException. Either case
			// stores tap7 back into the preferences.
			clickId = mSharedPreference.getInt("keypad_sound", clickId);
			String name = null;
			try {
				String resourceName = getResources().getResourceName(clickId);
				name = new File(resourceName).getName();
				if (!name.contains("tap")) {
					name = null;
				}
			} catch (Resources.NotFoundException e1) {
				name = null;
			}
			if (name == null) {
				clickId = R.raw.tap7;
				mEditor.putInt("keypad_sound", clickId);
				mEditor.commit();
			}
			if (clickId != 0) {
				soundID = sp.load(this, clickId, 1);
				isKeypadSound = true;
			}
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Stream volumes are cast to float before dividing, so 7 and 15 give about 0.47 rather
			// than integer 0.
			volume = actualVolume / maxVolume;

		findViewById(R.id.tvForget).setOnClickListener(forgetClickListener);
		((TextView) findViewById(R.id.tvForget)).setTypeface(tf);
		shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wrong_pass_shake);
		// Fingerprint unlock runs alongside the pattern only when enabled in settings. The two
		// early returns below leave onCreate before the fake cover is set up and before the selfie
		// receiver is registered.
		if (mSharedPreference.getBoolean("isFinger", false)) {
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
			if (fingerprintManager.isHardwareDetected()) {
				// The key below needs user authentication, so setup continues only with a secure
				// keyguard and at least one enrolled fingerprint.
				if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
					Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
					return;
				}
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG)
					.show();
					return;
				}
				// The key is created first because cipherInit reads it back from AndroidKeyStore
				// by alias; the initialised cipher is then wrapped for the scan.
				generateKey();
				if (cipherInit()) {
					cryptoObject = new FingerprintManager.CryptoObject(cipher);
					helper = new FingerprintHandler(this);

					// A recognised finger unlocks through exitFromFinger, and a rejected one
					// vibrates for 200 ms.
					helper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.onFingerScanListener() {
						@Override
						public void onAuthSucceed() {
							exitFromFinger();
						}

						@Override
						public void onAuthFailed() {
							vb.vibrate(200);
						}
					});

					// Pulse the fingerprint hint between full and partial alpha
					Animation animation = new AlphaAnimation(1.0f, 0.6f);
					animation.setDuration(400);
					animation.setInterpolator(new LinearInterpolator()); // do
																			// not
																			// alter
																			// animation
																			// rate
					animation.setRepeatCount(Animation.INFINITE); // Repeat
																	// animation
																	// infinitely
					animation.setRepeatMode(Animation.REVERSE);
					TextView tvFinger = (TextView) findViewById(R.id.tvFinger);
					tvFinger.setVisibility(View.VISIBLE);
					findViewById(R.id.tvForget).setVisibility(View.GONE);
					tvFinger.startAnimation(animation);
				}
			} else {
				Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
			}

		}
		// A fake cover hides the real lock until the user knows the gesture. The isFakeCoverFinger
		// preference picks a fingerprint-scanner look; otherwise a crash dialog naming the target
		// is shown.
		if (mSharedPreference.getBoolean("isFakeCover", false)) {
			ViewStub vs = (ViewStub) findViewById(R.id.stub1);
			if (!mSharedPreference.getBoolean("isFakeCoverFinger", false)) {
				final View v = vs.inflate();
				String appName;
				if (wifiLock) {
					appName = "Wifi";
				} else if (btLock) {
					appName = "Bluetooth";
				} else {
					appName = "App";
					try {
						// Falls back to the label App when the locked package cannot be found.
						appName = ""
								+ getPackageManager()
								.getApplicationInfo(fromAccess ? MyAccessibilityService.pack : BellaTroService.pack, 0)
								.loadLabel(getPackageManager());
					} catch (NameNotFoundException e) {
					}
				}
				((TextView) v.findViewById(R.id.textView1)).setText("Unfortunately, " + appName + " has stopped");
				final Button btn1 = (Button) v.findViewById(R.id.button1);
				btn1.post(new Runnable() {
					@Override
					public void run() {
						// Width is only known after layout, hence the post. For example, a
						// 400-pixel button gives a threshold of 180.
						maxWidth = (btn1.getWidth() * 45) / 100;
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first click ever shows the swipe hint once and records that it was
						// shown; later clicks leave the lock via onBackPressed.
						if (mSharedPreference.getBoolean("isFirstFake", true)) {
							Toast.makeText(getApplicationContext(), "Swipe from right to left on button.",
									Toast.LENGTH_SHORT).show();
							mEditor.putBoolean("isFirstFake", false);
							mEditor.commit();
						} else {
							onBackPressed();
						}
					}
				});
				// Down records the start x and ensures a minimum threshold. Move hides the cover
				// once the finger has gone at least maxWidth to the left: with firstX 350 and
				// maxWidth 180, reaching x 160 gives 190, which hides it. Release with a leftward
				// distance of maxWidth or less leaves the lock.
				btn1.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							firstX = (int) event.getX();
							if (maxWidth < 50) {
								maxWidth = 80;
							}
							break;
						case MotionEvent.ACTION_UP:
							lastX = (int) event.getX();
							if (firstX - lastX <= maxWidth) {
								onBackPressed();
								return false;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							lastX = (int) event.getX();
							if (firstX - lastX >= maxWidth) {

								v.setVisibility(View.GONE);

							}
							break;
						default:
							break;
						}
						return true;
					}
				});
			} else {
				vs.setLayoutResource(R.layout.applock_fingprint_cover);
				final View v = vs.inflate();
				ImageView ivFingerSimulator = (ImageView) v.findViewById(R.id.ivFingerSimulator);
				ImageView ivScanLine = (ImageView) v.findViewById(R.id.iv_scan_line);
				Animation scanning = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fingerscanning_line);
				ivScanLine.startAnimation(scanning);
				// A press more than 500 ms after the previous release resets firstTouch. For
				// example, a tap released at 100 ms followed by a press at 300 ms keeps
				// firstTouch, so a check runs 500 ms later and hides the cover if the captured
				// event reports DOWN or MOVE.
				ivFingerSimulator.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, final MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							testingTime = time = System.currentTimeMillis();
							if (time - tmpTime > 500) {
								firstTouch = false;
							}
							if (firstTouch) {

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (event.getAction() == MotionEvent.ACTION_DOWN
											|| event.getAction() == MotionEvent.ACTION_MOVE) {
											v.setVisibility(View.GONE);
										}
									}
								}, 500);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							// On release, a pending first tap is completed. isTapped becomes true
							// when the second press was held for at least 1000 ms; otherwise this
							// release becomes the first tap of a new pair.
							tmpTime = System.currentTimeMillis();
							if (firstTouch) {
								long curTime = System.currentTimeMillis();

								if ((curTime - time) >= 1000) {
									isTapped = true;
									firstTouch = false;
								} else {
									firstTouch = false;
								}
							} else {
								isTapped = false;
								firstTouch = true;
							}
						}

						return true;
					}
				});
			}

		}
		// Lets other components request an intruder photo while this screen is up.
		IntentFilter filter = new IntentFilter("APPLOCK_CLOCK_SELFIE");
		registerReceiver(receiver, filter);
	}
	/**
	 * Set true by the fingerprint simulator when the second press of a pair lasts at least 1000
	 * ms.
	 */
	boolean isTapped;

	/**
	 * Runs after a correct pattern. A notification unlock performs its action; otherwise Wi-Fi or
	 * Bluetooth is restored, or the locked package is removed from the service's locked_list
	 * before finishing with a fade-out.
	 */
	private void exitActivity() {
		// Preferences are fetched again in case the fields were left null.
		if (mEditor == null | mSharedPreference == null) {
			mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
			mEditor = mSharedPreference.edit();
		}
		if (vib_flag == true) {
			vb.vibrate(100);
		}
		// With vib_flag set, a notification unlock vibrates twice, 100 ms each.
		if (isFromNotificationClicked && positionClicked != -1) {
			if (vib_flag) {
				vb.vibrate(100);
			}
			// Case 1 flips isQuickUnlocked and reports the new state. Cases 2 to 4 first finish
			// any open LockActivity, LockActivityPattern and InitialActivity through their static
			// references, then start the chosen screen in a new task.
			switch (positionClicked) {
			case 1:
				// Disable and enable
				if (!mSharedPreference.getBoolean("isQuickUnlocked", false)) {
					mEditor.putBoolean("isQuickUnlocked", true);
					mEditor.commit();
					Toast.makeText(this, "AppLock service disabled successfully", Toast.LENGTH_SHORT).show();
				} else {
					mEditor.putBoolean("isQuickUnlocked", false);
					mEditor.commit();
					Toast.makeText(this, "AppLock service enabled successfully", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (LockActivity.refStatic != null)
					LockActivity.refStatic.finish();
				if (LockActivityPattern.refStatic != null)
					LockActivityPattern.refStatic.finish();
				if (InitialActivity.refStatic != null)
					InitialActivity.refStatic.finish();
				Intent it = new Intent(getApplicationContext(), ManageSpaceActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("animEnable", true);
				startActivity(it);
				break;
			case 3:
				if (LockActivity.refStatic != null)
					LockActivity.refStatic.finish();
				if (LockActivityPattern.refStatic != null)
					LockActivityPattern.refStatic.finish();
				if (InitialActivity.refStatic != null)
					InitialActivity.refStatic.finish();
				Intent systemComponents = new Intent(getApplicationContext(), SystemComponentActivity.class);
				systemComponents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(systemComponents);
				break;
			case 4:
				if (LockActivity.refStatic != null)
					LockActivity.refStatic.finish();
				if (LockActivityPattern.refStatic != null)
					LockActivityPattern.refStatic.finish();
				if (InitialActivity.refStatic != null)
					InitialActivity.refStatic.finish();
				Intent appManager = new Intent(getApplicationContext(), AppManagerActivity.class);
				appManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appManager);
				break;
			default:
				break;
			}
			finishScreen();
		} else {
			// Clears the stored disabled flag and switches the radio back on. Any exception shows
			// a toast; for example, a null Bluetooth adapter gives not able to start Bluetooth.
			try {
				if (wifiLock) {
					mEditor.putBoolean("wifiDisabled", false);
					mEditor.commit();
					WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
				} else if (btLock) {
					mEditor.putBoolean("btDisabled", false);
					mEditor.commit();
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.enable();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"),
						Toast.LENGTH_SHORT).show();
			}
			// A plain app lock removes its package from the locked_list of whichever service
			// launched it. If BellaTroService's pack or list is null, nothing is removed and the
			// screen stays open.
			if (!wifiLock && !btLock && !isRecentLocked && value == 0) {
				if (fromAccess) {
					MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
					isOfficialUnlock = true;
					finishScreen();
					overridePendingTransition(0, R.anim.applock_fade_out);
				} else {
					if (BellaTroService.class != null && BellaTroService.pack != null
							&& BellaTroService.locked_list != null) {
						BellaTroService.locked_list.remove(BellaTroService.pack);
						isOfficialUnlock = true;
						finishScreen();
						overridePendingTransition(0, R.anim.applock_fade_out);
					}
				}
			} else {
				// Wi-Fi, Bluetooth, recent-task and event-code locks only finish here; their radio
				// or event handling happened above or happens in finishScreen.
				Log.e("trickey", "isRecenLocked-----------------11111111/ " + isRecentLocked);
				isOfficialUnlock = true;
				finishScreen();
				overridePendingTransition(0, R.anim.applock_fade_out);
			}
		}
	}

	/**
	 * Undoes the effect tied to the event code, then clears the pattern and finishes. Code 1 stops
	 * the incoming-call timer, code 5 calls setMobileDataState(true) and clears mobileDataStack,
	 * code 7 stops the USB timer, and any other code skips cleanup. The reflection-related
	 * exceptions from the mobile-data call are only printed.
	 */
	public void finishScreen() {
		Log.e("trickey", "isRecenLocked-----------------2222222 value / " + value);
		if (value != 0) {
			switch (value) {
			case 1:
				if (CallHelper.updateTimerIncomingCall != null) {
					CallHelper.isIncomingCallContinue = false;
					CallHelper.updateTimerIncomingCall.cancel();
					CallHelper.updateTimerIncomingCall = null;
					Log.e("callsChanged", "AppLockActivity---------/ CANCELLED------------");
				}
				CallHelper.isIncomingCallContinue = false;
				break;
			case 5:
				if (BellaTroService.reference != null) {
					try {
						BellaTroService.reference.setMobileDataState(true);
						BellaTroService.mobileDataStack = false;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				break;
			case 7:
				if (BellaTroService.updateTimerUsbConnections != null) {
					BellaTroService.updateTimerUsbConnections.cancel();
					BellaTroService.updateTimerUsbConnections = null;
					Log.e("usb", "---------/ CANCELLED00000000000000000000000000000");
				}
				BellaTroService.isUSBConnectionContinue = false;
				break;
			default:
				break;
			}
		}
		if (patternView != null) {
			patternView.clearAnimation();
			patternView.clearPattern();
			patternView.computeScroll();
		}
		super.finish();
	}

	/**
	 * Fingerprint counterpart of exitActivity. It does not vibrate. The notification branch
	 * neither closes the other lock screens nor runs finishScreen; it calls finish directly. Other
	 * targets play a circular hide animation whose end callback finishes the unlock.
	 */
	private void exitFromFinger() {
		if (isFromNotificationClicked && positionClicked != -1) {
			switch (positionClicked) {
			case 1:
				// Disable and enable
				if (!mSharedPreference.getBoolean("isQuickUnlocked", false)) {
					mEditor.putBoolean("isQuickUnlocked", true);
					mEditor.commit();
					Toast.makeText(this, "AppLock service disabled successfully", Toast.LENGTH_SHORT).show();
				} else {
					mEditor.putBoolean("isQuickUnlocked", false);
					mEditor.commit();
					Toast.makeText(this, "AppLock service enabled successfully", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Intent it = new Intent(getApplicationContext(), ManageSpaceActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("animEnable", true);
				startActivity(it);
				break;
			case 3:
				Intent systemComponents = new Intent(getApplicationContext(), SystemComponentActivity.class);
				systemComponents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(systemComponents);
				break;
			case 4:
				Intent appManager = new Intent(getApplicationContext(), AppManagerActivity.class);
				appManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appManager);
				break;
			default:
				break;
			}
			AppLockPatternActivity.this.finish();
		} else {
			try {
				if (wifiLock) {
					mEditor.putBoolean("wifiDisabled", false);
					mEditor.commit();
					WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
				} else if (btLock) {
					mEditor.putBoolean("btDisabled", false);
					mEditor.commit();
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.enable();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"),
						Toast.LENGTH_SHORT).show();
			}
			// Posting waits until rlMain has been laid out, so the reveal gets real width and
			// height. If the animation throws, the package removal and finish run at once instead.
			rlMain.post(new Runnable() {
				@Override
				public void run() {
					try {
						circularRevealActivity(rlMain);
					} catch (Exception e) {
						if (!wifiLock && !btLock && !isRecentLocked && value == 0) {
							if (fromAccess) {
								MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
							} else {
								if (BellaTroService.class != null && BellaTroService.pack != null
										&& BellaTroService.locked_list != null) {
									BellaTroService.locked_list.remove(BellaTroService.pack);
								}
							}
						}
						isOfficialUnlock = true;
						finishScreen();
						overridePendingTransition(0, R.anim.applock_fade_out);
					}
				}
			});
		}
	}

	/**
	 * For event codes 1 and 7, the matching timer is stopped. Plain locks send the user to the
	 * home screen instead of back into the locked app. finishScreen then repeats the per-code
	 * cleanup, so backing out of code 5 also re-enables mobile data.
	 */
	@Override
	public void onBackPressed() {

		if (value != 0) {
			switch (value) {

			case 1:
				if (CallHelper.updateTimerIncomingCall != null) {
					CallHelper.updateTimerIncomingCall.cancel();
					CallHelper.updateTimerIncomingCall = null;
					Log.e("incoming", "---------/ CANCELLED00000000000000000000000000000");
				}
				CallHelper.isIncomingCallContinue = false;
				break;
			case 7:
				if (BellaTroService.updateTimerUsbConnections != null) {
					BellaTroService.updateTimerUsbConnections.cancel();
					BellaTroService.updateTimerUsbConnections = null;
					Log.e("usb", "---------/ CANCELLED00000000000000000000000000000");
				}
				BellaTroService.isUSBConnectionContinue = false;
				break;
			default:
				break;
			}
		} else {
			Intent it_Home = new Intent(Intent.ACTION_MAIN);
			it_Home.addCategory(Intent.CATEGORY_HOME);
			it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it_Home);
		}
		finishScreen();
	}

	/**
	 * Mails the passcode only when the registered email is longer than three characters; a
	 * three-character value such as a@b is refused with a toast.
	 */
	View.OnClickListener forgetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSharedPreference.getString("regEmail", "").length() > 3) {
				DialogUtils.showSendMailDialogForPasscode(AppLockPatternActivity.this,
						mSharedPreference.getString("regEmail", ""), pass);
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry, you did not save any email address to receive password.", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Six simultaneous streams, tagged as game sonification so the click follows the system's
	 * audio attributes.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createSoundPoolWithBuilder() {
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
		.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
	}

	/**
	 * Pre-Lollipop path: up to ten streams on the music stream, with source quality 0.
	 */
	protected void createSoundPoolWithConstructor() {
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Releases the sound pool, background bitmap, camera and ad. unregisterReceiver sits inside
	 * the catch because the receiver is absent when onCreate returned early.
	 */
	@Override
	protected void onDestroy() {
		if (patternView != null) {
			patternView.clearPattern();
			patternView.clearAnimation();
		}
		if (sp != null) {
			sp.autoPause();
			sp.stop(streamId);
			sp.release();
		}
		if (ivBg != null) {
			ivBg.setImageBitmap(null);
			ivBg = null;
		}
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			System.gc();
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
		AppLockPatternActivity.this.finish();
	}

	/**
	 * Result 200 with OK finishes without marking an official unlock. Result 890 with OK repeats
	 * the unlock flow of exitActivity. Unlike exitActivity, it does not test isRecentLocked, and
	 * it runs the notification action after finishScreen when BellaTroService's fields are null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("jjjjjjjjj", "----requestCode---------/ " + requestCode);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			isOfficialUnlock = false;
			finishScreen();
		} else if (requestCode == 890 && resultCode == RESULT_OK) {

			Log.e("jjjjjjjjj", "1111111111----requestCode---------/ " + requestCode);
			try {
				if (wifiLock) {
					mEditor.putBoolean("wifiDisabled", false);
					mEditor.commit();
					WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
				} else if (btLock) {
					mEditor.putBoolean("btDisabled", false);
					mEditor.commit();
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.enable();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"),
						Toast.LENGTH_SHORT).show();
			}
			if (!wifiLock && !btLock && value == 0) {
				if (fromAccess) {
					MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
					isOfficialUnlock = true;
					finishScreen();
					overridePendingTransition(0, R.anim.applock_fade_out);
				} else {
					if (BellaTroService.class != null && BellaTroService.pack != null
							&& BellaTroService.locked_list != null) {
						BellaTroService.locked_list.remove(BellaTroService.pack);
						isOfficialUnlock = true;
						finishScreen();
						overridePendingTransition(0, R.anim.applock_fade_out);
					} else {
						if (isFromNotificationClicked) {
							isOfficialUnlock = true;
							finishScreen();
							switch (positionClicked) {
							case 1:
								// Disable and enable
								if (!mSharedPreference.getBoolean("isQuickUnlocked", false)) {
									mEditor.putBoolean("isQuickUnlocked", true);
									mEditor.commit();
									Toast.makeText(this, "AppLock service disabled successfully", Toast.LENGTH_SHORT)
									.show();
								} else {
									mEditor.putBoolean("isQuickUnlocked", false);
									mEditor.commit();
									Toast.makeText(this, "AppLock service enabled successfully", Toast.LENGTH_SHORT)
									.show();
								}
								break;
							case 2:
								Intent it = new Intent(getApplicationContext(), ManageSpaceActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								it.putExtra("animEnable", true);
								startActivity(it);
								break;
							case 3:
								// Cases 3 and 4 also finish AppLockActivity and AppLockService
								// through their static references before opening the next screen;
								// any exception from these calls is ignored.
								try {
									if (LockActivity.refStatic != null) {
										LockActivity.refStatic.finish();
									}
									if (LockActivityPattern.refStatic != null) {
										LockActivityPattern.refStatic.finish();
									}
									if (LockActivity.refStatic != null) {
										LockActivity.refStatic.finish();
									}
									if (LockActivityPattern.refStatic != null) {
										LockActivityPattern.refStatic.finish();
									}
									if (InitialActivity.refStatic != null) {
										InitialActivity.refStatic.finish();
									}
									if (AppLockActivity.reference != null) {
										AppLockActivity.reference.finish();
									}
									if (AppLockService.reference != null) {
										AppLockService.reference.finish();

									}
								} catch (Exception e) {
								}

								Intent systemComponents = new Intent(getApplicationContext(),
										SystemComponentActivity.class);
								systemComponents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(systemComponents);
								break;
							case 4:
								try {
									if (LockActivity.refStatic != null) {
										LockActivity.refStatic.finish();
									}
									if (LockActivityPattern.refStatic != null) {
										LockActivityPattern.refStatic.finish();
									}
									if (LockActivity.refStatic != null) {
										LockActivity.refStatic.finish();
									}
									if (LockActivityPattern.refStatic != null) {
										LockActivityPattern.refStatic.finish();
									}
									if (InitialActivity.refStatic != null) {
										InitialActivity.refStatic.finish();
									}
									if (AppLockActivity.reference != null) {
										AppLockActivity.reference.finish();
									}
									if (AppLockService.reference != null) {
										AppLockService.reference.finish();

									}
								} catch (Exception e) {
								}

								Intent appManager = new Intent(getApplicationContext(), AppManagerActivity.class);
								appManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(appManager);
								break;
							default:
								break;
							}
						}
					}
				}
			} else {
				isOfficialUnlock = true;
				finishScreen();
				overridePendingTransition(0, R.anim.applock_fade_out);
			}
		}
	}

	/**
	 * Creates an AES key named example_key in AndroidKeyStore for CBC with PKCS7 padding. The key
	 * can be used only after user authentication, which binds it to a fingerprint scan. A KeyStore
	 * lookup failure is only printed; a generator or init failure is rethrown unchecked.
	 */
	protected void generateKey() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance", e);
		}
		try {
			// An AndroidKeyStore instance must be loaded, with a null parameter, before any entry
			// can be created or read.
			keyStore.load(null);
			keyGenerator.init(new
					// Set the alias of the entry in Android KeyStore where the
					// key will appear
					// and the constrains (purposes) in the constructor of the
					// Builder
					KeyGenParameterSpec.Builder("example_key", KeyProperties.PURPOSE_ENCRYPT
							| KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true).setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the AES/CBC/PKCS7Padding cipher and initialises it for encryption with the stored
	 * key. Returns false with a toast when the key cannot be read or used, so onCreate then skips
	 * the fingerprint scan.
	 */
	public boolean cipherInit() {
		try {
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}
		try {
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey("example_key", null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to init Cipher", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Shrinks a circle centred at the bottom middle of the view, from the larger side down to
	 * zero, over 500 ms with overshoot. For example, a 1080 by 1920 view uses centre 540, 1920 and
	 * radius 1920.
	 */
	@SuppressLint("NewApi")
	private void circularRevealActivity(View rootLayout) throws Exception {
		int cx = rootLayout.getWidth() / 2;
		int cy = rootLayout.getHeight();
		float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
		Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, finalRadius, 0);
		circularReveal.setInterpolator(new OvershootInterpolator());
		circularReveal.setDuration(500);
		rootLayout.setVisibility(View.VISIBLE);
		circularReveal.start();
		// The listener is attached after start(); only its end and cancel callbacks do work, and
		// those fire later. Both hide rlMain, apply the package removal and finish with no
		// transition.
		circularReveal.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rlMain.setVisibility(View.GONE);
				if (!wifiLock && !btLock && value == 0) {
					if (fromAccess) {
						MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
					} else {
						if (BellaTroService.class != null && BellaTroService.pack != null
								&& BellaTroService.locked_list != null) {
							BellaTroService.locked_list.remove(BellaTroService.pack);
						}
					}
				}
				isOfficialUnlock = true;
				finishScreen();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				rlMain.setVisibility(View.GONE);
				// On cancel, the accessibility branch removes its package regardless of the Wi-Fi,
				// Bluetooth and event-code flags; only the BellaTroService branch checks them.
				if (fromAccess) {
					MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
				} else {
					if (BellaTroService.class != null && BellaTroService.pack != null
							&& BellaTroService.locked_list != null) {
						if (!wifiLock && !btLock && value == 0) {
							BellaTroService.locked_list.remove(BellaTroService.pack);
						}
					}
				}
				isOfficialUnlock = true;
				finishScreen();
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Background step: picks the icon by target in the order Wi-Fi, Bluetooth, recent, event code,
	 * then the locked package's own icon, posting its label to the title. onPostExecute overrides
	 * the title for every target except a plain app lock. A notification lock takes the app branch
	 * because value stays 0.
	 */
	private class loadAppIcon extends AsyncTask<Void, Void, Drawable> {
		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable drawable = null;
			if (wifiLock) {
				drawable = getResources().getDrawable(R.drawable.applock_wifi);
			} else if (btLock) {
				drawable = getResources().getDrawable(R.drawable.ic_green_bluetooth);
			} else if (isRecentLocked) {
				drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_green_recent);
			} else if (value != 0) {
				drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_launcher_one);
			} else {
				try {
					final ApplicationInfo info = getPackageManager().getApplicationInfo(
							fromAccess ? MyAccessibilityService.pack : BellaTroService.pack, 0);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (wifiLock) {
								appName = "Wifi";
							} else if (btLock) {
								appName = "Bluetooth";
							} else if (isRecentLocked) {
								appName = "Recent Task";
							} else {
								appName = "" + info.loadLabel(getPackageManager());
							}
							((TextView) findViewById(R.id.lock_textView1)).setText(appName);

						}
					});
					// Any lookup failure leaves the drawable null, and onPostExecute then keeps
					// the layout's own icon.
					drawable = info.loadIcon(getPackageManager());
				} catch (final NameNotFoundException e) {
				}
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				((ImageView) findViewById(R.id.iv_appicon)).setBackgroundDrawable(result);
			}
			// For a notification lock, case 1 shows the action opposite to the current
			// isQuickUnlocked state, and all four cases show the launcher icon. Event codes
			// without a title, such as 3 or 4, keep the layout text.
			if (wifiLock) {
				((TextView) findViewById(R.id.lock_textView1)).setText("Wifi");
			} else if (btLock) {
				((TextView) findViewById(R.id.lock_textView1)).setText("Bluetooth");
			} else if (isRecentLocked) {
				((TextView) findViewById(R.id.lock_textView1)).setText("Recent Task");
			} else if (isFromNotificationClicked && positionClicked != -1) {
				switch (positionClicked) {
				case 1:
					if (!mSharedPreference.getBoolean("isQuickUnlocked", false)) {
						((TextView) findViewById(R.id.lock_textView1)).setText("Disable AppLock");
					} else {
						((TextView) findViewById(R.id.lock_textView1)).setText("Enable AppLock");
					}
					break;
				case 2:
					((TextView) findViewById(R.id.lock_textView1)).setText("Move to Application");
					break;
				case 3:
					((TextView) findViewById(R.id.lock_textView1)).setText("System Lock");
					break;
				case 4:
					((TextView) findViewById(R.id.lock_textView1)).setText("App Manager");
					break;
				default:
					break;
				}
				findViewById(R.id.iv_appicon)
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher_one));
			} else if (value != 0) {
				switch (value) {
				case 1:
					((TextView) findViewById(R.id.lock_textView1)).setText("Incoming Call");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				case 2:
					((TextView) findViewById(R.id.lock_textView1)).setText("Outgoing Call");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				case 7:
					((TextView) findViewById(R.id.lock_textView1)).setText("USB Connections");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				case 6:
					((TextView) findViewById(R.id.lock_textView1)).setText("New App Lock");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				case 8:
					((TextView) findViewById(R.id.lock_textView1)).setText("App Info Page");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				case 5:
					((TextView) findViewById(R.id.lock_textView1)).setText("Mobile Data");
					findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
					break;
				default:
					break;
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Whenever the screen is paused, the pattern is cleared, fingerprint listening stops and the
	 * activity finishes. Without an official unlock, MyAccessibilityService.lastPack is reset to
	 * an empty string.
	 */
	@Override
	protected void onPause() {
		if (patternView != null) {
			patternView.clearPattern();
			patternView.clearAnimation();
		}
		if (!isOfficialUnlock && MyAccessibilityService.lastPack != null) {
			MyAccessibilityService.lastPack = "";
		}
		if (helper != null && helper.mListener != null) {
			helper.stopListening();
		}
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
		AppLockPatternActivity.this.finish();
	}

	/**
	 * The pattern listener is attached here, so pattern callbacks begin only after the screen is
	 * resumed. When fingerprint auth was set up, it restarts after a 500 ms delay.
	 */
	@Override
	protected void onResume() {
		patternView = (PatternView) findViewById(R.id.patternView1);
		patternView.setTactileFeedbackEnabled(false);
		patternView.setPathColor(Color.WHITE);
		patternView.setDotColor(Color.WHITE);
		patternView.setCircleColor(Color.WHITE);
		patternView.setOnPatternDetectedListener(this);
		if (mAdView != null) {
			mAdView.resume();
		}
		overridePendingTransition(0, 0);
		if (helper != null && helper.mListener != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					helper.resumeListening();
					helper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.onFingerScanListener() {
						@Override
						public void onAuthSucceed() {
							exitFromFinger();
						}

						@Override
						public void onAuthFailed() {
							vb.vibrate(200);
						}
					});
				}
			}, 500);

		}
		super.onResume();
	}
	/**
	 * Counts captureSelfie calls from both wrong patterns and selfie broadcasts.
	 */
	private int wrongCount;

	/**
	 * Acts only when the count equals tryCount exactly. With tryCount 3, the third call takes the
	 * photo, later calls do nothing, and a tryCount of 0 or less never fires. This also keeps the
	 * ViewStub from being inflated twice.
	 */
	public void captureSelfie() {
		wrongCount++;

		if (wrongCount == tryCount) {
			if (mSharedPreference.getBoolean("isSelfie", true)) {
				try {
					ViewStub vs = (ViewStub) findViewById(R.id.viewStub1);
					View v = vs.inflate();
					FrameLayout flPreview = (FrameLayout) findViewById(R.id.flMain);
					intruderPreview = new IntruderPreview(this, (SurfaceView) v.findViewById(R.id.KutCameraFragment));
					flPreview.addView(intruderPreview);
					intruderPreview.setKeepScreenOn(true);
					if (camera == null) {
						// The camera at index 1 is used when at least two exist, else index 0; the
						// error callback reopens that same index.
						camera = Camera.open(Camera.getNumberOfCameras() >= 2 ? 1 : 0);
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(Camera.getNumberOfCameras() >= 2 ? 1 : 0, info);
						// Subtracts the configuration orientation constant (1 for portrait, 2 for
						// landscape) from the sensor angle, wraps the result into 0 to 359, then
						// adds one. For example, sensor 270 in portrait gives 269, then 270.
						orientaion = (info.orientation - getResources().getConfiguration().orientation + 360) % 360;
						orientaion++;
						camera.startPreview();
						{
							final int camId = Camera.getNumberOfCameras() >= 2 ? 1 : 0;
							camera.setErrorCallback(new Camera.ErrorCallback() {
								@Override
								public void onError(int error, Camera errorCamera) {
									camera.release();
									camera = Camera.open(camId);
								}
							});
						}
					}
					if (camera != null) {
						intruderPreview.setCamera(camera);
					}
				} catch (Exception e) {
				}
				// Waits one second so the preview is running, mutes the system stream when isSound
				// is false, then starts autofocus; both steps swallow their exceptions.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (!isSound) {
								AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
								audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
							}
						} catch (Exception e) {

						}
						try {
							takeFocusedPicture();
						} catch (Exception e) {
						}
					}
				}, 1000);
			}
		}
	}

	/**
	 * Throws when no camera was opened; the caller catches it.
	 */
	public void takeFocusedPicture() {
		camera.autoFocus(mAutoFocusCallback);
	}

	/**
	 * The picture is taken whether or not focusing succeeded.
	 */
	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			try {
				camera.takePicture(mShutterCallback, null, jpegCallback);
			} catch (Exception e) {
			}
		}
	};
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {

		}
	};
	/**
	 * In the background, the raw JPEG is first written under a timestamp name. It is then decoded
	 * again with downsampling for the screen width and height minus 100, rotated and rewritten at
	 * quality 90. A rotation failure keeps the unrotated image.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data, Camera camera) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					File selfieDirectory = new File(path);
					if (!selfieDirectory.exists()) {
						selfieDirectory.mkdirs();
					}
					String now = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss").format(Calendar.getInstance().getTime());
					String opPath = path + now + ".jpg";
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(opPath);
						outStream.write(data);
						outStream.close();
						outStream.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inSampleSize = Utils.calculateInSampleSize(options, width, (height - 100));
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					try {
						realImage = rotate(realImage, orientaion);
					} catch (Exception e1) {
					}
					try {
						outStream = new FileOutputStream(opPath);
						realImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
						outStream.close();
						outStream.flush();
						// The saved path, timestamp and target name are recorded, and isNew flags
						// a fresh photo. The mail goes to mailIdIntru if it is set, else to
						// regEmail; without either, the bitmap is recycled.
						DbSelfiPaths db = DbSelfiPaths.getInstance(getApplicationContext());
						db.insertPath(opPath, now, "" + appName);
						mEditor.putBoolean("isNew", true);
						mEditor.commit();
						if (mSharedPreference.getBoolean("mailIntru", true)) {

							if (mSharedPreference.getString("mailIdIntru", "").length() > 1) {
								mailIntruderPhoto(mSharedPreference.getString("mailIdIntru", ""), realImage);
							} else if (mSharedPreference.getString("regEmail", "").length() > 1) {
								mailIntruderPhoto(mSharedPreference.getString("regEmail", ""), realImage);
							} else {
								realImage.recycle();
							}
						} else {
							realImage.recycle();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				// Unmutes the system stream that captureSelfie muted when isSound is false.
				@Override
				protected void onPostExecute(Void result) {
					if (!isSound) {
						try {
							AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
							audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
						} catch (Exception e) {
						}
					}
				}
			}.execute();
		}
	};

	/**
	 * Sends a blocking form POST with the photo, target name, recipient, timestamps and tryCount,
	 * so it must run off the UI thread; the jpegCallback background task calls it. Timeouts are
	 * five minutes each, and an IOException is only logged.
	 */
	private void mailIntruderPhoto(String dataMail, Bitmap bitmap) {
		final String UPLOAD_URL = getResources().getString(R.string.email_intruder_url);
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES)
		.readTimeout(5, TimeUnit.MINUTES);
		OkHttpClient client = builder.build();
		RequestBody formBody;
		FormBody.Builder formBuilder = new FormBody.Builder();
		String image = getStringImage(bitmap);
		formBuilder.add("image", image);
		formBuilder.add("name", appName);
		formBuilder.add("email", dataMail);

		long msTime = System.currentTimeMillis();
		Date curDateTime = new Date(msTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		String curDate = formatter.format(curDateTime);
		formBuilder.add("date", curDate);

		formatter = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
		curDate = formatter.format(curDateTime);
		formBuilder.add("fileName", curDate + ".jpg");
		formBuilder.add("numCounts", "" + tryCount);
		formBody = formBuilder.build();

		Request request = new Request.Builder().url(UPLOAD_URL).post(formBody).header("Connection", "close").build();

		try {
			client.newCall(request).execute();
		} catch (IOException e1) {
			Log.e("123456", "mailIntruderPhoto: IOEXception " + e1);
		}
	}

	/**
	 * Re-encodes at JPEG quality 10 to keep the upload small. Base64.DEFAULT output includes line
	 * breaks.
	 */
	private String getStringImage(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 10, baos);
		String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Rotates about the origin with filtering; at 90 or 270 degrees, the result's width and height
	 * are swapped.
	 */
	private Bitmap rotate(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * A pattern unlocks only when its string is longer than 23 characters and equals the stored
	 * one; anything shorter counts as wrong. Each wrong try calls captureSelfie before the limit
	 * check, so with tryCount 3 the third try takes a photo and the fifth sends the user home.
	 */
	@Override
	public void onPatternDetected() {
		String PatternCodeCurrent = patternView.getPatternString();
		Log.e("PatternCode", "PatternCodeCurrent------------------/");
		if (PatternCodeCurrent.length() > 23 && PatternCodeCurrent.equals(PatternCode)) {
			patternView.clearPattern();
			exitActivity();
		} else {
			Log.e("PatternCode", "--------------------  !=  ------------------------");
			patternWrongCount++;
			captureSelfie();
			if (patternWrongCount >= 5) {
				vb.vibrate(200);
				Toast.makeText(getApplicationContext(), "Maximum Try Over", Toast.LENGTH_SHORT).show();
				startHomeIntent();

			} else {
				patternView.startAnimation(shake);
				patternView.clearPattern();
			}
		}
	}

	/**
	 * Calls finish directly, so finishScreen's per-event cleanup does not run on this path.
	 */
	void startHomeIntent() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		finish();

	}
}
