/*
 * Drives the app-lock features end to end under Robolectric, starting each flow from the vault
 * home screen and following the screens it opens through next and start, which build an activity
 * from each started intent. State is shared through the default shared preferences and the two
 * database helper singletons, which setUp clears and seeds with a passcode and two installed apps,
 * and which the assertions then read back. Background work is awaited by loops that sleep and idle
 * the main looper, and nextService scans started services for one class. The engine controller is
 * kept in a field so tearDown can destroy it.
 */
package bellatro.lockapps;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.interfaces.onListLoaded;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import bellatro.lockapps.update.AppLockService;
import bellatro.lockapps.update.SMSReceiver;
import mysqlite.dbdata.DbSelfiPaths;
import vault.goldclock.ExpandIntruderActivity;
import vault.goldclock.InitialActivity;
import vault.goldclock.RemoteControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-lock side of the settings, driven from the vault home: the app list, the app-lock
 * settings, the intruder gallery and remote control by SMS; then the freeze's end and the SMS
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
	/**
	 * Lockable app used throughout; in the app list it is the last row, position 6.
	 */
	static final String MAIL = "com.example.mail";
	Context app;
	SharedPreferences prefs;
	/**
	 * Set only by tests that create the engine service, so it stays null elsewhere.
	 */
	ServiceController<BellaTroService> engine;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Both helpers' cached mInstance fields go back to null so an instance from an earlier
		// test is not carried into this one.
		LockEngineTest.reset(DbAppsHelper.class, "mInstance", null);
		LockEngineTest.reset(DbSelfiPaths.class, "mInstance", null);
		// These static flags outlive a single test, so they are restored before each one.
		BellaTroService.loadService = true;
		BellaTroService.lockRaised = false;
		// commit rather than apply, so the values are written before any screen is built.
		prefs.edit().putBoolean("byIntro", true).putString("passcode", "2580").commit();
		// Target folder for the gallery test's save-to-vault step.
		new File(app.getFilesDir(), "lockerVault/Pictures").mkdirs();
		LockEngineTest.installApp(MAIL, "Mail", 0);
		LockEngineTest.installApp("com.android.settings", "Settings", 0);
		LockEngineTest.installHome();
	}

	@After
	public void tearDown() {
		// Null when the test never created the engine.
		if (engine != null)
			engine.destroy();
	}

	static Activity home() {
		return Robolectric.buildActivity(InitialActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent i) {
		try {
			// The class is looked up by the intent's component name, and the intent is passed on
			// so the new screen sees its extras; an intent without a component, such as the
			// accessibility settings one, must go through next only.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so a second call returns the
		// following start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen was opened", i);
		return i;
	}

	static Activity open(Activity a, int menuOrViewId, boolean menu) {
		// With menu true the id is an options-menu item, otherwise a view to click.
		if (menu)
			shadowOf(a).clickMenuItem(menuOrViewId);
		else
			a.findViewById(menuOrViewId).performClick();
		return start(next(a));
	}

	static RecyclerView laidOut(Activity a, int id) {
		return LockEngineTest.laidOut((RecyclerView) a.findViewById(id));
	}

	static void tapRow(RecyclerView rv, int position) {
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
		// Lets work posted by the click run before the caller checks state.
		LockEngineTest.idle(1000);
	}

	static int lockIcon(RecyclerView rv, int position) {
		View iv = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applist_item_image);
		// Compares the resource the background drawable came from, so lock_app versus unlock_app
		// tells the row's state.
		return shadowOf(iv.getBackground()).getCreatedFromResId();
	}

	boolean locked(String pkg) {
		// An app counts as locked when it is among the rows whose state is true.
		return DbAppsHelper.getInstance(app).getApsHasStateTrue().contains(pkg);
	}

	/** A category tap writes the DB on a background thread: waits for the state. */
	void awaitLocked(String pkg, boolean state) throws InterruptedException {
		// Up to 6000 rounds of 10 ms, so 60 s, before the final assertion.
		for (int i = 0; i < 6000 && locked(pkg) != state; i++)
			Thread.sleep(10);
		assertEquals(state, locked(pkg));
	}

	/** The next start of the service within the given time, or null. */
	Intent nextService(Class<?> cls, int ms) throws InterruptedException {
		// ms is split into 10 ms rounds: 200 gives 20, 60000 gives 6000. Each round idles the main
		// looper first so a posted start is issued; starts of other classes are taken off the
		// queue and dropped.
		for (int i = 0; i < ms / 10; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf((android.app.Application) app).getNextStartedService();
			if (next != null && next.getComponent().getClassName().equals(cls.getName()))
				return next;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void appListLocksAppsCategoriesAndRadiosThenEngineLocks() throws Exception {
		ListApplicationActivity list = (ListApplicationActivity) open(home(), R.id.action_lock_apps, true);
		// Reads no rows until textView2 stops being visible, waiting at most 60 s.
		for (int i = 0; i < 6000 && list.findViewById(R.id.textView2).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		RecyclerView rv = laidOut(list, R.id.recycler_view);
		String[] rows = {"System", "Wi-Fi", "Bluetooth", "Recent apps", "Settings", "All apps", "Mail"};
		assertEquals(rows.length, rv.getAdapter().getItemCount());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAppName)).getText().toString());

		// Two taps on Mail toggle the database state and the icon on and back off.
		tapRow(rv, 6);
		assertTrue(locked(MAIL));
		assertEquals(R.drawable.lock_app, lockIcon(rv, 6));
		tapRow(rv, 6);
		assertFalse(locked(MAIL));
		assertEquals(R.drawable.unlock_app, lockIcon(rv, 6));

		// The System row writes on a background thread, hence awaitLocked; the list is laid out
		// again because the rows are rebound. Locking it locks Settings and sets both wifiLock and
		// btLock; a second tap clears all three.
		tapRow(rv, 0);
		rv = laidOut(list, R.id.recycler_view);
		awaitLocked("com.android.settings", true);
		assertTrue(prefs.getBoolean("wifiLock", false) && prefs.getBoolean("btLock", false));
		tapRow(rv, 0);
		rv = laidOut(list, R.id.recycler_view);
		awaitLocked("com.android.settings", false);
		assertFalse(prefs.getBoolean("wifiLock", true) || prefs.getBoolean("btLock", true));
		// Rows 1 to 3 each set their own flag: wifiLock, btLock and recent_task.
		tapRow(rv, 1);
		tapRow(rv, 2);
		tapRow(rv, 3);
		assertTrue(prefs.getBoolean("wifiLock", false) && prefs.getBoolean("btLock", false) && prefs.getBoolean("recent_task", false));

		// Quick unlock sets the flag and shows llDisabled; btnEnable clears it again.
		shadowOf(list).clickMenuItem(R.id.action_unlock);
		assertTrue(prefs.getBoolean("isQuickUnlocked", false));
		assertEquals(View.VISIBLE, list.findViewById(R.id.llDisabled).getVisibility());
		list.findViewById(R.id.btnEnable).performClick();
		LockEngineTest.idle(1000);
		assertFalse(prefs.getBoolean("isQuickUnlocked", true));

		// Mail is locked again so that something is locked when a list screen pauses.
		tapRow(laidOut(list, R.id.recycler_view), 6);
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Pausing a fresh list screen is what sets startApplock and starts the engine.
		Robolectric.buildActivity(ListApplicationActivity.class).setup().pause();
		assertTrue(prefs.getBoolean("startApplock", false));
		assertNotNull(nextService(BellaTroService.class, 60000));

		// Overlay permission is granted before the engine is created.
		ShadowSettings.setCanDrawOverlays(true);
		engine = Robolectric.buildService(BellaTroService.class).create();
		LockEngineTest.bringToFront(MAIL);
		// Bringing Mail to the front makes the engine start AppLockService with Mail in
		// packageName.
		assertEquals(MAIL, nextService(AppLockService.class, 60000).getStringExtra("packageName"));
	}

	@Test
	public void appListWithNothingLockedStopsTheEngine() throws Exception {
		ActivityController<ListApplicationActivity> list = Robolectric.buildActivity(ListApplicationActivity.class).setup();
		// Starts made during setup are cleared so only the pause and stop effects are seen.
		shadowOf((android.app.Application) app).clearStartedServices();
		list.pause();
		// With nothing locked, neither pause nor stop starts the engine; each sends
		// ACTION_STOP_SELF as its latest broadcast.
		assertNull(nextService(BellaTroService.class, 200));
		assertEquals(Utils.ACTION_STOP_SELF, lastBroadcast());
		list.stop();
		assertNull(nextService(BellaTroService.class, 200));
		assertEquals(Utils.ACTION_STOP_SELF, lastBroadcast());
	}

	String lastBroadcast() {
		List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
		// Throws if no broadcast was sent at all.
		return sent.get(sent.size() - 1).getAction();
	}

	/** Runs the promoted-apps load against the address and returns what reached its listener. */
	static String gifts(String url) throws Exception {
		// A one-element array lets the anonymous listener hand its result out.
		final String[] got = {null};
		LoadAllGifts task = new LoadAllGifts(Robolectric.buildActivity(Activity.class).setup().get(), new onListLoaded() {
			public void gotList(ArrayList<?> list) {
				got[0] = "list of " + list.size();
			}

			public void loadFailed() {
				got[0] = "failed";
			}
		}, "");
		// The private url_all_products is replaced by reflection so the load goes to the local
		// server.
		Field f = LoadAllGifts.class.getDeclaredField("url_all_products");
		f.setAccessible(true);
		f.set(task, url);
		// The thread pool runs the work off the main looper, and the loop below idles the main
		// looper so the listener is called; after 2000 rounds of 10 ms, about 20 s, null is
		// returned.
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		for (int i = 0; i < 2000 && got[0] == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return got[0];
	}

	@Test
	public void promotedAppsLoadReportsAnEmptyTableOrNoServerAsFailed() throws Exception {
		// Port 0 picks a free port, read back through getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// A query ending in =calc gets success 1 with one app; any other gets success 0.
				byte[] body = (ex.getRequestURI().getQuery().endsWith("=calc") ? "{\"success\":1,\"apps\":[{\"name\":\"Calc\","
						+ "\"link\":\"https://store.example/details?id=com.example.calc\",\"icon\":\"\",\"shortDesc\":\"\"}]}"
						: "{\"success\":0,\"message\":\"No table\"}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad_gifts.php?tableName=";
		// One app gives "list of 1"; success 0 gives failed; once the server is stopped the
		// connection fails, also reported as failed.
		assertEquals("list of 1", gifts(url + "calc"));
		assertEquals("failed", gifts(url + "none"));
		server.stop(0);
		assertEquals("failed", gifts(url + "calc"));
	}

	/** The system lock rows as the dialog shows them, scrolled to the position. */
	static RecyclerView systemRowsAt(RecyclerView rv, int position) {
		// Idling after the scroll lets holders for newly shown positions be bound.
		rv.scrollToPosition(position);
		LockEngineTest.idle(1000);
		return rv;
	}

	/** Position p in the holder: dimmed and disabled only as App Info Page (7), switched on only as Recent Task (0). */
	static void showsRow(RecyclerView.ViewHolder h, int p) {
		View row = h.itemView.findViewById(R.id.main_view);
		// Enabled unless p is 7; alpha 0.5 at 7 and 1 elsewhere; checked only at 0, the one row
		// this test switches on.
		assertEquals("row " + p, p != 7, row.isEnabled());
		assertEquals("row " + p, p != 7 ? 1f : 0.5f, row.getAlpha(), 0f);
		assertEquals("row " + p, p == 0, ((SwitchCompat) h.itemView.findViewById(R.id.switchCompat)).isChecked());
	}

	static void shownRowsShowTheirOwnState(RecyclerView rv) {
		// Positions off screen have no holder and are skipped.
		for (int p = 0; p < 9; p++)
			if (rv.findViewHolderForAdapterPosition(p) != null)
				showsRow(rv.findViewHolderForAdapterPosition(p), p);
	}

	@Test
	public void systemLockRowsKeepTheirOwnStateWhenScrolledOrRecycled() throws Exception {
		// The rows live in a dialog shown by this screen, taken as the latest dialog.
		Robolectric.buildActivity(SystemComponentActivity.class).setup();
		RecyclerView rv = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_view).performClick();
		assertTrue(prefs.getBoolean("recent_task", false));
		shownRowsShowTheirOwnState(systemRowsAt(rv, 8));
		// The holder bound at 7 while scrolled to the bottom, and the one at 0 after scrolling
		// back, are kept for rebinding.
		RecyclerView.ViewHolder dimmed = rv.findViewHolderForAdapterPosition(7);
		shownRowsShowTheirOwnState(systemRowsAt(rv, 0));
		RecyclerView.ViewHolder on = rv.findViewHolderForAdapterPosition(0);
		// holders handed on to other rows: App Info Page's to Outgoing Calls, Recent Task's to App Info Page
		rv.getAdapter().bindViewHolder(dimmed, 2);
		// A holder must take all of its new row's state: the one dimmed at 7 and shown at 2 must
		// be enabled, alpha 1 and off.
		rv.getAdapter().bindViewHolder(on, 7);
		showsRow(dimmed, 2);
		showsRow(on, 7);
	}

	static void chooseItem(int item) {
		// Clicks an entry of the latest alert dialog, then idles so its handler's work runs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appLockSettingsSoundVibrationProtectionFreezeRelockEngineCoverIntruders() throws Exception {
		Activity settings = open(home(), R.id.action_open_settings, true);
		Activity applock = open(settings, R.id.applockCard, false);

		Activity sounds = open(applock, R.id.rlKeySound, false);
		// Entry 3 stores R.raw.tap3 as keypad_sound.
		shadowOf((ListView) sounds.findViewById(R.id.listView1)).performItemClick(3);
		assertEquals(R.raw.tap3, prefs.getInt("keypad_sound", 0));
		applock.findViewById(R.id.rlVib).performClick();
		assertTrue(prefs.getBoolean("vib_flag_app", false));
		applock.findViewById(R.id.rlUninstallProtection).performClick();
		// Uninstall protection locks the package installer.
		assertTrue(locked("com.google.android.packageinstaller"));

		applock.findViewById(R.id.rlFreeze).performClick();
		// Entry 1 freezes and schedules an alarm about 3600000 ms ahead, one hour; the lower bound
		// allows 10 s between scheduling and reading the clock. The alarm's intent targets
		// AlarmReciever.
		chooseItem(1);
		assertTrue(prefs.getBoolean("isFrozen", false));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		{
			org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
			long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
			assertTrue(in > 3590000 && in <= 3600000);
			Intent end = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AlarmReciever.class.getName(), end.getComponent().getClassName());
		}

		applock.findViewById(R.id.rlRelock).performClick();
		// Entry 1 turns immediately off and relabels the row.
		chooseItem(1);
		assertFalse(prefs.getBoolean("immediately", true));
		assertEquals("After screen turns off", ((TextView) applock.findViewById(R.id.tvImmediately)).getText().toString());

		applock.findViewById(R.id.rlAccess).performClick();
		// The accessibility settings intent has no component, so it is only checked, not started;
		// Temporary_view_Service is started as well.
		assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, next(applock).getAction());
		assertNotNull(nextService(Temporary_view_Service.class, 60000));

		Activity disguise = open(applock, R.id.rl_fakecover, false);
		// The cover row turns the fake cover on and the finger radio sets its flag; force close
		// clears the flag.
		disguise.findViewById(R.id.rlCover).performClick();
		disguise.findViewById(R.id.rbFinger).performClick();
		assertTrue(prefs.getBoolean("isFakeCover", false) && prefs.getBoolean("isFakeCoverFinger", false));
		disguise.findViewById(R.id.rbForceClose).performClick();
		assertFalse(prefs.getBoolean("isFakeCoverFinger", true));
		disguise.findViewById(R.id.btnTry).performClick();
		// Started for a result, and the intent is kept to feed that result back.
		Intent tryIt = shadowOf(disguise).getNextStartedActivityForResult().intent;
		Activity trial = start(tryIt);
		View button = trial.findViewById(R.id.button1);
		// Press at x 300 then move to x 100, a 200 px drag to the left on button1, after which
		// tvOk in the latest dialog ends the trial with RESULT_OK.
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 100, 10, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
		// Handing RESULT_OK back to the disguise screen shows the success toast.
		shadowOf(disguise).receiveResult(tryIt, Activity.RESULT_OK, null);
		assertEquals("Well done! That is how you pass the fake cover.", ShadowToast.getTextOfLatestToast());

		Activity intruders = open(applock, R.id.rl_intruder, false);
		Activity intruderSettings = open(intruders, R.id.action_settings, true);
		((View) intruderSettings.findViewById(R.id.selfie_btn).getParent()).performClick();
		intruderSettings.findViewById(R.id.rlTries).performClick();
		// Entry 4 stores a tryCount of 5.
		chooseItem(4);
		((EditText) intruderSettings.findViewById(R.id.etMail)).setText("owner@mail.com");
		intruderSettings.findViewById(R.id.btnSaveMail).performClick();
		assertFalse(prefs.getBoolean("isSelfie", true));
		assertEquals(5, prefs.getInt("tryCount", 0));
		assertEquals("owner@mail.com", prefs.getString("mailIdIntru", null));

		// relock after screen off: an unlocked app stays open until the screen goes off
		ShadowSettings.setCanDrawOverlays(true);
		// Mail is locked and the freeze lifted so the engine acts on it.
		DbAppsHelper.getInstance(app).updateApp(MAIL, 1);
		prefs.edit().putBoolean("isFrozen", false).commit();
		engine = Robolectric.buildService(BellaTroService.class).create();
		LockEngineTest.bringToFront(MAIL);
		assertNotNull(nextService(AppLockService.class, 60000));
		// With Mail out of BellaTroService.locked_list and home in front, the loop waits for
		// lockRaised to drop; Mail again raises no lock within 3 s, because relock waits for the
		// screen to go off.
		BellaTroService.locked_list.remove(MAIL);
		LockEngineTest.bringToFront("com.example.home");
		for (int i = 0; i < 6000 && BellaTroService.lockRaised; i++)
			Thread.sleep(10);
		LockEngineTest.bringToFront(MAIL);
		assertNull(nextService(AppLockService.class, 3000));
		PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// Screen off, then wait up to 60 s for loadService; screen on, home, then Mail must lock
		// again.
		shadowOf(pm).setIsInteractive(false);
		for (int i = 0; i < 6000 && !BellaTroService.loadService; i++)
			Thread.sleep(10);
		shadowOf(pm).setIsInteractive(true);
		LockEngineTest.bringToFront("com.example.home");
		Thread.sleep(50);
		LockEngineTest.bringToFront(MAIL);
		assertNotNull(nextService(AppLockService.class, 60000));
	}

	@Test
	public void intruderGalleryNewestFirstOpenDeleteAndSaveToVault() throws Exception {
		// Two selfies are inserted oldest first, at 10:00 and 11:00; the gallery must show 11:00
		// at position 0.
		File dir = new File(app.getFilesDir(), "selfies");
		dir.mkdirs();
		String[] names = {"old.jpg", "new.jpg"};
		for (String n : names) {
			new File(dir, n).createNewFile();
			DbSelfiPaths.getInstance(app).insertPath(new File(dir, n).getAbsolutePath(), n.equals("old.jpg") ? "10:00" : "11:00", "Mail");
		}
		Activity home = home();
		AppIntruderActivity gallery = (AppIntruderActivity) open(home, R.id.action_intruders, true);
		RecyclerView rv = laidOut(gallery, R.id.recyclerview);
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("11:00", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTime)).getText().toString());

		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity full = start(next(gallery));
		// The full view gets the tapped selfie's file path as its path extra.
		assertEquals(new File(dir, "new.jpg").getAbsolutePath(), full.getIntent().getStringExtra("path"));
		// Save shows a dialog whose rlDelete button goes on to the album list; the first album
		// receives a copy in lockerVault/Pictures.
		shadowOf(full).clickMenuItem(R.id.action_save);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
		ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		shadowOf(albums).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertTrue(new File(app.getFilesDir(), "lockerVault/Pictures/new.jpg").exists());

		// Deleting closes the screen and removes both the file and its row, leaving one selfie in
		// the database and in the reloaded gallery.
		shadowOf(full).clickMenuItem(R.id.action_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
		assertTrue(full.isFinishing());
		assertFalse(new File(dir, "new.jpg").exists());
		assertEquals(1, DbSelfiPaths.getInstance(app).getAllPath().size());
		assertEquals(1, laidOut(gallery, R.id.recyclerview).getAdapter().getItemCount());
	}

	// An incoming SMS from +15550100 with the given body: a GSM SMS-DELIVER PDU, 7-bit text.
	static Intent sms(String body) {
		// The fixed header is copied as is; its last byte is the body length in 7-bit characters.
		byte[] head = {0x00, 0x04, 0x08, (byte) 0x91, 0x51, 0x55, 0x10, 0x00, 0x00, 0x00,
				0x52, 0x10, 0x01, 0x21, 0x43, 0x00, 0x00, (byte) body.length()};
		// Bytes needed for n characters of 7 bits, rounded up: "#shut" is 35 bits, (35 + 7) / 8 =
		// 5 bytes.
		byte[] pdu = new byte[head.length + (body.length() * 7 + 7) / 8];
		System.arraycopy(head, 0, pdu, 0, head.length);
		for (int i = 0; i < body.length(); i++) {
			// The GSM 7-bit alphabet puts '@' at 0; the letters, digits, space and '#' used here
			// keep their ASCII codes. Character i starts at bit i * 7 of the packed body.
			int c = body.charAt(i) == '@' ? 0 : body.charAt(i), bit = i * 7, at = head.length + bit / 8;
			// The cast to byte drops the bits that do not fit in this byte.
			pdu[at] |= (byte) (c << (bit % 8));
			// When the start offset is 2 or more the 7 bits cross into the next byte, which takes
			// the rest; for i = 1 the offset is 7, so one bit lands here and c >> 1 goes on.
			if (bit % 8 > 1)
				pdu[at + 1] |= (byte) (c >> (8 - bit % 8));
		}
		Bundle b = new Bundle();
		// The pdus array and the 3gpp format are the extras an SMS_RECEIVED broadcast carries.
		b.putSerializable("pdus", new Object[]{pdu});
		b.putString("format", "3gpp");
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(b);
	}

	@Test
	public void remoteControlKeywordsAndCommandThenSmsLocksAndUnlocks() throws Exception {
		Activity remote = open(open(home(), R.id.action_open_settings, true), R.id.remoteCard, false);
		// Turns remote control on.
		remote.findViewById(R.id.remoteLayout).performClick();
		assertTrue(prefs.getBoolean("remote_status", false));
		remote.findViewById(R.id.remoteLockKeyword).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("lock now");
		d.findViewById(R.id.rlCreate).performClick();
		assertEquals("Keyword must be without white space", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.editText1)).setText("#shut");
		d.findViewById(R.id.rlCreate).performClick();
		remote.findViewById(R.id.remoteUnlockKeyword).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("#open");
		d.findViewById(R.id.rlCreate).performClick();
		assertEquals("#shut", prefs.getString("remote_key_lock", null));
		assertEquals("#open", prefs.getString("remote_key_unlock", null));
		remote.findViewById(R.id.remoteLockCommand).performClick();
		AlertDialog commands = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 1 with the positive button saves remotePos as 1.
		shadowOf(commands).clickOnItem(1);
		commands.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, prefs.getInt("remotePos", 0));

		// With entry 1 chosen, the lock keyword locks both installed apps and starts the engine;
		// the unlock keyword sets quick unlock.
		new SMSReceiver().onReceive(app, sms("#shut"));
		assertTrue(locked(MAIL) && locked("com.android.settings"));
		assertTrue(prefs.getBoolean("startApplock", false));
		assertNotNull(nextService(BellaTroService.class, 60000));
		new SMSReceiver().onReceive(app, sms("#open"));
		assertTrue(prefs.getBoolean("isQuickUnlocked", false));
	}

	@Test
	public void smsCommandsNeedTheExactBodyAndLockRegisteredAppsOnly() throws Exception {
		// Remote on, quick unlock on, and only Mail registered in the database, with no keywords
		// saved.
		prefs.edit().putBoolean("remote_status", true).putBoolean("isQuickUnlocked", true).commit();
		DbAppsHelper.getInstance(app).updateApp(MAIL, 1);
		// Extra text around the command leaves quick unlock on; the exact body @protect clears it
		// and locks Mail but not the unregistered Settings.
		new SMSReceiver().onReceive(app, sms("please @protect"));
		assertTrue(prefs.getBoolean("isQuickUnlocked", false));
		new SMSReceiver().onReceive(app, sms("@protect"));
		assertFalse(prefs.getBoolean("isQuickUnlocked", true));
		assertTrue(locked(MAIL));
		assertFalse(locked("com.android.settings"));
		// With remote control off the unlock command is ignored and quick unlock stays off.
		prefs.edit().putBoolean("remote_status", false).commit();
		new SMSReceiver().onReceive(app, sms("@unprotect"));
		assertFalse(prefs.getBoolean("isQuickUnlocked", true));
	}

	@Test
	public void freezeEndsWithTheAlarmAndTheEngineRestarts() throws Exception {
		prefs.edit().putBoolean("isFrozen", true).putBoolean("startApplock", false).commit();
		// The alarm clears isFrozen, sets startApplock and starts the engine.
		new AlarmReciever().onReceive(app, new Intent(app, AlarmReciever.class));
		assertFalse(prefs.getBoolean("isFrozen", true));
		assertTrue(prefs.getBoolean("startApplock", false));
		assertNotNull(nextService(BellaTroService.class, 60000));
		// with the accessibility engine on, the polling engine stays off
		prefs.edit().putBoolean("isFrozen", true).putBoolean("isAccess", true).commit();
		new AlarmReciever().onReceive(app, new Intent(app, AlarmReciever.class));
		assertFalse(prefs.getBoolean("isFrozen", true));
		assertNull(nextService(BellaTroService.class, 3000));
	}
}
