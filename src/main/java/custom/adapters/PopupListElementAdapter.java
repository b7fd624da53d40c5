/*
 * Backs a list with a fixed array of album names, one text row each.
 */
package custom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bahubali.game.applock.R;

/**
 * Rows of the destination chooser: one vault album (folder name) per row.
 */
public class PopupListElementAdapter extends BaseAdapter {
    /**
     * Kept as passed; the count and each row come straight from it, so its order is the row order.
     */
    String[] items;
    LayoutInflater inflater;

    public PopupListElementAdapter(String[] items, Activity act) {
        this.items = items;
        this.inflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the album name itself, so a click handler can read the chosen folder from the
        // adapter.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row; a reused row just gets its text
        // replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_list_element_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvFolderName)).setText(items[position]);
        return convertView;
    }
}
