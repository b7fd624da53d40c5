/*
 * Shows browsing-history entries in a RecyclerView, one row per HistoryItem with its name and URL.
 * It passes row taps, long presses and taps on the row's action icon to three callbacks given by
 * the caller. The adapter keeps the caller's list and edits it in place. animateTo reshapes that
 * list to match a new one through removeItem, addItem and moveItem, and each of these notifies
 * RecyclerView of one change so the row animates. The inner ViewHolder reads the adapter's
 * listeners, context and list directly, and looks up its item by adapter position only when an
 * event fires.
 */
package com.example.browser.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.example.browser.Arraylist.HistoryItem;
import com.example.browser.Helper.Constants;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ItemClickListner itemClickListner;
    ItemLongClickListner itemLongClickListner;
    ivActionClickListner actionClickListner;
    /**
     * The reference passed in is stored as is, so removeItem, addItem and moveItem change the
     * caller's list.
     */
    private ArrayList<HistoryItem> listHistory;
    Context context;

    public interface ItemClickListner {
        void onBookmarkClicked(HistoryItem bookmarkItem);
    }

    public interface ItemLongClickListner {
        void onBookmarkLongClicked(HistoryItem bookmarkItem);
    }

    public interface ivActionClickListner {
        void onActionClicked(HistoryItem bookmarkItem);
    }

    /**
     * The long-click listener may be null, in which case rows show a cross icon and long presses
     * are left unconsumed. The other two listeners are called without a null check, so they must
     * be set.
     */
    public HistoryAdapter(Context c, ArrayList<HistoryItem> history, ItemClickListner mItemClickListener, ItemLongClickListner mItemLongClickListener, ivActionClickListner actionClickListner) {
        this.listHistory = history;
        this.context = c;
        this.itemClickListner = mItemClickListener;
        this.itemLongClickListner = mItemLongClickListener;
        this.actionClickListner = actionClickListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.raw_history_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        HistoryItem model = this.listHistory.get(i);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        holder.tvName.setText("" + model.name);
        holder.tvUrl.setText(model.url);
    }

    @Override
    public int getItemCount() {
        return this.listHistory.size();
    }

    /**
     * Removals, then additions, leave the list holding exactly the new items, so the last pass
     * only reorders them. Items are matched with equals through contains and indexOf. Example:
     * current [A, B, C], new [C, A, D]. Removal drops B, giving [A, C]. Addition inserts D at
     * index 2, giving [A, C, D]. The move pass, walking from the end, moves A from 0 to 1, giving
     * [C, A, D].
     */
    public void animateTo(List<HistoryItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<HistoryItem> newModels) {
        // Walks backwards so that removing index i does not shift the indices still to visit.
        for (int i = listHistory.size() - 1; i >= 0; i--) {
            HistoryItem model = listHistory.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<HistoryItem> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            HistoryItem model = newModels.get(i);
            if (!listHistory.contains(model)) {
                // By this step every earlier item of the new list is already present, so the list
                // size is at least i and the insert index is in range.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<HistoryItem> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            HistoryItem model = newModels.get(toPosition);
            int fromPosition = listHistory.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public HistoryItem removeItem(int position) {
        final HistoryItem model = listHistory.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, HistoryItem model) {
        listHistory.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition matches what notifyItemMoved(from, to)
        // describes, so the data and the animation agree.
        final HistoryItem model = listHistory.remove(fromPosition);
        listHistory.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAction;
        private TextView tvName, tvUrl;

        public ViewHolder(View view) {
            super(view);
            this.ivAction = (ImageView) view.findViewById(R.id.ivAction);
            // Checked once, when the holder is created, using the long-click listener the adapter
            // holds at that moment.
            if(itemLongClickListner==null)
            {
                if (Constants.NightModeStatus(view.getContext())) {
                    this.
                            ivAction.setImageResource(R.drawable.night_cross_arrow);
                }
                else
                    this.
                            ivAction.setImageResource(R.drawable.cross_arrow);
            }

            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.tvUrl = (TextView) view.findViewById(R.id.tvUrl);
            // In night mode the row text and backgrounds get fixed colors; otherwise the layout's
            // own colors stay.
            if(Constants.NightModeStatus(context))
            {
                tvName.setTextColor(Color.parseColor("#FFFFFF"));
                tvUrl.setTextColor(Color.parseColor("#FFFFFF"));
                view.findViewById(R.id.NightMode_BG).setBackgroundColor(Color.parseColor("#272726"));
                view.findViewById(R.id.cardview).setBackgroundColor(Color.parseColor("#CA272726"));

            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it follows later
                    // inserts and moves. It has none while an update waits for layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    HistoryAdapter.this.itemClickListner.onBookmarkClicked(listHistory.get(getAdapterPosition()));
                }
            });

            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // While an update is pending the position is NO_POSITION, so get(-1)
                        // throws. The catch logs it and the tap is ignored.
                        actionClickListner.onActionClicked(listHistory.get(getAdapterPosition()));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListner != null) {
                        // The long press is consumed without a callback while the row has no
                        // position.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                        HistoryAdapter.this.itemLongClickListner.onBookmarkLongClicked(listHistory.get(getAdapterPosition()));
                        return true;
                    }
                    else {

                        // Returning false leaves the long press to the view's default handling.
                        return false;
                    }
                }
            });
        }

    }
}
