/*
 * Shows video files as a grid of square thumbnails, three to a row, each with a play icon, a
 * checkbox and a file name, and tracks which items are checked. The constructor sizes one
 * LayoutParams from the screen width in Utils, and every holder's thumbnail, checkbox and name use
 * it. The checkbox click, setAllSelected and setAllDeSelected keep each model's isChecked,
 * selectedCount and isAllSelected in step, and report the count to onItemSelectListener.
 * getSelectedModel collects the checked paths. totalItemsCount comes from the last getItemCount
 * call, which select-all copies into selectedCount.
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

public class GalleryVideosRecyclerviewAdapter extends RecyclerView.Adapter<GalleryVideosRecyclerviewAdapter.ViewHolder> {

    List<ImagesImageModel> items;
    LayoutInflater inflater;
    Context c;
    int visibility = View.GONE, totalItemsCount, selectedCount;
    boolean isAllSelected;
    onItemSelectListener mListener;
    FrameLayout.LayoutParams params;
    public GalleryVideosRecyclerviewAdapter(Context context , List<ImagesImageModel> items){
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        c = context;

        if(Utils.w < 1)
            Utils.w = 720;
        if(Utils.h < 1)
            Utils.h = 1280;
        int wh = 0;
        // At a width of 720 the cell is 240 px minus 10 dp; at 480 it is 160 px minus 5 dp.
        if(Utils.w <481)
            wh = ((Utils.w)/3) - com.dalvidex.Utils.dpToPx(c, 5);
        else
            wh = ((Utils.w)/3) - com.dalvidex.Utils.dpToPx(c, 10);

        params = new FrameLayout.LayoutParams( wh,  wh);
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


        final ImagesImageModel mdl = items.get(position);

        // The movie placeholder covers both loading and failure. The listener shows the file name
        // overlay when a load fails and hides it when one succeeds.
        GlideApp.with(c)
                .load(mdl.path)
                .centerCrop()
                .placeholder(R.drawable.movie_holder)
                .error(R.drawable.movie_holder)
                .listener(new CustomReqListener(c, holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);
        holder.tv.setText(mdl.fileName+"");
        // Read from the field at bind time, so setVisible has an effect only once rows are
        // rebound.
        holder.tb.setVisibility(visibility);
        // This resets a recycled checkbox to its model's state.
        holder.tb.setChecked(mdl.isChecked);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Cached because select-all copies this count into selectedCount and the click handler
        // compares against it.
        totalItemsCount = items.size();
        return totalItemsCount;
    }



    public void setVisible(int visibility) {
        this.visibility = visibility;

    }

    /**
     * This toggles. From a partial selection, isAllSelected is false, so the first call checks
     * every item and sets selectedCount to totalItemsCount. A second call clears them.
     */
    public void setAllSelected() {
        isAllSelected = !isAllSelected;
        for (ImagesImageModel model : items)
            model.isChecked = isAllSelected;
        selectedCount = isAllSelected ? totalItemsCount : 0;
        notifyDataSetChanged();
        if(mListener!=null)
            mListener.onItemSelected(selectedCount);

    }

    /**
     * Always clears, whatever isAllSelected was, so the next setAllSelected call selects all.
     */
    public void setAllDeSelected() {
        for (ImagesImageModel model : items)
            model.isChecked = false;
        selectedCount = 0;
        isAllSelected = false;
        notifyDataSetChanged();
        if(mListener!=null)
            mListener.onItemSelected(selectedCount);
    }




    /**
     * Returns the checked paths in list order, or an empty list.
     */
    public ArrayList<String> getSelectedModel() {
        ArrayList<String> model = new ArrayList<String>();
        for (ImagesImageModel im : items) {
            if(im.getchecked()){
                model.add(im.path);
            }
        }

        return model;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ivPlayBtn;
        CheckBox tb;
        TextView tv;
        FrameLayout flFileName;

        public ViewHolder(View convertView) {
            super(convertView);

            ivPlayBtn = (ImageView) convertView.findViewById(R.id.ivPlaybtn);
            // Every cell in this adapter shows the play icon, whatever the layout's default.
            ivPlayBtn.setVisibility(View.VISIBLE);
            imageView = (ImageView) convertView
                    .findViewById(R.id.ivAlbumThumb);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tb = (CheckBox) convertView
                    .findViewById(R.id.checkBox1);
            tb.setLayoutParams(params);
            tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FrameLayout)v.getParent()).startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_button));
                    // The position is read from the holder at click time, so bind does not need to
                    // set a tag.
                    int pos = getAdapterPosition();
                    ImagesImageModel model = items.get(pos);
                    // The new state comes from the model, and selectedCount moves by one each way.
                    // With 3 of 4 checked, checking the fourth makes selectedCount 4 and
                    // isAllSelected true.
                    boolean isSelected = !model.isChecked;
                    model.setChecked(isSelected);
                    if (isSelected)
                        selectedCount++;
                    else
                        selectedCount--;

                    isAllSelected = selectedCount  == totalItemsCount;
                    if(mListener != null)
                        mListener.onItemSelected(selectedCount);
                }
            });

            tv = (TextView) convertView
                    .findViewById(R.id.tvFileName);
            tv.setTypeface(vault.goldclock.Utils.tf);
            flFileName = (FrameLayout) convertView.findViewById(R.id.flFileName);
            // Limits the file name to the cell width so long names stay inside the square.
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
            // The file name fades in over the failed thumbnail. Returning false keeps Glide's
            // error drawable.
            holder.flFileName.setVisibility(View.VISIBLE);
            holder.flFileName.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Hidden on success so a recycled holder drops an overlay left from an earlier failed
            // load. Returning false lets Glide set the drawable on the view itself.
            holder.flFileName.setVisibility(View.GONE);
            return false;
        }
    }

}
