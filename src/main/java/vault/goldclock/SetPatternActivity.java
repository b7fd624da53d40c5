/*
 * Lets the user draw and confirm an unlock pattern on one of five grid sizes, then stores it in
 * the default shared preferences. The spinner picks which of five pattern views is shown and sets
 * casePosition. Each view reports finished patterns to onPatternDetected, which on the first pass
 * accepts a pattern longer than 23 characters into patternString1 and on the second pass records
 * patternString2. The Save button compares the two strings and, on a match, writes the pattern,
 * grid position, grid size and lock type, then leaves the screen. ResetEverything returns the flow
 * to the first pass, and the menu delete action clears the stored pattern after a dialog.
 */
package vault.goldclock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;

import java.util.ArrayList;
import java.util.List;

import patternViewState.PatternViewForLock;

import tapTarget.TapTarget;
import tapTarget.TapTargetView;

/**
 * Acts as the spinner's selection listener and as the shared pattern listener for all five views,
 * so every callback must check casePosition to know which view is in use.
 */
public class SetPatternActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PatternViewForLock.OnPatternDetectedListener
{
    /**
     * One view per grid size, indexed by spinner position 0 to 4 in the same order as the spinner
     * entries; onItemSelected keeps exactly one of them visible.
     */
    PatternViewForLock view1, view2, view3, view4, view5;
    /**
     * Spinner position of the active grid; it picks the view read in onPatternDetected and the
     * gridColumns and gridRows written on save.
     */
    int casePosition = 0;
    Button RESET, SAVE;
    /**
     * confirm is false while waiting for the first pattern and true once a pattern has been
     * accepted and the user should repeat it; isChange only changes the toolbar titles.
     */
    boolean confirm = false, isChange = false, ByFake = false;
    Spinner spinner;
    Context context;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * A single editor is shared by the save, delete and tap-target handlers, and each of them
     * commits its own writes synchronously.
     */
    SharedPreferences.Editor edit;
    /**
     * First accepted pattern and the latest pattern drawn during confirmation; ResetEverything
     * sets both to the empty string.
     */
    private String patternString1, patternString2;

