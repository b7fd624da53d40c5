/*
 * Shows saved images as a grid of square thumbnails loaded with Glide, with a multi-select mode in
 * which each cell shows a toggle. Selection lives in each DownloadModel's isChecked flag. The
 * adapter also keeps a running selectedCount and isAllSelected, and setVisible, setAllSelected,
 * resetAdapterKeepVisibility and the toggle's click handler each update both. totalItemsCount is
 * refreshed only in getItemCount, so selection checks compare against the size RecyclerView last
 * asked for. Taps and long presses on a thumbnail are reported by position to the listeners set
 * through the two setters, and these must be set before the first touch.
 */
package com.example.browser.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Arraylist.DownloadModel;
import com.example.browser.Helper.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vault.goldclock.GlideApp;

public class SavedPicturesAdapter extends RecyclerView.Adapter<SavedPicturesAdapter.MyViewHolder> {

    private List<DownloadModel> listItems;
    Context context;
    Random random;
    FrameLayout.LayoutParams params;
    int w = Constants.w;
    int h = Constants.h;
    boolean isAllSelected;
    int selectedCount, totalItemsCount;
    onItemClickListener mClickListener;
    onItemLongClickListener mLongClickListener;
    int visibility = View.GONE;
    boolean fromSaved;

    public SavedPicturesAdapter(Context context, List<DownloadModel> listItems, boolean fromSaved) {
        this.listItems = listItems;
        this.context = context;
        // Screen size falls back to 720 by 1280 when the stored value is below 1.
        w = w < 1 ? 720 : w;
        h = h < 1 ? 1280 : h;
        // Each cell is a square a third of the width minus 5 px. For example, with w = 720 the
        // side is 240 - 5 = 235 px.
        params = new FrameLayout.LayoutParams(w / 3 - 5, w / 3 - 5);
        params.gravity = Gravity.CENTER;
        this.fromSaved = fromSaved;
        random = new Random();
    }

    // Placeholder colors shown while thumbnails load
    int[] colors = {-11266746, -7907259, -7921354, -7925197, -13495754, -9140842, -8895214, -13474408, -12496285,
            -15259591, -11443580, -15580538};

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_item_image, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listeners below capture this bound position, and the toggle carries it as a tag. A
        // click therefore reports the index the row had when it was last bound.
        final DownloadModel item = listItems.get(position);

        // The spinner is shown on every bind and hidden by whichever listener callback Glide
        // fires.
        holder.pbLoading.setVisibility(View.VISIBLE);
        if (Constants.NightModeStatus(MainActivity.act)) {
            // override asks Glide for an image at the cell's pixel size. Night mode only changes
            // which error drawable is used.
            GlideApp.with(context).load(item.filePath).override(params.width, params.width).error(R.drawable.night_empty_image).
                    placeholder(new ColorDrawable(colors[random.nextInt(colors.length - 1)])).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.pbLoading.setVisibility(View.GONE);
                            // Returning false lets Glide still put the error drawable into the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.pbLoading.setVisibility(View.GONE);
                            // Returning false lets Glide set the image into the view with the
                            // cross-fade.
                            return false;
                        }
                    }).
                    transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView);
        } else {
            GlideApp.with(context).load(item.filePath).override(params.width, params.width).error(R.drawable.empty_image).
                    placeholder(new ColorDrawable(colors[random.nextInt(colors.length - 1)])).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.pbLoading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.pbLoading.setVisibility(View.GONE);
                            return false;
                        }
                    }).
                    transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView);
        }
        // The toggle's click handler is created once per holder, so the tag is how it learns which
        // item the row currently shows.
        holder.chk.setTag(position);
        // One visibility value is applied to every row, so the selection toggles show or hide
        // together.
        holder.chk.setVisibility(visibility);
        holder.chk.setChecked(item.isChecked);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClick(position);
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClickListener.onItemLongClick(position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Storing the size here keeps totalItemsCount current for setAllSelected and the toggle
        // handler.
        this.totalItemsCount = listItems.size();
        return totalItemsCount;
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Sets the toggle visibility for every row and, when selectedPos is not -1, marks that item
     * checked. The count rises only if the item was unchecked, so two calls for the same position
     * count it once.
     */
    public void setVisible(int selectedPos, int visiblility) {
        visibility = visiblility;
        if(selectedPos!=-1 && !listItems.get(selectedPos).isChecked) {
            listItems.get(selectedPos).isChecked = true;
            selectedCount++;
        }
        notifyDataSetChanged();
    }


    public void setAllSelected() {
        // Each call alternates between selecting all and clearing all. With 10 items the count
        // becomes 10, then 0 on the next call.
        isAllSelected = !isAllSelected;
        for (DownloadModel model : listItems) {
            model.isChecked = isAllSelected;
        }
        selectedCount = isAllSelected ? totalItemsCount : 0;
        notifyDataSetChanged();
    }

    /**
     * Clears every selection while keeping the current toggle visibility, unlike setVisible.
     */
    public void resetAdapterKeepVisibility() {
        for (DownloadModel model : listItems) {
            model.isChecked = false;
        }
        isAllSelected = false;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns one path per checked item, in list order. The list is empty when nothing is checked.
     */
    public ArrayList<String> getSelectedItemsPathOnly() {
        ArrayList<String> selectedItems = new ArrayList<>();
        for (DownloadModel model : listItems) {
            if (model.isChecked) {
                selectedItems.add(model.filePath);
            }
        }
        return selectedItems;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        ToggleButton chk;
        ProgressBar pbLoading;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.ivAlbumThumb);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every image, toggle and item view shares the one LayoutParams instance built in the
            // constructor, so all cells get the same square size.
            imageView.setLayoutParams(params);
            chk = (ToggleButton) view.findViewById(R.id.checkBox1);
            pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
            chk.setLayoutParams(params);
            chk
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            ((FrameLayout) arg0.getParent()).startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_btn));
                            int pos = (Integer) arg0.getTag();
                            // The ToggleButton already flipped its own checked state, so flipping
                            // the model flag keeps both in step without a notify call.
                            boolean isChecked = !listItems.get(pos).isChecked;
                            listItems.get(pos).isChecked = isChecked;
                            if (isChecked)
                                selectedCount++;
                            else selectedCount--;
                            // Example: with 5 items and 4 checked, checking the fifth gives 5 ==
                            // 5, so isAllSelected becomes true and the next setAllSelected clears
                            // everything.
                            isAllSelected = selectedCount == totalItemsCount;
                        }
                    });


            view.setLayoutParams(params);
        }

    }

}
