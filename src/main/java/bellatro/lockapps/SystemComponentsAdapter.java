/*
 * Binds the nine system lock items into rows of icon, title and switch, and turns a tap on a row
 * into a saved preference. Binding sets each switch from the item's status; the row's click
 * listener flips the switch, updates the item's status and commits the boolean under the key for
 * row position+1. Those keys must match the ones SystemComponentActivity reads when it builds the
 * list.
 */
package bellatro.lockapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.helper.StaticStringsAndData;
import com.model.SystemComponents;

import java.util.ArrayList;

public class SystemComponentsAdapter extends RecyclerView.Adapter<SystemComponentsAdapter.ViewHolder>{

    Context context;
    /**
     * The same list object the activity built; the click listeners write status changes into it.
     */
    ArrayList<SystemComponents> ListData;
    SharedPreferences prefs;
    /**
     * One editor shared by every row listener, with each change committed right away.
     */
    SharedPreferences.Editor editor;

    public SystemComponentsAdapter(Context context,ArrayList<SystemComponents> data)
    {
        this.context= context;
        ListData = data;

        // Default shared preferences, the store SystemComponentActivity reads.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false: the parent supplies only layout params, and RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(context).
                inflate(R.layout.system_lock_component_view, parent, false);
        Log.e("rrrrrr","view2------- "+view);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Title and icon come straight from the item; position here runs from 0 to 8.
        viewHolder.tvComponent.setText(ListData.get(position).getTitle());
        viewHolder.icon.setImageDrawable(ListData.get(position).getIcon());
        Log.e("componenets","-----/ "+position+"-------------/ "+ListData.get(position).getTitle());

        // Uses the row number position+1 so the cases match the 1 to 9 numbering in
        // SystemComponentActivity. Row 8 is dimmed and disabled; a recycled holder is first made
        // bright and enabled again.
        viewHolder.mainView.setAlpha(1f);
        viewHolder.mainView.setEnabled(true);
        switch(position+1)
        {
            case 1:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            case 2:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            case 3:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            case 4:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            case 5:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            case 6:
            case 7:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            // A disabled view does not deliver clicks, so row 8's saved value cannot be changed
            // from this list.
            case 8:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                viewHolder.mainView.setAlpha(0.5f);
                viewHolder.mainView.setEnabled(false);
                break;
            case 9:
                viewHolder.switchView.setChecked(ListData.get(position).isStatus());
                break;
            default:
                break;

        }



        // The switch's current checked state decides the new value, and the list item's status
        // follows it so a rebind shows the saved state.
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: tapping row 4 (position 3) while it is checked unchecks it, sets the
                // item's status to false and commits "wifiLock" as false.
                if(viewHolder.switchView.isChecked())
                {


                    viewHolder.switchView.setChecked(false);
                    ListData.get(position).setStatus(false);
                    // Row numbers map to keys in the activity's order: 1 "recent_task", 4
                    // "wifiLock", 5 "btLock", the rest from StaticStringsAndData.
                    switch(position+1)
                    {
                        case 1:
                            editor.putBoolean("recent_task", false);
                            editor.commit();
                            break;
                        case 2:
                            editor.putBoolean(StaticStringsAndData.INCOMING_CALL, false);
                            editor.commit();
                            break;
                        case 3:
                            editor.putBoolean(StaticStringsAndData.OUTGOING_CALL, false);
                            editor.commit();
                            break;
                        case 4:
                            editor.putBoolean("wifiLock", false);
                            editor.commit();
                            break;
                        case 5:
                            editor.putBoolean("btLock", false);
                            editor.commit();
                            break;
                        case 6:
                            editor.putBoolean(StaticStringsAndData.MOBILE_DATA, false);
                            editor.commit();
                            break;
                        case 7:
                            editor.putBoolean(StaticStringsAndData.NEW_APP_LOCK, false);
                            editor.commit();
                            break;
                        case 8:
                            editor.putBoolean(StaticStringsAndData.APP_INFO_PAGE, false);
                            editor.commit();
                            break;
                        case 9:
                            editor.putBoolean(StaticStringsAndData.USB_CONNECTIONS, false);
                            editor.commit();
                            break;
                        // Reached only for a row number outside 1 to 9, which nine items never
                        // produce.
                        default: break;

                    }
                }

                else {

                    // The enable branch writes true to the same key for the row that the branch
                    // above clears.
                    viewHolder.switchView.setChecked(true);
                    ListData.get(position).setStatus(true);
                    switch(position+1)
                    {
                        case 1:
                            editor.putBoolean("recent_task", true);
                            editor.commit();
                            break;
                        case 2:
                            editor.putBoolean(StaticStringsAndData.INCOMING_CALL, true);
                            editor.commit();
                            break;
                        case 3:
                            editor.putBoolean(StaticStringsAndData.OUTGOING_CALL, true);
                            editor.commit();
                            break;
                        case 4:
                            editor.putBoolean("wifiLock", true);
                            editor.commit();
                            break;
                        case 5:
                            editor.putBoolean("btLock", true);
                            editor.commit();
                            break;
                        case 6:
                            editor.putBoolean(StaticStringsAndData.MOBILE_DATA, true);
                            editor.commit();
                            break;
                        case 7:
                            editor.putBoolean(StaticStringsAndData.NEW_APP_LOCK, true);
                            editor.commit();
                            break;
                        case 8:
                            editor.putBoolean(StaticStringsAndData.APP_INFO_PAGE, true);
                            editor.commit();
                            break;
                        case 9:
                            editor.putBoolean(StaticStringsAndData.USB_CONNECTIONS, true);
                            editor.commit();
                            break;
                        default: break;

                    }


                }
            }
        });



    }



    @Override
    public int getItemCount() {
        // Row count follows the list, nine items as built by the activity.
        return ListData.size();
    }


    /**
     * Looks up the row's four views once so that binding does not search again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvComponent;

        public ImageView icon;
        public SwitchCompat switchView;
        public LinearLayout mainView;


        public ViewHolder(View view)
        {
            super(view);

            // The cast requires main_view to be a LinearLayout in the row layout.
            mainView=(LinearLayout) view.findViewById(R.id.main_view);

            tvComponent = (TextView) view.findViewById(R.id.tvComponent);
            switchView = (SwitchCompat) view.findViewById(R.id.switchCompat);

            icon = (ImageView) view.findViewById(R.id.icon);

        }


    }

}
