/*
 * Robolectric tests that drive the app lock and the vault through real services, activities and
 * dialogs. They check started intents, prefs, toasts, files and database rows rather than internal
 * calls. setUp puts back the static state that outlives a test, sets the PIN to 2580, and installs
 * one app to lock plus a home screen. tearDown destroys the engine, cancels the static timers and
 * stops the mail server. Much of the work runs on other threads, so the helpers poll by idling the
 * main looper and sleeping 10 ms, up to 6000 times, before they fail. A typical test locks an app
 * with lockAndOpen, waits for the lock intent, builds the lock screen from it and types keys.
 */
package bellatro.lockapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.WelreVia.ImportExportListener;
import com.bahubali.game.applock.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import bellatro.lockapps.update.AppLockService;
import bellatro.lockapps.update.HarderServiceActivity;
import bellatro.lockapps.update.NewAppService;
import bellatro.lockapps.update.ShowSelfieService;
import bellatro.lockapps.update.StartUtil;
import mailserver.MailServer;
import mysqlite.dbdata.DbSelfiPaths;
import patternViewState.PatternView;
import vault.goldclock.AndroidStartServiceOnBoot;
import vault.goldclock.AppManagerActivity;
import vault.goldclock.ManageSpaceActivity;
import vault.goldclock.OperationStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lock engine, driven as the user meets it: a locked app comes to the front, the lock
 * screen asks for the PIN or pattern, wrong tries are counted, intruders photographed and mailed;
 * the notification quick menu, the system locks, the app manager and the start at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    static final String MAIL = "com.example.mail";
    static final String OWNER = "owner@example.com";
    Application app;
    SharedPreferences prefs;
    /**
     * Set by lockAndOpen or directly by a test, and destroyed in tearDown so its receivers do not
     * carry into the next test.
     */
    ServiceController<BellaTroService> engine;
    /**
     * Local server for the intruder and passcode mails. nextMail reads them back as .eml files
     * from outbox.
     */
    HttpServer server;
    File outbox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Nulls the helper singleton so a fresh one binds to this test's application and database,
        // since Robolectric gives each test a new application.
        reset(DbAppsHelper.class, "mInstance", null);
        // Brings this static back to its empty starting value for the same reason.
        reset(Utils.class, "lastProcess", "");
        BellaTroService.loadService = true;
        BellaTroService.pack = null;
        BellaTroService.lockRaised = false;
        MyAccessibilityService.lastPack = "";
        // The PIN every unlock in these tests types. Wrong tries use 1s.
        prefs.edit().putString("passcode", "2580").commit();
        // The update time is older than that of every app the sort test adds, so Mail is last when
        // sorting newest first.
        installApp(MAIL, "Mail", day(2018, 0));
        installHome();
    }

    /** com.example.home as the home screen. */
    static void installHome() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        // Gives the home intent a resolving activity, so code that looks up the home screen finds
        // one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @After
    public void tearDown() {
        if (engine != null)
            engine.destroy();
        // Both timers are static, so they outlive the service instance and would otherwise keep
        // running into later tests.
        for (java.util.Timer t : new java.util.Timer[]{BellaTroService.updateTimerUsbConnections, CallHelper.updateTimerIncomingCall})
            if (t != null)
                t.cancel();
        if (server != null)
            server.stop(0);
    }

    /**
     * Sets a static field by reflection, including private ones. The null target works only
     * because the field is static.
     */
    static void reset(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An installed app with a launcher screen, last updated at the given time. */
    public static void installApp(String pkg, String label, long updated) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // installPackage only registers the package. The launcher activity and its MAIN/LAUNCHER
        // filter are added separately so that launch-intent lookups and launcher queries find the
        // app.
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the looper clock by ms and runs everything posted as due by then. For example,
     * idle(1000) waits out the shake after a wrong PIN.
     */
    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits for a timer thread or background task to start the next service. */
    Intent nextService(Class<?> cls) throws InterruptedException {
        // Polls for about 60 s in total, because the start comes from another thread and idling
        // lets anything it posted to the main looper run. Only the first queued start is checked,
        // and a wrong class fails the test at once.
        for (int i = 0; i < 6000; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                assertEquals(cls.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no service started");
    }

    Intent nextActivity(Class<?> cls) throws InterruptedException {
        // Same polling as nextService, but for activity starts.
        for (int i = 0; i < 6000; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                assertEquals(cls.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen opened");
    }

    static void bringToFront(String pkg) {
        // Records a MOVE_TO_FOREGROUND event stamped now in the shadow's usage events, which is
        // what usage-stats queries then return.
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService("usagestats");
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Starts the polling engine with the app locked, and brings the app to the front. */
    void lockAndOpen(String pkg) {
        // State 1 stores the app as locked before the engine is created, so the engine starts with
        // something to watch. engineStopsWithNothingLocked shows that it stops otherwise.
        DbAppsHelper.getInstance(app).insertApp(pkg, 1);
        engine = Robolectric.buildService(BellaTroService.class).create();
        // Drops starts made during create, so that nextService sees only the lock raised by the
        // foreground event.
        shadowOf(app).clearStartedServices();
        bringToFront(pkg);
    }

    /** The PIN overlay started by the intent, with its window shown. */
    ServiceController<AppLockService> pinScreen(Intent lock) throws InterruptedException {
        // Delivers the lock intent with start id 1. The overlay's dialog is then taken as the
        // latest dialog.
        ServiceController<AppLockService> c = Robolectric.buildService(AppLockService.class, lock).create().startCommand(0, 1);
        labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return c;
    }

    /** Waits for the lock screen's background task to show the locked app's name. */
    static void labelled(View screen) throws InterruptedException {
        TextView label = (TextView) screen.findViewById(R.id.lock_textView1);
        // Returns quietly after about 60 s even when the label is still empty, leaving the
        // callers' assertions to catch that case.
        for (int i = 0; i < 6000 && label.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void type(Dialog d, String keys) {
        type(d.getWindow().getDecorView(), keys);
    }

    static void type(View screen, String keys) {
        // Each character indexes this array by its digit, so '5' clicks rl5. A character outside
        // 0-9 would throw ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.rl0, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl8, R.id.rl9};
        for (char c : keys.toCharArray())
            screen.findViewById(ids[c - '0']).performClick();
    }

    /** A wrong PIN: four keys, then the fifth key counts the try; waits out the shake. */
    static void wrongPin(Dialog d) {
        type(d, "11111");
        // 1000 ms of looper time lets the shake animation and its delayed reset run before the
        // next keys are typed.
        idle(1000);
    }

    void startMailServer() throws Exception {
        outbox = new File(app.getCacheDir(), "outbox");
        // The port is read from the app's own intruder mail URL, so the app's mail requests reach
        // this local server.
        int port = Uri.parse(app.getString(R.string.email_intruder_url)).getPort();
        // Retries every 100 ms while the port is still bound, for example by an earlier test's
        // server. The BindException is rethrown once i passes 300, after about 30 s.
        for (int i = 0; server == null; i++) {
            try {
                server = MailServer.start(port, outbox);
            } catch (BindException e) {
                if (i > 300)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    String nextMail() throws Exception {
        for (int i = 0; i < 6000; i++) {
            // Only names ending in .eml are read, and the first one listed is returned.
            File[] mails = outbox.listFiles(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".eml");
                }
            });
            if (mails != null && mails.length > 0)
                return new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
            Thread.sleep(10);
        }
        throw new AssertionError("no mail written");
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        // An exact 720 x 4000 measure and layout gives the list room to bind every row. Without a
        // layout, findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    // ---- Job 1: the lock engine ----

    @Test
    public void lockedAppInFrontAsksPinAndUnlocks() throws Exception {
        // With overlays allowed the lock comes as the AppLockService overlay.
        // withoutOverlayPermissionLockActivityAsksPin covers the activity path.
        ShadowSettings.setCanDrawOverlays(true);
        lockAndOpen(MAIL);
        Intent lock = nextService(AppLockService.class);
        assertEquals(MAIL, lock.getStringExtra("packageName"));
        ServiceController<AppLockService> screen = pinScreen(lock);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Mail", text(d, R.id.lock_textView1));

        // Four 1s fail, and the 5 starts the next entry. The dots row is expected to animate and
        // the phone to vibrate for 300 ms while the dialog stays open.
        type(d, "11115");
        assertNotNull(d.findViewById(R.id.ll_dots).getAnimation());
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(d.isShowing());
        idle(1000);

        // The right PIN is expected to close the dialog, stop the service and take Mail off the
        // locked list. The sleep then checks that no new lock is raised while Mail is still in
        // front.
        type(d, "2580");
        assertFalse(d.isShowing());
        assertTrue(shadowOf(screen.get()).isStoppedBySelf());
        assertFalse(BellaTroService.locked_list.contains(MAIL));
        Thread.sleep(100);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionLockActivityAsksPin() throws Exception {
        // Overlay permission is left at its default of false, so the lock arrives as
        // AppLockActivity.
        lockAndOpen(MAIL);
        Activity screen = Robolectric.buildActivity(AppLockActivity.class, nextActivity(AppLockActivity.class)).setup().get();
        labelled(screen.getWindow().getDecorView());
        assertEquals("Mail", ((TextView) screen.findViewById(R.id.lock_textView1)).getText().toString());
        View keys = screen.getWindow().getDecorView();
        type(keys, "11115");
        assertNotNull(screen.findViewById(R.id.ll_dots).getAnimation());
        idle(1000);
        // 258 alone must not finish the screen. The fourth digit, 0, completes 2580.
        type(keys, "258");
        assertFalse(screen.isFinishing());
        type(keys, "0");
        assertTrue(screen.isFinishing());
        assertFalse(BellaTroService.locked_list.contains(MAIL));
    }

    @Test
    public void accessibilityEngineLocksFromWindowEvents() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        DbAppsHelper.getInstance(app).insertApp(MAIL, 1);
        MyAccessibilityService access = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // Called directly, as the system would call it when the service binds. The isAccess pref
        // is expected to be set.
        access.onServiceConnected();
        assertTrue(prefs.getBoolean("isAccess", false));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(MAIL);
        // A window state change naming Mail stands for Mail coming to the front.
        access.onAccessibilityEvent(event);

        Intent lock = nextService(AppLockService.class);
        assertTrue(lock.getBooleanExtra("fromAccess", false));
        pinScreen(lock);
        type(ShadowDialog.getLatestDialog(), "2580");
        assertFalse(MyAccessibilityService.locked_list.contains(MAIL));
        // The same event after unlocking must start nothing, since Mail is no longer on the locked
        // list.
        access.onAccessibilityEvent(event);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void engineStopsWithNothingLockedUnlessRecentTasksAreLocked() {
        // With no locked app and recent_task off, the engine is expected to stop itself during
        // create.
        engine = Robolectric.buildService(BellaTroService.class).create();
        assertTrue(shadowOf(engine.get()).isStoppedBySelf());
        engine.destroy();
        prefs.edit().putBoolean("recent_task", true).commit();
        engine = Robolectric.buildService(BellaTroService.class).create();
        assertFalse(shadowOf(engine.get()).isStoppedBySelf());
        // The ACTION_STOP_SELF broadcast is expected to stop even the running engine.
        app.sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
        idle();
        assertTrue(shadowOf(engine.get()).isStoppedBySelf());
    }

    @Test
    public void servicesRestartedWithoutIntentCarryOn() {
        ShadowSettings.setCanDrawOverlays(true);
        // A null intent is what a sticky restart passes. Each service must cope with it, and the
        // two lock-related ones are expected to stop themselves.
        Robolectric.buildService(Temporary_view_Service.class).create().get().onStartCommand(null, 0, 1);
        NewAppService ask = Robolectric.buildService(NewAppService.class).create().get();
        ask.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(ask).isStoppedBySelf());
        AppLockService lock = Robolectric.buildService(AppLockService.class).create().get();
        lock.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    // ---- Job 2: the pattern lock ----

    /** Draws through the cells (row * 3 + column) of the 3x3 pattern grid. */
    static void draw(PatternView view, int... cells) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        for (int i = 0; i < cells.length; i++) {
            // A 600 x 600 view gives 200 px cells with centres at 100, 300 and 500. Cell 5 is row
            // 1, column 2, so x = 500 and y = 300.
            float x = 100 + 200 * (cells[i] % 3), y = 100 + 200 * (cells[i] / 3);
            // The first cell is a DOWN event and the rest are MOVEs. The UP at 0,0 then ends the
            // gesture.
            view.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void patternLockUnlocksWithSavedPatternOnly() throws Exception {
        // locktype 1 selects the pattern lock. patternString holds row-column pairs for cells 0,
        // 1, 2 and 5, the pattern drawn below to unlock.
        prefs.edit().putInt("locktype", 1).putString("patternString", "000-000&000-001&000-002&001-002").commit();
        lockAndOpen(MAIL);
        Intent lock = nextActivity(AppLockPatternActivity.class);
        AppLockPatternActivity screen = Robolectric.buildActivity(AppLockPatternActivity.class, lock).setup().get();
        PatternView view = (PatternView) screen.findViewById(R.id.patternView1);

        // Three cells fail and shake the view. Next, 0, 4, 8, 5 has the right length but the wrong
        // cells, so Mail stays locked.
        draw(view, 0, 1, 2);
        assertNotNull(view.getAnimation());
        assertFalse(screen.isFinishing());
        draw(view, 0, 4, 8, 5);
        assertFalse(screen.isFinishing());
        assertTrue(BellaTroService.locked_list.contains(MAIL));
        draw(view, 0, 1, 2, 5);
        assertTrue(screen.isFinishing());
        assertFalse(BellaTroService.locked_list.contains(MAIL));

        // A fresh screen from the same intent. Four wrong patterns are tolerated, and the fifth
        // try, even a two-cell one, brings the toast and a home intent.
        Activity again = Robolectric.buildActivity(AppLockPatternActivity.class, lock).setup().get();
        view = (PatternView) again.findViewById(R.id.patternView1);
        for (int i = 0; i < 4; i++)
            draw(view, 0, 4, 8, 5);
        assertFalse(again.isFinishing());
        draw(view, 0, 4);
        assertEquals("Maximum Try Over", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void patternLockWithoutEnrolledFingerprintAsksToRegisterOne() throws Exception {
        // Fingerprint unlock is turned on, with hardware detected, a secure keyguard and the
        // permission granted, but no fingerprint enrolled.
        prefs.edit().putInt("locktype", 1).putBoolean("isFinger", true).commit();
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE))).setIsHardwareDetected(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        lockAndOpen(MAIL);
        Robolectric.buildActivity(AppLockPatternActivity.class, nextActivity(AppLockPatternActivity.class)).setup();
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
    }

    // ---- Job 3: the intruder selfie ----

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 64 x 48 JPEG made by ImageIO, so the mailed attachment can be decoded and its
        // width checked.
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Robolectric's camera, focusing at once and handing over a real JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success at once, so code that waits for focus before taking the picture goes
            // ahead.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                // Only the JPEG callback is called, synchronously, with real bytes. The checked
                // IOException of ImageIO.write is wrapped.
                jpeg.onPictureTaken(jpeg(), camera);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void intruderIsPhotographedMailedAndShownToOwner() throws Exception {
        startMailServer();
        // Registers camera id 0, so the app finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowSettings.setCanDrawOverlays(true);
        // tryCount 2 means the photo is expected after two wrong PINs. mailIdIntru is the address
        // the intruder mail goes to.
        prefs.edit().putInt("tryCount", 2).putString("mailIdIntru", OWNER).commit();
        lockAndOpen(MAIL);
        ServiceController<AppLockService> screen = pinScreen(nextService(AppLockService.class));
        Dialog d = ShadowDialog.getLatestDialog();
        wrongPin(d);
        wrongPin(d);

        String mail = nextMail();
        // The mail is expected to start with headers on CRLF lines, followed by the try count, a
        // timestamp and a .jpg attachment named by date and time.
        assertTrue(mail, mail.startsWith("To: " + OWNER + "\r\nSubject: Someone tried to open Mail\r\n"));
        assertTrue(mail, mail.matches("(?s).*Wrong tries: 2\r\nDate: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n.*"
                + "filename=\"\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg\"\r\n\r\n.*"));
        // The attachment body runs from the last blank line to the closing --part-- boundary. The
        // MIME decoder skips the line breaks inside the Base64.
        byte[] photo = java.util.Base64.getMimeDecoder().decode(mail.substring(mail.lastIndexOf("\r\n\r\n") + 4, mail.indexOf("\r\n--part--")));
        assertEquals(64, ImageIO.read(new java.io.ByteArrayInputStream(photo)).getWidth());
        // The selfieVault folder under filesDir must hold exactly this photo, and the pictures
        // table must hold its path and the app label.
        File[] photos = new File(app.getFilesDir(), "selfieVault").listFiles();
        assertEquals(1, photos.length);
        android.database.Cursor row = DbSelfiPaths.getInstance(app).getReadableDatabase()
                .rawQuery("select filePath, appName from pictures", null);
        assertTrue(row.moveToFirst());
        assertEquals(photos[0].getPath(), row.getString(0));
        assertEquals("Mail", row.getString(1));
        row.close();

        // Unlocking after the intruder attempt is expected to start ShowSelfieService, which shows
        // the photo to the owner.
        type(d, "2580");
        screen.destroy();
        ServiceController<ShowSelfieService> shown = Robolectric.buildService(ShowSelfieService.class,
                nextService(ShowSelfieService.class)).create().startCommand(0, 1);
        idle(500);
        Dialog selfie = ShadowDialog.getLatestDialog();
        assertEquals("This person snooped on your Mail", text(selfie, R.id.tv_text));
        // The settings button is expected to open the app's launch component and also to stop the
        // selfie service.
        selfie.findViewById(R.id.setting).performClick();
        idle();
        // the launcher entry of ManageSpaceActivity (an activity-alias since the icon can change)
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(shadowOf(shown.get()).isStoppedBySelf());
    }

    @Test
    public void selfieScreenClosedWithinHalfASecondStaysClosed() {
        ShadowSettings.setCanDrawOverlays(true);
        // Prefs that stand for a pending selfie to show, without any real camera or photo file.
        prefs.edit().putBoolean("showSelfie", true).putString("filePath", "/x.jpg").putString("fileTime", "now")
                .putString("appName", "Mail").putString("appPackage", MAIL).commit();
        ServiceController<ShowSelfieService> shown = Robolectric.buildService(ShowSelfieService.class).create().startCommand(0, 1);
        // The screen goes off within the half second before the dialog would show. The service
        // must stop itself, and after destroy plus 500 ms no dialog may appear.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(shadowOf(shown.get()).isStoppedBySelf());
        shown.destroy();
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The media store's images, newest first: one row. */
    public static class Gallery extends ContentProvider {
        /**
         * Path returned as the only gallery row. It must be set before the provider is queried.
         */
        static File newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order: every query gets one _data row
            // holding newest's path.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{newest.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File photo(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // Zero-filled bytes of the given size. The content is never read as an image; only which
        // files exist and where they are matters to the test.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void capturedPhotoMovesIntoAlbumAndOtherGalleryPhotosStay() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        File album = new File(app.getFilesDir(), "lockerVault/Album");
        album.mkdirs();
        // TMP_DIRECTORY is static, so it is saved here and put back in finally for later tests.
        String vaultDir = vault.goldclock.Utils.TMP_DIRECTORY;
        // The vault root becomes Album's parent, lockerVault, so the chooser lists Album.
        vault.goldclock.Utils.TMP_DIRECTORY = album.getParent();
        // the gallery's newest image is the user's own, taken just now
        Gallery.newest = photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mine.jpg", 10);
        // Registered under the "media" authority, so the app's media store queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        final List<OperationStatus> done = new ArrayList<OperationStatus>();
        ImportExportListener listener = new ImportExportListener() {
            public void onImportStart() {
            }

            public void onComplete(OperationStatus status, int ok, int failed, ArrayList<String> moved, ArrayList<String> dirs) {
                done.add(status);
            }

            public void onItemMoved(String item) {
            }
        };
        try {
            // a photo that moves into the album, then one that can't (it is gone)
        for (File shot : new File[]{photo(app.getCacheDir(), "shot.jpg", 20), new File(app.getCacheDir(), "gone.jpg")}) {
                ArrayList<String> sources = new ArrayList<String>();
                sources.add(shot.getPath());
                // Opens the destination chooser for one source. Clicking the first row of its
                // folder list picks the album and starts the move.
                DialogUtils.openDestinationChooserDialog(act, sources, true, null, listener, true, false);
                ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
                // The user's own newest gallery photo must still exist after both the successful
                // move and the failed one.
                assertTrue(Gallery.newest.exists());
            }
            // The listener's statuses in order: the existing shot succeeds and the missing one
            // fails, leaving one file in the album.
            assertEquals("[SUCCESS, FAIL]", done.toString());
            assertEquals(1, album.list().length);
        } finally {
            vault.goldclock.Utils.TMP_DIRECTORY = vaultDir;
        }
    }

    // ---- Job 4: forgot passcode on the lock screen ----

    @Test
    public void forgotPasscodeMailsItOrSaysNoConnection() throws Exception {
        startMailServer();
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putString("regEmail", OWNER).commit();
        lockAndOpen(MAIL);
        pinScreen(nextService(AppLockService.class));
        Dialog lock = ShadowDialog.getLatestDialog();
        // The forget link opens a send dialog that shows the regEmail address.
        lock.findViewById(R.id.tvForget).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        assertEquals(OWNER, text(send, R.id.tvmailid));
        send.findViewById(R.id.button1).performClick();
        String mail = nextMail();
        assertTrue(mail, mail.startsWith("To: " + OWNER + "\r\nSubject: Your passcode\r\n"));
        // The body is expected to end with the PIN set in setUp.
        assertTrue(mail, mail.endsWith("Your passcode is 2580\r\n"));
        // The toast is posted after the background send, so this polls until it appears, for about
        // 60 s at most.
        for (int i = 0; i < 6000 && !ShadowToast.getTextOfLatestToast().startsWith("password has been sent"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("password has been sent. you will receive your mail soon.", ShadowToast.getTextOfLatestToast());

        // With no active network the toast is checked right after the click, without any polling
        // and without a mail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lock.findViewById(R.id.tvForget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
    }

    // ---- Job 5: the notification quick menu ----

    /** Opens the quick menu from the notification, taps a row and enters the PIN. */
    Intent quickMenu(int row, int position) throws Exception {
        // The notification's activity shows the quick menu as a dialog.
        Robolectric.buildActivity(HarderServiceActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent lock = nextService(AppLockService.class);
        // Each menu row puts its own position, 1 to 4, into the lock intent.
        assertEquals(position, lock.getIntExtra("fromNotificationAtPosition", 0));
        pinScreen(lock);
        type(ShadowDialog.getLatestDialog(), "2580");
        // Returns the activity started by the row's action after the PIN, or null when the action
        // starts none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void quickMenuActionsRunAfterPin() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Disable lock sets isQuickUnlocked, and while it is set confirmPin starts no lock.
        // Passing through the same row again turns it back off.
        quickMenu(R.id.tvdisablelock, 1);
        assertTrue(prefs.getBoolean("isQuickUnlocked", false));
        assertEquals("AppLock service disabled successfully", ShadowToast.getTextOfLatestToast());
        StartUtil.confirmPin(app, MAIL, false, false, 0);
        assertNull(shadowOf(app).getNextStartedService());
        quickMenu(R.id.tvdisablelock, 1);
        assertFalse(prefs.getBoolean("isQuickUnlocked", false));

        Intent vault = quickMenu(R.id.tvmovetoapp, 2);
        assertEquals(ManageSpaceActivity.class.getName(), vault.getComponent().getClassName());
        assertTrue(vault.getBooleanExtra("animEnable", false));
        assertEquals(SystemComponentActivity.class.getName(), quickMenu(R.id.tvsystemlock, 3).getComponent().getClassName());
        assertEquals(AppManagerActivity.class.getName(), quickMenu(R.id.tvappmanager, 4).getComponent().getClassName());

        // With the pattern lock, the system lock row leads to the pattern activity, which carries
        // position 3.
        prefs.edit().putInt("locktype", 1).commit();
        Robolectric.buildActivity(HarderServiceActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvsystemlock).performClick();
        Intent pattern = nextActivity(AppLockPatternActivity.class);
        assertEquals(3, pattern.getIntExtra("fromNotificationAtPosition", 0));
    }

    // ---- Job 6: the system locks ----

    @Test
    public void systemLockSwitchesStoreTheirPrefs() throws Exception {
        Robolectric.buildActivity(SystemComponentActivity.class).setup();
        RecyclerView rows = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        // Pref keys in adapter order. null marks position 7, which the loop skips.
        String[] keys = {"recent_task", "incoming_call", "outgoing_call", "wifiLock", "btLock", "mobile_data",
                "new_app_lock", null, "usb_connections"};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null)
                continue;
            // Each row is clicked on and then off, and the pref is checked after each click.
            View row = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_view);
            assertTrue(keys[i], row.isEnabled());
            row.performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
            row.performClick();
            // A default of true makes this fail unless the key was actually written as false.
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
        }
    }

    @Test
    public void callChargerAndNewAppBringLockOrPrompt() throws Exception {
        prefs.edit().putBoolean("incoming_call", true).putBoolean("usb_connections", true)
                .putBoolean("new_app_lock", true).commit();
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call with incoming_call on is expected to open AppLockActivity with value 1.
        // Going idle must clear the static incoming-call timer.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        assertEquals(1, nextActivity(AppLockActivity.class).getIntExtra("value", 0));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "555");
        assertNull(CallHelper.updateTimerIncomingCall);

        ShadowSettings.setCanDrawOverlays(true);
        engine = Robolectric.buildService(BellaTroService.class).create();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Plugging in the power while the engine runs is expected to raise the overlay lock with
        // value 7. Unplugging must null the static timer.
        assertEquals(7, nextService(AppLockService.class).getIntExtra("value", 0));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertNull(BellaTroService.updateTimerUsbConnections);

        // Without overlay permission, the question about the new app is expected to come as
        // NewAppDialogActivity.
        ShadowSettings.setCanDrawOverlays(false);
        installApp("com.example.game", "Game", 0);
        // Robolectric hands manifest receivers only their actions, not the package data: the
        // receivers the manifest declares for it get the broadcast as the system gives it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0))
            ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, added);
        Intent service = nextService(NewAppService.class);
        Robolectric.buildService(NewAppService.class, service).create().startCommand(0, 1);
        Activity prompt = Robolectric.buildActivity(NewAppDialogActivity.class, nextActivity(NewAppDialogActivity.class)).setup().get();
        assertEquals("Lock Game?", ((TextView) prompt.findViewById(R.id.tvAppName)).getText().toString());
        // Tapping lock must store the package with a true state and close the prompt.
        prompt.findViewById(R.id.rlLock).performClick();
        assertTrue(DbAppsHelper.getInstance(app).getApsHasStateTrue().contains("com.example.game"));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void chargerLockRepeatsStopWhenUnplugged() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("usb_connections", true).commit();
        DbAppsHelper.getInstance(app).insertApp(MAIL, 1);
        engine = Robolectric.buildService(BellaTroService.class).create();
        // connected reported twice, then unplugged: no timer goes on raising the lock
        for (String action : new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}) {
            app.sendBroadcast(new Intent(action));
            idle();
        }
        Thread.sleep(300);
        shadowOf(app).clearStartedServices();
        Thread.sleep(600);
        assertNull(shadowOf(app).getNextStartedService());

        // the engine's own unplugged message ends the timer too
        app.sendBroadcast(new Intent("usb_detect"));
        idle();
        assertNotNull(BellaTroService.updateTimerUsbConnections);
        app.sendBroadcast(new Intent("usb_unplugged"));
        idle();
        assertNull(BellaTroService.updateTimerUsbConnections);
    }

    // ---- Job 7: the app manager ----

    static long day(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Month is 0-based and the time of day stays at now. Only the relative order of these
        // values matters.
        c.set(year, month, 1);
        return c.getTimeInMillis();
    }

    static List<String> names(Activity a) {
        // Lays the list out so every row is bound, then reads each row's name.
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recyclerView));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    @Test
    public void appManagerSortsBySixOrders() throws Exception {
        installApp("com.example.b", "Beta", day(2021, 4));
        installApp("com.example.g", "Gamma", day(2019, 0));
        installApp("com.example.a", "Alpha", day(2020, 2));
        Activity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // The default order is by name.
        assertEquals("[Alpha, Beta, Gamma, Mail]", names(manager).toString());
        // Expected order for each sort item 0 to 5, where picking item i stores i + 1 in "sort".
        // null marks two sorts whose order the test leaves open, so only the count of 4 is
        // checked. Item 4 lists the newest update first: Beta, Alpha, Gamma, Mail.
        String[] orders = {"[Alpha, Beta, Gamma, Mail]", "[Mail, Gamma, Beta, Alpha]", null, null,
                "[Beta, Alpha, Gamma, Mail]", "[Mail, Gamma, Alpha, Beta]"};
        for (int i = 0; i < 6; i++) {
            shadowOf(manager).clickMenuItem(R.id.action_sort);
            AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(sort).clickOnItem(i);
            assertEquals(i + 1, prefs.getInt("sort", 0));
            if (orders[i] != null)
                assertEquals(orders[i], names(manager).toString());
            else
                assertEquals(4, names(manager).size());
        }
    }

    // ---- Job 8: boot ----

    @Test
    public void bootStartsTheEngineAgain() throws Exception {
        // With startApplock on, boot is expected to start AndroidStartServiceOnBoot, which in turn
        // starts the engine. The lock then works as usual.
        prefs.edit().putBoolean("startApplock", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(AndroidStartServiceOnBoot.class, nextService(AndroidStartServiceOnBoot.class)).create();
        nextService(BellaTroService.class);
        ShadowSettings.setCanDrawOverlays(true);
        lockAndOpen(MAIL);
        assertEquals(MAIL, nextService(AppLockService.class).getStringExtra("packageName"));
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void insertKeepsARowAndUpdateAddsOrChangesIt() {
        DbAppsHelper db = DbAppsHelper.getInstance(app);
        db.insertApp("a", 1);
        // A second insert leaves "a" at state 1, and updateApp adds "b" when it is absent.
        db.insertApp("a", 0);
        db.updateApp("b", 1);
        assertEquals("[a, b]", db.getApsHasStateTrue().toString());
        db.updateApp("a", 0);
        // a second helper that found the new database empty while this one created the table
        new DbAppsHelper(app).onCreate(db.getWritableDatabase());
        assertEquals("[b]", db.getApsHasStateTrue().toString());
    }

    @Test
    public void lockScreenFollowsLockTypeAndOverlayPermission() {
        // Without overlay permission confirmPin opens AppLockActivity. With it, AppLockService
        // starts and loadService becomes false, and locktype 1 picks the pattern activity.
        StartUtil.confirmPin(app, MAIL, false, false, 0);
        assertEquals(AppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(true);
        StartUtil.confirmPin(app, MAIL, false, false, 0);
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(BellaTroService.loadService);
        prefs.edit().putInt("locktype", 1).commit();
        StartUtil.confirmPin(app, MAIL, false, false, 0);
        assertEquals(AppLockPatternActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fifthWrongPinSendsUserHome() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // isSelfie is turned off, so only the try count matters here.
        prefs.edit().putBoolean("isSelfie", false).commit();
        lockAndOpen(MAIL);
        pinScreen(nextService(AppLockService.class));
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++)
            wrongPin(d);
        // Four wrong tries send no one home. The fifth brings the toast and a home intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        wrongPin(d);
        assertEquals("Maximum Try Over", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
