/*
 * Runs a full-screen PIN gate in front of a locked app, a Wi-Fi or Bluetooth lock, the recents
 * screen, a special lock chosen by the "value" extra, or a notification shortcut, and closes
 * itself on a match. onCreate reads the intent extras, then setStart wires up the keypad, key
 * sound, banner, optional fingerprint listening, optional fake cover and the selfie broadcast
 * receiver. Each digit goes from btnClickListener through InsertDot to exitActivity, and a
 * recognised finger goes through exitFromFinger. Both paths end in finishScreen, after restoring a
 * radio, running a notification action or taking the package off the owning service's locked_list.
 * Wrong tries reach captureSelfie, which counts them, sends the user home on the fifth PIN failure
 * and, at tryCount, opens a camera whose picture jpegCallback saves, records and may mail. State
 * is shared through static fields: this screen's own reference, the two services' pack and
 * locked_list, and the references of other screens it may finish.
 */
package bellatro.lockapps;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewStub;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import bellatro.lockapps.update.AppLockService;
import bellatro.lockapps.update.FingerPrintAuthHelper;
import bellatro.lockapps.update.FingerPrintUtil;
import bellatro.lockapps.update.StartUtil;

import mysqlite.dbdata.DbSelfiPaths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import vault.goldclock.AppManagerActivity;
import vault.goldclock.InitialActivity;
import vault.goldclock.LockActivity;
import vault.goldclock.LockActivityPattern;
import vault.goldclock.ManageSpaceActivity;

/**
 * The PIN lock as an Activity, for when the app may not draw over other apps (AppLockService is
 * the overlay form). Same layout, keypad, passcode, fingerprint, fake cover, intruder photo and
 * unlock effects as AppLockService. Leaving it (Home, screen off) closes it without unlocking.
 */
@SuppressLint("InlinedApi")
public class AppLockActivity extends Activity implements FingerPrintUtil.FingerPrintAuthCallback {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older screen does not clear a newer one that has already replaced it.
     */
    public static AppLockActivity reference;

    /**
     * The default shared preferences hold every setting read here: passcode, sounds, fingerprint,
     * fake cover, selfie and mail options. mEditor is the one editor reused for each write, and
     * every write is followed by commit.
     */
    SharedPreferences mSharedPreference;
    SharedPreferences.Editor mEditor;
    /**
     * Layout resource stored under "layoutId", falling back to lock_theme_extra. setStart looks up
     * its views by fixed ids, so any layout stored there must contain all of them.
     */
    int layoutId;
    /**
     * Read from the intent extras only when the screen was not opened from the notification. They
     * pick the icon, label and cover text, and on a match restoreRadio turns the matching radio
     * back on.
     */
    boolean wifiLock, btLock;
    /**
     * Chooses whose static pack and locked_list are used: MyAccessibilityService when true,
     * BellaTroService otherwise.
     */
    private boolean fromAccess;
    private boolean isRecentLocked = false;
    /**
     * Special lock code from the "value" extra, with 0 meaning a plain app lock. loadAppIcon
     * labels 1, 2, 5, 6, 7 and 8, and finishScreen ends the state of 1, 5 and 7. Any nonzero value
     * leaves the locked list alone and makes Back skip the home screen.
     */
    private int value = 0;
    private boolean isFromNotificationClicked;
    /**
     * Stays -1 unless the notification extra is set, in which case the position defaults to 1. The
     * -1 test is what keeps exitActivity, exitFromFinger and loadAppIcon off their notification
     * branches.
     */
    private int positionClicked = -1;

    /**
     * Stored passcode, "0000" when none is saved; it is compared as a whole string with password
     * after each accepted digit.
     */
    String pass;
    String password = "";
    /**
     * True from the fifth key press until the shake animation ends; the keypad listener ignores
     * digits meanwhile.
     */
    boolean blocked;
    /**
     * Set only just before a successful finishScreen; onPause reads it to tell a real unlock from
     * simply leaving the screen.
     */
    boolean isOfficialUnlock;
    boolean vib_flag, sound_flag;
    Vibrator vb;
    SoundPool sp;
    /**
     * loaded flips once the SoundPool reports a finished load, and isKeypadSound marks that a key
     * sound was queued. Both must hold, together with sound_flag, before a key press plays
     * anything.
     */
    boolean loaded, isKeypadSound;
    /**
     * clickId is the raw resource of the key sound, soundID its SoundPool sample and streamId the
     * last stream played, which onDestroy stops.
     */
    int clickId, soundID, streamId;
    /**
     * Ratio of the current to the maximum music volume, used for both channels; for example, 6 of
     * 15 gives 0.4.
     */
    float volume;
    /**
     * Dot diameter and side margin in pixels, converted from dp in setStart.
     */
    int dotSize, margin_dots;
    int dotResource = R.drawable.shape_circle;
    LinearLayout llDots;
    RelativeLayout rlMain;
    Animation shake;
    private AdView mAdView;

