/*
 * Lets the user pick a recovery e-mail address and stores it under "regEmail" in the default
 * shared preferences. onCreate collects the device account names that match the platform e-mail
 * pattern, removes duplicates and lists them. Tapping a row copies that address into the text
 * field. The field is prefilled from a listed account, or from the stored address when the
 * "fromReset" extra is true or no account qualifies. The save menu item checks the text against a
 * stricter regular expression, commits it and closes the screen.
 */
package vault.goldclock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetEmailActivity extends AppCompatActivity  {
    /**
     * Created in onCreate and used by the save handler, so onCreate must run before any menu item
     * is handled.
     */
    SharedPreferences.Editor edit;
    /**
     * Comes from the "fromReset" intent extra; when it is true, the stored address takes priority
     * over the device accounts.
     */
    boolean fromReset;
    Context context;
    EditText etMail;
    boolean b=false;
    ListView mListView;

    private int STORAGE_PERMISSION_CODE = 23;
    private Dialog dialog;
    String[] permissionsRequired = new String[]{android.Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA};
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    @Override
    protected void onPause() {
        this.overridePendingTransition(0,R.anim.activity_exit_anim);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fromReset = getIntent().getBooleanExtra("fromReset", false);
        setContentView(R.layout.layout_setmail);
        context=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit=prefs.edit();
        ((TextView)findViewById(R.id.textView2)).setTypeface(Utils.tf);
        ((TextView)findViewById(R.id.textView3)).setTypeface(Utils.tf);
        ((TextView)findViewById(R.id.textView4)).setTypeface(Utils.tf);
        etMail= (EditText) findViewById(R.id.editText1);
        mListView=(ListView)findViewById(R.id.listView1);

        permissionStatus = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        dialog = new Dialog(SetEmailActivity.this);

        // Collect the distinct e-mail addresses of the accounts on the device
        Pattern emailPattern;
        emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();

        ArrayList<String> listEmails=new ArrayList<String>();
        for (Account account : accounts) {
            // Only names matching Patterns.EMAIL_ADDRESS are kept; accounts with other name
            // formats are skipped.
            if (emailPattern.matcher(account.name).matches()) {
                listEmails.add(account.name);
                Log.e("==========","" + account.name);
            }
        }
        // Passing the names through a HashSet drops duplicates. The list then follows the set's
        // iteration order, so get(0) below is not necessarily the first account returned.
        HashSet<String> listMails=new HashSet<String>(listEmails);
        listEmails.clear();
        listEmails.addAll(listMails);

        final ListView mListView= (ListView) findViewById(R.id.listView1);
        if (!listEmails.isEmpty()) {
            // Without fromReset the first list entry is used. With fromReset, only a stored
            // address longer than two characters replaces the layout's text.
            if (!fromReset)
                etMail.setText(listEmails.get(0));
            else {
                if (prefs.getString("regEmail", "").length() > 2)
                    etMail.setText("" + prefs.getString("regEmail", ""));
            }
            // The adapter and the click listener share listEmails, so a click at position n copies
            // exactly the string shown in row n.
            mListView.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.tv_email_raw_item, listEmails));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    etMail.setText(listEmails.get(position));
                }
            });
        } else {
            // When no account qualifies, the list and its heading are hidden and only the stored
            // address is offered.
            if (prefs.getString("regEmail", "").length() > 2)
                etMail.setText("" + prefs.getString("regEmail", ""));
            mListView.setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
        }

    }
    private boolean isValidEmail(String mailAddress) {
        String regExpn =

                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*"
                        + "@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*"
                        + "(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(mailAddress);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_email, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.item_save) {
            String gotMail=etMail.getText().toString().trim();
            // The trimmed text is checked; if it fails, nothing is written and the screen stays
            // open.
            if(gotMail.length()>=1 && isValidEmail(gotMail)) {
                edit.putString("regEmail", gotMail);
                // commit writes synchronously, so the address is saved before finish closes the
                // screen.
                edit.commit();
                finish();

            }else{
                Toast.makeText(getApplicationContext(),"Please enter valid mail address",Toast.LENGTH_LONG).show();
            }
            return true;
        }

        // Every item, including unknown ones, is reported as handled and is never passed to the
        // superclass.
        return true;
    }

}
