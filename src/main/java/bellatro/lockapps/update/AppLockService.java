/*
 * Shows a full-screen PIN lock from a Service, as a dialog over another app, Wi-Fi, Bluetooth,
 * recent tasks, special events chosen by a number, or an action picked from a notification.
 * onCreate inflates the chosen layout and shows the dialog at once, then the first onStartCommand
 * reads the intent extras and setStart wires up the keypad, click sound, fingerprint and optional
 * fake cover. Each digit passes through btnClickListener to InsertDot and exitActivity, which
 * compares the entry with the stored passcode; a match releases the lock, either by removing the
 * package from the static locked_list of MyAccessibilityService or BellaTroService or by doing the
 * notification action, and then calls finish. Wrong entries and fingerprint failures go to
 * captureSelfie, which at the configured try count takes a camera photo, saves it, records it
 * through DbSelfiPaths and may post it by email. Screen off, the home key, any key on the dialog,
 * or five wrong PINs stop the service.
 */
package bellatro.lockapps.update;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import bellatro.lockapps.AppLockActivity;
import bellatro.lockapps.CallHelper;
import bellatro.lockapps.DialogUtils;
import bellatro.lockapps.IntruderPreview;
import bellatro.lockapps.MyAccessibilityService;
import bellatro.lockapps.BellaTroService;
import bellatro.lockapps.SystemComponentActivity;
import bellatro.lockapps.Utils;
import bellatro.lockapps.update.HomeWatcher.OnHomePressedListener;

import mysqlite.dbdata.DbSelfiPaths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import vault.goldclock.AppManagerActivity;
import vault.goldclock.InitialActivity;
import vault.goldclock.LockActivity;
import vault.goldclock.LockActivityPattern;
import vault.goldclock.ManageSpaceActivity;

/**
 * Works both as the lock UI and as the callback target for FingerPrintAuthHelper and for
 * DbSelfiPaths, so authentication results and saved-photo events all land on this one instance and
 * its shared fields.
 */
public class AppLockService extends Service  implements FingerPrintUtil.FingerPrintAuthCallback, TakeSelfieSaveCallBack {

    private static final String CLASSNAME = AppLockService.class.getName();
    private WindowManager mWindowManager;
    /**
     * Root of the inflated lock layout; it becomes the dialog content in showDialog, and every
     * findViewById in this class reads from it.
     */
    private View lockView;

    /**
     * Becomes true in the SoundPool load-complete listener; keypad taps play the click sound only
     * after that.
     */
    boolean loaded;
    /**
     * Touch x at ACTION_DOWN on the fake cover button; lastX holds the latest x, and their
     * difference is the leftward swipe distance.
     */
    protected int firstX;
    protected int lastX;
    /**
     * Swipe distance that hides the fake cover, set to 45% of the button width once it is laid
     * out, and raised to 80 at touch-down when still below 50.
     */
    private int maxWidth;
    SharedPreferences mSharedPreference;
    SharedPreferences.Editor mEditor;
    /**
     * Number of wrong attempts, counted in wrongCount, at which the intruder photo is taken; read
     * from "tryCount" with 3 as default.
     */
    int tryCount;
    Animation shake;
    /**
     * True while the shake animation plays after a wrong full entry; btnClickListener ignores taps
     * until the shake ends and clears it.
     */
    private boolean blocked;
    /**
     * Rotation in degrees applied to the captured photo, computed when the camera is opened in
     * captureSelfie.
     */
    int orientaion;
    Camera camera;
    /**
     * Read from "isMute" with true as default; when false the system stream is muted around the
     * photo capture.
     */
    boolean isSound;
    private Dialog dialog;
    private HomeWatcher homeWatcher;
    boolean wifiLock = false, btLock = false;
    private boolean fromAccess = false;
    private boolean isRecentLocked = false;
    PowerManager manager;
    TelephonyManager tmanager;
    /**
     * Kind of special lock from the "value" extra; 0 means a plain app lock, and the labels in
     * loadAppIcon show 1 incoming call, 2 outgoing call, 5 mobile data, 6 new app lock, 7 USB
     * connections and 8 app info page.
     */
    private int value = 0;
    int margin_dots;

    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv0;
    Vibrator vb;

    boolean vib_flag;
    /**
     * Stored passcode from "passcode", "0000" when none is saved; every PIN entry is compared
     * against it as a whole string.
     */
    String pass;
    private Intent intent;
    boolean sound_flag;
    /**
     * Time of the last release on the fingerprint cover, used to decide whether the next press
     * comes soon enough to count as a second touch.
     */
    long tmpTime;
    int dotSize;
    long testingTime;

    //FINGERPRINT
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    int dotResource = R.drawable.shape_circle;
    LinearLayout llDots;
    /**
     * State of the fingerprint cover gesture: firstTouch is true after a quick first tap, and
     * isTapped records whether the second press was held for at least one second.
     */
    boolean isTapped, firstTouch = false;
    long time = 0;
    /**
     * Notification action chosen, 1 to 4; -1 means the lock was not opened from the notification.
     */
    private int positionClicked = -1;
    private boolean isFromNotificationClicked;
    /**
     * Digits typed so far; cleared by a long press on delete and after a wrong full entry.
     */
    String password = "";
    /**
     * Set only on the paths that release the lock correctly; onDestroy starts ShowSelfieService
     * only when it is true.
     */
    boolean  isOfficialUnlock;
    /**
     * Wrong attempts that count toward tryCount, from both PIN and fingerprint failures; the photo
     * is taken only when it equals tryCount exactly.
     */
    private int wrongCount;
    private AdView mAdView;
    int soundID;
    float volume;
    int streamId;
    private boolean isKeypadSound;
    int clickId;
    String name=null;
    ImageView iv_bg;
    /**
     * Wrong PIN entries alone; at 5 both counters reset and the user is sent to the home screen.
     */
    private int totalWrongCount=0;
    IntruderPreview intruderPreview;
    /**
     * Starts true and is cleared only by onNoFingerPrintRegistered; setStart reads it after
     * starting authentication to decide whether to show the fingerprint hint.
     */
    boolean isRegistered=true;
    String appName;
    RelativeLayout rlMain;

