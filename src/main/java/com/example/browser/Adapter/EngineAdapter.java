/*
 * Lists search engines for an AdapterView, pairing names and icons by index and showing a check
 * view on the one selected row. setSelectedEngine moves that mark and redraws every row.
 */
package com.example.browser.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Helper.Constants;

@SuppressLint("NewApi")
public class EngineAdapter extends BaseAdapter {

    private String[] names;
    private int[] icons;
    private Activity activity;
    /**
     * Index of the marked row; a value outside 0 to getCount() - 1 marks no row.
     */
    int selectedEngine;

    public EngineAdapter(Activity activity, String[] names, int[] icons, int selected) {
        this.activity = activity;
        this.names = names;
        this.icons = icons;
        this.selectedEngine = selected;
    }

    @Override
    public int getCount() {
        // The row count comes from icons, so names needs at least as many entries or getView
        // throws.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a name or an icon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters are not applied.
            vi = (activity.getLayoutInflater()).inflate(R.layout.engine_item_layout, null);
        }
        TextView tvName = (TextView) vi.findViewById(R.id.tvName);
        tvName.setTypeface(Constants.tff(MainActivity.act));
        // Night text colour is applied only when night mode is on.
        if (Constants.NightModeStatus(MainActivity.act)){
            tvName.setTextColor(MainActivity.act.getResources().getColor(R.color.night_text));
        }
        tvName.setText(names[position]);
        ImageView image = (ImageView) vi.findViewById(R.id.ivIcon);
        // Visibility is set in both branches because convertView may be a recycled row that showed
        // the mark.
        if (position == selectedEngine) {
            vi.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
        } else {
            vi.findViewById(R.id.ivSelected).setVisibility(View.GONE);
        }
        image.setImageResource(icons[position]);
        return vi;
    }

    public void setSelectedEngine(int position) {
        this.selectedEngine = position;
        notifyDataSetChanged();
    }

}