    // fingerprint
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    /**
     * Starts true and only onNoFingerPrintRegistered clears it. setStart reads it right after
     * startAuth, so it reflects only a callback made by that point.
     */
    boolean isRegistered = true;
    /**
     * Gate that allows one fingerprint restart per 200 ms after a non-recoverable error.
     */
    boolean errorTimeOut = true;
    Handler handler = new Handler();

    // fake cover
    protected int firstX, lastX;
    /**
     * Leftward travel in pixels that dismisses the fake dialog: 45% of the button width once laid
     * out, raised to 80 when it is under 50 at touch-down. For a 400 px button it is 180.
     */
    private int maxWidth;
    /**
     * Fake scanner state: firstTouch toggles on each release, tmpTime holds the time of the last
     * release and time the time of the last press.
     */
    boolean firstTouch = false;
    long time = 0, tmpTime;

    // intruder photo
    int tryCount, wrongCount, totalWrongCount = 0;
    /**
     * Read from "isMute", true by default. When false, the system stream is muted for the photo
     * and unmuted after saving.
     */
    boolean isSound;
    /**
     * Folder in app-private storage where intruder photos are written.
     */
    String path;
    /**
     * Label of what is locked, set by loadAppIcon; it goes into the photo's database row and into
     * the mailed form.
     */
    String appName;
    Camera camera;
    /**
     * Rotation in degrees applied to the saved photo, worked out in captureSelfie.
     */
    int orientaion;
    int width, height;
    IntruderPreview intruderPreview;

