/*
 * Shows the system lock toggles in a dialog. onCreate reads nine saved booleans into
 * SystemComponents items numbered 1 to 9, each with the icon stored under the same number by
 * StaticStringsAndData.getIcons. ShowSystemComponents then lists them in a RecyclerView driven by
 * SystemComponentsAdapter, which writes each change back to the same preference keys. The item
 * order here must match the adapter's position+1 cases, because the adapter picks the key by row.
 * Closing the dialog in any way finishes this activity and the lock screens held in static
 * references.
 */
package bellatro.lockapps;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bahubali.game.applock.R;
import com.helper.StaticStringsAndData;
import com.model.SystemComponents;

import java.util.ArrayList;
import java.util.HashMap;

import bellatro.lockapps.update.AppLockService;

import vault.goldclock.InitialActivity;
import vault.goldclock.LockActivity;
import vault.goldclock.LockActivityPattern;

public class SystemComponentActivity extends AppCompatActivity {
    /**
     * Default shared preferences, the same store the adapter writes to.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Icons keyed 1 to 9 to match the item numbers; the empty map is replaced in onCreate.
     */
    HashMap<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
    /**
     * Items in display order; this same list object goes to the adapter, which updates each item's
     * status when its row is tapped.
     */
    ArrayList<SystemComponents> listData = new ArrayList<SystemComponents>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();


        icons = StaticStringsAndData.getIcons(this);



        // i runs from 1 to 9, giving exactly nine rows in the order the adapter expects; each
        // branch reads its key with a default of false, so on a fresh install every switch shows
        // off.
        for(int i=1;i<10;i++)
        {

            SystemComponents components = new SystemComponents();
            if(i==1)
            {
                components.setTitle("Recent Task");
                components.setIcon(icons.get(i));
                // The if/else copies the saved boolean unchanged: "recent_task" saved as true
                // gives status true. This literal key is also written by the adapter's case 1.
                if (!prefs.getBoolean("recent_task", false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }
            else if(i==2)
            {
                components.setTitle("Incoming Calls");
                components.setIcon(icons.get(i));
                if (!prefs.getBoolean(StaticStringsAndData.INCOMING_CALL, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }



            }
            else if(i==3)
            {
                components.setTitle("Outgoing Calls");
                components.setIcon(icons.get(i));

                if (!prefs.getBoolean(StaticStringsAndData.OUTGOING_CALL, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }
            else if(i==4)
            {
                components.setTitle("Wi-Fi");
                components.setIcon(icons.get(i));

                // "wifiLock" is a literal key that must match the adapter's case 4.
                if (!prefs.getBoolean("wifiLock", false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }
            else if(i==5)
            {
                components.setTitle("Bluetooth");
                components.setIcon(icons.get(i));

                // "btLock" is a literal key that must match the adapter's case 5.
                if (!prefs.getBoolean("btLock", false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }
            else if(i==6)
            {
                components.setTitle("Mobile Data(3G,4G)");
                components.setIcon(icons.get(i));

                if (!prefs.getBoolean(StaticStringsAndData.MOBILE_DATA, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }



            }
            else if(i==7)
            {
                components.setTitle("Lock New Apps");
                components.setIcon(icons.get(i));

                if (!prefs.getBoolean(StaticStringsAndData.NEW_APP_LOCK, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }
            else if(i==8)
            {
                components.setTitle("App Info Page");
                components.setIcon(icons.get(i));

                if (!prefs.getBoolean(StaticStringsAndData.APP_INFO_PAGE, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }

            }
            else if(i==9)
            {
                components.setTitle("USB Connections");
                components.setIcon(icons.get(i));

                if (!prefs.getBoolean(StaticStringsAndData.USB_CONNECTIONS, false)) {
                    components.setStatus(false);
                } else {
                    components.setStatus(true);
                }


            }

            // Added in loop order, so the row index is i - 1.
            listData.add(components);

        }
        // Called only once listData is complete, because the adapter takes the list when it is
        // built.
        ShowSystemComponents();
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }




    public void ShowSystemComponents()
    {

        AlertDialog.Builder dialogBuilder;
        // From Lollipop the dialog uses the platform Material light dialog theme without an action
        // bar; earlier versions get the default AlertDialog theme.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            dialogBuilder = new AlertDialog.Builder(SystemComponentActivity.this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        else
            dialogBuilder = new AlertDialog.Builder(SystemComponentActivity.this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        View dialogView = LayoutInflater.from(SystemComponentActivity.this).
                inflate(R.layout.system_components_main_view, null);

        dialogBuilder.setView(dialogView);


        SystemComponentsAdapter mAdapter = new SystemComponentsAdapter(this, listData);
        // A span count of 1 makes the grid a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);



        dialogBuilder.setTitle("System Lock(Labs)");

        // OK saves nothing here, because the adapter commits each change as soon as a row is
        // tapped.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                SystemComponentActivity.this.finish();
                // Exceptions are swallowed, so if one finish throws, the screens after it in this
                // block are left open without notice.
                try {
                    if (AppLockActivity.reference != null) {
                        AppLockActivity.reference.finish();
                    }
                    if (AppLockService.reference != null) {
                        AppLockService.reference.finish();
                    }
                    if (LockActivity.refStatic != null) {
                        LockActivity.refStatic.finish();
                    }
                    if (LockActivityPattern.refStatic != null) {
                        LockActivityPattern.refStatic.finish();
                    }
                    if (InitialActivity.refStatic != null) {
                        InitialActivity.refStatic.finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Behaves exactly like OK: closes the dialog, this activity and the referenced screens.
        dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                SystemComponentActivity.this.finish();
                try {
                    if (AppLockActivity.reference != null) {
                        AppLockActivity.reference.finish();
                    }
                    if (AppLockService.reference != null) {
                        AppLockService.reference.finish();
                    }
                    if (LockActivity.refStatic != null) {
                        LockActivity.refStatic.finish();
                    }
                    if (LockActivityPattern.refStatic != null) {
                        LockActivityPattern.refStatic.finish();
                    }
                    if (InitialActivity.refStatic != null) {
                        InitialActivity.refStatic.finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs on every dismissal, including the one that follows a button press or back press, so
        // the finish calls can run twice for a single close.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                dialog.dismiss();
                SystemComponentActivity.this.finish();
                try {
                    if (AppLockActivity.reference != null) {
                        AppLockActivity.reference.finish();
                    }
                    if (AppLockService.reference != null) {
                        AppLockService.reference.finish();
                    }
                    if (LockActivity.refStatic != null) {
                        LockActivity.refStatic.finish();
                    }
                    if (LockActivityPattern.refStatic != null) {
                        LockActivityPattern.refStatic.finish();
                    }
                    if (InitialActivity.refStatic != null) {
                        InitialActivity.refStatic.finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        AlertDialog dialog = dialogBuilder.create();

        // show returns at once; the activity stays behind the dialog until one of the listeners
        // above finishes it.
        dialog.show();

    }

}