    /**
     * Static handle to the running instance, set in onCreate; exitActivity uses it to finish this
     * service before opening another screen.
     */
    public static AppLockService reference;
    int layoutId, width, height;
    /**
     * Zero-sized overlay view added in onCreate and removed in onDestroy.
     */
    private ImageView imageView;
    private Dialog patternDialog;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("whatstheseactually############ AppLockService----------------");
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = mSharedPreference.edit();
        reference = this;
        // The chosen lock theme layout, with lock_theme_extra when none is saved; it must be
        // inflated before showDialog puts it into the dialog.
        layoutId = mSharedPreference.getInt("layoutId", R.layout.lock_theme_extra);
        Log.e("zzzzzz", "-------layoutId Get------------/ " + layoutId);

        lockView = LayoutInflater.from(this).inflate(layoutId, null);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The overlay is added first and then updated with a portrait screenOrientation; any
        // failure here is only printed and the lock still shows.
        try {
            imageView = new ImageView(this);
            imageView.setVisibility(View.GONE);
            WindowManager.LayoutParams params = getLayoutParams();
            mWindowManager.addView(imageView, params);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mWindowManager.updateViewLayout(imageView, params);
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The dialog appears during onCreate, before any intent is read; its labels, icon and
        // listeners are filled in later by setStart from onStartCommand.
        showDialog();

    }

    /**
     * Guards the one-time setup, so a later start command, such as the one sent from onAuthFailed,
     * neither re-reads extras nor registers the screen receiver again.
     */
    boolean isRunning = false;
    String path;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart after the process died brings no intent: which lock it was is lost.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else if (!isRunning) {
            isRunning = true;
            this.intent = intent;
            setStart();
            // Registered only on this first start; turning the screen off stops the service at
            // once through mScreenStateReceiver.
            final IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenStateReceiver, screenStateFilter);
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Reads the launch extras into fields and sets up every view and listener of the lock; it
     * relies on onCreate having inflated lockView and set mWindowManager and the preferences. In
     * the notification flow only positionClicked is read, so wifiLock, btLock, fromAccess,
     * isRecentLocked and value keep their defaults.
     */
    public void setStart() {
        isFromNotificationClicked = intent.getBooleanExtra("fromNotification", false);
        if (isFromNotificationClicked) {
            // Defaults to 1, the enable or disable action, when the notification did not say which
            // position was clicked.
            positionClicked = intent.getIntExtra("fromNotificationAtPosition", 1);
        } else {
            wifiLock = intent.getBooleanExtra("wifiLock", false);
            btLock = intent.getBooleanExtra("btLock", false);
            fromAccess = intent.getBooleanExtra("fromAccess", false);
            isRecentLocked = intent.getBooleanExtra("isRecent", false);
            value = intent.getIntExtra("value", 0);
        }


        // Runs in the background because loading another app's label and icon goes through the
        // package manager; its result fills the title and icon when done.
        new loadAppIcon().execute();
        // Intruder photos are stored in the app's internal files directory under selfieVault.
        path = getFilesDir() + "/selfieVault/";
        isSound = mSharedPreference.getBoolean("isMute", true);
        tryCount = mSharedPreference.getInt("tryCount", 3);
        rlMain = (RelativeLayout) lockView.findViewById(R.id.rll_main);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        // Screen size in pixels, used both for the dot size and as the target size when the
        // intruder photo is scaled down.
        width = dm.widthPixels;
        height = dm.heightPixels;

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "teko_bold_semi.ttf");
        tv1 = (TextView) lockView.findViewById(R.id.textView1);
        tv1.setTypeface(tf);
        tv2 = (TextView) lockView.findViewById(R.id.textView2);
        tv2.setTypeface(tf);
        tv3 = (TextView) lockView.findViewById(R.id.textView3);
        tv3.setTypeface(tf);
        tv4 = (TextView) lockView.findViewById(R.id.textView4);
        tv4.setTypeface(tf);
        tv5 = (TextView) lockView.findViewById(R.id.textView5);
        tv5.setTypeface(tf);
        tv6 = (TextView) lockView.findViewById(R.id.textView6);
        tv6.setTypeface(tf);
        tv7 = (TextView) lockView.findViewById(R.id.textView7);
        tv7.setTypeface(tf);
        tv8 = (TextView) lockView.findViewById(R.id.textView8);
        tv8.setTypeface(tf);
        tv9 = (TextView) lockView.findViewById(R.id.textView9);
        tv9.setTypeface(tf);
        tv0 = (TextView) lockView.findViewById(R.id.textView0);
        tv0.setTypeface(tf);

        mAdView = (AdView) lockView.findViewById(R.id.adView);

        ((TextView) lockView.findViewById(R.id.lock_textView1)).setTypeface(tf);
        ((TextView) lockView.findViewById(R.id.tvFinger)).setTypeface(tf);
        ((TextView) lockView.findViewById(R.id.tvForget)).setTypeface(tf);

        new RemoveAds(AppLockService.this);
        if (RemoveAds.isStatusInAppPurchase()) {
            lockView.findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        llDots = (LinearLayout) lockView.findViewById(R.id.ll_dots);
        // Narrow screens get smaller dots: a width of 480 gives 8 dp dots with 5 dp margins, 481
        // or more gives 10 dp with 8 dp.
        dotSize = (int) Utils.convertDpToPixel(width < 481 ? 8 : 10, getApplicationContext());
        margin_dots = (int) Utils.convertDpToPixel(width < 481 ? 5 : 8, getApplicationContext());

        // initialise vibrator
        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // SoundPool.Builder is used from Lollipop on; older versions use the constructor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolWithBuilder();
        } else {
            createSoundPoolWithConstructor();
        }

        // Only one sample is loaded on this pool, so the first load-complete callback means the
        // keypad click can play.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });


        pass = mSharedPreference.getString("passcode", "0000");
        sound_flag = mSharedPreference.getBoolean("sound_flag_app", true);
        vib_flag = mSharedPreference.getBoolean("vib_flag_app", false);

