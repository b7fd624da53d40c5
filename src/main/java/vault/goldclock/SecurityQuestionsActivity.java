/*
 * Runs the app lock's security question screen in one of two modes, chosen by the boolean
 * "confirm" intent extra. In confirm mode it shows the stored question and checks the typed answer
 * against the stored one. If they match, it opens ManageSpaceActivity with change extras and sets
 * the byChange preference. In setup mode the user picks one of seven resource questions or types a
 * custom one. The trimmed, lowercased answer, the question, its position and the security flags
 * are then saved, and openLockerMain either returns to settings or starts InitialActivity. All
 * state that outlives the screen goes through the default SharedPreferences, written with commit
 * after each put.
 */
package vault.goldclock;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;

import java.util.ArrayList;
import java.util.List;

import bellatro.lockapps.DialogUtils;
import bellatro.lockapps.update.HomeWatcher;

public class SecurityQuestionsActivity extends AppCompatActivity
{
    /**
     * Sound pool built in onCreate by the builder or the constructor depending on API level; it
     * plays the open-locker sound once.
     */
    SoundPool sp;
    int SoundIdOpenLocker;
    /**
     * Playback volume for both channels, derived in onCreate as half the ring stream's fraction of
     * its maximum.
     */
    float volume;
    boolean sound_flag, loaded, fromSetting = false;
    /**
     * Back-press counter used only in setup mode; reaching 2 exits the process, and each press
     * schedules a reset to 0 after 2000 ms.
     */
    int doubleBackToExitPressedOnce = 0;
    /**
     * go_or_confirm is 1 in confirm mode and 0 in setup mode; positionItem is the spinner index
     * last reported by onItemSelected and starts at 0.
     */
    int go_or_confirm, positionItem;

    TextView TITLE, selected_question, OR_TITLE;
    EditText ANSWER, CUSTOM_QUESTION;
    ImageButton CLOSE;
    Button _loginButton;
    Spinner spinnerCustom;

    CustomSpinnerAdapter customSpinnerAdapter;


    /**
     * Both static references are assigned this same instance in onCreate.
     */
    public static SecurityQuestionsActivity security_question_activity_reference;
    /**
     * Preference key reset to false each time onCreate runs and set to true only after a correct
     * answer in confirm mode.
     */
    public static String KEY_BY_CHANGE = "byChange";
    public static SecurityQuestionsActivity reference_security_activity;
    boolean from_clock;

    public HomeWatcher mHomeWatcher;

    /**
     * Default shared preferences of the application; every write below calls commit, which writes
     * synchronously before returning.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    /**
     * Read from the "fromReset" extra; in setup mode it relabels the button to "Change", and it
     * makes back simply close the screen.
     */
    boolean fromReset = false;

    /**
     * Lollipop and later: at most 6 simultaneous streams, tagged as game sonification audio.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder()
    {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
    }

    /**
     * Pre-Lollipop path: up to 10 streams on the music stream, with sample-rate quality 0 as the
     * constructor takes it.
     */
    protected void createSoundPoolWithConstructor()
    {
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Preferences are loaded first because the sound flag, the mode setup and the byChange
        // reset all read or write them.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();

        reference_security_activity = this;

        security_question_activity_reference = this;

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Example: ring volume 6 of max 12 gives 6 / 12 / 2 = 0.25.
        volume = actualVolume / maxVolume / 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            createSoundPoolWithBuilder();
        } else
        {
            createSoundPoolWithConstructor();
        }

