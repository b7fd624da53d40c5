/*
 * Lists video albums as a grid of square cells, two to a row. Each cell shows a shortened album
 * name, its video count and the newest video as a thumbnail. For every bind, videoCountByAlbum
 * queries MediaStore by the model's bucket id, returns the count and leaves the newest path in the
 * shared firstVideoPath field, which the Glide load then reads. Taps are passed to the
 * CustomItemClickListener along with the adapter position.
 */
package custom.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalvidex.ImagesImageModel;
import com.interfaces.CustomItemClickListener;

import java.util.List;

import vault.goldclock.GlideApp;
import vault.goldclock.Utils;

public class GalleryVideoAlbumRecyclerviewAdapter extends RecyclerView.Adapter<GalleryVideoAlbumRecyclerviewAdapter.ViewHolder> {

    List<ImagesImageModel> items;
    LayoutInflater inflater;
    Context c;
    String firstVideoPath;
    FrameLayout.LayoutParams params;
    CustomItemClickListener onItemClickListener;
    public GalleryVideoAlbumRecyclerviewAdapter(Context context , List<ImagesImageModel> items){
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.c = context;

        if(Utils.w < 1)
            Utils.w = 720;
        if(Utils.h < 1)
            Utils.h = 1280;
        int wh = 0;
        // The cell is half the width minus a margin. At a width of 720 it is 360 px minus 14 dp;
        // at 480 it is 240 px minus 5 dp.
        if(Utils.w <481)
            wh = ((Utils.w)/2) - com.dalvidex.Utils.dpToPx(c, 5);
        else
            wh = ((Utils.w)/2) - com.dalvidex.Utils.dpToPx(c, 14);
        params = new FrameLayout.LayoutParams(wh, wh);
        params.gravity = Gravity.CENTER;
    }


    public void setOnItemClickListener(CustomItemClickListener mListener) {
        this.onItemClickListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.raw_item_gallery_folders, viewGroup,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ImagesImageModel mdl = items.get(position);
        String name = mdl.fileName;
        // Names longer than 12 characters are cut. For example, "MyHolidayClips" becomes
        // "MyHolidayCli..".
        if(name.length() > 12)
            name = name.substring(0 ,12)+"..";

        // Must run before the thumbnail load below because it sets firstVideoPath as a side
        // effect. An album with no videos leaves that field null.
        int videoCount = videoCountByAlbum(mdl.getBucketId());
        holder.tvName.setText(name + " ("
                +videoCount+")");

        // The play icon is hidden when the query found no videos or failed.
        if(videoCount <1)
            holder.ivPlayIcon.setVisibility(View.GONE);
        else
            holder.ivPlayIcon.setVisibility(View.VISIBLE);

        GlideApp.with(c)
                .load(firstVideoPath)
                .centerCrop()
                .placeholder(R.drawable.movie_holder)
                .error(R.drawable.movie_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivThumb);

        // The SD card badge is set at every bind, so a recycled cell does not keep the previous
        // album's badge.
        holder.ivSDCARD.setVisibility(mdl.getFromSdCard() ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs a MediaStore query on every bind. The query is sorted by DATE_TAKEN, newest first, so
     * the first row gives the thumbnail.
     */
    private int videoCountByAlbum(String bucketId)
    {
        String searchParams = null;
        firstVideoPath = null;
        try {
            searchParams = "bucket_id = ?";
            Cursor videoCursor = c.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    searchParams, new String[]{bucketId}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if(videoCursor.getCount() > 0) {
                videoCursor.moveToFirst();
                // Reads column index 1 of the full default projection as the path.
                firstVideoPath = videoCursor.getString(1);
                int count = videoCursor.getCount();
                videoCursor.close();
                return count;
            }
            videoCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb, ivPlayIcon;
        View ivSDCARD;
        TextView tvName;
        public ViewHolder(View view) {
            super(view);
            ivThumb = (ImageView) view
                    .findViewById(R.id.ivAlbumThumb);
            ivSDCARD = view.findViewById(R.id.ivIsSdCard);
            ivThumb.setLayoutParams(params);
            tvName = (TextView) view
                    .findViewById(R.id.tvAlbumName);
            tvName.setTypeface(Utils.tf);

            ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivPlayIcon = (ImageView) view.findViewById(R.id.ivPlaybtn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must be called before any tap, because the listener
                    // is used without a null check.
                    onItemClickListener.onItemClicked(v  ,  getAdapterPosition());
                }
            });
        }

    }

}
