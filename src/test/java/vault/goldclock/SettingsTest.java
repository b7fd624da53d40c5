/*
 * Robolectric tests drive the vault's settings screens from the home activity by chaining helpers:
 * each one clicks a menu item or view, takes the intent it fired and builds that activity, so
 * calls nest as click(menu(home(), ...), ...). Assertions then read shared preferences, toasts,
 * dialogs and further intents. Every test depends on the preferences written in setUp (intro done,
 * passcode 1234, a security question with answer rex) and on the two picture folders, so setUp
 * must run before any activity is built. Helpers such as unlock, draw and radioChoice are shared
 * across tests. Because unlock builds a fresh launcher on each call, it always sees whatever the
 * earlier steps saved.
 */
package vault.goldclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executor;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;

import bellatro.lockapps.LockEngineTest;
import tapTarget.TapTargetView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vault.goldclock.StartTest.next;
import static vault.goldclock.StartTest.start;
import static vault.goldclock.StartTest.typePin;

/**
 * The vault settings, driven from the vault home: the settings hub, security settings, the decoy
 * passcode, patterns, advanced settings and the screens reached from them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The application's default preferences, which the screens write to; tests check them directly
	 * instead of reading the UI.
	 */
	SharedPreferences prefs;
	Context app;

	/**
	 * commit() writes synchronously, so the passcode and recovery question are stored before any
	 * activity reads them. The lockerVault and FVault picture folders are created up front because
	 * later steps switch between those two trees.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("byIntro", true).putString("passcode", "1234").putString("answer", "rex")
				.putString("question", "Pet?").commit();
		new File(app.getFilesDir(), "lockerVault/Pictures").mkdirs();
		new File(app.getFilesDir(), "FVault/Pictures").mkdirs();
	}

	/**
	 * setup() takes InitialActivity through create, start and resume, so its options menu and
	 * views are ready to click.
	 */
	static Activity home() {
		return Robolectric.buildActivity(InitialActivity.class).setup().get();
	}

	/**
	 * Clicks an options item, then turns the intent it fired into a started activity through
	 * StartTest's next and start, and returns it for the next click.
	 */
	static Activity menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		return start(next(a));
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return start(next(a));
	}

	/**
	 * Names the target of the last started intent: the class name for an explicit intent,
	 * otherwise the action and data joined by a space, for example "android.intent.action.VIEW "
	 * followed by the store link for the rate row.
	 */
	static String opened(Activity a) {
		Intent i = next(a);
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	/**
	 * Types the PIN on a fresh launcher screen. It yields null when nothing was started, meaning
	 * the PIN was refused. It yields "decoy" when the started intent has fromFake set and "vault"
	 * otherwise; after the passcode changes to 5678, unlock("1234") gives null.
	 */
	static String unlock(String pin) {
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, pin);
		Intent i = shadowOf(launcher).getNextStartedActivity();
		return i == null ? null : i.getBooleanExtra("fromFake", false) ? "decoy" : "vault";
	}

	/**
	 * A z reading of -9.5 is about minus gravity, which is what an accelerometer reports with the
	 * screen facing the floor. The event goes to every listener registered with the shadow
	 * manager, so the screen must already be listening.
	 */
	static void faceDown(Activity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, -9.5f}).build());
	}

	/**
	 * Must run before the screen is built, so that getDefaultSensor in faceDown finds the same
	 * accelerometer the screen listens to.
	 */
	static void addAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void settingsHubOpensEachScreenAndPremiumFailsWithoutAds() {
		Activity settings = menu(home(), R.id.action_open_settings);
		assertTrue(settings instanceof SettingActivity);
		// rows and screens pair by index: clicking rows[i] must start the class named in
		// screens[i].
		int[] rows = {R.id.securityCard, R.id.applockCard, R.id.remoteCard, R.id.rl_Advanced, R.id.rl_imageviewer};
		String[] screens = {"vault.goldclock.SecuritySettingActivity", "bellatro.lockapps.ApplockSettingActivity",
				"vault.goldclock.RemoteControlActivity", "vault.goldclock.AdvancedSettings", "vault.goldclock.PictureViewerSettings"};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i], opened(settings));
		}
		settings.findViewById(R.id.rl_rateApp).performClick();
		assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + app.getPackageName(), opened(settings));
		settings.findViewById(R.id.rl_Follow).performClick();
		assertEquals("android.intent.action.VIEW https://www.facebook.com/goldclockapp", opened(settings));
		settings.findViewById(R.id.rl_shareApp).performClick();
		// The share and contact rows start a wrapper intent that carries the real one in
		// EXTRA_INTENT, as a chooser does, so the inner intent is unwrapped before its extras are
		// checked.
		Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Keep your photos"));
		settings.findViewById(R.id.rl_Contact).performClick();
		Intent mail = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@goldclock.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		settings.findViewById(R.id.rlSound).performClick();
		// The default of true makes this fail if the row wrote nothing, so it proves sound_flag
		// was actively stored as false.
		assertFalse(prefs.getBoolean("sound_flag", true));

		settings.findViewById(R.id.preminumFrame).performClick();
		// Idling the main looper runs the posted failure handling. With no ad loaded, the toast
		// appears, both reward flags stay false and the timer keeps its dashes.
		ShadowLooper.idleMainLooper();
		assertEquals("Video Loading Failed ! Try again", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("rewardSetup", false));
		assertFalse(prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, true));
		assertEquals("-----", ((TextView) settings.findViewById(R.id.premiumTimer)).getText().toString());
	}

	/**
	 * Opens the face-down action chooser, ticks item choice, confirms, and returns the newest
	 * alert dialog, which is the follow-up for that choice: an input box for 2. For choice 1 the
	 * caller fetches the app list through ShadowDialog instead.
	 */
	static AlertDialog radioChoice(Activity a, int choice) {
		a.findViewById(R.id.rlFaceDownAction).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog radio = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(radio).clickOnItem(choice);
		radio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void securitySettingsChangePasscodeMailQuestionFingerprintAdminAndFaceDown() {
		// Fingerprint hardware with one enrolled print, a secure keyguard, an accelerometer and a
		// Notes app are all set up before the security screen is built.
		FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
		ShadowFingerprintManager sfm = Shadow.extract(fm);
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		addAccelerometer();
		LockEngineTest.installApp("com.example.notes", "Notes", 0);
		Activity security = click(menu(home(), R.id.action_open_settings), R.id.securityCard);

		// The new PIN is typed twice, as entry and confirmation. Afterwards the old 1234 opens
		// nothing and 5678 opens the vault.
		Activity change = click(security, R.id.rl_changePassword);
		typePin(change, "5678");
		typePin(change, "5678");
		assertNull(unlock("1234"));
		assertEquals("vault", unlock("5678"));

		Activity mail = click(security, R.id.rl_recovery);
		((EditText) mail.findViewById(R.id.editText1)).setText("me@mail");
		shadowOf(mail).clickMenuItem(R.id.item_save);
		assertEquals("Please enter valid mail address", ShadowToast.getTextOfLatestToast());
		((EditText) mail.findViewById(R.id.editText1)).setText("me@mail.com");
		shadowOf(mail).clickMenuItem(R.id.item_save);
		assertEquals("me@mail.com", prefs.getString("regEmail", null));

		Activity question = click(security, R.id.rl_recovery_);
		// The answer is saved as "Tiger". The old answer "rex" starts nothing, while "tiger" in
		// lower case passes, so the check ignores case.
		StartTest.answer(question, "Tiger");
		Activity confirm = click(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get(), R.id.tvForgot);
		StartTest.answer(confirm, "rex");
		assertNull(shadowOf(confirm).getNextStartedActivity());
		StartTest.answer(confirm, "tiger");
		assertTrue(next(confirm).getBooleanExtra("FromSecurityWay", false));

		security.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs.getBoolean("isFinger", false));

		Activity admin = click(security, R.id.rl_uninstall_protection);
		// The first pass cancels the device-admin request and the second accepts it. Each pass
		// confirms the dialog, checks the request is ACTION_ADD_DEVICE_ADMIN and feeds the result
		// back with receiveResult. Only after RESULT_OK does the toggle end up checked.
		for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			admin.findViewById(R.id.rlStart).performClick();
			((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
					.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent request = shadowOf(admin).getNextStartedActivityForResult().intent;
			assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
			shadowOf(admin).receiveResult(request, result, null);
		}
		assertEquals(View.GONE, security.findViewById(R.id.tvNeccessary).getVisibility());
		assertTrue(((SwitchCompat) admin.findViewById(R.id.uninstall_toggle)).isChecked());

		AlertDialog url = radioChoice(security, 2);
		EditText input = (EditText) shadowOf(url).getView();
		input.setText("not a site");
		url.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("INVALID URL", ShadowToast.getTextOfLatestToast());
		input.setText("example.com");
		url.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("http://example.com", prefs.getString("URL_Name", null));
		assertEquals(2, prefs.getInt("selectedPos", 0));

		radioChoice(security, 1);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvApp);
		// The list order is not fixed, so Notes is found by package name before its row is
		// clicked.
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if (((ApplicationInfo) apps.getAdapter().getItem(i)).packageName.equals("com.example.notes"))
				shadowOf(apps).performItemClick(i);
		}
		assertEquals("com.example.notes", prefs.getString("Package_Name", null));
		assertEquals("Open app: Notes", ((TextView) security.findViewById(R.id.tvFDAction)).getText().toString());

		security.findViewById(R.id.rlFaceDown).performClick();
		assertTrue(prefs.getBoolean("faceDown", false));
		// With face-down on and Notes chosen, the sensor event must launch the main activity of
		// com.example.notes.
		faceDown(security);
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), next(security).getComponent());
	}

	/**
	 * Each entry is {columns, rows} for the spinner position of the same index, so index 3 is 5
	 * columns by 4 rows.
	 */
	static final int[][] GRIDS = {{3, 3}, {3, 4}, {4, 4}, {5, 4}, {5, 5}};

	// Drags a finger over the given cells (row * columns + column) of a pattern view.
	static void draw(View v, int cols, int rows, int... cells) {
		// Cells are square, sized by the tighter dimension, and the grid is centred. In a 300x400
		// view with 3x3, size is min(100, 133.3) = 100 and the vertical offset is 50, so cell 4
		// (row 1, column 1) is hit at x 150, y 200. The first cell gets DOWN, later cells get
		// MOVE, and UP repeats the last point; with no cells only an UP at 0,0 is sent.
		float size = Math.min(v.getWidth() / (float) cols, v.getHeight() / (float) rows);
		int action = MotionEvent.ACTION_DOWN;
		float x = 0, y = 0;
		for (int cell : cells) {
			x = (v.getWidth() - size * cols) / 2 + size * (cell % cols + 0.5f);
			y = (v.getHeight() - size * rows) / 2 + size * (cell / cols + 0.5f);
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Pairs with GRIDS by index: each grid size has its own pattern view.
	 */
	static final int[] VIEWS = {R.id.patternView1, R.id.patternView2, R.id.patternView3, R.id.patternView4, R.id.patternView5};

	// Draws the cells twice on the shown grid and saves.
	static void drawTwiceAndSave(Activity a, int grid, int... cells) {
		View view = a.findViewById(VIEWS[grid]);
		draw(view, GRIDS[grid][0], GRIDS[grid][1], cells);
		draw(view, GRIDS[grid][0], GRIDS[grid][1], cells);
		a.findViewById(R.id.save).performClick();
	}

	static TapTargetView hint(Activity a) {
		// Only direct children of the decor view are searched; null means no tap-target hint is
		// shown.
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof TapTargetView)
				return (TapTargetView) decor.getChildAt(i);
		}
		return null;
	}

	/**
	 * Selecting the grid in the spinner and idling the looper makes the matching pattern view
	 * active before it is drawn on. Only the first drawing is made here, so the caller draws the
	 * confirmation and saves.
	 */
	static Activity registerPattern(Activity applock, int grid, int... cells) {
		applock.findViewById(R.id.rl_pattern).performClick();
		Activity set = start(next(applock));
		((Spinner) set.findViewById(R.id.spinner)).setSelection(grid);
		ShadowLooper.idleMainLooper();
		draw(set.findViewById(VIEWS[grid]), GRIDS[grid][0], GRIDS[grid][1], cells);
		return set;
	}

	@Test
	public void patternOnEachGridHintOnceDeleteLockTypeAndFakePattern() {
		Activity settings = menu(home(), R.id.action_open_settings);
		Activity applock = click(settings, R.id.applockCard);
		// Picking the pattern lock type while no pattern exists sends the user to
		// SetPatternActivity and leaves locktype at 0.
		applock.findViewById(R.id.LockTypeFrame).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SetPatternActivity.class.getName(), opened(applock));
		assertEquals(0, prefs.getInt("locktype", 0));

		for (int grid = 0; grid < GRIDS.length; grid++) {
			// The cells are the first row's three cells plus GRIDS[grid][0], which is the first
			// cell of row two: 0, 1, 2, 3 on 3x3 and 0, 1, 2, 5 on 5 columns. The hint appears
			// only on the first registration.
			Activity set = registerPattern(applock, grid, 0, 1, 2, GRIDS[grid][0]);
			TapTargetView hint = hint(set);
			assertEquals(grid == 0, hint != null);
			if (hint != null) {
				View save = set.findViewById(R.id.save);
				int[] at = new int[2], own = new int[2];
				save.getLocationInWindow(at);
				hint.getLocationInWindow(own);
				// The save button's centre is converted from window coordinates into the hint's
				// own, so the UP touch lands on the target and dismisses the hint.
				float x = at[0] - own[0] + save.getWidth() / 2f, y = at[1] - own[1] + save.getHeight() / 2f;
				hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
				assertNull(hint(set));
				assertTrue(prefs.getBoolean("tapTagetDone", false));
			}
			draw(set.findViewById(VIEWS[grid]), GRIDS[grid][0], GRIDS[grid][1], 0, 1, 2, GRIDS[grid][0]);
			set.findViewById(R.id.save).performClick();
			assertEquals("Pattern Registered successfully", ShadowToast.getTextOfLatestToast());
			assertTrue(set.isFinishing());
			assertEquals(GRIDS[grid][0], prefs.getInt("gridColumns", 0));
			assertEquals(GRIDS[grid][1], prefs.getInt("gridRows", 0));
			assertEquals(grid, prefs.getInt("casePositionX", -1));
		}
		// The string comes from the last grid, 5x5, and is written as row-column pairs in three
		// digits each; cell 5 with 5 columns is row 1, column 0, written "001-000".
		assertEquals("000-000&000-001&000-002&001-000", prefs.getString("patternString", null));

		Activity set = start(new Intent(app, SetPatternActivity.class));
		// Deleting through the menu and its confirmation clears pattern_status and leaves an empty
		// patternString.
		shadowOf(set).clickMenuItem(R.id.item_delete);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.getBoolean("pattern_status", true));
		assertEquals("", prefs.getString("patternString", null));

		// Registers 0, 3, 6, 7 on 3x3, that is down the left column and then one step right. With
		// a pattern saved, lock type 1 is now accepted.
		Activity set2 = registerPattern(applock, 0, 0, 3, 6, 7);
		draw(set2.findViewById(R.id.patternView1), 3, 3, 0, 3, 6, 7);
		set2.findViewById(R.id.save).performClick();
		applock.findViewById(R.id.LockTypeFrame).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, prefs.getInt("locktype", 0));
		assertEquals("PIN & PATTERN", ((TextView) applock.findViewById(R.id.lockTypeText)).getText().toString());

		Activity fake = click(click(settings, R.id.securityCard), R.id.rl_fake_pattern);
		Activity setFake = click(fake, R.id.flEnable);
		// Drawing the real pattern as the fake one is refused; the diagonal 2, 4, 6, 8 is then
		// saved as the fake pattern.
		draw(setFake.findViewById(R.id.patternView1), 3, 3, 0, 3, 6, 7);
		assertEquals("Fake pattern must be different from real pattern", ShadowToast.getTextOfLatestToast());
		drawTwiceAndSave(setFake, 0, 2, 4, 6, 8);
		assertTrue(prefs.getBoolean("fake_pattern_enable", false));

		// With a pattern lock type, the launcher opens LockActivityPattern. Drawing the fake
		// pattern there yields a fromFake intent, and starting it switches Utils.TMP_DIRECTORY to
		// the FVault tree.
		Activity lock = start(next(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get()));
		assertTrue(lock instanceof LockActivityPattern);
		draw(lock.findViewById(R.id.patternView1), 3, 3, 2, 4, 6, 8);
		Intent decoy = next(lock);
		assertTrue(decoy.getBooleanExtra("fromFake", false));
		start(decoy);
		assertTrue(Utils.TMP_DIRECTORY.endsWith("/FVault"));
	}

	@Test
	public void fakePasscodeOpensDecoyVaultUntilSwitchedOff() {
		Activity security = click(menu(home(), R.id.action_open_settings), R.id.securityCard);
		Activity fake = click(security, R.id.rl_fake);
		Activity setDecoy = click(fake, R.id.flEnable);
		assertTrue(setDecoy.getIntent().getBooleanExtra("byFake", false));
		// A decoy equal to the real passcode is refused with a toast. 2468 is then accepted, the
		// counter goes to 1 and the enable switch shows as on.
		typePin(setDecoy, "1234");
		typePin(setDecoy, "1234");
		assertEquals("The decoy passcode must differ from your passcode", ShadowToast.getTextOfLatestToast());
		typePin(setDecoy, "2468");
		typePin(setDecoy, "2468");
		assertTrue(setDecoy.isFinishing());
		assertEquals("2468", prefs.getString("fakePin", null));
		assertEquals(1, prefs.getInt(KeyData.KEY_FAKE_PASSCODE_COUNTER, 0));
		assertTrue(((SwitchCompat) fake.findViewById(R.id.btnEnable)).isChecked());
		assertEquals(View.VISIBLE, fake.findViewById(R.id.llbtns).getVisibility());

		assertEquals("decoy", unlock("2468"));
		assertEquals("vault", unlock("1234"));
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, "2468");
		start(next(launcher));
		assertTrue(Utils.TMP_DIRECTORY.endsWith("/FVault"));

		// Clicking the enable frame again turns the decoy off, after which 2468 opens nothing.
		fake.findViewById(R.id.flEnable).performClick();
		assertFalse(prefs.getBoolean(KeyData.KEY_FAKE_PASSCODE_ENABLE, true));
		assertNull(unlock("2468"));
	}

	@Test
	public void advancedSettingsHideModeFollowsImportAndIconChanges() throws Exception {
		Activity advanced = click(menu(home(), R.id.action_open_settings), R.id.rl_Advanced);
		advanced.findViewById(R.id.rlHide).performClick();
		assertTrue(prefs.getBoolean("doCopy", false));
		// a restart loads the mode again
		Utils.doCopy = false;
		((MyApplication) app).onCreate();
		assertTrue(Utils.doCopy);

		File photo = new File(app.getCacheDir(), "beach.jpg");
		photo.createNewFile();
		final boolean[] done = new boolean[1];
		ArrayList<String> list = new ArrayList<String>();
		list.add(photo.getAbsolutePath());
		File to = new File(app.getFilesDir(), "lockerVault/Pictures");
		new ImportAsyncTask(advanced, list, false, to.getAbsolutePath(), new ImportExportListener() {
			public void onImportStart() {
			}

			public void onComplete(OperationStatus status, int ok, int failed, ArrayList<String> del, ArrayList<String> dirs) {
				done[0] = true;
			}

			public void onItemMoved(String item) {
			}
		}).executeOnExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		AlbumsTest.ok();
		assertTrue(done[0]);
		// With the hide mode on, the photo lands in the vault folder and also stays in the cache
		// folder.
		assertTrue(new File(to, "beach.jpg").exists());
		assertTrue(photo.exists());

		Activity icons = click(advanced, R.id.rl_icon);
		// Choosing the calculator icon enables the calculator launcher component and disables the
		// clock one.
		icons.findViewById(R.id.rbCalculator).performClick();
		PackageManager pm = app.getPackageManager();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				pm.getComponentEnabledSetting(new ComponentName(app, "vault.goldclock.LauncherCalculator")));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				pm.getComponentEnabledSetting(new ComponentName(app, "vault.goldclock.LauncherClock")));
		assertEquals("Launcher icon changed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureViewerSettingsAndAppManagerFromSettings() {
		Activity settings = menu(home(), R.id.action_open_settings);
		assertTrue(click(settings, R.id.rl_imageviewer) instanceof PictureViewerSettings);
		LockEngineTest.installApp("com.example.notes", "Notes", 0);
		Activity manager = click(settings, R.id.rl_appManager);
		assertTrue(manager instanceof AppManagerActivity);
		// After Notes is installed, the app manager's list has at least one row.
		assertTrue(StartTest.albums(manager).getAdapter().getItemCount() > 0);
	}

	@Test
	public void fakePatternIsNotLoggedAndMailWithHyphenatedDomainIsSaved() {
		Activity setFake = Robolectric.buildActivity(SetFakePatternActivity.class).setup().get();
		drawTwiceAndSave(setFake, 0, 2, 4, 6, 8);
		String pattern = prefs.getString("fakepatternString", null);
		assertNotNull(pattern);
		// No log line may contain the saved fake pattern string.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(pattern));

		Activity mail = Robolectric.buildActivity(SetEmailActivity.class).setup().get();
		((EditText) mail.findViewById(R.id.editText1)).setText("me@mail.my-host.com");
		shadowOf(mail).clickMenuItem(R.id.item_save);
		assertEquals("me@mail.my-host.com", prefs.getString("regEmail", null));
	}

	@Test
	public void faceDownStopsWhenSwitchedOffOrScreenLeft() {
		addAccelerometer();
		ActivityController<SecuritySettingActivity> controller = Robolectric.buildActivity(SecuritySettingActivity.class).setup();
		Activity security = controller.get();
		security.findViewById(R.id.rlFaceDown).performClick();
		// Two clicks switch face-down on and then off again, so the sensor event starts nothing.
		security.findViewById(R.id.rlFaceDown).performClick();
		assertFalse(prefs.getBoolean("faceDown", true));
		faceDown(security);
		assertNull(shadowOf(security).getNextStartedActivity());

		security.findViewById(R.id.rlFaceDown).performClick();
		// Face-down is switched on again, but once the screen is paused and stopped the event must
		// still start nothing.
		controller.pause().stop();
		faceDown(security);
		assertNull(shadowOf(security).getNextStartedActivity());
	}

	@Test
	public void appManagerSortsManyAppsByDate() {
		// sixty apps, updated in three years by turns
		for (int i = 0; i < 60; i++) {
			Calendar c = Calendar.getInstance();
			// i % 3 picks the year offset, so apps 100, 103, 106 and so on share a year and each
			// year holds twenty apps.
			c.set(2018 + i % 3, 0, 15);
			LockEngineTest.installApp("com.example.app" + (100 + i), "App " + (100 + i), c.getTimeInMillis());
		}
		Activity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		// Sort choice 4 must give newest first, with each compareTo against the next entry at
		// least 0. Choice 5 must give oldest first, with each result at most 0.
		for (int choice = 4; choice < 6; choice++) {
			shadowOf(manager).clickMenuItem(R.id.action_sort);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
			ArrayList<PInfo> apps = ((AppsAdapter) ((RecyclerView) manager.findViewById(R.id.recyclerView)).getAdapter()).appsList;
			assertEquals(60, apps.size());
			for (int i = 1; i < apps.size(); i++) {
				int before = apps.get(i - 1).getLastupdated_time().compareTo(apps.get(i).getLastupdated_time());
				assertTrue(choice == 4 ? before >= 0 : before <= 0);
			}
		}
	}
}
