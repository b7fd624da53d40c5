package vault.goldclock;

import android.app.Activity;
import android.os.Bundle;

/**
 * The vault's passcode lock opened from the notification: the launcher's passcode check, then the
 * vault home. refStatic lets the lock screens close it.
 */
public class LockActivity extends ManageSpaceActivity {
	public static Activity refStatic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refStatic = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refStatic == this)
			refStatic = null;
	}
}
