package vault.goldclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.support.v7.widget.SwitchCompat;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	SharedPreferences prefs;
	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("byIntro", true).putString("passcode", "1234").putString("answer", "rex")
				.putString("question", "Pet?").commit();
		new File(app.getFilesDir(), "lockerVault/Pictures").mkdirs();
		new File(app.getFilesDir(), "FVault/Pictures").mkdirs();
	}

	static Activity home() {
		return Robolectric.buildActivity(InitialActivity.class).setup().get();
	}

	static Activity menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		return start(next(a));
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return start(next(a));
	}

	static String opened(Activity a) {
		Intent i = next(a);
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	static String unlock(String pin) {
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		typePin(launcher, pin);
		Intent i = shadowOf(launcher).getNextStartedActivity();
		return i == null ? null : i.getBooleanExtra("fromFake", false) ? "decoy" : "vault";
	}

	static void installApp(String pkg, String label) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addActivityIfNotPresent(main);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	static void faceDown(Activity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, -9.5f}).build());
	}

	static void addAccelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void settingsHubOpensEachScreenAndPremiumFailsWithoutAds() {
		Activity settings = menu(home(), R.id.action_open_settings);
		assertTrue(settings instanceof SettingActivity);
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
		Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Keep your photos"));
		settings.findViewById(R.id.rl_Contact).performClick();
		Intent mail = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@goldclock.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		settings.findViewById(R.id.rlSound).performClick();
		assertFalse(prefs.getBoolean("sound_flag", true));

		settings.findViewById(R.id.preminumFrame).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Video Loading Failed ! Try again", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("rewardSetup", false));
		assertFalse(prefs.getBoolean(Utils.KEY_FREMIUM_STATUS, true));
		assertEquals("-----", ((TextView) settings.findViewById(R.id.premiumTimer)).getText().toString());
	}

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
		FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
		ShadowFingerprintManager sfm = Shadow.extract(fm);
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		addAccelerometer();
		installApp("com.example.notes", "Notes");
		Activity security = click(menu(home(), R.id.action_open_settings), R.id.securityCard);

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
		StartTest.answer(question, "Tiger");
		Activity confirm = click(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get(), R.id.tvForgot);
		StartTest.answer(confirm, "rex");
		assertNull(shadowOf(confirm).getNextStartedActivity());
		StartTest.answer(confirm, "tiger");
		assertTrue(next(confirm).getBooleanExtra("FromSecurityWay", false));

		security.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs.getBoolean("isFinger", false));

		Activity admin = click(security, R.id.rl_uninstall_protection);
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
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if (((ApplicationInfo) apps.getAdapter().getItem(i)).packageName.equals("com.example.notes"))
				shadowOf(apps).performItemClick(i);
		}
		assertEquals("com.example.notes", prefs.getString("Package_Name", null));
		assertEquals("Open app: Notes", ((TextView) security.findViewById(R.id.tvFDAction)).getText().toString());

		security.findViewById(R.id.rlFaceDown).performClick();
		assertTrue(prefs.getBoolean("faceDown", false));
		faceDown(security);
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), next(security).getComponent());
	}
}