    /**
     * The "APPLOCK_CLOCK_SELFIE" broadcast counts as a PIN failure.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Registered at the end of setStart and unregistered in onDestroy. Each broadcast counts
        // exactly like one wrong PIN, so it can also trigger the fifth-failure exit.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("APPLOCK_CLOCK_SELFIE".equals(intent.getAction())) {
                captureSelfie(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = mSharedPreference.edit();
        // Published before the layout is set, so other code can reach this screen from the start
        // of onCreate.
        reference = this;

        // Notification extras and lock-type extras are exclusive, as in AppLockService.
        isFromNotificationClicked = getIntent().getBooleanExtra("fromNotification", false);
        // From the notification, the lock-type extras are not read, so wifiLock, btLock,
        // fromAccess, isRecentLocked and value keep their defaults and the screen acts only as a
        // gate for runNotificationAction.
        if (isFromNotificationClicked) {
            positionClicked = getIntent().getIntExtra("fromNotificationAtPosition", 1);
        } else {
            wifiLock = getIntent().getBooleanExtra("wifiLock", false);
            btLock = getIntent().getBooleanExtra("btLock", false);
            fromAccess = getIntent().getBooleanExtra("fromAccess", false);
            isRecentLocked = getIntent().getBooleanExtra("isRecent", false);
            value = getIntent().getIntExtra("value", 0);
        }

        layoutId = mSharedPreference.getInt("layoutId", R.layout.lock_theme_extra);
        setContentView(layoutId);
        setStart();
    }

    void setStart() {
        // Label and icon load in the background. The result is applied on the main thread only
        // after setStart and onCreate have returned, so appName is null until then.
        new loadAppIcon().execute();
        path = getFilesDir() + "/selfieVault/";
        isSound = mSharedPreference.getBoolean("isMute", true);
        // Number of wrong tries that triggers a photo, 3 unless set.
        tryCount = mSharedPreference.getInt("tryCount", 3);
        rlMain = (RelativeLayout) findViewById(R.id.rll_main);

        // Screen size in pixels: width picks the dot size, and both bound the decoded photo.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        Typeface tf = Typeface.createFromAsset(getAssets(), "teko_bold_semi.ttf");
        int[] keyTexts = {R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (int id : keyTexts) {
            ((TextView) findViewById(id)).setTypeface(tf);
        }
        ((TextView) findViewById(R.id.lock_textView1)).setTypeface(tf);
        ((TextView) findViewById(R.id.tvFinger)).setTypeface(tf);
        ((TextView) findViewById(R.id.tvForget)).setTypeface(tf);

        // The RemoveAds instance is created before its static status is read. A true status hides
        // the banner; otherwise an ad request is loaded into it.
        mAdView = (AdView) findViewById(R.id.adView);
        new RemoveAds(AppLockActivity.this);
        if (RemoveAds.isStatusInAppPurchase()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        llDots = (LinearLayout) findViewById(R.id.ll_dots);
        // Screens up to 480 px wide get 8 dp dots with 5 dp margins, wider ones 10 dp and 8 dp; at
        // exactly 480 px the smaller pair applies.
        dotSize = (int) Utils.convertDpToPixel(width < 481 ? 8 : 10, getApplicationContext());
        margin_dots = (int) Utils.convertDpToPixel(width < 481 ? 5 : 8, getApplicationContext());

        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // SoundPool.Builder exists only from Lollipop, so older devices use the deprecated
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolWithBuilder();
        } else {
            createSoundPoolWithConstructor();
        }
        // Loads finish asynchronously, so key presses before this callback fires play no sound.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        pass = mSharedPreference.getString("passcode", "0000");
        sound_flag = mSharedPreference.getBoolean("sound_flag_app", true);
        vib_flag = mSharedPreference.getBoolean("vib_flag_app", false);

        // All ten digit cells share one listener, which tells the digits apart by view id.
        int[] keys = {R.id.rl0, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl8, R.id.rl9};
        for (int id : keys) {
            findViewById(id).setOnClickListener(btnClickListener);
        }

        // The stored key sound is kept only if its entry name contains "tap"; otherwise tap7 is
        // used and saved.
        clickId = mSharedPreference.getInt("keypad_sound", clickId);
        // clickId is still 0 when this runs, so an unset "keypad_sound" passes 0 to
        // getResourceName. That call throws NotFoundException, which sends the code to the tap7
        // fallback, and tap7 is then saved.
        String name;
        try {
            // getResourceName gives "package:type/entry", and File.getName keeps the part after
            // the last slash. So "pkg:raw/tap3" yields "tap3", which passes the "tap" check.
            name = new File(getResources().getResourceName(clickId)).getName();
            if (!name.contains("tap")) {
                name = null;
            }
        } catch (Resources.NotFoundException e) {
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
        // Read once here, so volume changes made while the screen is open do not change key click
        // loudness.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The regex matches only the last character, so this drops one digit. On an empty
                // entry nothing matches, and removeDot returns at once because no dots remain.
                password = password.replaceFirst(".$", "");
                removeDot();
            }
        });
        findViewById(R.id.rlDelete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the digits and every dot at once, with no removal animation.
                password = "";
                llDots.removeAllViews();
                return false;
            }
        });

        findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder needs a saved "regEmail" longer than three characters; DialogUtils
                // receives both the address and the passcode.
                if (mSharedPreference.getString("regEmail", "").length() > 3) {
                    DialogUtils.showSendMailDialogForPasscode(AppLockActivity.this, mSharedPreference.getString("regEmail", ""), pass);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry, you did not save any email address to receive password.", Toast.LENGTH_LONG).show();
                }
            }
        });

        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wrong_pass_shake);
        // The end of the shake clears the dots and lets keys in again.
        shake.setAnimationListener(new Animation.AnimationListener() {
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

        // As in AppLockService, a fingerprint problem leaves before the fake cover and the
        // selfie receiver are set up.
        if (mSharedPreference.getBoolean("isFinger", false)) {
            if (!StartUtil.isFingerPrintAvailable(this)) {
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
                return;
            }
            // The helper is started before the permission and enrolment checks, so listening may
            // already be running when those checks return early.
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            mFingerPrintAuthHelper.startAuth();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG).show();
                return;
            }
            if (!isRegistered) {
                Toast.makeText(getApplicationContext(), "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                return;
            }
            // Pulsing hint: alpha goes from 1 to 0.6 over 400 ms and reverses forever, until a
            // "too many attempts" failure clears it.
            Animation animation = new AlphaAnimation(1, 0.6f);
            animation.setDuration(400);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            TextView tvFinger = (TextView) findViewById(R.id.tvFinger);
            tvFinger.setVisibility(View.VISIBLE);
            findViewById(R.id.tvForget).setVisibility(View.GONE);
            tvFinger.startAnimation(animation);
        }

        if (mSharedPreference.getBoolean("isFakeCover", false)) {
            setFakeCover();
        }

        // Registered last, so any early return above leaves it unregistered. onDestroy's
        // unregisterReceiver then throws inside its try, after the camera has already been
        // released.
        registerReceiver(receiver, new IntentFilter("APPLOCK_CLOCK_SELFIE"));
    }

    /**
     * The cover from stub1: a fake "has stopped" dialog that a right-to-left swipe on its button
     * removes, or (isFakeCoverFinger) a fake scanner removed by a tap and then a held touch.
     */
    void setFakeCover() {
        // Both cover kinds inflate into the same stub, so only one can appear; for the scanner,
        // the layout is swapped before inflating.
        ViewStub vs = (ViewStub) findViewById(R.id.stub1);
        if (!mSharedPreference.getBoolean("isFakeCoverFinger", false)) {
            final View v = vs.inflate();
            // The dialog names the locked thing; if the label lookup fails, the word "App" stays.
            String coverName = "App";
            if (wifiLock) {
                coverName = "Wifi";
            } else if (btLock) {
                coverName = "Bluetooth";
            } else {
                try {
                    coverName = getPackageManager().getApplicationInfo(lockedPackage(), 0).loadLabel(getPackageManager()) + "";
                } catch (Exception e) {
                }
            }
            ((TextView) v.findViewById(R.id.textView1)).setText("Unfortunately, " + coverName + " has stopped");
            final Button btn1 = (Button) v.findViewById(R.id.button1);
            // The width is read after layout by posting. Until then maxWidth is 0 and the 80 px
            // touch-down floor applies.
            btn1.post(new Runnable() {
                @Override
                public void run() {
                    maxWidth = btn1.getWidth() * 45 / 100;
                }
            });
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first click only shows the swipe hint and saves that it was shown; later
                    // clicks leave the way Back does.
                    if (mSharedPreference.getBoolean("isFirstFake", true)) {
                        Toast.makeText(getApplicationContext(), "Swipe from right to left on button.", Toast.LENGTH_SHORT).show();
                        mEditor.putBoolean("isFirstFake", false);
                        mEditor.commit();
                    } else {
                        onBackPressed();
                    }
                }
            });
            btn1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // With maxWidth 180, pressing at x 400 and moving to x 200 (200 px left) hides
                    // the cover during the move, and the release then does nothing. Releasing at x
                    // 300 (100 px) leaves through onBackPressed, as do a plain tap and any
                    // rightward move.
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
                    }
                    return true;
                }
            });
        } else {
            vs.setLayoutResource(R.layout.applock_fingprint_cover);
            final View v = vs.inflate();
            ImageView ivFingerSimulator = (ImageView) v.findViewById(R.id.ivFingerSimulator);
            ImageView ivScanLine = (ImageView) v.findViewById(R.id.iv_scan_line);
            ivScanLine.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fingerscanning_line));
            ivFingerSimulator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A tap released at time t sets firstTouch true. A press at t+300 ms keeps
                        // it true and schedules the hide check, while a press at t+800 ms resets
                        // it, so that tap becomes a new first tap.
                        time = System.currentTimeMillis();
                        if (time - tmpTime > 500) {
                            firstTouch = false;
                        }
                        if (firstTouch) {
                            // After 500 ms the cover is hidden if the saved event still reads DOWN
                            // or MOVE.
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
                        // Toggles, so a second release within the window turns it off again and
                        // the next press starts a new pair.
                        firstTouch = !firstTouch;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Package the owning service last recorded: the accessibility service's when fromAccess is
     * set, the polling service's otherwise.
     */
    String lockedPackage() {
        return fromAccess ? MyAccessibilityService.pack : BellaTroService.pack;
    }

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys pressed while blocked neither add a digit nor play the sound.
            if (blocked)
                return;
            switch (v.getId()) {
                case R.id.rl0:
                    password += "0";
                    break;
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
            }
            // The click sound plays before the dot is added, and only once the pool has loaded.
            if (loaded && sound_flag && isKeypadSound) {
                streamId = sp.play(soundID, volume, volume, 1, 0, 1f);
            }
            InsertDot();
        }
    };

    /**
     * Adds a dot and checks the code after each of the first four digits. A fifth key press
     * clears the entry, shakes, vibrates and counts a wrong try.
     */
    void InsertDot() {
        // Each digit up to the fourth adds a dot and is checked at once, so a stored passcode of
        // one to four digits unlocks as soon as it is typed. With pass "1234", typing 1, 2, 3, 5
        // leaves four dots, and the next key counts as a failure.
        if (llDots.getChildCount() < 4) {
            ImageView iv = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(margin_dots, 2, margin_dots, 2);
            FrameLayout fl = new FrameLayout(getApplicationContext());
            fl.setLayoutParams(params);
            iv.setBackgroundResource(dotResource);
            fl.addView(iv);
            llDots.addView(fl);
            iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.insert_dot_animation));
            exitActivity();
        } else {
            // The fifth digit was already appended, and clearing password discards it together
            // with the rest.
            blocked = true;
            password = "";
            llDots.startAnimation(shake);
            vb.vibrate(300);
            captureSelfie(false);
        }
    }

    void removeDot() {
        if (llDots.getChildCount() == 0)
            return;
        // The dot leaves the layout only when its animation ends, so until then it still counts
        // toward the four-dot limit in InsertDot.
        final FrameLayout fl = (FrameLayout) llDots.getChildAt(llDots.getChildCount() - 1);
        Animation animRemove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.remove_dot_anim);
        animRemove.setAnimationListener(new Animation.AnimationListener() {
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
        fl.getChildAt(0).startAnimation(animRemove);
    }

    /**
     * Runs after every accepted digit. On a match: a notification action runs its task, a Wi-Fi
     * or Bluetooth lock turns the radio back on, and a plain app lock lets the app stay by
     * removing it from the running locked list.
     */
    private void exitActivity() {
        // In notification mode, wrong digits are silent and there is no radio or locked-list
        // handling; a match runs the chosen action instead.
        if (isFromNotificationClicked && positionClicked != -1) {
            if (password.equals(pass)) {
                if (vib_flag)
                    vb.vibrate(100);
                runNotificationAction();
                isOfficialUnlock = true;
                finishScreen();
            }
            return;
        }
        // As in AppLockService, a lock vibrates on every digit here.
        if (vib_flag)
            vb.vibrate(100);
        // A partial or wrong entry just waits for the next digit; failures are counted only at the
        // fifth key in InsertDot.
        if (!password.equals(pass))
            return;
        restoreRadio();
        // Only a plain app lock (no radio, recents or special value) takes the package off the
        // locked list; the other kinds just close.
        if (!wifiLock && !btLock && !isRecentLocked && value == 0) {
            removeLockedPackage();
        }
        isOfficialUnlock = true;
        finishScreen();
        // The fade-out transition applies to the finish just requested.
        overridePendingTransition(0, R.anim.applock_fade_out);
    }

    /**
     * 1 toggles isQuickUnlocked, 2 opens the vault, 3 the system locks and 4 the app manager.
     */
    void runNotificationAction() {
        // A position other than 1 to 4 does nothing here, and the screen still closes.
        switch (positionClicked) {
            case 1:
                // The toast wording is inverted relative to the flag: setting isQuickUnlocked true
                // is reported as the service disabled, and false as enabled.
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
                // Before opening the system locks or the app manager, any open vault lock screens
                // and the service overlay are finished.
                finishOtherScreens();
                Intent systemComponents = new Intent(getApplicationContext(), SystemComponentActivity.class);
                systemComponents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(systemComponents);
                break;
            case 4:
                finishOtherScreens();
                Intent appManager = new Intent(getApplicationContext(), AppManagerActivity.class);
                appManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appManager);
                break;
        }
    }

    void finishOtherScreens() {
        // Each reference is finished only if set, and any exception is dropped so the chosen
        // action still opens.
        try {
            if (LockActivity.refStatic != null)
                LockActivity.refStatic.finish();
            if (LockActivityPattern.refStatic != null)
                LockActivityPattern.refStatic.finish();
            if (InitialActivity.refStatic != null)
                InitialActivity.refStatic.finish();
            if (AppLockService.reference != null)
                AppLockService.reference.finish();
        } catch (Exception e) {
        }
    }

    void restoreRadio() {
        // The "wifiDisabled" or "btDisabled" flag is cleared and committed before the radio is
        // turned on. It is therefore already reset if the enable call throws, and only the toast
        // reports the failure.
        try {
            if (wifiLock) {
                mEditor.putBoolean("wifiDisabled", false);
                mEditor.commit();
                ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
            } else if (btLock) {
                mEditor.putBoolean("btDisabled", false);
                mEditor.commit();
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
        }
    }

    void removeLockedPackage() {
        // Takes the package off the list of the service that raised this lock, chosen by
        // fromAccess as in lockedPackage.
        if (fromAccess) {
            if (MyAccessibilityService.locked_list != null)
                MyAccessibilityService.locked_list.remove(MyAccessibilityService.pack);
        } else {
            if (BellaTroService.pack != null && BellaTroService.locked_list != null)
                BellaTroService.locked_list.remove(BellaTroService.pack);
        }
    }

    /**
     * Ends the special lock types, then closes: 1 cancels the incoming call timer, 5 turns mobile
     * data back on and 7 cancels the USB timer.
     */
    public void finishScreen() {
        // Values 0, 2, 6 and 8 need no cleanup and only finish.
        switch (value) {
            case 1:
                if (CallHelper.updateTimerIncomingCall != null) {
                    CallHelper.updateTimerIncomingCall.cancel();
                    CallHelper.updateTimerIncomingCall = null;
                }
                CallHelper.isIncomingCallContinue = false;
                break;
            case 5:
                if (BellaTroService.reference != null) {
                    try {
                        // mobileDataStack is cleared only if setMobileDataState returns normally;
                        // each reflective failure is printed and leaves the flag as it was.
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
                }
                BellaTroService.isUSBConnectionContinue = false;
                break;
        }
        finish();
    }

    /**
     * With a value set, Back cancels its timer and closes; otherwise it goes to the home screen,
     * away from the locked app.
     */
    @Override
    public void onBackPressed() {
        // startHomeIntent already finishes, and finishScreen then still runs its value switch,
        // which does nothing for 0.
        if (value == 0) {
            startHomeIntent();
        }
        finishScreen();
    }

    void startHomeIntent() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
    }

    @Override
    public void onNoFingerPrintRegistered() {
        isRegistered = false;
    }

    @Override
    public void onBelowMarshmallow() {
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A recognised fingerprint unlocks without any passcode check.
        exitFromFinger();
    }

    /**
     * NON_RECOVERABLE_ERROR (sensor stopped) restarts listening, at most once per 200 ms, unless
     * the screen is closing; "too many attempts" hides the hint; other failures vibrate and count.
     */
    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // The message is checked before the code, so a "many attempts" error with any code hides
        // the hint and neither restarts listening nor counts a failure.
        if (errorMessage != null && errorMessage.contains("many attempts")) {
            Toast.makeText(getApplicationContext(), "To many attempts Try again in 30s.", Toast.LENGTH_SHORT).show();
            TextView tv = (TextView) findViewById(R.id.tvFinger);
            tv.clearAnimation();
            tv.setVisibility(View.GONE);
        } else if (errorCode == FingerPrintAuthHelper.NON_RECOVERABLE_ERROR) {
            // isFinishing keeps a closing screen from starting a new helper. errorTimeOut, reset
            // 200 ms later, keeps a burst of errors from restarting it more than once.
            if (errorTimeOut && !isFinishing()) {
                errorTimeOut = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorTimeOut = true;
                    }
                }, 200);
                mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
                mFingerPrintAuthHelper.startAuth();
            }
        } else {
            // Unrecognised fingers add only to wrongCount, so they can trigger the photo but never
            // the fifth-failure exit.
            vb.vibrate(200);
            captureSelfie(true);
        }
    }

    private void exitFromFinger() {
        // A notification action through the finger skips the radio restore and the reveal
        // animation.
        if (isFromNotificationClicked && positionClicked != -1) {
            runNotificationAction();
            isOfficialUnlock = true;
            finishScreen();
            return;
        }
        // The radio is turned on at once, while the package removal and finish wait for the reveal
        // to end.
        restoreRadio();
        // Posted so the view has its measured size when the reveal reads it. If the reveal throws,
        // the unlock happens immediately.
        rlMain.post(new Runnable() {
            @Override
            public void run() {
                try {
                    circularRevealActivity(rlMain);
                } catch (Exception e) {
                    unlockAfterFinger();
                }
            }
        });
    }

    void unlockAfterFinger() {
        // Same locked-list rule as exitActivity. The transition is turned off because the reveal
        // has already hidden the layout.
        if (!wifiLock && !btLock && !isRecentLocked && value == 0) {
            removeLockedPackage();
        }
        isOfficialUnlock = true;
        finishScreen();
        overridePendingTransition(0, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity(View view) throws Exception {
        // On a 1080×1920 layout, the circle is centred at (540, 1920), the bottom middle, and
        // shrinks from radius 1920 to 0 over 500 ms, closing the layout downward.
        int cx = view.getWidth() / 2;
        int cy = view.getHeight();
        float finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);
        circularReveal.setInterpolator(new OvershootInterpolator());
        circularReveal.setDuration(500);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel does nothing, so the unlock runs only when the animation reaches its
                // end.
                rlMain.setVisibility(View.GONE);
                unlockAfterFinger();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        circularReveal.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder() {
        // Game usage with sonification content; at most 6 sounds play at once.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
    }

    @SuppressWarnings("deprecation")
    protected void createSoundPoolWithConstructor() {
        // Ten streams on the music stream, with the quality argument 0.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed and paused along with the screen, and destroyed in onDestroy.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        // Leaving without an unlock lets the accessibility service lock the same app again.
        if (!isOfficialUnlock && MyAccessibilityService.lastPack != null) {
            MyAccessibilityService.lastPack = "";
        }
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Once it is no longer seen (Home, another app, screen off) the lock closes; the locked app
     * stays locked.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released in this order: banner, then sound pool (paused, last stream
        // stopped, released), camera, selfie receiver and fingerprint listening.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (sp != null) {
            sp.autoPause();
            sp.stop(streamId);
            sp.release();
        }
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopAuth runs only from Marshmallow on, where the fingerprint API exists.
        if (mFingerPrintAuthHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper.stopAuth();
        }
        if (reference == this) {
            reference = null;
        }
        super.onDestroy();
    }

    /**
     * Counts a failed unlock. The fifth PIN failure sends the user home; when the count reaches
     * tryCount (and "isSelfie" is on) the front camera takes the intruder's photo.
     */
    public void captureSelfie(boolean isFromFinger) {
        // Fingerprint failures skip this block. With tryCount 3, the third failure of any kind
        // takes the photo, and the fifth PIN failure resets both counts and goes home. Because the
        // check is for equality, the photo is not taken again until a reset.
        if (!isFromFinger) {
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
        if (wrongCount != tryCount || !mSharedPreference.getBoolean("isSelfie", true))
            return;

        try {
            // Any exception here, including a camera that fails to open, is printed, and the
            // delayed capture below is still scheduled.
            View v = ((ViewStub) findViewById(R.id.viewStub1)).inflate();
            intruderPreview = new IntruderPreview(this, (SurfaceView) v.findViewById(R.id.KutCameraFragment));
            ((FrameLayout) findViewById(R.id.flMain)).addView(intruderPreview);
            intruderPreview.setKeepScreenOn(true);
            if (camera == null) {
                // Camera 1 is used when the device reports two or more cameras, otherwise camera
                // 0.
                final int camId = Camera.getNumberOfCameras() < 2 ? 0 : 1;
                camera = Camera.open(camId);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(camId, info);
                // Configuration.orientation is 1 for portrait and 2 for landscape. A 270° sensor
                // in portrait gives (270 - 1 + 360) % 360 = 269, which becomes 270 after the +1.
                orientaion = (info.orientation - getResources().getConfiguration().orientation + 360) % 360;
                orientaion += 1;
                camera.startPreview();
                // On a camera error the same camera id is reopened into the field.
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera mcamera) {
                        camera.release();
                        camera = Camera.open(camId);
                    }
                });
            }
            intruderPreview.setCamera(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picture is taken a second after the preview starts, with the system sound muted
        // when "isMute" is off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isSound) {
                        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    }
                    // takePicture is called from the focus callback whether or not focusing
                    // succeeded.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            try {
                                camera.takePicture(null, null, jpegCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Saves the photo (scaled to the screen and turned upright) under selfieVault, lists it in
     * DbSelfiPaths and mails it when "mailIntru" is on.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        // The callback runs on the main thread, so the file writes, decoding, database insert and
        // mail post move to an AsyncTask.
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is the capture time to the second, and the same text is stored
                    // as the row's time.
                    String now = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss").format(Calendar.getInstance().getTime());
                    String opPath = path + now + ".jpg";
                    try {
                        // The camera JPEG is kept as it came when it cannot be decoded; otherwise
                        // it is replaced by the scaled, upright copy.
                        FileOutputStream outStream = new FileOutputStream(opPath);
                        outStream.write(data);
                        outStream.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        // A bounds-only decode comes first, then Utils picks an inSampleSize that
                        // fits the screen width and the height less 100 px before the full decode.
                        options.inSampleSize = Utils.calculateInSampleSize(options, width, height - 100);
                        options.inJustDecodeBounds = false;
                        Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        if (realImage != null) {
                            realImage = rotate(realImage, orientaion);
                            outStream = new FileOutputStream(opPath);
                            realImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                            outStream.close();
                        }

                        // The row is inserted even when decoding failed, pointing at the raw
                        // camera file; "isNew" is set right after.
                        DbSelfiPaths.getInstance(getApplicationContext()).insertPath(opPath, now, appName + "");
                        mEditor.putBoolean("isNew", true);
                        mEditor.commit();

                        if (realImage != null) {
                            // "mailIntru" defaults to true. "mailIdIntru" wins over "regEmail"
                            // when it is longer than one character, and nothing is sent when
                            // neither is. Only a decoded image is mailed, and it is recycled
                            // afterwards.
                            if (mSharedPreference.getBoolean("mailIntru", true)) {
                                if (mSharedPreference.getString("mailIdIntru", "").length() > 1) {
                                    mailIntruderPhoto(mSharedPreference.getString("mailIdIntru", ""), realImage);
                                } else if (mSharedPreference.getString("regEmail", "").length() > 1) {
                                    mailIntruderPhoto(mSharedPreference.getString("regEmail", ""), realImage);
                                }
                            }
                            realImage.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The unmute runs on the main thread after saving, and only when isSound is
                    // false, mirroring the mute set before the shot.
                    if (!isSound) {
                        try {
                            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    };

    /**
     * Posts the photo form to email_intruder_url, as AppLockService does. Blocking: called from
     * the save task's thread.
     */
    private void mailIntruderPhoto(String dataMail, Bitmap bitmap) {
        // Five-minute connect, write and read timeouts; the call blocks the caller's thread until
        // it finishes or fails.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed at quality 10, rather than the 90 used for the saved file, before Base64
        // encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        Date curDateTime = new Date(System.currentTimeMillis());

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("image", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        formBuilder.add("name", appName + "");
        formBuilder.add("email", dataMail);
        // "date" uses hh, the 12-hour clock field, with no AM/PM marker; "fileName" uses the same
        // instant in another pattern.
        formBuilder.add("date", new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(curDateTime));
        formBuilder.add("fileName", new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss").format(curDateTime) + ".jpg");
        formBuilder.add("numCounts", "" + tryCount);

        Request request = new Request.Builder()
                .url(getResources().getString(R.string.email_intruder_url))
                .post(formBuilder.build())
                .header("Connection", "close")
                .build();
        try {
            // The response is closed without being read, and an IOException is only logged.
            client.newCall(request).execute().close();
        } catch (IOException e) {
            Log.e("AppLockActivity", "mailIntruderPhoto: " + e);
        }
    }

    private Bitmap rotate(Bitmap source, float angle) {
        // createBitmap with this matrix and filtering returns a new bitmap sized to the rotated
        // bounds; callers use the returned one.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Icon and label of what is locked: Wi-Fi, Bluetooth, recent apps, a notification action, a
     * special lock (value) or the locked app itself.
     */
    private class loadAppIcon extends AsyncTask<Void, Void, Drawable> {

        @Override
        protected Drawable doInBackground(Void... params) {
            // Only the app branch queries the package manager and sets appName here; the other
            // kinds get a bundled drawable and their label in onPostExecute.
            if (wifiLock) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.applock_wifi);
            } else if (btLock) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_green_bluetooth);
            } else if (isRecentLocked) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_green_recent);
            } else if (value != 0 || isFromNotificationClicked) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_launcher_one);
            }
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(lockedPackage(), 0);
                appName = info.loadLabel(getPackageManager()) + "";
                return info.loadIcon(getPackageManager());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                findViewById(R.id.iv_appicon).setBackgroundDrawable(result);
            }
            // Checked in this order: radios and recents, then notification positions, then value.
            // A plain app keeps the label set in doInBackground, and a value without a label here
            // leaves appName null.
            if (wifiLock) {
                appName = "Wifi";
            } else if (btLock) {
                appName = "Bluetooth";
            } else if (isRecentLocked) {
                appName = "Recent Task";
            } else if (isFromNotificationClicked && positionClicked != -1) {
                switch (positionClicked) {
                    case 1:
                        appName = mSharedPreference.getBoolean("isQuickUnlocked", false) ? "Enable AppLock" : "Disable AppLock";
                        break;
                    case 2:
                        appName = "Move to Application";
                        break;
                    case 3:
                        appName = "System Lock";
                        break;
                    case 4:
                        appName = "App Manager";
                        break;
                }
            } else if (value != 0) {
                switch (value) {
                    case 1:
                        appName = "Incoming Call";
                        break;
                    case 2:
                        appName = "Outgoing Call";
                        break;
                    case 5:
                        appName = "Mobile Data";
                        break;
                    case 6:
                        appName = "New App Lock";
                        break;
                    case 7:
                        appName = "USB Connections";
                        break;
                    case 8:
                        appName = "App Info Page";
                        break;
                }
            }
            ((TextView) findViewById(R.id.lock_textView1)).setText(appName);
        }
    }
}
