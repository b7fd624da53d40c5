/*
 * Settings screen for a remote lock feature, with all state kept in the default SharedPreferences
 * through one shared editor. A switch turns the feature on or off and stores the choice; while it
 * is off, the three setting rows are dimmed and disabled. Two of the rows open a text dialog that
 * saves a keyword without spaces, and the third opens a single-choice dialog that stores the
 * chosen command index under "remotePos". onCreate restores every value from preferences before
 * any listener can write, then either removes the ad banner or loads it, depending on the purchase
 * status reported by RemoveAds.
 */
package vault.goldclock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.crash.FirebaseCrash;
import com.helper.RemoveAds;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

public class RemoteControlActivity extends SwipeBackActivity implements View.OnClickListener {

    SwitchCompat remoteSwitch;
    FrameLayout remoteLayout, remoteLockKeyword, remoteLockCommand, remoteUnlockKeyword;
    /**
     * Set once in onCreate; edit is a single editor reused by every handler, and each write
     * through it is followed by commit() so the value is stored synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    public String remote_key_lock = "remote_key_lock";
    public String remote_key_unlock = "remote_key_unlock";
    public String remote_status = "remote_status";

    AlertDialog commandDialog;
    /**
     * Item order matters: index 0 and 1 here are the same indices stored as "remotePos" and mapped
     * back to labels in onCreate and in the OK handler.
     */
    CharSequence[] values = {" Lock registered Applications "," Lock All Applications "};
    /**
     * Selection shared between the single-choice listener and the OK button; the initial 1 is
     * always replaced in onCreate by the stored value, which defaults to 0.
     */
    int positionR = 1;
    RemoveAds objectRemoveAds;
    private com.google.android.gms.ads.AdView mAdView;
    RelativeLayout adsRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remote_control);

        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();

        remoteLayout = (FrameLayout) findViewById(R.id.remoteLayout);
        remoteLockKeyword = (FrameLayout) findViewById(R.id.remoteLockKeyword);
        remoteLockCommand = (FrameLayout) findViewById(R.id.remoteLockCommand);
        remoteUnlockKeyword = (FrameLayout) findViewById(R.id.remoteUnlockKeyword);
        remoteSwitch = (SwitchCompat) findViewById(R.id.remoteSwitch);

        remoteLayout.setOnClickListener(this);
        remoteLockKeyword.setOnClickListener(this);
        remoteLockCommand.setOnClickListener(this);
        remoteUnlockKeyword.setOnClickListener(this);

        // The initial switch position and the enabled state of the rows are read from
        // remote_status only, not from the "remoteControl" key the switch listener also writes.
        if (prefs.getBoolean(remote_status, false)) {
            remoteSwitch.setChecked(true);

            remoteLockKeyword.setAlpha(1.0f);
            remoteLockCommand.setAlpha(1.0f);
            remoteUnlockKeyword.setAlpha(1.0f);

            remoteLockKeyword.setEnabled(true);
            remoteLockCommand.setEnabled(true);
            remoteUnlockKeyword.setEnabled(true);
        } else {
            remoteSwitch.setChecked(false);

            remoteLockKeyword.setAlpha(0.2f);
            remoteLockCommand.setAlpha(0.2f);
            remoteUnlockKeyword.setAlpha(0.2f);

            remoteLockKeyword.setEnabled(false);
            remoteLockCommand.setEnabled(false);
            remoteUnlockKeyword.setEnabled(false);
        }

        ((TextView) findViewById(R.id.tvRemoteLockKeyword)).setText(prefs.getString(remote_key_lock, "@protect"));

        ((TextView) findViewById(R.id.tvKeywordUnlock)).setText(prefs.getString(remote_key_unlock, "@unprotect"));

        // Registered after setChecked above, so restoring the saved state does not call this
        // listener or write anything back.
        remoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle stores the state under two keys: "remoteControl" here and
                // remote_status in the branches below.
                edit.putBoolean("remoteControl", isChecked);
                edit.commit();

                Log.e("remoteControlChecking", "set---------/ " + isChecked);

                // Turning off dims the rows to 0.2 alpha and disables them, so their clicks no
                // longer reach onClick; turning on reverses both.
                if (!isChecked) {

                    remoteLockKeyword.setAlpha(0.2f);
                    remoteLockCommand.setAlpha(0.2f);
                    remoteUnlockKeyword.setAlpha(0.2f);

                    remoteLockKeyword.setEnabled(false);
                    remoteLockCommand.setEnabled(false);
                    remoteUnlockKeyword.setEnabled(false);

                    edit.putBoolean(remote_status, false);
                    edit.commit();

                } else {

                    remoteLockKeyword.setAlpha(1.0f);
                    remoteLockCommand.setAlpha(1.0f);
                    remoteUnlockKeyword.setAlpha(1.0f);

                    remoteLockKeyword.setEnabled(true);
                    remoteLockCommand.setEnabled(true);
                    remoteUnlockKeyword.setEnabled(true);

                    edit.putBoolean(remote_status, true);
                    edit.commit();

                }
            }

        });

        // Any exception from the crash-reporting log is caught and discarded, so a failure there
        // cannot stop the screen from opening.
        try {

            FirebaseCrash.log("SecuritySettingActivity started");

        }catch (Exception e){

        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        objectRemoveAds = new RemoveAds(this);
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        adsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        // For a purchased user, removal of the ad views is posted to mainLayout's message queue,
        // so it runs after onCreate returns rather than during it.
        if (objectRemoveAds.isStatusInAppPurchase()) {

            findViewById(R.id.mainLayout).post(new Runnable() {
                public void run() {
                    mAdView.setVisibility(View.GONE);
                    adsRelativeLayout.removeView(findViewById(R.id.adView));
                    ((RelativeLayout) findViewById(R.id.mainLayout)).removeView(findViewById(R.id.adView));
                    ((RelativeLayout) findViewById(R.id.mainLayout)).removeView(adsRelativeLayout);
                }
            });

        } else {

            // The banner container rl_ad is made visible only from onAdLoaded, so it stays in its
            // layout state if no ad arrives.
            mAdView.loadAd(new AdRequest.Builder().build());

            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });

        }

        // For example, a stored 1 shows "Lock All Applications"; any value other than 0 or 1
        // leaves the label as it is in the layout.
        positionR = prefs.getInt("remotePos", 0);
        switch (positionR) {
            case 0:
                ((TextView) findViewById(R.id.tvRemoteCommands)).setText("Lock registered Applications");
                break;
            case 1:
                ((TextView) findViewById(R.id.tvRemoteCommands)).setText("Lock All Applications");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes back, and the item is then still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remoteLayout:
                // Tapping the whole row flips the switch, which fires the checked-change listener,
                // so the same persist-and-dim path runs as when the switch itself is tapped.
                remoteSwitch.setChecked(!remoteSwitch.isChecked());
                break;
            case R.id.remoteLockKeyword:
                ShowDialogRemoteLockKeyword();
                break;
            case R.id.remoteLockCommand:
                ShowDialogForCommands();
                break;
            case R.id.remoteUnlockKeyword:
                ShowDialogRemoteUnLockKeyword();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void ShowDialogRemoteLockKeyword() {

        // Both keyword dialogs inflate the same custom_dialog layout and differ only in title,
        // hint, preference key and target label.
        final Dialog nameDialog = new Dialog(this, R.style.CustomDialogTheme);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.custom_dialog, null);

        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setTypeface(Utils.tfBold);
        tv.setText("Remote Lock Keyword");
        ((TextView) view.findViewById(R.id.tvDone)).setTypeface(Utils.tfBold);
        ((TextView) view.findViewById(R.id.tvDone)).setText("SAVE");
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Utils.tfBold);

        final EditText name = (EditText) view.findViewById(R.id.editText1);
        name.setHint("Enter keyword for lock");
        // Asks for the soft keyboard to be shown whenever the dialog window has focus, so the user
        // can type straight away.
        nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        name.setTypeface(Utils.tf);

        view.findViewById(R.id.rlCreate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String keyword = name.getText().toString();
                // Accepts only non-empty text without a space character: "@lock" is saved, while
                // "@lock now" and "" are rejected. Only ' ' is checked, so other whitespace such
                // as a tab passes.
                if (keyword.length() > 0 && !keyword.contains(" ")) {
                    // The dialog closes only on valid input; invalid input leaves it open and
                    // shows a toast.
                    nameDialog.dismiss();
                    ((TextView) findViewById(R.id.tvRemoteLockKeyword)).setText(keyword);
                    edit.putString(remote_key_lock, keyword);
                    edit.commit();
                } else {
                    // The same message is shown for empty input as for input containing a space.
                    Utils.showToast(getApplicationContext(), "Keyword must be without white space");
                }
            }
        });

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });

        nameDialog.setContentView(view);
        nameDialog.show();
    }

    /**
     * Same flow as the lock keyword dialog, but saves under remote_key_unlock and updates
     * tvKeywordUnlock.
     */
    private void ShowDialogRemoteUnLockKeyword() {

        final Dialog nameDialog = new Dialog(this, R.style.CustomDialogTheme);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.custom_dialog, null);

        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setTypeface(Utils.tfBold);
        tv.setText("Remote UnLock Keyword");
        ((TextView) view.findViewById(R.id.tvDone)).setTypeface(Utils.tfBold);
        ((TextView) view.findViewById(R.id.tvDone)).setText("SAVE");
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Utils.tfBold);

        final EditText name = (EditText) view.findViewById(R.id.editText1);
        name.setHint("Enter keyword for unlock");
        nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        name.setTypeface(Utils.tf);

        view.findViewById(R.id.rlCreate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String keyword = name.getText().toString();
                if (keyword.length() > 0 && !keyword.contains(" ")) {
                    nameDialog.dismiss();
                    ((TextView) findViewById(R.id.tvKeywordUnlock)).setText(keyword);
                    edit.putString(remote_key_unlock, keyword);
                    edit.commit();
                } else {
                    Utils.showToast(getApplicationContext(), "Keyword must be without white space");
                }
            }
        });

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });

        nameDialog.setContentView(view);
        nameDialog.show();
    }

    public void ShowDialogForCommands() {
        // Uses the platform Material light dialog theme rather than the custom theme of the
        // keyword dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlActivity.this,
                android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setTitle("Select Remote Command ");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Saves whatever positionR holds at that moment. Closing the dialog without OK
                // saves nothing, but positionR keeps the last tapped item, so the next dialog
                // opens with that item preselected.
                edit.putInt("remotePos", positionR);
                edit.commit();
                switch (positionR) {
                    case 0:
                        ((TextView) findViewById(R.id.tvRemoteCommands)).setText("Lock registered Applications");
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.tvRemoteCommands)).setText("Lock All Applications");
                        break;
                }
                // commandDialog is assigned by the time OK can be pressed, because create() runs
                // before show().
                commandDialog.dismiss();

            }
        });

        // The radio list starts on positionR. A tap only updates the field; nothing is written to
        // preferences until OK.
        builder.setSingleChoiceItems(values, positionR, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        positionR = 0;
                        break;
                    case 1:
                        positionR = 1;
                        break;
                }
            }
        });
        // The dialog is created and stored in the field before it is shown.
        commandDialog = builder.create();
        commandDialog.show();

    }
}
