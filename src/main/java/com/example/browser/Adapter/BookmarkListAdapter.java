/*
 * Feeds a RecyclerView of bookmark tiles whose last position always uses the add-card layout. Each
 * tile gets a 60dp icon loaded with Glide, a name coloured for day or night mode and, for entries
 * whose getAdd flag is false, a rounded background in the bookmark's colour. Taps and long presses
 * are passed to the two listener interfaces with the Bookmarklist the holder shows at that moment.
 * Callers keep the list and this adapter in step through setUpdatedList.
 */
package com.example.browser.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.example.browser.Arraylist.Bookmarklist;
import com.example.browser.Helper.Constants;

import java.io.File;
import java.util.ArrayList;

import vault.goldclock.GlideApp;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.MyViewHolder> {

    /**
     * Stored as the caller's own list, not a copy. Its last entry gets the add-card layout
     * whatever it holds, while image and background choices follow each entry's getAdd flag.
     */
    private ArrayList<Bookmarklist> listBoomarks;
    Context context;
    /**
     * Tile size in pixels for 60dp, passed to Glide's override so icon files are decoded at tile
     * size rather than at full resolution.
     */
    int width;
    ItemClickListner itemClickListner;
    ItemLongClickListner itemLongClickListner;

    public BookmarkListAdapter(Context c, ArrayList<Bookmarklist> bookmarks, ItemClickListner mItemClickListener,ItemLongClickListner itemLongClickListner) {
        this.listBoomarks = bookmarks;
        this.context = c;
        this.width = (int) Constants.convertDpToPixel(60, context);
        this.itemClickListner = mItemClickListener;
        this.itemLongClickListner = itemLongClickListner;
    }

    /**
     * Swaps in the new list and rebinds every tile, so the RecyclerView asks again for the item
     * count and view types and the add card moves to the new last position.
     */
    public void setUpdatedList(ArrayList<Bookmarklist> listBoomarks) {
        this.listBoomarks = listBoomarks;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for the last position and selects the add card;
        // every other position gets the bookmark row layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate((viewType == 1) ? R.layout.add_item_card : R.layout.raw_bookmark_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        final Bookmarklist info = listBoomarks.get(position);
        if (info != null) {
            if (!info.getAdd()) {
                // A path of one character or fewer counts as no icon. The file's lastModified time
                // goes into the signature, so Glide's cache key changes when the icon is rewritten
                // at the same path and the new image is shown instead of the cached one.
                if (info.getIconPath().length() > 1) {
                    File mFile = new File(info.getIconPath());
                    GlideApp.with(context)
                            .load(mFile)
                            .override(width, width)
                            .signature(new ObjectKey("" + mFile.lastModified()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolder.ivStory);
                } else {
                    // No icon file: the globe drawable is set as this request's error image,
                    // giving the tile a generic icon.
                    GlideApp.with(context)
                            .load("")
                            .override(width, width)
                            .error(R.drawable.browser_globe)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolder.ivStory);
                }
            } else {
                // The add tile picks its plus drawable by night mode; unlike bookmark icons, no
                // size override is applied here.
                if (Constants.NightModeStatus(context)) {
                    GlideApp.with(context)
                            .load("")
                            .error(R.drawable.night_add_more)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolder.ivStory);
                } else {
                    GlideApp.with(context)
                            .load("")
                            .error(R.drawable.add_more)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolder.ivStory);
                }
            }
            // Concatenating with an empty string turns a null name into the text "null" rather
            // than throwing.
            viewHolder.tvName.setText("" + info.name);
            // The colour is set in both branches so a reused holder never keeps the text colour
            // from an earlier bind.
            if (Constants.NightModeStatus(context)) {
                viewHolder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewHolder.tvName.setTextColor(Color.parseColor("#000000"));
            }

            // Only non-add entries get a coloured background. The add tile at the last position
            // has its own view type, so it is never handed a holder whose background was set here.
            if (!info.getAdd()) {
                // The shape is a rectangle with corners of 5dp converted to pixels, filled with
                // the bookmark's stored colour.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(info.getColorCode());
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(Constants.convertDpToPixel(5, context));
                // setBackground exists from API 16; older devices need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.flMain.setBackground(gd);
                } else {
                    viewHolder.flMain.setBackgroundDrawable(gd);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count includes the add tile, since it is an entry of the list.
        return listBoomarks.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivStory;
        private FrameLayout flMain;
        private TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            ivStory = (ImageView) view.findViewById(R.id.ivStoryImage);
            flMain = (FrameLayout) view.findViewById(R.id.flBg);
            tvName = (TextView) view.findViewById(R.id.tvName);
            width = (int) Constants.convertDpToPixel(60, context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time by adapter position, so the listener
                    // follows whatever the holder is currently bound to. It has none while a
                    // change waits for layout or the tile is being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bookmarklist model = listBoomarks.get(getAdapterPosition());
                    itemClickListner.onBookmarkClicked(model);

                }
            });
            // Returning true consumes the long press, so the plain click listener does not also
            // fire; it returns true even when the holder has no position.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    Bookmarklist model = listBoomarks.get(getAdapterPosition());
                    itemLongClickListner.onBookmarkLongClicked(model);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (isPositionADD(position)) ? 1 : 0;
    }

    /**
     * On an empty list size - 1 is -1, which no position equals; with one entry, position 0 is the
     * add tile.
     */
    private boolean isPositionADD(int position) {
        return position == listBoomarks.size() - 1;
    }

    /**
     * The tapped entry is passed as is, including the last entry shown as the add tile, so
     * implementers tell the two apart themselves, for example with getAdd.
     */
    public interface ItemClickListner {
        void onBookmarkClicked(Bookmarklist model);
    }

    public interface ItemLongClickListner {
        void onBookmarkLongClicked(Bookmarklist model);
    }

}
