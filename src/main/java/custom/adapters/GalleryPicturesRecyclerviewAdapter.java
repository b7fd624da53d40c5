/*
 * Shows image files as a grid of square thumbnails, three to a row, each with a checkbox and a
 * file name, and tracks which items are checked. The constructor sizes one shared LayoutParams
 * from the screen width in Utils, and every ViewHolder applies it to its thumbnail, checkbox and
 * name. Selection lives in each model's isChecked flag. The checkbox click, setAllSelected and
 * setAllDeSelected update that flag together with selectedCount and isAllSelected, and report the
 * count to the onItemSelectListener. getSelectedModel then collects the checked paths.
 */
package custom.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvidex.ImagesImageModel;
import com.interfaces.onItemSelectListener;

import java.util.ArrayList;
import java.util.List;

import vault.goldclock.GlideApp;
import vault.goldclock.Utils;

public class GalleryPicturesRecyclerviewAdapter extends RecyclerView.Adapter<GalleryPicturesRecyclerviewAdapter.ViewHolder> {

    List<ImagesImageModel> items;
    LayoutInflater inflater;
    Context c;
    /**
     * visibility is applied to checkboxes only at bind time. totalItemsCount is refreshed only
     * when RecyclerView calls getItemCount.
     */
    int visibility = View.GONE, totalItemsCount, selectedCount;
    boolean isAllSelected, isAlbumView;
    onItemSelectListener mListener;
    FrameLayout.LayoutParams params;

    public GalleryPicturesRecyclerviewAdapter(Context context, List<ImagesImageModel> items, boolean isAlbumView) {
        this.items = items;
        this.isAlbumView = isAlbumView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        c = context;

        // Fallback sizes for when Utils.w or Utils.h is not positive, so the cell size is never
        // computed from zero.
        if (Utils.w < 1)
            Utils.w = 720;
        if (Utils.h < 1)
            Utils.h = 1280;
        int wh = 0;
        // The cell is a third of the width minus a margin that is smaller on narrow screens. At a
        // width of 720 it is 240 px minus 10 dp; at 480 it is 160 px minus 5 dp.
        if (Utils.w < 481)
            wh = ((Utils.w) / 3)
                    - com.dalvidex.Utils.dpToPx(c, 5);
        else
            wh = ((Utils.w) / 3)
                    - com.dalvidex.Utils.dpToPx(c, 10);

        // This one square instance is shared by the views of every holder.
        params = new FrameLayout.LayoutParams(wh, wh);
        params.gravity = Gravity.CENTER;

    }

    public void setOnItemSelectListener(onItemSelectListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.raw_item_images, viewGroup,
                false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Because this runs at bind time, a setVisible call shows up only after rows are bound
        // again, for example after notifyDataSetChanged.
        holder.tb.setVisibility(visibility);

        final ImagesImageModel mdl = items.get(position);
        int loadFailedImage = R.drawable.folder_err_pic_placeholder;
        // Disk caching is off, so every bind decodes the file again. One drawable serves as both
        // the placeholder and the error image.
        GlideApp.with(c).load(mdl.path)
                .centerCrop()
                .placeholder(loadFailedImage)
                .error(loadFailedImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new CustomReqListener(c, holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImage);
        holder.tv.setText(mdl.fileName + "");

        // The click handler reads this tag back to find the model for the row.
        holder.tb.setTag(position);
        // A recycled checkbox keeps the previous row's state unless it is reset from the model
        // here.
        holder.tb.setChecked(items.get(position).isChecked);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        totalItemsCount = items.size();
        return totalItemsCount;
    }


    public void setAllDeSelected() {
        for (ImagesImageModel model : items)
            model.isChecked = false;
        selectedCount = 0;
        isAllSelected = false;
        notifyDataSetChanged();
        if (mListener != null)
            mListener.onItemSelected(selectedCount);
    }

    public void setVisible(int visibility) {
        this.visibility = visibility;

    }

    /**
     * This toggles. With 5 items and 2 checked, isAllSelected flips to true and selectedCount
     * becomes 5. A second call clears them all.
     */
    public void setAllSelected() {
        isAllSelected = !isAllSelected;
        for (ImagesImageModel model : items)
            model.isChecked = isAllSelected;
        selectedCount = isAllSelected ? totalItemsCount : 0;
        notifyDataSetChanged();
        if (mListener != null)
            mListener.onItemSelected(selectedCount);

    }

    /**
     * Returns the paths of checked models in list order, or an empty list if none is checked.
     */
    public ArrayList<String> getSelectedModel() {
        ArrayList<String> model = new ArrayList<String>();

        for (ImagesImageModel im : items) {
            if (im.getchecked()) {
                model.add(im.path);

            }
        }
        return model;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        CheckBox tb;
        TextView tv;
        FrameLayout flFileName;

        public ViewHolder(View convertView) {
            super(convertView);
            ivImage = (ImageView) convertView
                    .findViewById(R.id.ivAlbumThumb);
            ivImage.setLayoutParams(params);

            tb = (CheckBox) convertView
                    .findViewById(R.id.checkBox1);
            tb.setLayoutParams(params);
            tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FrameLayout) v.getParent()).startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_button));
                    int pos = (Integer)v.getTag();
                    ImagesImageModel model = items.get(pos);
                    // The new state comes from the model, not the widget. The counter moves by
                    // one, so it matches the checked items only while every change passes through
                    // these methods.
                    boolean isSelected = !model.isChecked;
                    model.setChecked(isSelected);
                    if (isSelected)
                        selectedCount++;
                    else
                        selectedCount--;

                    // If the last unchecked item is checked here, the next setAllSelected call
                    // clears all items instead of checking them.
                    isAllSelected = selectedCount == totalItemsCount;
                    if (mListener != null)
                        mListener.onItemSelected(selectedCount);
                }
            });

            tv = (TextView) convertView
                    .findViewById(R.id.tvFileName);
            tv.setTypeface(vault.goldclock.Utils.tf);

            flFileName = (FrameLayout) convertView.findViewById(R.id.flFileName);
            tv.getLayoutParams().width = params.width;

        }

    }

    public class CustomReqListener implements RequestListener<Drawable> {
        ViewHolder holder;
        Context context;

        public CustomReqListener(Context context, ViewHolder holder) {
            this.holder = holder;
            this.context = context;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The file name fades in over a failed thumbnail. Returning false lets Glide still
            // show the error drawable.
            holder.flFileName.setVisibility(View.VISIBLE);
            holder.flFileName.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Clears an overlay that a recycled holder kept from an earlier failed load.
            holder.flFileName.setVisibility(View.GONE);
            return false;
        }
    }

}