        lockView.findViewById(R.id.rl0).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl1).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl2).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl3).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl4).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl5).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl6).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl7).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl8).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl9).setOnClickListener(btnClickListener);
        lockView.findViewById(R.id.rl0).setOnClickListener(btnClickListener);

        // Without a saved choice clickId is still 0, so getResourceName throws and the default
        // click tap7 is saved. A saved id is kept only when its entry name contains "tap":
        // "pkg:raw/tap3" read as a path gives the name "tap3", which is kept.
        clickId=mSharedPreference.getInt("keypad_sound",clickId);

        try {
            name = getResources().getResourceName(clickId);
            File file = new File(name);
            if(!file.getName().contains("tap")) {
                name=null;
            }
        } catch (Resources.NotFoundException e) {
            name = null;
        }
        if (name == null) {
            clickId=R.raw.tap7;
            mEditor.putInt("keypad_sound", clickId);
            mEditor.commit();
        }

        if(clickId!=0){
            soundID = sp.load(this, clickId, 1);
            isKeypadSound=true;
        }
        // The click volume is the music stream level as a fraction of its maximum, taken once
        // here: level 6 of 15 gives 0.4 for both channels.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actualVolume / maxVolume;

        lockView.findViewById(R.id.rlDelete).setOnClickListener(onClickDelete);
        // A long press on delete clears the whole entry and every dot; returning false leaves the
        // event unconsumed.
        lockView.findViewById(R.id.rlDelete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                password = "";
                llDots.removeAllViews();
                return false;
            }
        });

        lockView.findViewById(R.id.tvForget).setOnClickListener(forgetClickListener);

        ((TextView) lockView.findViewById(R.id.tvForget)).setTypeface(tf);

        // When the shake ends, its listener removes all dots and unblocks the keypad, so a new
        // entry starts empty.
        shake = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.wrong_pass_shake);

        shake.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llDots.removeAllViews();
                blocked = false;

            }
        });

        // Each early return in this block also skips the fake cover set-up and the selfie
        // broadcast registration further down.
        if (mSharedPreference.getBoolean("isFinger", false)) {
            if (!StartUtil.isFingerPrintAvailable(this)) {
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
                return;
            }

            // Authentication starts before the permission and enrolment checks, and the helper is
            // kept so onDestroy can stop it.
            FingerPrintAuthHelper helper = FingerPrintAuthHelper.getHelper(this, this);
            helper.startAuth();
            mFingerPrintAuthHelper = helper;

            if (mFingerPrintAuthHelper.isSupportedHardware(this)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG).show();
                    return;
                }

                // The fingerprint hint is shown and the forget link hidden only when a fingerprint
                // is enrolled.
                if (!isRegistered) {
                    // User hasn't registered any fingerprints
                    Toast.makeText(getApplicationContext(), "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Animation animation = new AlphaAnimation(1, 0.6f); // Fade between fully visible and 60% alpha
                    animation.setDuration(400);
                    animation.setInterpolator(new LinearInterpolator()); // do not alter
                    animation.setRepeatCount(Animation.INFINITE); // Repeat animation
                    animation.setRepeatMode(Animation.REVERSE); // Reverse animation

                    TextView tvFinger = (TextView) lockView.findViewById(R.id.tvFinger);
                    tvFinger.setVisibility(View.VISIBLE);

                    lockView.findViewById(R.id.tvForget).setVisibility(View.GONE);
                    tvFinger.startAnimation(animation);
                }
            } else {
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
            }
        }

        // The fake cover fills stub1: its default layout shows a fake "has stopped" message, while
        // isFakeCoverFinger swaps in a fake fingerprint scanner.
        if (mSharedPreference.getBoolean("isFakeCover", false)) {
            ViewStub vs = (ViewStub) lockView.findViewById(R.id.stub1);
            if(!mSharedPreference.getBoolean("isFakeCoverFinger", false)) {
                final View v = vs.inflate();
                // A local label used only for the fake message; it is "App" unless the lock is for
                // Wi-Fi, Bluetooth or a package whose label can be loaded.
                String appName = "App";
                if (wifiLock) {
                    appName = "Wifi";
                } else if (btLock) {
                    appName = "Bluetooth";
                } else {
                    try {
                        appName = getPackageManager().getApplicationInfo(fromAccess ? MyAccessibilityService.pack : BellaTroService.pack, 0).loadLabel(getPackageManager()) + "";
                    } catch (NameNotFoundException e1) {
                    }
                }

                ((TextView) v.findViewById(R.id.textView1)).setText("Unfortunately, " + appName + " has stopped");
                final Button btn1 = (Button) v.findViewById(R.id.button1);
                // The width is only known after layout, so the threshold is set in a posted
                // runnable.
                btn1.post(new Runnable() {

                    @Override
                    public void run() {
                        // For example, a 400 px wide button gives a threshold of 180 px.
                        maxWidth = btn1.getWidth() * 45 / 100;
                    }
                });
                btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSharedPreference.getBoolean("isFirstFake", true)) {
                            Toast.makeText(getApplicationContext(), "Swipe from right to left on button.", Toast.LENGTH_SHORT).show();
                            mEditor.putBoolean("isFirstFake", false);
                            mEditor.commit();
                        } else
                            onBackPressed();
                    }
                });

                // Swiping left across the button by at least maxWidth hides the cover while the
                // finger moves; releasing after a shorter move in either direction acts as back.
                btn1.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(final View vi, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                firstX = (int) event.getX();
                                if (maxWidth < 50) {
                                    maxWidth = 80;
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                lastX = (int) event.getX();
                                // With maxWidth 180, a move from x 300 to x 200 covers 100 px,
                                // which is not more than 180, so the release counts as back.
                                if ((firstX - lastX) <= maxWidth) {
                                    onBackPressed();
                                    return false;
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                lastX = (int) event.getX();
                                // A long enough swipe to the left hides the fake cover
                                if ((firstX - lastX) >= maxWidth) {
                                    v.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        return true;
                    }
                });
            }
            else {
                vs.setLayoutResource(R.layout.applock_fingprint_cover);
                final View v = vs.inflate();

                ImageView ivFingerSimulator = (ImageView) v.findViewById(R.id.ivFingerSimulator);
                ImageView iv_scan_line = (ImageView) v.findViewById(R.id.iv_scan_line);
                Animation scanning = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fingerscanning_line);
                iv_scan_line.startAnimation(scanning);

                // Hides the fake scanner after a quick tap followed, within 500 ms of its release,
                // by a second press. That press posts a check 500 ms later, which hides the cover
                // when the captured event's action then reads DOWN or MOVE.
                ivFingerSimulator.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, final MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            testingTime = time = System.currentTimeMillis();
                            // With tmpTime still 0 the first press always passes this test, so it
                            // resets firstTouch; a second press more than 500 ms after the last
                            // release also starts over.
                            if (time - tmpTime > 500) { // means first touch
                                firstTouch = false;
                            }

                            if (firstTouch) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                                            v.setVisibility(View.GONE);
                                        }
                                    }
                                }, 500);

                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            tmpTime = System.currentTimeMillis();
                            if (firstTouch) {
                                long curTime = System.currentTimeMillis();

                                // A second press held for 1000 ms or more sets isTapped; either
                                // way firstTouch goes back to false.
                                if (curTime - time >= 1000) {
                                    isTapped = true;
                                    firstTouch = false;
                                } else {
                                    firstTouch = false;
                                }
                            } else {
                                // A release with no tap pending marks the first tap done and arms
                                // firstTouch for the next press.
                                isTapped = false;
                                firstTouch = true;
                            }
                        }
                        return true;
                    }
                });
            }
        }

        // Any broadcast with this action counts as one wrong PIN attempt through
        // captureSelfie(false).
        IntentFilter filter = new IntentFilter("APPLOCK_CLOCK_SELFIE");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
    }

    /**
     * Setting isRegistered to false makes setStart show the "Register at least one fingerprint"
     * message instead of the fingerprint hint.
     */
    @Override
    public void onNoFingerPrintRegistered() {
        isRegistered = false;
    }

    @Override
    public void onBelowMarshmallow() {
    }

    /**
     * A recognised fingerprint unlocks without checking the passcode.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        exitFromFinger();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        Log.e("====================", "onAuthFailed");

        // A lockout message is matched by its text; the fingerprint hint is hidden and the attempt
        // is not counted as wrong.
        if (errorMessage != null && errorMessage.contains("many attempts")) {
            Toast.makeText(getApplicationContext(), "To many attempts Try again in 30s.", Toast.LENGTH_SHORT).show();

            TextView tv = (TextView) lockView.findViewById(R.id.tvFinger);
            tv.clearAnimation();
            tv.setVisibility(View.GONE);

        } else {

            // NON_RECOVERABLE_ERROR restarts authentication instead of counting as a failure.
            // errorTimeOut lets this run once, and authFailTimer re-arms it after 200 ms, so
            // repeated reports of it restart at most once per 200 ms. isStopFromUser, set on
            // screen-off and in onDestroy, ends these restarts.
            if (errorCode == FingerPrintAuthHelper.NON_RECOVERABLE_ERROR) {
                if (errorTimeOut) {
                    errorTimeOut = false;
                    if (!isStopFromUser) {
                        handler.postDelayed(authFailTimer, 200);
                        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
                        if (!fromAccess) {
                            Intent intent = new Intent(this, AppLockService.class);
                            startService(intent);
                        }
                        mFingerPrintAuthHelper.startAuth();
                    }
                }
            } else {
                // Any other failure vibrates and counts toward tryCount through
                // captureSelfie(true), but not toward the five-attempt limit on PINs.
                vb.vibrate(200);
                captureSelfie(true);
            }
        }
    }

    /**
     * Appends the tapped digit, plays the click when it is loaded and enabled, then hands over to
     * InsertDot, which adds a dot and checks the entry.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!blocked) {
                switch (v.getId()) {
                    case R.id.rl1:
                        password += "1";

                        break;

                    case R.id.rl2:
                        password += "2";

                        break;

                    case R.id.rl3:
                        password += "3";

                        break;

                    case R.id.rl4:
                        password += "4";

                        break;

                    case R.id.rl5:
                        password += "5";

                        break;

                    case R.id.rl6:
                        password += "6";

                        break;

                    case R.id.rl7:
                        password += "7";

                        break;

                    case R.id.rl8:
                        password += "8";

                        break;

                    case R.id.rl9:
                        password += "9";

                        break;
                    case R.id.rl0:
                        password += "0";
                        break;
                }
                if (loaded && sound_flag && isKeypadSound) {
                    streamId = sp.play(soundID, volume, volume, 1, 0, 1f);
                }
                InsertDot();
            }
        }
    };

    View.OnClickListener onClickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The regex ".$" drops the last character; on an empty entry nothing changes.
            password = password.replaceFirst(".$", "");
            removeDot();
        }
    };

    View.OnClickListener forgetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The mail dialog is offered only when the saved registration address has more than
            // three characters, and it is given the stored passcode.
            if (mSharedPreference.getString("regEmail", "").length() > 3) {
                DialogUtils.showSendMailDialogForPasscode(AppLockService.this, mSharedPreference.getString("regEmail", ""), pass);
            } else {
                Toast.makeText(getApplicationContext(), "Sorry, you did not save any email address to receive password.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * errorTimeOut gates restarts after a non-recoverable fingerprint error, and authFailTimer
     * sets it back to true after the delay.
     */
    boolean errorTimeOut = true;
    Handler handler = new Handler();
    private Runnable authFailTimer = new Runnable() {
        @Override
        public void run() {
            errorTimeOut = true;
        }
    };


    /**
     * Adds a dot while fewer than four are shown and then checks the entry, so a match can only be
     * found within the first four taps. With pass "1234" and "1235" typed, nothing happens; the
     * fifth tap finds four dots, clears the entry, shakes, vibrates and counts one wrong attempt.
     * A shorter passcode such as "12" matches after two taps.
     */
    void InsertDot() {
        ImageView iv = new ImageView(getApplicationContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.setMargins(margin_dots, 2, margin_dots, 2);

        FrameLayout fl = new FrameLayout(getApplicationContext());
        fl.setLayoutParams(params);

        iv.setBackgroundResource(dotResource);
        fl.addView(iv);

        // The dot is built before this test even when it is not added.
        if (llDots.getChildCount() < 4) {
            llDots.addView(fl);

            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.insert_dot_animation);
            iv.startAnimation(anim);

            exitActivity();

        } else {
            blocked = true;
            password = "";
            llDots.startAnimation(shake);
            vb.vibrate(300);
            captureSelfie(false);
        }

    }

    /**
     * Fades out the last dot and removes it when the animation ends; with no dots, getChildAt(-1)
     * gives null and the exception is caught and printed.
     */
    void removeDot() {
        try {
            final FrameLayout fl = (FrameLayout) llDots.getChildAt(llDots.getChildCount() - 1);

            Animation animRemove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.remove_dot_anim);
            fl.getChildAt(0).startAnimation(animRemove);
            animRemove.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llDots.removeView(fl);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every digit that adds a dot; nothing happens until the entry equals pass. In
     * the notification flow a match runs the chosen action, and otherwise it releases the locked
     * item.
     */
    private void exitActivity() {


        // Reloads the preferences if they are missing, since both are used below.
        if (mEditor == null || mSharedPreference == null) {
            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mEditor = mSharedPreference.edit();
        }

        // In this flow the vibration marks only a correct entry, while in the other flow it fires
        // on every digit before the match test.
        if (isFromNotificationClicked && positionClicked != -1) {

            if (password.equals(pass)) {

                if (vib_flag)
                    vb.vibrate(100);
                switch (positionClicked) {
                    case 1:
                        // Action 1 toggles "isQuickUnlocked" and reports the new state.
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
                        try {
                            // Actions 3 and 4 first close every open lock screen, this service
                            // included, and then open their own screen; any exception while
                            // closing is ignored.
                            if (LockActivity.refStatic != null)
                                LockActivity.refStatic.finish();
                            if (LockActivityPattern.refStatic != null)
                                LockActivityPattern.refStatic.finish();
                            if (InitialActivity.refStatic != null)
                                InitialActivity.refStatic.finish();
                            if (AppLockActivity.reference != null)
                                AppLockActivity.reference.finish();
                            if (AppLockService.reference != null)
                                AppLockService.reference.finish();

                        } catch (Exception e) {
                        }

                        Intent systemComponents = new Intent(getApplicationContext(), SystemComponentActivity.class);
                        systemComponents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(systemComponents);
                        break;

                    case 4:
                        try {
                            if (LockActivity.refStatic != null)
                                LockActivity.refStatic.finish();
                            if (LockActivityPattern.refStatic != null)
                                LockActivityPattern.refStatic.finish();
                            if (InitialActivity.refStatic != null)
                                InitialActivity.refStatic.finish();
                            if (AppLockActivity.reference != null)
                                AppLockActivity.reference.finish();
                            if (AppLockService.reference != null)
                                AppLockService.reference.finish();
                        } catch (Exception e) {
                        }

                        Intent appManager = new Intent(getApplicationContext(), AppManagerActivity.class);
                        appManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appManager);
                        break;
                }

                // Every notification action ends by closing the lock, whatever position was
                // chosen.
                finish();
            }
        } else {

            if (vib_flag)
                vb.vibrate(100);
            Log.e("password", "-----------------------------------------------");
            if (password.equals(pass)) {
                try {
                    // Unlocking Wi-Fi or Bluetooth clears its disabled flag and turns the radio
                    // back on; a failure shows a toast naming WiFi unless btLock is set.
                    if (wifiLock) {
                        mEditor.putBoolean("wifiDisabled", false);
                        mEditor.commit();
                        ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                    } else if (btLock) {
                        mEditor.putBoolean("btDisabled", false);
                        mEditor.commit();
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter.enable();
                    } else if (isRecentLocked) {
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
                }

                // For a plain app lock, the package is removed from locked_list of whichever
                // service raised the lock, chosen by fromAccess. Without BellaTroService.pack or
                // locked_list nothing is removed and the lock view stays up.
                if (!wifiLock && !btLock && !isRecentLocked && value == 0) {

                    if (fromAccess) {
                        MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
                        isOfficialUnlock = true;
                        finish();
                    } else {
                        if (BellaTroService.pack != null && BellaTroService.locked_list != null) {
                            BellaTroService.locked_list.remove(BellaTroService.pack);
                            isOfficialUnlock = true;
                            finish();
                        }
                    }

                } else {
                    isOfficialUnlock = true;
                    finish();
                }

            }
        }

    }

    /**
     * Releases the lock after a fingerprint match. The notification actions match exitActivity,
     * except that actions 3 and 4 do not close other screens first. Otherwise Wi-Fi and Bluetooth
     * are turned back on, a numbered special lock releases its package and closes at once, and a
     * circular reveal is posted in every case; its end or cancel callback releases the package and
     * finishes.
     */
    private void exitFromFinger() {

        if (isFromNotificationClicked && positionClicked != -1) {

            switch (positionClicked) {
                case 1:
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
            }

            finish();

        } else {
            try {
                if (wifiLock) {
                    mEditor.putBoolean("wifiDisabled", false);
                    mEditor.commit();
                    ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                } else if (btLock) {
                    mEditor.putBoolean("btDisabled", false);
                    mEditor.commit();
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    mBluetoothAdapter.enable();
                } else if (value != 0) {

                    if (fromAccess) {
                        MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
                    } else {
                        if (BellaTroService.pack != null && BellaTroService.locked_list != null) {
                            BellaTroService.locked_list.remove(BellaTroService.pack);
                        }
                    }
                    isOfficialUnlock = true;
                    finish();
                }
            } catch (Exception e) {
                // Any exception while turning radios on or releasing the package only shows a
                // toast; the reveal below is still posted.
                Toast.makeText(getApplicationContext(), "Something wrong !", Toast.LENGTH_SHORT).show();
            }

            // Posted so the reveal starts after rlMain has a size; if the reveal throws, the
            // package is released and the lock closed at once.
            rlMain.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        circularRevealActivity(rlMain);
                    } catch (Exception e) {

                        if (fromAccess) {
                            MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
                        } else {
                            if (BellaTroService.pack != null && BellaTroService.locked_list != null) {
                                BellaTroService.locked_list.remove(BellaTroService.pack);
                            }
                        }
                        isOfficialUnlock = true;
                        finish();
                    }
                }
            });
        }
    }

    SoundPool sp;

    /**
     * The builder form allows six click streams at once, tagged as game sonification.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder() {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
    }

    /**
     * The older constructor allows ten streams on the music stream.
     */
    protected void createSoundPoolWithConstructor() {
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * isStopFromUser is set early so a late NON_RECOVERABLE_ERROR no longer restarts
     * authentication. ShowSelfieService starts only after an official unlock, and only when
     * onSaveSelfie has set "showSelfie".
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }
        isStopFromUser = true;

        // Pauses and stops the last click stream before the pool is released.
        if (sp != null) {
            sp.autoPause();
            sp.stop(streamId);
            sp.release();
        }

        if (iv_bg != null) {
            iv_bg.setImageBitmap(null);
            iv_bg = null;
        }

        // The camera is released here because captureSelfie may have opened it and only this
        // instance holds it.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            System.gc();
            // receiver last: it is not registered when setStart returned early, and that throws
            unregisterReceiver(mScreenStateReceiver);
            unregisterReceiver(receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The lock dialog is dismissed here as well, since the service can be destroyed
            // without going through stopThisService.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Fingerprint authentication is stopped only on Marshmallow or later, where the helper
            // was started.
            if (mSharedPreference.getBoolean("isFinger", false)) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mFingerPrintAuthHelper != null) {
                        mFingerPrintAuthHelper.stopAuth();
                    }
                }
            }

            // Both steps share one try, so an exception from stopWatch also skips removing the
            // overlay.
            homeWatcher.stopWatch();
            mWindowManager.removeView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isOfficialUnlock){
            if (mSharedPreference.getBoolean("showSelfie", false)) {
                AppLockService.this.startService(new Intent(this, ShowSelfieService.class));
            }
        }
        super.onDestroy();
    }

    /**
     * Shrinks the lock view with a circle centred on its bottom edge: on 1080 by 1920 the centre
     * is (540, 1920) and the radius goes from 1920 to 0 over 500 ms. End and cancel both hide
     * rlMain, release the package and finish; on cancel the package is kept locked for Wi-Fi and
     * Bluetooth. It declares Exception so that exitFromFinger can fall back to an immediate
     * unlock.
     */
    private void circularRevealActivity(View view) throws Exception {

        if (patternDialog != null && patternDialog.isShowing()) {
            patternDialog.dismiss();
        }
        int cx = view.getWidth() / 2;
        int cy = view.getHeight();

        float finalRadius = Math.max(view.getWidth(), view.getHeight());

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);
        circularReveal.setInterpolator(new OvershootInterpolator());
        circularReveal.setDuration(500);
        view.setVisibility(View.VISIBLE);
        circularReveal.start();
        circularReveal.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlMain.setVisibility(View.GONE);
                if (fromAccess) {
                    MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
                } else {
                    if (BellaTroService.pack != null && BellaTroService.locked_list != null) {
                        BellaTroService.locked_list.remove(BellaTroService.pack);
                    }
                }
                isOfficialUnlock = true;
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rlMain.setVisibility(View.GONE);
                if (fromAccess) {
                    MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
                } else {
                    if (BellaTroService.pack != null && BellaTroService.locked_list != null) {
                        if (!wifiLock && !btLock) {
                            BellaTroService.locked_list.remove(BellaTroService.pack);
                        }
                    }
                }
                isOfficialUnlock = true;
                finish();
            }
        });
    }

    /**
     * Only the "APPLOCK_CLOCK_SELFIE" action is acted on; it counts as a wrong PIN attempt.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("APPLOCK_CLOCK_SELFIE")) {
                captureSelfie(false);
            }
        }
    };

    boolean isStopFromUser = false;
    /**
     * Marks the stop as user-driven so fingerprint restarts end, then dismisses the lock and stops
     * without delay.
     */
    BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isStopFromUser = true;
            stopThisService(true);
        }
    };

    /**
     * PIN failures, when isFromFinger is false, count toward a limit of five; the fifth resets
     * both counters and goes home before the photo check. With tryCount 3 the third wrong attempt
     * takes the photo and the fifth wrong PIN sends the user home. With tryCount 5 and only PIN
     * failures, wrongCount stops at 4, so no photo is taken.
     */
    public void captureSelfie(boolean isFromFinger) {
        if(!isFromFinger) {
            totalWrongCount++;


            if (totalWrongCount >= 5) {
                totalWrongCount = 0;
                wrongCount = 0;
                Toast.makeText(getApplicationContext(), "Maximum Try Over", Toast.LENGTH_SHORT).show();
                startHomeIntent();
                return;
            }
        }
        wrongCount++;
        if (wrongCount == tryCount) {
            // Photos are taken only while "isSelfie" is on, which is the default.
            if (mSharedPreference.getBoolean("isSelfie", true)) {

                try {
                    // Puts a camera preview into the lock layout; if the stub was already
                    // inflated, the exception is printed and capture is still attempted.
                    ViewStub vs = (ViewStub) lockView.findViewById(R.id.viewStub1);
                    View v = vs.inflate();
                    FrameLayout flPreview = (FrameLayout) lockView.findViewById(R.id.flMain);
                    intruderPreview = new IntruderPreview(this, (SurfaceView) v.findViewById(R.id.KutCameraFragment));
                    flPreview.addView(intruderPreview);

                    intruderPreview.setKeepScreenOn(true);

                    if (camera == null) {
                        // Opens camera 1 when there are two or more cameras, otherwise camera 0.
                        final int camId = Camera.getNumberOfCameras() < 2 ? 0 : 1;
                        camera = Camera.open(camId);
                        CameraInfo info = new CameraInfo();
                        Camera.getCameraInfo(camId, info);
                        // The configuration orientation is 1 in portrait and 2 in landscape, so a
                        // sensor at 270 degrees in portrait gives (270 - 1 + 360) % 360 + 1 = 270.
                        orientaion = (info.orientation - getResources().getConfiguration().orientation + 360) % 360;
                        orientaion += 1;

                        camera.startPreview();
                        camera.setErrorCallback(new ErrorCallback() {

                            @Override
                            public void onError(int error, Camera mcamera) {
                                // Reopen the same camera after any camera error
                                camera.release();
                                camera = Camera.open(camId);
                            }
                        });
                    }

                    if (camera != null) {
                        intruderPreview.setCamera(camera);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Capture runs one second after the preview starts. When isSound is false,
                // STREAM_SYSTEM is muted first and unmuted in onPostExecute of the save task, or
                // at once when no picture comes (no camera, or focus or capture throws).
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!isSound) {
                                try {
                                    AudioManager amanager = (AudioManager) AppLockService.this.getSystemService(Context.AUDIO_SERVICE);
                                    amanager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            takeFocusedPicture();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isSound)
                                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * The picture is taken from the autofocus callback, so it always waits for focus to finish; if
     * camera is null here, the caller catches the exception and unmutes.
     */
    public void takeFocusedPicture() {
        camera.autoFocus(mAutoFocusCallback);
    }

    AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                // The picture is taken whether or not focusing succeeded.
                camera.takePicture(mShutterCallback, null, jpegCallback);
            } catch (Exception e) {
                e.printStackTrace();
                if (!isSound)
                    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
        }
    };

    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * Saving runs in an AsyncTask because it writes files, decodes and rotates a bitmap, updates
     * the database and may post an email.
     */
    PictureCallback jpegCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The photo file is named after the current time to the second, inside the
                    // selfie directory, which is created when missing.
                    File selfieDirectory = new File(path);
                    if (!selfieDirectory.exists()) {
                        selfieDirectory.mkdirs();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
                    String now = formatter.format(Calendar.getInstance().getTime());
                    String opPath = path + now + ".jpg";

                    // The raw JPEG is written first, so a decoding or rotation failure later still
                    // leaves a photo on disk.
                    try {
                        FileOutputStream outStream = new FileOutputStream(opPath);
                        outStream.write(data);
                        outStream.close();
                        outStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Get size of image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the image size without allocating pixels, which
                    // calculateInSampleSize needs.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    // Calculate new size
                    options.inSampleSize = Utils.calculateInSampleSize(options, width, height - 100);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    try {
                        // If rotation fails, the unrotated bitmap is saved.
                        realImage = rotate(realImage, orientaion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Overwrites the raw file with the scaled and rotated image at JPEG
                        // quality 90.
                        FileOutputStream outStream = new FileOutputStream(opPath);
                        realImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.close();
                        outStream.flush();

                        // This service is registered as the database callback, whose onSaveSelfie
                        // stores the details of the latest photo; "isNew" marks that an unseen
                        // photo exists.
                        DbSelfiPaths db = DbSelfiPaths.getInstance(getApplicationContext());
                        db.setSelfieCallBack(AppLockService.this);
                        db.insertPath(opPath, now, appName + "");
                        mEditor.putBoolean("isNew", true);
                        mEditor.commit();

                        // Mailing is on by default; the address saved for intruder mail is used
                        // when longer than one character, else the registration address, and the
                        // bitmap is recycled only when nothing is sent.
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
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Runs on the main thread after saving and undoes the system-stream mute set
                // before capture.
                @Override
                protected void onPostExecute(Void result) {
                    if (!isSound) {
                        try {
                            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            amanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    };


    /**
     * Finds the icon and title for the lock. Wi-Fi, Bluetooth, recent tasks and numbered locks use
     * built-in icons; a plain app lock loads the label and icon of the package held by the service
     * that raised it, chosen by fromAccess.
     */
    private class loadAppIcon extends AsyncTask<Void, Void, Drawable> {

        @Override
        protected Drawable doInBackground(Void... params) {

            Drawable d = null;
            // The notification flow has value 0 and no lock flags, so it also takes the package
            // branch; onPostExecute then replaces its icon and title.
            if (wifiLock) {
                d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.applock_wifi);
            } else if (btLock) {
                d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_green_bluetooth);
            } else if (isRecentLocked) {
                d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_green_recent);
            }else if (value != 0) {
                d = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_launcher_one);
            }else {

                ApplicationInfo info;
                try {
                    info = getPackageManager().getApplicationInfo(fromAccess ? MyAccessibilityService.pack : BellaTroService.pack, 0);

                    if (wifiLock) {
                        appName = "Wifi";
                    } else if (btLock) {
                        appName = "Bluetooth";
                    } else if (isRecentLocked) {
                        appName = "Recent Task";
                    } else {

                        // appName is kept in a field because the saved photo record and the
                        // intruder email also use it.
                        appName = info.loadLabel(getPackageManager()) + "";
                    }

                    d = info.loadIcon(getPackageManager());
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return d;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The title first takes appName and is then replaced for each special case in turn:
            // lock flags first, then the notification action, then the numbered lock.
            if (result != null) {
                lockView.findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
            }

            ((TextView) lockView.findViewById(R.id.lock_textView1)).setText(appName);

            if(wifiLock) {
                ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Wifi");
            } else if(btLock) {
                ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Bluetooth");
            }else if(isRecentLocked) {
                ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Recent Task");
            }else if (isFromNotificationClicked && positionClicked != -1) {
                switch (positionClicked) {
                    case 1:
                        // The title offers the opposite of the current "isQuickUnlocked" state,
                        // matching the toggle done on unlock.
                        if (!mSharedPreference.getBoolean("isQuickUnlocked", false)) {
                            ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Disable AppLock");
                        } else {
                            ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Enable AppLock");
                        }
                        break;
                    case 2:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Move to Application");
                        break;
                    case 3:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("System Lock");
                        break;

                    case 4:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("App Manager");
                        break;
                }
                lockView.findViewById(R.id.iv_appicon).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher_one));

            } else if (value != 0) {
                switch (value) {
                    case 1:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Incoming Call");
                        break;

                    case 2:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Outgoing Call");
                        break;

                    case 5:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("Mobile Data");
                        break;
                    case 6:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("New App Lock");
                        break;

                    case 7:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("USB Connections");
                        break;
                    case 8:
                        ((TextView) lockView.findViewById(R.id.lock_textView1)).setText("App Info Page");
                        break;
                }
                lockView.findViewById(R.id.iv_appicon).setBackgroundDrawable(result);

            }
            super.onPostExecute(result);
        }


    }

    /**
     * Posts the photo and its details as a form to the address in the email_intruder_url resource,
     * using a blocking OkHttp call with five-minute timeouts. It is called from the save task's
     * background thread, and an IOException is only logged.
     */
    private void mailIntruderPhoto(String dataMail, Bitmap bitmap) {
        String UPLOAD_URL = getResources().getString(R.string.email_intruder_url);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = builder.build();
        // Post form parameters
        FormBody.Builder formBuilder = new FormBody.Builder();
        String image = getStringImage(bitmap);
        Log.e("image", "" + image);
        formBuilder.add("image", image);
        formBuilder.add("name", appName);
        formBuilder.add("email", dataMail);
        long msTime = System.currentTimeMillis();
        Date curDateTime = new Date(msTime);
        // The date field uses a 12-hour clock, as does the file name below.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy/MM/dd hh:mm:ss");
        String curDate = formatter.format(curDateTime);
        formBuilder.add("date", curDate);
        formatter = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
        curDate = formatter.format(curDateTime);
        formBuilder.add("fileName", curDate + ".jpg");
        // numCounts reports the configured try count, not how many attempts were made.
        formBuilder.add("numCounts", "" + tryCount);

        RequestBody formBody = formBuilder.build();

        //Creating the request with form parameters
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .post(formBody)
                .header("Connection", "close")
                .build();

        try {
            client.newCall(request).execute();
        } catch (IOException e) {
            Log.e("123456", "mailIntruderPhoto: IOEXception " + e);
        }
    }

    /**
     * The emailed copy is recompressed at JPEG quality 10 to keep the form small, then
     * Base64-encoded with the DEFAULT flag, which breaks lines.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Returns a new rotated bitmap with filtering; width and height swap for 90 and 270 degrees.
     */
    private Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds and shows the lock only when no dialog is showing. It uses a full-screen,
     * non-cancelable TYPE_PHONE window so a service can draw it over other apps. Any key on the
     * dialog, and the home key through HomeWatcher, sends the user home and stops the service.
     */
    void showDialog() {

        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(lockView);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.ServiceDialogAnimation);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    startHomeIntent();
                    return true;
                }
            });

            dialog.show();

            homeWatcher = new HomeWatcher(getApplicationContext());
            homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    startHomeIntent();
                }
            });
            homeWatcher.startWatch();

            // Focus is requested so that key events reach the dialog and its key listener.
            lockView.setFocusable(true);
            lockView.setFocusableInTouchMode(true);
            lockView.requestFocus();

        }

    }

    /**
     * Ends the special lock types before stopping at once. 1 cancels the incoming call timer, 5
     * turns mobile data back on through BellaTroService.reference, and 7 cancels the USB timer.
     * Other values only stop the service.
     */
    public void finish() {

        Log.e("callsChanged", "--------------finish()------------");
        if (value != 0) {
            switch (value) {
                case 1:
                    if (CallHelper.updateTimerIncomingCall != null) {
                        CallHelper.isIncomingCallContinue = false;
                        CallHelper.updateTimerIncomingCall.cancel();
                        CallHelper.updateTimerIncomingCall = null;
                        Log.e("callsChanged", "AppLockService---------/ CANCELLED------------");
                    }
                    // The incoming call flag is cleared even when no timer was running.
                    CallHelper.isIncomingCallContinue = false;
                    break;

                case 5:

                    if (BellaTroService.reference != null) {
                        try {
                            BellaTroService.reference.setMobileDataState(true);
                            // After mobile data is turned back on, the flag in BellaTroService is
                            // cleared.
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
                        Log.e("usb","---------/ CANCELLED00000000000000000000000000000");

                    }
                    BellaTroService.isUSBConnectionContinue = false;
                    break;
            }
        }


        // Every unlock path ends here, dismissing the lock and stopping without delay.
        stopThisService(true);
    }

    /**
     * For value 1 and 7 only the related timer is cancelled and the lock view stays; other
     * non-zero values do nothing. For value 0 it clears BellaTroService.loadService and goes
     * home.
     */
    public void onBackPressed() {
        Log.e("backback", "value------------/ " + value);
        if (value != 0) {
            switch (value) {
                case 1:
                    if (CallHelper.updateTimerIncomingCall != null) {
                        CallHelper.updateTimerIncomingCall.cancel();
                        CallHelper.updateTimerIncomingCall = null;
                        Log.e("incoming","---------/ CANCELLED00000000000000000000000000000");
                    }
                    CallHelper.isIncomingCallContinue = false;
                    break;
                case 7:
                    if (BellaTroService.updateTimerUsbConnections != null) {
                        BellaTroService.updateTimerUsbConnections.cancel();
                        BellaTroService.updateTimerUsbConnections = null;
                        Log.e("usb","---------/ CANCELLED00000000000000000000000000000");
                    }
                    BellaTroService.isUSBConnectionContinue = false;
                    break;
            }
        } else {
            Log.e("backback", " value == 0 ");
            // Clearing loadService lets BellaTroService raise the lock again for a later launch.
            BellaTroService.loadService = false;
            startHomeIntent();
        }
    }

    /**
     * A 0 by 0 transparent system overlay anchored to the bottom, so it takes no visible space on
     * screen.
     */
    WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 0;
        params.height = 0;
        params.gravity = Gravity.BOTTOM;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Goes to the home screen first, then stops after 300 ms.
     */
    void startHomeIntent() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);

        stopThisService(false);
    }

    /**
     * The instant path dismisses the dialogs and stops only when the lock dialog exists; the
     * delayed path waits 300 ms, then dismisses and stops in every case. Exceptions are printed
     * and the service keeps running.
     */
    void stopThisService(boolean ifInstant) {
        try {
            if (ifInstant) {

                if (patternDialog != null && patternDialog.isShowing()) {
                    patternDialog.dismiss();
                }
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    stopSelf();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (patternDialog != null && patternDialog.isShowing()) {
                            patternDialog.dismiss();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AppLockService.this.stopSelf();
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the latest intruder photo for ShowSelfieService and sets "showSelfie", so the next
     * official unlock starts that service. In BellaTroService mode without pack or locked_list
     * nothing is saved.
     */
    @Override
    public void onSaveSelfie(String pathDB, String createTime, String selfieAppName) {
        String pack;

        // The package comes from the service that raised the lock, chosen by fromAccess, as in
        // exitActivity.
        if (fromAccess) {
            pack = MyAccessibilityService.pack;
        } else {
            if(BellaTroService.pack != null && BellaTroService.locked_list != null) {
                pack = BellaTroService.pack;
            }
            else{
                return;
            }
        }

        // These keys hold the latest photo only, so each saved photo replaces the details of the
        // one before.
        mEditor.putString("filePath",pathDB);
        mEditor.putString("fileTime",createTime);
        mEditor.putString("appName",selfieAppName);
        mEditor.putString("appPackage",pack);
        mEditor.putBoolean("showSelfie", true);
        mEditor.commit();


    }
}
