/*
 * Shows the launcher icon choices as a radio group. On open it checks the button whose alias is
 * on. A new choice enables that alias and disables the rest through PackageManager.
 */
package vault.goldclock;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

/**
 * Changes the launcher icon: one of the launcher's activity-aliases is enabled, the others are
 * disabled.
 */
public class ChangeIconActivity extends SwipeBackActivity {
	// the aliases of ManageSpaceActivity in the manifest, in the order of the radio buttons
	static final String[] ALIASES = {"vault.goldclock.LauncherClock", "vault.goldclock.LauncherCalculator",
			"vault.goldclock.LauncherNotes"};
	/**
	 * Parallel to ALIASES: index i of each names the same choice, so both arrays must keep the
	 * same length and order.
	 */
	static final int[] BUTTONS = {R.id.rbClock, R.id.rbCalculator, R.id.rbNotes};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_icon);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final PackageManager pm = getPackageManager();
		RadioGroup group = (RadioGroup) findViewById(R.id.rgIcons);
		for (int i = 0; i < ALIASES.length; i++) {
			int state = pm.getComponentEnabledSetting(new ComponentName(this, ALIASES[i]));
			// An alias the app never set reports the default state, which counts as on only for
			// the first alias. Before any change, the first button is therefore checked.
			boolean enabled = i == 0 ? state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					: state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
			if (enabled)
				((RadioButton) findViewById(BUTTONS[i])).setChecked(true);
		}
		// Registered after the initial check, so opening the screen does not rewrite any component
		// state.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View checked = findViewById(checkedId);
				// Returns early when no button is checked, as when a cleared group reports id -1
				// and findViewById finds nothing.
				if (checked == null || !((RadioButton) checked).isChecked())
					return;
				for (int i = 0; i < ALIASES.length; i++) {
					// Choosing rbCalculator enables LauncherCalculator and disables LauncherClock
					// and LauncherNotes. DONT_KILL_APP keeps this process running while the states
					// change.
					pm.setComponentEnabledSetting(new ComponentName(ChangeIconActivity.this, ALIASES[i]),
							BUTTONS[i] == checkedId ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
									: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
				}
				Toast.makeText(getApplicationContext(), R.string.icon_changed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like back.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}
}
