/*
 * Feeds a list from two parallel lists, labels and folder paths, where the same index in each
 * describes one destination.
 */
package custom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import java.util.ArrayList;

/**
 * Rows of the restore (unhide) dialog: a destination's label with its folder underneath.
 */
public class PopupUnhideListAdapter extends BaseAdapter {
    ArrayList<String> labels;
    ArrayList<String> paths;
    LayoutInflater inflater;

    /**
     * Both lists must be in the same order, and paths must be at least as long as labels. The
     * count comes from labels, and each row reads paths at the same index.
     */
    public PopupUnhideListAdapter(ArrayList<String> labels, ArrayList<String> paths, Context context) {
        this.labels = labels;
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives the folder path, not the label, so the caller gets the destination directly.
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_unhide_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(labels.get(position));
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(paths.get(position));
        return convertView;
    }
}
