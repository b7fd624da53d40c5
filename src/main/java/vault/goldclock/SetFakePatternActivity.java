/*
 * Records a second, decoy unlock pattern in two steps and stores it in the default shared
 * preferences. The "casePositionX" preference selects which of five pattern views is shown, and
 * all five report to this activity through onPatternDetected. In the first step, a drawn pattern
 * longer than 23 characters that differs from the stored "patternString" is kept in
 * patternString1; the confirm flag is then set and SAVE is enabled. Every later drawing overwrites
 * patternString2. SAVE compares the two strings and either stores the pattern and leaves, or
 * starts over; RESET always starts over through ResetEverything.
 */
package vault.goldclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.swipebacklayout.SwipeBackActivity;

import patternViewState.PatternViewForLock;

public class SetFakePatternActivity extends SwipeBackActivity implements PatternViewForLock.OnPatternDetectedListener {
    /**
     * Five alternative pattern views, of which one is visible; each gets the same setup, so
     * whichever is shown behaves the same way.
     */
    PatternViewForLock view1, view2, view3, view4, view5;
    /**
     * The first-step and confirmation patterns. Both are null until drawn and become empty strings
     * after ResetEverything.
     */
    private String patternString1, patternString2;
    /**
     * False while the first pattern is awaited and true once it is accepted. It decides which
     * string a new drawing fills and whether SAVE does anything.
     */
    boolean confirm = false;
    /**
     * Read from the "change" intent extra; it only chooses the toolbar title.
     */
    boolean isChange = false;
    /**
     * Index 0 to 4 of the visible view. Any other value matches no case, so no visibility is
     * changed and onPatternDetected ignores every drawing.
     */
    int casePosition = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Button RESET, SAVE;
    Context context;
    Toolbar toolbar;
    @Override
    protected void onPause() {
        // Replaces the default animation of whichever transition pauses this screen with the
        // custom exit animation.
        this.overridePendingTransition(0,R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_set_fake_pattern);
        isChange = getIntent().getBooleanExtra("change", false);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // ResetEverything picks the title with the same test, restoring it after the confirm step
        // has changed it.
        if (isChange)
            toolbar.setTitle("Change Fake Pattern");
        else
            toolbar.setTitle("Set Fake Pattern");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        view1 = (PatternViewForLock) findViewById(R.id.patternView1);
        view2 = (PatternViewForLock) findViewById(R.id.patternView2);
        view3 = (PatternViewForLock) findViewById(R.id.patternView3);
        view4 = (PatternViewForLock) findViewById(R.id.patternView4);
        view5 = (PatternViewForLock) findViewById(R.id.patternView5);

        // Only the pattern view matching the stored layout choice is shown
        casePosition = prefs.getInt("casePositionX", 0);
        switch (casePosition) {
            case 0:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 1:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 2:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                break;
            case 3:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.VISIBLE);
                view5.setVisibility(View.GONE);
                break;
            case 4:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.VISIBLE);
                break;
        }
        // Hidden views receive the same settings, so no view needs further setup whichever index
        // is stored.
        view1.setTactileFeedbackEnabled(false);
        view2.setTactileFeedbackEnabled(false);
        view3.setTactileFeedbackEnabled(false);
        view4.setTactileFeedbackEnabled(false);
        view5.setTactileFeedbackEnabled(false);

        // Black is the normal colour. The short-pattern branch turns the visible view red, and its
        // delayed task restores these values.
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

        // One listener serves all five views, and onPatternDetected tells them apart only by
        // casePosition, not by which view fired.
        view1.setOnPatternDetectedListener(this);
        view2.setOnPatternDetectedListener(this);
        view3.setOnPatternDetectedListener(this);
        view4.setOnPatternDetectedListener(this);
        view5.setOnPatternDetectedListener(this);
        RESET = (Button) findViewById(R.id.reset);
        SAVE = (Button) findViewById(R.id.save);
        RESET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetEverything();
            }
        });
        // SAVE stays dimmed and disabled until a first pattern is accepted.
        SAVE.setAlpha(0.5f);
        SAVE.setEnabled(false);
        SAVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With confirm false the click does nothing. confirm only becomes true after
                // patternString1 is assigned, so the equals call below has a non-null receiver.
                if (confirm) {
                    // If no confirmation was drawn, patternString2 is null or empty; equals then
                    // fails and the mismatch path resets.
                    if (!patternString1.equals(patternString2)) {
                        Toast.makeText(getApplicationContext(), "Pattern missmatched! Try Again", Toast.LENGTH_SHORT).show();
                        // A mismatch returns to the first step: confirm is cleared, both strings
                        // are emptied and the title is restored. SAVE keeps its enabled look but
                        // does nothing until confirm is set again.
                        ResetEverything();
                    } else {
                        Toast.makeText(getApplicationContext(), "Fake Pattern Registered successfully", Toast.LENGTH_SHORT).show();
                        // Two flags set to true and the pattern string are written together;
                        // commit stores them synchronously before the screen is left.
                        edit.putBoolean("fake_pattern", true);
                        edit.putBoolean("fake_pattern_enable", true);
                        edit.putString("fakepatternString", patternString1);
                        edit.commit();
                        // State is cleared before leaving, so the entered strings do not stay in
                        // the fields.
                        ResetEverything();
                        onBackPressed();
                    }
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_fake_pattern, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back; every item is then reported as handled without calling the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onPatternDetected() {
        Log.e("pattern", "pattern--------detected/ ");

        switch (casePosition) {
            case 0:
                Log.e("pattern", "111111--------------------------------------------------------------");
                Log.e("pattern", "111111--------------------------------------------------------------"
                        + view1.getPatternString().length());
                // First step: a string of 23 characters or fewer is rejected (24 passes, 23
                // fails). A string equal to the stored real pattern is cleared with a message, and
                // confirm stays false.
                if (!confirm) {
                    if (view1.getPatternString().length() > 23) {
                        patternString1 = view1.getPatternString();
                        // The literal fallback is used when no real pattern is stored; in either
                        // case, only an exact string match blocks the choice.
                        if (prefs.getString("patternString", "iuyidvuyn").equals(patternString1)) {
                            Toast.makeText(getApplicationContext(), "Fake pattern must be different from real pattern", Toast.LENGTH_SHORT).show();
                            view1.clearPattern();
                        } else {
                            // Accepting moves to the confirmation step: confirm is set, the title
                            // and SAVE change, and the view is cleared for the second drawing.
                            confirm = true;
                            toolbar.setTitle("Confirm pattern & Save");
                            Toast.makeText(getApplicationContext(), "Confirm your fake pattern", Toast.LENGTH_SHORT).show();
                            SAVE.setAlpha(1.0f);
                            SAVE.setEnabled(true);
                            view1.clearPattern();
                        }
                    } else {
                        // For a short pattern, the view turns red at once. A Handler bound to the
                        // calling thread's looper runs the restore task about one second later,
                        // turning the view black again and clearing it.
                        view1.setPathColor(Color.RED);
                        view1.setCircleColor(Color.RED);
                        view1.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view1.setPathColor(Color.BLACK);
                                view1.setCircleColor(Color.BLACK);
                                view1.setDotColor(Color.BLACK);
                                view1.clearPattern();
                            }
                        }, 1000);
                    }
                } else {
                    // Confirmation step: any drawing is stored without a length check and replaces
                    // the previous one, so SAVE compares against the latest drawing. The view is
                    // not cleared here.
                    patternString2 = view1.getPatternString();
                }
                break;

            case 1:
                // Same logic as case 0, reading, colouring and clearing view2.
                Log.e("pattern", "222222--------------------------------------------------------------");
                Log.e("pattern", "222222--------------------------------------------------------------"
                        + view2.getPatternString().length());
                if (!confirm) {
                    if (view2.getPatternString().length() > 23) {
                        patternString1 = view2.getPatternString();
                        if (prefs.getString("patternString", "iuyidvuyn").equals(patternString1)) {
                            Toast.makeText(getApplicationContext(), "Fake pattern must be different from real pattern", Toast.LENGTH_SHORT).show();
                            view2.clearPattern();
                        } else {
                            confirm = true;
                            toolbar.setTitle("Confirm pattern & Save");
                            Toast.makeText(getApplicationContext(), "Confirm your fake pattern", Toast.LENGTH_SHORT).show();
                            SAVE.setAlpha(1.0f);
                            SAVE.setEnabled(true);
                            view2.clearPattern();
                        }
                    } else {
                        view2.setPathColor(Color.RED);
                        view2.setCircleColor(Color.RED);
                        view2.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view2.setPathColor(Color.BLACK);
                                view2.setCircleColor(Color.BLACK);
                                view2.setDotColor(Color.BLACK);
                                view2.clearPattern();
                            }
                        }, 1000);
                    }
                } else
                    patternString2 = view2.getPatternString();
                break;

            case 2:
                // Same logic as case 0, reading, colouring and clearing view3.
                Log.e("pattern", "333333--------------------------------------------------------------");
                Log.e("pattern", "333333--------------------------------------------------------------" + view3.getPatternString().length());
                if (!confirm) {
                    if (view3.getPatternString().length() > 23) {
                        patternString1 = view3.getPatternString();
                        if (prefs.getString("patternString", "iuyidvuyn").equals(patternString1)) {
                            Toast.makeText(getApplicationContext(), "Fake pattern must be different from real pattern", Toast.LENGTH_SHORT).show();
                            view3.clearPattern();
                        } else {
                            confirm = true;
                            toolbar.setTitle("Confirm pattern & Save");
                            Toast.makeText(getApplicationContext(), "Confirm your fake pattern", Toast.LENGTH_SHORT).show();
                            SAVE.setAlpha(1.0f);
                            SAVE.setEnabled(true);
                            view3.clearPattern();
                        }
                    } else {
                        view3.setPathColor(Color.RED);
                        view3.setCircleColor(Color.RED);
                        view3.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view3.setPathColor(Color.BLACK);
                                view3.setCircleColor(Color.BLACK);
                                view3.setDotColor(Color.BLACK);
                                view3.clearPattern();
                            }
                        }, 1000);
                    }
                } else
                    patternString2 = view3.getPatternString();
                break;

            case 3:
                // Same logic as case 0, reading, colouring and clearing view4.
                Log.e("pattern", "444444--------------------------------------------------------------");
                Log.e("pattern", "444444--------------------------------------------------------------"
                        + view4.getPatternString().length());
                if (!confirm) {
                    if (view4.getPatternString().length() > 23) {
                        patternString1 = view4.getPatternString();
                        if (prefs.getString("patternString", "iuyidvuyn").equals(patternString1)) {
                            Toast.makeText(getApplicationContext(), "Fake pattern must be different from real pattern", Toast.LENGTH_SHORT).show();
                            view4.clearPattern();
                        } else {
                            confirm = true;
                            toolbar.setTitle("Confirm pattern & Save");
                            Toast.makeText(getApplicationContext(), "Confirm your fake pattern", Toast.LENGTH_SHORT).show();
                            SAVE.setAlpha(1.0f);
                            SAVE.setEnabled(true);
                            view4.clearPattern();
                        }
                    } else {
                        view4.setPathColor(Color.RED);
                        view4.setCircleColor(Color.RED);
                        view4.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view4.setPathColor(Color.BLACK);
                                view4.setCircleColor(Color.BLACK);
                                view4.setDotColor(Color.BLACK);
                                view4.clearPattern();
                            }
                        }, 1000);
                    }
                } else
                    patternString2 = view4.getPatternString();
                break;

            case 4:
                // Same logic as case 0, reading, colouring and clearing view5.
                Log.e("pattern", "555555--------------------------------------------------------------");
                Log.e("pattern", "555555--------------------------------------------------------------"
                        + view5.getPatternString().length());
                if (!confirm) {
                    if (view5.getPatternString().length() > 23) {
                        patternString1 = view5.getPatternString();
                        if (prefs.getString("patternString", "iuyidvuyn").equals(patternString1)) {
                            Toast.makeText(getApplicationContext(), "Fake pattern must be different from real pattern", Toast.LENGTH_SHORT).show();
                            view5.clearPattern();
                        } else {
                            confirm = true;
                            toolbar.setTitle("Confirm pattern & Save");
                            Toast.makeText(getApplicationContext(), "Confirm your fake pattern", Toast.LENGTH_SHORT).show();
                            SAVE.setAlpha(1.0f);
                            SAVE.setEnabled(true);
                            view5.clearPattern();
                        }
                    } else {
                        view5.setPathColor(Color.RED);
                        view5.setCircleColor(Color.RED);
                        view5.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view5.setPathColor(Color.BLACK);
                                view5.setCircleColor(Color.BLACK);
                                view5.setDotColor(Color.BLACK);
                                view5.clearPattern();
                            }
                        }, 1000);
                    }
                } else
                    patternString2 = view5.getPatternString();
                break;
        }
    }

    /**
     * Returns to the first step. All five views are cleared, not only the visible one, and both
     * strings become empty, while SAVE's enabled state is left unchanged. It is called by RESET,
     * after a mismatch and after a successful save.
     */
    public void ResetEverything() {
        view1.clearPattern();
        view2.clearPattern();
        view3.clearPattern();
        view4.clearPattern();
        view5.clearPattern();

        patternString1 = "";
        patternString2 = "";
        confirm = false;
        if (isChange)
            toolbar.setTitle("Change Fake Pattern");
        else
            toolbar.setTitle("Set Fake Pattern");
    }


}