    @Override
    protected void onPause() {
        // Applies the exit animation when the activity pauses, including when onBackPressed closes
        // it after a save.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden, since the screen takes no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_set_pattern);
        // The change extra only switches the toolbar title between Change Pattern and Set Pattern,
        // both here and in ResetEverything.
        isChange = getIntent().getBooleanExtra("change", false);
        ByFake = getIntent().getBooleanExtra("ByFake", false);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Log.e("patternFaking", "----------ByFake------------------- " + ByFake);
        if (isChange)
        {
            toolbar.setTitle("Change Pattern");
        }
        else
        {
            toolbar.setTitle("Set Pattern");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default preferences hold every key this screen reads or writes: pattern_status,
        // patternString, casePositionX, locktype, gridColumns, gridRows and tapTagetDone.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        view1 = (PatternViewForLock) findViewById(R.id.patternView1);
        // The 3 by 3 view starts visible to match the default casePosition of 0 before the spinner
        // reports a selection.
        view1.setVisibility(View.VISIBLE);
        view2 = (PatternViewForLock) findViewById(R.id.patternView2);
        view3 = (PatternViewForLock) findViewById(R.id.patternView3);
        view4 = (PatternViewForLock) findViewById(R.id.patternView4);
        view5 = (PatternViewForLock) findViewById(R.id.patternView5);
        view1.setTactileFeedbackEnabled(false);
        view2.setTactileFeedbackEnabled(false);
        view3.setTactileFeedbackEnabled(false);
        view4.setTactileFeedbackEnabled(false);
        view5.setTactileFeedbackEnabled(false);
        // Every view starts with a black path, dots and circles; the rejection branch in
        // onPatternDetected turns them red for one second and then back to black.
        view1.setPathColor(Color.BLACK);
        view1.setDotColor(Color.BLACK);
        view1.setCircleColor(Color.BLACK);
        view2.setPathColor(Color.BLACK);
        view2.setDotColor(Color.BLACK);
        view2.setCircleColor(Color.BLACK);
        view3.setPathColor(Color.BLACK);
        view3.setDotColor(Color.BLACK);
        view3.setCircleColor(Color.BLACK);
        view4.setPathColor(Color.BLACK);
        view4.setDotColor(Color.BLACK);
        view4.setCircleColor(Color.BLACK);
        view5.setPathColor(Color.BLACK);
        view5.setDotColor(Color.BLACK);
        view5.setCircleColor(Color.BLACK);
        // All views report to the same onPatternDetected, which uses casePosition rather than the
        // source view to decide which one to read.
        view1.setOnPatternDetectedListener(SetPatternActivity.this);
        view2.setOnPatternDetectedListener(SetPatternActivity.this);
        view3.setOnPatternDetectedListener(SetPatternActivity.this);
        view4.setOnPatternDetectedListener(SetPatternActivity.this);
        view5.setOnPatternDetectedListener(SetPatternActivity.this);
        RESET = (Button) findViewById(R.id.reset);
        SAVE = (Button) findViewById(R.id.save);
        RESET.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Discards both patterns and returns to the first-pass state without saving
                // anything.
                ResetEverything();
            }
        });
        // Save stays dimmed and disabled until onPatternDetected accepts a first pattern;
        // ResetEverything does not disable it again.
        SAVE.setAlpha(0.5f);
        SAVE.setEnabled(false);
        SAVE.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click while confirm is false does nothing, so saving needs an accepted first
                // pattern.
                if (confirm)
                {
                    // A mismatch sends the user back to draw a new first pattern, not just to
                    // retry the confirmation.
                    if (!patternString2.equals(patternString1))
                    {
                        Toast.makeText(getApplicationContext(), "Pattern missmatched! Try Again", Toast.LENGTH_SHORT).show();
                        ResetEverything();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Pattern Registered successfully", Toast.LENGTH_SHORT).show();
                        edit.putBoolean("pattern_status", true);
                        edit.putString("patternString", patternString1);
                        edit.putInt("casePositionX", casePosition);
                        // locktype is written as 1 here and set back to 0 by the delete dialog.
                        edit.putInt("locktype", 1);
                        // Turns the spinner position into grid dimensions; for example,
                        // casePosition 3 stores 5 columns and 4 rows, which matches the fourth
                        // spinner entry.
                        switch (casePosition)
                        {
                            case 0:
                                edit.putInt("gridColumns", 3);
                                edit.putInt("gridRows", 3);
                                break;
                            case 1:
                                edit.putInt("gridColumns", 3);
                                edit.putInt("gridRows", 4);
                                break;
                            case 2:
                                edit.putInt("gridColumns", 4);
                                edit.putInt("gridRows", 4);
                                break;
                            case 3:
                                edit.putInt("gridColumns", 5);
                                edit.putInt("gridRows", 4);
                                break;
                            case 4:
                                edit.putInt("gridColumns", 5);
                                edit.putInt("gridRows", 5);
                                break;
                        }
                        // commit writes synchronously before the screen resets and closes.
                        edit.commit();
                        ResetEverything();
                        // Leaves the screen after saving; onPause then plays the exit animation.
                        SetPatternActivity.this.onBackPressed();
                    }
                }
            }
        });
        // Any exception while building the spinner is swallowed, which leaves the default 3 by 3
        // grid in use.
        try {
            spinner = (Spinner) findViewById(R.id.spinner);
            List<String> categories = new ArrayList<String>();
            // The order of these entries defines positions 0 to 4 used by onItemSelected and by
            // the save switch.
            categories.add("3 columns X 3 raws");
            categories.add("3 columns X 4 raws");
            categories.add("4 columns X 4 raws");
            categories.add("5 columns X 4 raws");
            categories.add("5 columns X 5 raws");
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(this);
        } catch (Exception e) {
        }
    }
    //SPINNER INTERACTION ****************************************************************************************************************************************************

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        parent.getItemAtPosition(position).toString();
        ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
        // Changing the grid size drops any drawn or half-confirmed pattern, since that pattern
        // belongs to a different grid.
        ResetEverything();
        // Records the position and shows only the matching view; position 2, for example, shows
        // view3, the 4 by 4 grid.
        switch (position)
        {
            case 0:
                casePosition = 0;
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 1:
                casePosition = 1;
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 2:
                casePosition = 2;
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 3:
                casePosition = 3;
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.VISIBLE);
                view5.setVisibility(View.GONE);
                break;
            case 4:
                casePosition = 4;
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * No action, so the previously shown grid stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // menu_set_pattern supplies the delete item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_set_pattern, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.item_delete)
        {
            // Shows the delete dialog only when a pattern is marked as stored; otherwise a toast
            // says there is nothing to delete.
            if (prefs.getBoolean("pattern_status", false))
            {
                ClearPatternStack();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No patterns found to delete!", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every item, consuming it even when its id is neither of the two handled
        // here.
        return true;
    }

    //CLEAR STACK----------------------------------------------------------------------------------------------------------------------------------------------------
    public void ClearPatternStack()
    {
        try {
            // Any failure while building or showing the dialog is swallowed, so the delete action
            // then does nothing.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            alertDialog.setTitle(R.string.pattern_delete_title);
            alertDialog.setMessage(R.string.pattern_delete_desc);
            alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion sets locktype to 0, clears the status flag and empties the stored
                    // string; casePositionX, gridColumns and gridRows keep their last saved
                    // values.
                    edit.putInt("locktype", 0);
                    edit.putBoolean("pattern_status", false);
                    edit.putString("patternString", "");
                    edit.commit();
                    // The title becomes Set Pattern even in change mode, since no pattern remains.
                    toolbar.setTitle("Set Pattern");
                    Toast.makeText(getApplicationContext(), "Cleared all patterns", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPatternDetected()
    {
        Log.e("pattern", "pattern--------detected/ ");
        // Runs for each finished pattern on whichever view is showing. Each case reads the view
        // chosen by casePosition. On the first pass it either accepts a pattern whose string is
        // longer than 23 characters or flashes the view red. On the confirmation pass it only
        // overwrites patternString2, so the Save click compares the last pattern drawn.
        switch (casePosition)
        {
            case 0:
                Log.e("pattern", "111111--------------------------------------------------------------");
                Log.e("pattern", "111111--------------------------------------------------------------" + view1.getPatternString().length());
                if (!confirm)
                {
                    // Strings of 23 characters or fewer are rejected, with a toast asking for at
                    // least four dots.
                    if (view1.getPatternString().length() > 23)
                    {
                        // Stores the pattern, moves to confirmation and enables Save, then clears
                        // the grid so the user can draw the pattern again.
                        patternString1 = view1.getPatternString();
                        confirm = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        SAVE.setAlpha(1f);
                        SAVE.setEnabled(true);
                        view1.clearPattern();
                        // Shows the one-time hint that points at the Save button.
                        startTapTarget();
                    }
                    else
                    {
                        // Colors the rejected pattern red so the user sees which attempt failed.
                        view1.setPathColor(Color.RED);
                        view1.setCircleColor(Color.RED);
                        view1.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        // The handler posts to the current thread's looper and, after 1000 ms,
                        // restores black and clears the grid, so the red pattern stays visible for
                        // one second.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                view1.setPathColor(Color.BLACK);
                                view1.setCircleColor(Color.BLACK);
                                view1.setDotColor(Color.BLACK);
                                view1.clearPattern();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    // Nothing is checked or compared here; each later pattern replaces the
                    // previous one until Save is clicked.
                    patternString2 = view1.getPatternString();
                }
                break;
            // Same flow as case 0, using view2 for the 3 columns by 4 rows grid.
            case 1:
                Log.e("pattern", "222222--------------------------------------------------------------");
                Log.e("pattern", "222222--------------------------------------------------------------" + view2.getPatternString().length());
                if (!confirm)
                {
                    if (view2.getPatternString().length() > 23)
                    {
                        patternString1 = view2.getPatternString();
                        confirm = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        SAVE.setAlpha(1f);
                        SAVE.setEnabled(true);
                        view2.clearPattern();
                        startTapTarget();
                    }
                    else
                    {
                        view2.setPathColor(Color.RED);
                        view2.setCircleColor(Color.RED);
                        view2.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                view2.setPathColor(Color.BLACK);
                                view2.setCircleColor(Color.BLACK);
                                view2.setDotColor(Color.BLACK);
                                view2.clearPattern();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    patternString2 = view2.getPatternString();
                }
                break;
            // Same flow as case 0, using view3 for the 4 by 4 grid.
            case 2:
                Log.e("pattern", "333333--------------------------------------------------------------");
                Log.e("pattern", "333333--------------------------------------------------------------" + view3.getPatternString().length());
                if (!confirm)
                {
                    if (view3.getPatternString().length() > 23)
                    {
                        patternString1 = view3.getPatternString();
                        confirm = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        SAVE.setAlpha(1f);
                        SAVE.setEnabled(true);
                        view3.clearPattern();
                        startTapTarget();
                    }
                    else
                    {
                        view3.setPathColor(Color.RED);
                        view3.setCircleColor(Color.RED);
                        view3.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                view3.setPathColor(Color.BLACK);
                                view3.setCircleColor(Color.BLACK);
                                view3.setDotColor(Color.BLACK);
                                view3.clearPattern();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    patternString2 = view3.getPatternString();
                }
                break;
            // Same flow as case 0, using view4 for the 5 columns by 4 rows grid.
            case 3:
                Log.e("pattern", "444444--------------------------------------------------------------");
                Log.e("pattern", "444444--------------------------------------------------------------" + view4.getPatternString().length());
                if (!confirm)
                {
                    if (view4.getPatternString().length() > 23)
                    {
                        patternString1 = view4.getPatternString();
                        confirm = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        SAVE.setAlpha(1f);
                        SAVE.setEnabled(true);
                        view4.clearPattern();
                        startTapTarget();
                    }
                    else
                    {
                        view4.setPathColor(Color.RED);
                        view4.setCircleColor(Color.RED);
                        view4.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                view4.setPathColor(Color.BLACK);
                                view4.setCircleColor(Color.BLACK);
                                view4.setDotColor(Color.BLACK);
                                view4.clearPattern();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    patternString2 = view4.getPatternString();
                }
                break;
            // Same flow as case 0, using view5 for the 5 by 5 grid.
            case 4:
                Log.e("pattern", "555555--------------------------------------------------------------");
                Log.e("pattern", "555555--------------------------------------------------------------" + view5.getPatternString().length());
                if (!confirm)
                {
                    if (view5.getPatternString().length() > 23)
                    {
                        patternString1 = view5.getPatternString();
                        confirm = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        SAVE.setAlpha(1f);
                        SAVE.setEnabled(true);
                        view5.clearPattern();
                        startTapTarget();
                    }
                    else
                    {
                        view5.setPathColor(Color.RED);
                        view5.setCircleColor(Color.RED);
                        view5.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                view5.setPathColor(Color.BLACK);
                                view5.setCircleColor(Color.BLACK);
                                view5.setDotColor(Color.BLACK);
                                view5.clearPattern();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    patternString2 = view5.getPatternString();
                }
                break;
        }
    }

    /**
     * Clears every view, not just the visible one, and empties both strings, so the next detected
     * pattern is treated as a first pass. It is called by the reset button, on each spinner
     * selection, after a mismatch and after a successful save. It leaves casePosition and the Save
     * button's state unchanged.
     */
    public void ResetEverything()
    {
        view1.clearPattern();
        view2.clearPattern();
        view3.clearPattern();
        view4.clearPattern();
        view5.clearPattern();
        patternString1 = "";
        patternString2 = "";
        confirm = false;
        // Restores the title that onPatternDetected replaced with the confirm prompt.
        if (isChange)
        {
            toolbar.setTitle("Change Pattern");
        }
        else
        {
            toolbar.setTitle("Set Pattern");
        }
    }

    /**
     * Shows a highlight on the Save button after the first pattern is accepted, but only while
     * tapTagetDone is false. A target click, an outer-circle click or a dismissal each set that
     * flag, so the hint appears until the user interacts with it once. Any exception is swallowed,
     * and then no hint is shown.
     */
    public void startTapTarget()
    {
        try {
            if (!prefs.getBoolean("tapTagetDone", false)) {
                SpannableString spannedDesc = new SpannableString("Repeat pattern again & Tap here to save");
                // Makes the whole description text white.
                spannedDesc.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannedDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.save), "Save Pattern", spannedDesc)
                        .cancelable(false).drawShadow(true)
                        .titleTextDimen(R.dimen.title_text_size)
                        .titleTextColor(R.color.white)
                        .outerCircleColor(R.color.solid_two)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(false), new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Marks the hint as seen so later first-pass acceptances skip it.
                        edit.putBoolean("tapTagetDone", true);
                        edit.commit();
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                        edit.putBoolean("tapTagetDone", true);
                        edit.commit();
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // A dismissal also counts as seen, so the hint is not shown again.
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        edit.putBoolean("tapTagetDone", true);
                        edit.commit();
                    }
                });

            }
        } catch (Exception e) {
        }
    }
}