        //when Sound Pool Loaded.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                loaded = true;
            }
        });

        sound_flag = prefs.getBoolean("sound_flag", true);
        // load is asynchronous; the completion listener is registered above before this call so
        // the finished load is reported. The returned id is what playSoundOpenLocker plays.
        SoundIdOpenLocker = sp.load(this, R.raw.open_locker_sound, 1);

        // "confirm" picks the mode; "fromSetting" decides, in openLockerMain, whether setup ends
        // with a toast or with launching InitialActivity.
        from_clock = getIntent().getBooleanExtra("confirm", false);
        fromSetting = getIntent().getBooleanExtra("fromSetting", false);

        try
        {
            fromReset = getIntent().getBooleanExtra("fromReset", false);

        } catch (Exception e)
        {

        }
        ;
        // Cleared on every open so a true value can only come from a correct answer given during
        // this screen's confirm flow.
        edit.putBoolean(KEY_BY_CHANGE, false);
        edit.commit();

        if (from_clock)
        {
            go_or_confirm = 1;
            setContentView(R.layout.activity_security_confirm);

            // init views
            _loginButton = (Button) findViewById(R.id.btn_login);
            selected_question = (TextView) findViewById(R.id.questionSel);
            TITLE = (TextView) findViewById(R.id.TITLE);
            ANSWER = (EditText) findViewById(R.id.answer);
            CLOSE = (ImageButton) findViewById(R.id.close);
            //

            selected_question.setVisibility(View.VISIBLE);
            TITLE.setVisibility(View.VISIBLE);

            // Stored values fall back to placeholder strings when absent, and are written straight
            // back together with both security flags set to true. After the confirm screen opens
            // once, these keys therefore exist even if setup never ran.
            String Q1 = prefs.getString("question", "----/");

            String A1 = prefs.getString(KeyData.KEY_SECURITY_ANSWER, "----//");

            edit.putString("question", Q1);
            edit.commit();

            edit.putString(KeyData.KEY_SECURITY_ANSWER, A1);

            edit.commit();

            edit.putBoolean(KeyData.KEY_SECURITY, true);
            edit.commit();

            edit.putBoolean("security_exist", true);
            edit.commit();

            selected_question.setText(Q1);

            // Focus is requested after the focus listener would matter, so the listener below only
            // reacts to later focus changes.
            ANSWER.requestFocus();

            // for input keypad show full
            ANSWER.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Forces the soft keyboard open whenever the answer field gains focus; any
                    // failure in the input service is ignored.
                    if (hasFocus)
                    {
                        try
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } catch (Exception e)
                        {

                        }
                    }
                }
            });

            _loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NextProcess(from_clock);
                }
            });

            // Closing abandons the check and returns to ManageSpaceActivity without any change
            // extras.
            CLOSE.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                    Intent i = new Intent(getApplicationContext(), ManageSpaceActivity.class);
                    startActivity(i);
                }
            });
        } else
        {

            // Setup mode: the user chooses or types a question and gives an answer.
            go_or_confirm = 0;

            setContentView(R.layout.activity_security_go);

            // init views
            _loginButton = (Button) findViewById(R.id.btn_login);
            TITLE = (TextView) findViewById(R.id.TITLE);
            ANSWER = (EditText) findViewById(R.id.answer);
            CUSTOM_QUESTION = (EditText) findViewById(R.id.custom_question);
            OR_TITLE = (TextView) findViewById(R.id.or_title);
            //


            try
            {
                if (fromReset)
                {
                    _loginButton.setText("Change");
                }
            } catch (Exception e)
            {

            }
            ;

            //init Custom Spinner
            initCustomSpinner();

            //

            // set
            spinnerCustom.setVisibility(View.VISIBLE);
            // spinnerCustom is only assigned inside initCustomSpinner, so that call must stay
            // before this visibility change.
            TITLE.setVisibility(View.VISIBLE);
            CUSTOM_QUESTION.setVisibility(View.VISIBLE);

            ANSWER.setFocusable(true);
            OR_TITLE.setVisibility(View.VISIBLE);

            _loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NextProcess(from_clock);
                }
            });

            try
            {
                // Gives the answer field initial focus unless the custom question field already
                // holds it.
                if (!CUSTOM_QUESTION.hasFocus())
                {
                    ANSWER.requestFocus();
                }
            } catch (Exception c)
            {

            }

            // select the custom question text and show the keypad when it gets focus
            CUSTOM_QUESTION.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        Log.e("onFocus", "get focus");
                        // selectAll lets typing replace the text the spinner copied into this
                        // field. The keyboard is requested implicitly rather than forced.
                        CUSTOM_QUESTION.requestFocus();
                        ((EditText) v).selectAll();
                        // show keypad
                        try
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(CUSTOM_QUESTION, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e)
                        {

                        }
                    }
                }
            });

        }

        // onHome Pressed Handler
        try
        {
            // The home-press watcher is only created on API levels up to M; above that
            // mHomeWatcher stays null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            {
                mHomeWatcher = new HomeWatcher(this);
                mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener()
                {
                    @Override
                    public void onHomePressed()
                    {
                        try
                        {
                            // On Home the screen closes. If "welcome" was never set, byIntro is
                            // cleared and this app's background process is killed.
                            mHomeWatcher.stopWatch();
                            finish();

                            boolean welcome = prefs.getBoolean("welcome", false);
                            if (!welcome)
                            {
                                edit.putBoolean("byIntro", false);
                                edit.commit();
                                String PACKAGE_NAME = getApplicationContext().getPackageName();
                                killAppBypackage(PACKAGE_NAME);
                            }
                        } catch (Exception e)
                        {

                        }
                    }
                });
                mHomeWatcher.startWatch();
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Ends setup. From settings it only confirms and closes; otherwise it creates the initial
     * folders and the decoy folders, then launches InitialActivity with value=true.
     */
    public void openLockerMain()
    {
        if (fromSetting)
        {

            Toast.makeText(getApplicationContext(), "Successfully Change Question & Answer", Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            Log.e("LockerFromSetting", "fromSetting ------------- " + fromSetting);
            DialogUtils.createInitialFolders(this);
            DialogUtils.createInitialFoldersInDecoy(this);
            Intent i = new Intent(getApplicationContext(), InitialActivity.class);

            i.putExtra("value", true);
            startActivity(i);

            // The sound and welcome toast appear only while "welcome" is unset; setting it to true
            // just after means later completions skip them.
            boolean welcome = prefs.getBoolean("welcome", false);
            if (!welcome)
            {
                playSoundOpenLocker();
                Toast.makeText(getApplicationContext(), "Welcome!", Toast.LENGTH_SHORT).show();
            }

            // byIntro is true here, whereas the home and double-back exits set it to false.
            edit.putBoolean("byIntro", true);
            edit.commit();

            edit.putBoolean("welcome", true);
            edit.commit();

            finish();
            // finish comes before the transition override so the custom animation applies to this
            // activity closing.
            overridePendingTransition(R.anim.calc_grow_from_middle, R.anim.calc_shrinktomiddle);
        }
    }

    private void playSoundOpenLocker()
    {
        // Plays only when the "sound_flag" preference (default true) is on: same volume left and
        // right, priority 1, no loop, normal rate.
        if (sound_flag)
        {
            sp.play(SoundIdOpenLocker, volume, volume, 1, 0, 1f);
        }
    }

    /**
     * Seven questions come from string resources. Any selection copies the question text into
     * CUSTOM_QUESTION and stores its index. As a result, NextProcess can find that field non-empty
     * even when a preset was chosen.
     */
    private void initCustomSpinner()
    {
        spinnerCustom = (Spinner) findViewById(R.id.spinnerCustom);
        ArrayList<String> Questions = new ArrayList<String>();
        Questions.add(getResources().getString(R.string.question1));
        Questions.add(getResources().getString(R.string.question2));
        Questions.add(getResources().getString(R.string.question3));
        Questions.add(getResources().getString(R.string.question4));
        Questions.add(getResources().getString(R.string.question5));
        Questions.add(getResources().getString(R.string.question6));
        Questions.add(getResources().getString(R.string.question7));

        customSpinnerAdapter = new CustomSpinnerAdapter(this,
                Questions);


        spinnerCustom.setAdapter(customSpinnerAdapter);
        spinnerCustom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String item = parent.getItemAtPosition(position).toString();
                positionItem = position;
                CUSTOM_QUESTION.setText(item);
                ANSWER.requestFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * Builds a fresh TextView for every request instead of reusing convertView; the context
     * argument is not kept.
     */
    public class CustomSpinnerAdapter extends BaseAdapter
    {

        private ArrayList<String> questions;


        public CustomSpinnerAdapter(Context context, ArrayList<String> questions)
        {
            this.questions = questions;
        }

        @Override
        public int getCount()
        {
            return questions.size();
        }

        @Override
        public Object getItem(int i)
        {
            return questions.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // Item id is simply the position.
            return i;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Dropdown rows use 17sp black text with 16px padding on every side.
            TextView txt = new TextView(SecurityQuestionsActivity.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(17);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(questions.get(position));
            txt.setTextColor(Color.parseColor("#000000"));

            final TextView finalItem = txt;
            // Multi-line mode is applied in a runnable posted to the view, so it runs after this
            // method has returned the row.
            txt.post(new Runnable()
            {
                @Override
                public void run()
                {
                    finalItem.setSingleLine(false);
                }
            });
            return txt;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            // The closed spinner shows the selected question centered, with a down-arrow drawable
            // on its right.
            TextView txt = new TextView(SecurityQuestionsActivity.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_black, 0);
            txt.setText(questions.get(i));
            txt.setTextColor(Color.parseColor("#000000"));

            return txt;
        }
    }

    /**
     * Three cases: reset flow closes with a fade; setup needs two presses within 2000 ms to exit;
     * confirm returns to ManageSpaceActivity.
     */
    @Override
    public void onBackPressed()
    {
        if (fromReset)
        {
            overridePendingTransition(android.R.anim.fade_out,R.anim.activity_enter_animation);
            finish();
        } else
        {
            if (!from_clock)
            {
                // Example: the first press makes the count 1 and shows the toast. A second press
                // within 2 s makes it 2, which clears byIntro, broadcasts CLEAR_STACK, finishes
                // and calls System.exit(0).
                doubleBackToExitPressedOnce = doubleBackToExitPressedOnce + 1;
                Toast.makeText(this, "click back again to exit", Toast.LENGTH_SHORT).show();

                if (doubleBackToExitPressedOnce == 2)
                {
                    edit.putBoolean("byIntro", false);
                    edit.commit();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("CLEAR_STACK");
                    sendBroadcast(broadcastIntent);

                    finish();
                    System.exit(0);
                    try
                    {
                        mHomeWatcher.stopWatch();

                    } catch (Exception e)
                    {

                    }
                }
                // Every press schedules its own reset. Presses at 0 s and 2.5 s never reach 2,
                // because the count was zeroed at 2 s.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        doubleBackToExitPressedOnce = 0;
                    }
                }, 2000);
            } else
            {
                Intent i = new Intent(getApplicationContext(), ManageSpaceActivity.class);
                startActivity(i);
                // On API levels above M mHomeWatcher was never assigned; the catch absorbs the
                // resulting exception.
                try
                {
                    mHomeWatcher.stopWatch();
                } catch (Exception e)
                {

                }
                finish();
                overridePendingTransition(R.anim.calc_grow_from_middle, R.anim.calc_shrinktomiddle);
            }
        }
    }

    /**
     * Fails on empty or whitespace-only text, setting an inline error on the answer field; a valid
     * answer clears any earlier error.
     */
    public boolean validate()
    {
        boolean valid = true;

        String answer = ANSWER.getText().toString();

        if (answer.trim().isEmpty())
        {
            ANSWER.setError("Invalid answer !");
            valid = false;
        } else
        {
            ANSWER.setError(null);
        }
        return valid;
    }

    /**
     * flag is from_clock: true checks the answer, false saves a new question and answer.
     */
    public void NextProcess(boolean flag)
    {
        if (flag)
        {
            String answer = ANSWER.getText().toString();

            // Input is trimmed and lowercased to match how setup stored it. Example: "  Rex "
            // becomes "rex" and equals a stored "rex".
            answer = answer.trim();
            answer = answer.toLowerCase();

            if (prefs.getString(KeyData.KEY_SECURITY_ANSWER, "Hello").equals(answer))
            {
                Intent i = new Intent(getApplicationContext(), ManageSpaceActivity.class);
                i.putExtra("CHANGE", true);
                i.putExtra("FromSecurityWay", true);
                startActivity(i);

                // byChange is committed after startActivity but before finish.
                edit.putBoolean(KEY_BY_CHANGE, true);
                edit.commit();

                finish();
                overridePendingTransition(R.anim.calc_shrinktomiddle, R.anim.calc_grow_from_middle);
            } else
            {
                Toast.makeText(getApplicationContext(), "SORRY ! Incorrect Answer", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            // Validation checks the raw text, and its trim test gives the same verdict as checking
            // the normalized answer.
            boolean valid = validate();
            String answer = ANSWER.getText().toString();

            Log.e("AnswerSecurity", "------------/ length " + answer.length());
            answer = answer.trim();
            Log.e("AnswerSecurity", "Trim------------/ length " + answer.length());

            answer = answer.toLowerCase();
            Log.e("AnswerSecurity", "toLowerCase------------/ length " + answer.length());

            if (valid)
            {
                String customQuestion = CUSTOM_QUESTION.getText().toString();

                // An empty field stores the spinner question at positionItem. Otherwise the
                // field's text is stored exactly as typed, without trimming. The position is saved
                // in both branches.
                if (customQuestion.isEmpty())
                {
                    Log.e("uhjnkjmhg", " #1------------/ " + CUSTOM_QUESTION.getText());
                    edit.putString(KeyData.KEY_SECURITY_ANSWER, answer); // #1
                    edit.commit();

                    edit.putBoolean(KeyData.KEY_SECURITY, true);
                    edit.commit();

                    edit.putBoolean("security_exist", true);
                    edit.commit();

                    // getItem returns the adapter list entry, so positionItem must lie in 0..6.
                    String question = customSpinnerAdapter.getItem(positionItem).toString();
                    edit.putString("question", question);
                    edit.commit();

                    edit.putInt("question_position", positionItem);
                    edit.commit();

                    openLockerMain();
                } else
                {
                    Log.e("uhjnkjmhg", " #2------------/ " + CUSTOM_QUESTION.getText());
                    edit.putString(KeyData.KEY_SECURITY_ANSWER, answer); // #2
                    edit.commit();

                    edit.putBoolean(KeyData.KEY_SECURITY, true);
                    edit.commit();

                    edit.putBoolean("security_exist", true);
                    edit.commit();

                    String question = CUSTOM_QUESTION.getText().toString();
                    edit.putString("question", question);
                    edit.commit();

                    edit.putInt("question_position", positionItem);
                    edit.commit();

                    openLockerMain();
                }
            } else
            {
                Toast.makeText(getApplicationContext(), "Invalid answer!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks every installed application and calls killBackgroundProcesses on the one whose package
     * name equals the target.
     */
    private void killAppBypackage(String packageTokill)
    {
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();

        for (ApplicationInfo packageInfo : packages)
        {
            // FLAG_SYSTEM is bit value 1, so this skips applications with the system bit set.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            // Passes for any other package, or for every package when the target is this app
            // itself. Since onHomePressed passes its own package name, only that package's match
            // is killed.
            if (!packageInfo.packageName.equals(myPackage) || packageTokill.equals(myPackage))
            {
                if (packageInfo.packageName.equals(packageTokill))
                {
                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                }
            }
        }
    }
}
