package vault.goldclock;

/**
 * Preference key strings for alarm, fake passcode and security answer settings; they are public
 * static but not final.
 */
public class KeyData {
	public static String KEY_TEMP_DISABLE_ALARM="disable_alarm_temporary", KEY_ALARM_EX="external_alarm";
	public static String KEY_FAKE_PASSCODE="fake_passcode", KEY_FAKE_PASSCODE_ENABLE="fake_passcode_enable";
	public static String KEY_FAKE_PASSCODE_COUNTER="fake_passcode_counter", KEY_SECURITY_ANSWER="answer";
	public static String KEY_SECURITY="security";
}
