/*
 * Robolectric tests that walk the app's entry screens by clicking views and typing. Each test then
 * checks toasts, default preferences, folders under the files directory and the next started
 * activity. Screens are chained: `next` pops the intent the current screen fired, and `start`
 * builds the activity that intent names, so each step needs the previous screen to have opened
 * another. `firstRun` leaves a stored passcode and answer, the vault folders and an open home
 * screen, and later tests start from that state.
 */
package vault.goldclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher passcode screen, the first-run security question, forgot passcode and
 * the vault home, each driven by taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Default preferences of the test application; the screens write passcode, answer and flags
	 * here, and the assertions read them back.
	 */
	SharedPreferences prefs;
	/**
	 * Root under which the tests check and seed the lockerVault and FVault folders.
	 */
	File filesDir;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		filesDir = RuntimeEnvironment.getApplication().getFilesDir();
	}

	/**
	 * Passes the intent itself to the controller so its extras reach the new activity, and
	 * `setup()` runs it through create, start and resume.
	 */
	static Activity start(Intent intent) {
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	/**
	 * The intent must name an explicit component; a class that cannot be loaded fails the test as
	 * an `AssertionError` instead of a checked exception.
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Each character indexes the key array by its digit value, e.g. '7' taps KEYS[7], so the pin
	 * must hold only the digits 0–9.
	 */
	static void typePin(Activity a, String pin) {
		for (char c : pin.toCharArray()) {
			a.findViewById(ManageSpaceActivity.KEYS[c - '0']).performClick();
		}
	}

	/**
	 * `getNextStartedActivity` removes the intent from the shadow's queue, so a second call
	 * returns the screen opened after it.
	 */
	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen was opened", i);
		return i;
	}

	static void answer(Activity a, String text) {
		((EditText) a.findViewById(R.id.answer)).setText(text);
		a.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * Works only on empty preferences, where the launcher asks for the passcode twice; it returns
	 * the screen opened after the answer is accepted.
	 */
	Activity firstRun(String pin, String answerText) {
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, pin);
		typePin(launcher, pin);
		Activity question = start(next(launcher));
		answer(question, answerText);
		return start(next(question));
	}

	@Test
	public void firstRunSetsPasscodeAndQuestionThenOpensVault() {
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, "1234");
		// A second entry that differs is rejected with a toast and opens nothing; the next pair is
		// then accepted as a fresh attempt.
		typePin(launcher, "1235");
		assertEquals("Passcodes do not match, try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		typePin(launcher, "1234");
		typePin(launcher, "1234");
		// The passcode is stored as the typed digit string.
		assertEquals("1234", prefs.getString("passcode", null));
		Intent toQuestion = next(launcher);
		assertEquals(SecurityQuestionsActivity.class.getName(), toQuestion.getComponent().getClassName());

		Activity question = start(toQuestion);
		answer(question, "");
		assertEquals("Invalid answer!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(question).getNextStartedActivity());
		// The stored answer is trimmed and lower-cased: " Rex " becomes "rex".
		answer(question, " Rex ");
		assertEquals("rex", prefs.getString("answer", null));
		for (String dir : new String[]{"lockerVault/Pictures", "lockerVault/Videos", "lockerVault/Files",
				"lockerVault/Ads", "FVault/Pictures", "FVault/Videos", "FVault/Files"}) {
			assertTrue(dir, new File(filesDir, dir).isDirectory());
		}
		Activity home = start(next(question));
		assertTrue(home instanceof InitialActivity);
		// Four rows, one per lockerVault folder; the FVault folders are not listed.
		assertEquals(4, albums(home).getAdapter().getItemCount());
	}

	@Test
	public void laterRunChecksPasscode() {
		// With `byIntro` set and a passcode stored, the launcher checks the typed pin instead of
		// setting one.
		prefs.edit().putBoolean("byIntro", true).putString("passcode", "2468").commit();
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, "1111");
		assertEquals("Wrong passcode", ((TextView) launcher.findViewById(R.id.tvMessage)).getText().toString());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
		// The right pin opens the home screen and finishes the launcher.
		typePin(launcher, "2468");
		assertEquals(InitialActivity.class.getName(), next(launcher).getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void forgotPasscodeAnswersQuestionAndSetsNewPasscode() {
		firstRun("1234", "Rex");
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		// The forgot link opens the question screen with `confirm` set, so that screen checks the
		// answer instead of storing it.
		launcher.findViewById(R.id.tvForgot).performClick();
		Intent toConfirm = next(launcher);
		assertTrue(toConfirm.getBooleanExtra("confirm", false));

		Activity confirm = start(toConfirm);
		answer(confirm, "Fido");
		assertEquals("SORRY ! Incorrect Answer", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// "REX" matches the stored "rex", so the check ignores case.
		answer(confirm, "REX");
		Intent toChange = next(confirm);
		assertTrue(toChange.getBooleanExtra("CHANGE", false));
		assertTrue(toChange.getBooleanExtra("FromSecurityWay", false));

		Activity change = start(toChange);
		typePin(change, "5678");
		typePin(change, "5678");
		assertEquals("5678", prefs.getString("passcode", null));
		assertEquals(InitialActivity.class.getName(), next(change).getComponent().getClassName());

		// The old pin now opens nothing, and only the new one is accepted.
		Activity again = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(again, "1234");
		assertNull(shadowOf(again).getNextStartedActivity());
		typePin(again, "5678");
		assertEquals(InitialActivity.class.getName(), next(again).getComponent().getClassName());
	}

	/**
	 * Measuring and laying out the list at a fixed 720×4000 makes RecyclerView bind rows, so
	 * `findViewHolderForAdapterPosition` returns holders for the positions the tests read.
	 */
	static RecyclerView albums(Activity home) {
		RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerView);
		rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 720, 4000);
		return rv;
	}

	/**
	 * The holder is null for a position that is not bound, so call this only on a list returned by
	 * `albums`.
	 */
	static String rowText(RecyclerView rv, int position, int id) {
		return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void vaultHomeListsAlbumsAndCreatesOne() throws Exception {
		InitialActivity home = (InitialActivity) firstRun("1234", "Rex");
		File pictures = new File(filesDir, "lockerVault/Pictures");
		new File(pictures, "a.jpg").createNewFile();
		new File(pictures, "b.jpg").createNewFile();
		long now = System.currentTimeMillis();
		// Ads is dated a minute ahead and Videos two minutes back, so with newest first Ads is row
		// 0 and Videos row 3, and with oldest first they swap.
		new File(filesDir, "lockerVault/Ads").setLastModified(now + 60000);
		new File(filesDir, "lockerVault/Videos").setLastModified(now - 120000);
		home.setIsOldFirst(false);
		RecyclerView rv = albums(home);
		assertEquals(4, rv.getAdapter().getItemCount());
		// The Ads row shows "ad" in its totals field instead of a file count.
		assertEquals("ad", rowText(rv, 0, R.id.tv_files_total));
		assertEquals("Videos", rowText(rv, 3, R.id.tv_folder_name));
		home.setIsOldFirst(true);
		assertTrue(prefs.getBoolean("isOldFirst", false));
		rv = albums(home);
		assertEquals("Videos", rowText(rv, 0, R.id.tv_folder_name));
		assertEquals("ad", rowText(rv, 3, R.id.tv_files_total));
		boolean found = false;
		for (int i = 0; i < 4; i++) {
			if (rowText(rv, i, R.id.tv_folder_name).equals("Pictures")) {
				// Pictures holds a.jpg and b.jpg, so its row reads "2 Files".
				assertEquals("2 Files", rowText(rv, i, R.id.tv_files_total));
				found = true;
			}
		}
		assertTrue(found);

		shadowOf(home).clickMenuItem(R.id.action_view_type);
		assertFalse(InitialActivity.viewType);
		// A second click toggles the flag again; `viewType` is static, so its value outlives this
		// activity.
		shadowOf(home).clickMenuItem(R.id.action_view_type);

		// more than five folders: the chooser's list gets the height of five and a half rows
		new File(filesDir, "lockerVault/Music").mkdir();
		// With Music and Notes there are six folders, more than five.
		new File(filesDir, "lockerVault/Notes").mkdir();
		shadowOf(home).clickMenuItem(R.id.action_add_album);
		Dialog chooser = ShadowDialog.getLatestDialog();
		// Runs work the chooser posts to the main looper before its button is clicked.
		ShadowLooper.idleMainLooper();
		chooser.findViewById(R.id.btnCreateFolder).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		name.findViewById(R.id.rlCreate).performClick();
		assertEquals("Please Enter Some Name", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.editText1)).setText("pictures");
		name.findViewById(R.id.rlCreate).performClick();
		// "pictures" collides with the existing Pictures folder even though the case differs.
		assertEquals("Error!! Folder already exists.", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.editText1)).setText("trips");
		name.findViewById(R.id.rlCreate).performClick();
		ShadowLooper.idleMainLooper();
		// "trips" is created as "Trips", with its first letter upper-cased.
		assertTrue(new File(filesDir, "lockerVault/Trips").isDirectory());
		rv = albums(home);
		// Seven rows: the four first-run folders plus Music, Notes and Trips.
		assertEquals(7, rv.getAdapter().getItemCount());
	}

	@Test
	public void vaultHomeShowsAlbumsAsTheyAreWhenShownAgain() throws Exception {
		File pictures = new File(filesDir, "lockerVault/Pictures");
		pictures.mkdirs();
		ActivityController<InitialActivity> home = Robolectric.buildActivity(InitialActivity.class).setup();
		// Only Pictures exists, so it is row 0, and it starts empty.
		assertEquals("0 Files", rowText(albums(home.get()), 0, R.id.tv_files_total));
		home.pause().stop();
		new File(pictures, "a.jpg").createNewFile();
		// A file added while the screen is stopped is counted after restart, so the count moves
		// from 0 to 1.
		home.restart().start().resume();
		assertEquals("1 Files", rowText(albums(home.get()), 0, R.id.tv_files_total));
	}

	@Test
	public void bootServiceOutlivesAFailedEngineStart() {
		// `startService` throws as the platform does when it refuses a start; the test passes only
		// if `create` lets no exception out and no activity is opened.
		AndroidStartServiceOnBoot boot = new AndroidStartServiceOnBoot() {
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service " + service);
			}
		};
		ServiceController.of(boot, new Intent()).create();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
