/*
 * Shows a dialog-styled screen that asks whether to lock the package named in the "packName"
 * extra. Lock saves it with state 1 through DbAppsHelper, then updates the running watcher. When
 * "isAccess" is set, the package is added to the accessibility service's static list; otherwise
 * ACTION_UPDATE makes BellaTroService reload its list. Screen transitions are turned off in each
 * lifecycle callback.
 */
package bellatro.lockapps;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bahubali.game.applock.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NewAppDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_new_app);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        // Draws a transparent status bar on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }


        final String packName = getIntent().getStringExtra("packName");

        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            // If the package cannot be found, ai stays null and the label becomes "(unknown)".
            ai = pm.getApplicationInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Example: a package labelled "Mail" shows "Lock Mail?".
        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        ((TextView) findViewById(R.id.tvAppName)).setText("Lock " + applicationName + "?");
        ((TextView) findViewById(R.id.tvAppName)).setTypeface(tf);
        ((TextView) findViewById(R.id.tvLater)).setTypeface(tf);
        ((TextView) findViewById(R.id.tvLock)).setTypeface(tf);

        findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbAppsHelper.getInstance(getApplicationContext())
                        .insertApp(packName, 1);
                boolean state = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getBoolean("isAccess", false);
                if (state) {
                    // The accessibility service fills this list again on its next refreshList.
                    if (MyAccessibilityService.locked_list != null) {
                        MyAccessibilityService.locked_list.add(packName);
                    }
                } else {
                    // BellaTroService receives this only if this app holds PERMISSION.
                    sendBroadcast(new Intent(Utils.ACTION_UPDATE));
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Passing 0 for both animations shows and hides the dialog without a transition.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(0, 0);
        super.onDestroy();
    }
}
