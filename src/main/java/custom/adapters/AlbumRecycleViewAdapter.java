/*
 * Binds a list of folders into album tiles, either square tiles or full-width rows depending on
 * InitialActivity.viewType, with any entry named "Ads" drawn as a promotional tile. For each
 * folder row the folder is listed on disk during binding, which yields the file count and, through
 * the shared firstImagePath field, the thumbnail path that Glide then loads. The ViewHolder
 * constructor fills the outer context, scale, size and preferences fields, so they exist only once
 * a holder has been created. Taps on either kind of tile bump a click counter kept in default
 * shared preferences.
 */
package custom.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.interfaces.AlbumRecycleViewLongClick;
import com.interfaces.AlbumRecycleViewOnClick;

import java.io.File;
import java.util.List;
import java.util.Random;

import vault.goldclock.GlideApp;
import vault.goldclock.InitialActivity;
import vault.goldclock.MediaType;
import vault.goldclock.Utils;

@SuppressWarnings("ALL")
public class AlbumRecycleViewAdapter extends RecyclerView.Adapter<AlbumRecycleViewAdapter.ViewHolder> {
    /**
     * Held as passed; each bind reads the entry's fileName and path.
     */
    private List<DirClass> dirItems;
    private AlbumRecycleViewLongClick viewLongClick;
    private AlbumRecycleViewOnClick viewOnClick;
    Context context;
    /**
     * Screen density, set in the ViewHolder constructor and used to turn dp sizes into pixels.
     */
    private float scale;
    /**
     * Square tile edge in pixels, 100dp rounded: at density 2.0, 100 * 2 + 0.5 = 200.5 truncates
     * to 200.
     */
    int size;
    /**
     * Written as a side effect of photoCountByAlbum and read by the same bind straight after; the
     * ad row reads it too, so it starts empty for an ad row bound first.
     */
    private String firstImagePath = "";
    /**
     * true picks the first entry of the folder listing as thumbnail, false the last.
     */
    private boolean isOldFirst;
    /**
     * Picked once in the constructor, so every ad tile of this adapter shows the same app; they
     * stay null if that lookup throws.
     */
    String adUrl, adName, adIdForPlaystore;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    public int CurrentAdsCount;


    public AlbumRecycleViewAdapter(List<DirClass> dirItems, boolean isOldFirst, AlbumRecycleViewLongClick viewLongClick, AlbumRecycleViewOnClick viewOnClick) {
        this.dirItems = dirItems;
        this.isOldFirst = isOldFirst;
        this.viewLongClick = viewLongClick;
        this.viewOnClick = viewOnClick;

        try {
            // Index 0 to 5, so only the first six entries of the list can be chosen.
            int randomInt = new Random().nextInt(6);
            adUrl = Utils.JSONDataItemsList.get(randomInt).getImageUrl();
            adName = Utils.JSONDataItemsList.get(randomInt).getAppname();
            adIdForPlaystore = Utils.JSONDataItemsList.get(randomInt).getId();
        } catch (Exception e) {
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_recycle_item_folder, parent, false);
        return new ViewHolder(itemView); // pass the view to View Holder
    }

    @Override
    public int getItemCount() {
        return dirItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every branch below sets each view's visibility and size again, because holders are
        // recycled between ad and folder rows.
        final DirClass dirItem = dirItems.get(position);
        String fileName = dirItem.fileName;

        // Any entry whose name equals "Ads" exactly is drawn as the ad tile, even a real folder of
        // that name.
        if (fileName.equals("Ads")) {
            holder.tvAlbumName.setText(adName);
            holder.tv_count.setText("");
            // true gives square 100dp tiles, false the full-width 160dp row; the folder branch
            // uses the same sizes.
            if (InitialActivity.viewType) {
                holder.adsText.setVisibility(View.VISIBLE);
                holder.adsTextLayout.setVisibility(View.VISIBLE);
                holder.tv_folder_name.setText(adName);
                holder.tv_files_total.setText("ad");
                holder.relativeLayout.setVisibility(View.GONE);
                holder.linear_layout2.setVisibility(View.VISIBLE);
                holder.ivAlbumThumb.getLayoutParams().width = size;
                holder.ivAlbumThumb.getLayoutParams().height = size;
                holder.linear_layout1.getLayoutParams().width = size;
                holder.linear_layout1.getLayoutParams().height = size;

            } else {
                holder.adsText.setVisibility(View.VISIBLE);
                holder.adsTextLayout.setVisibility(View.VISIBLE);
                holder.tv_folder_name.setText(adName);
                holder.tv_files_total.setText("ad");
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.linear_layout2.setVisibility(View.GONE);
                holder.linear_layout1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 160dp to pixels, rounded: at density 1.5 this is 240.5, cast to 240.
                holder.linear_layout1.getLayoutParams().height = (int) (160 * scale + 0.5f);
                holder.ivAlbumThumb.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.ivAlbumThumb.getLayoutParams().height = (int) (160 * scale + 0.5f);
            }
            // No disk caching, so the ad image is fetched on each bind unless Glide's memory cache
            // holds it under the same signature key.
            GlideApp.with(context)
                    .load(adUrl)
                    .placeholder(R.drawable.ads_holder)
                    .error(R.drawable.ads_holder)
                    .signature(new ObjectKey("" + new File(firstImagePath).lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivAlbumThumb);


            holder.main_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the stored count with default 0, adds one and commits
                        // synchronously; any failure is swallowed so the store page still opens.
                        Log.e("CurrentRateCount", " CurrentRateCount--Initialize----/ " + prefs.getInt("current_ads_count", 0));
                        CurrentAdsCount = prefs.getInt("current_ads_count", 0);
                        CurrentAdsCount = CurrentAdsCount + 1;
                        Log.e("CurrentRateCount", " CurrentRateCount+++++++++++1 --------" + CurrentAdsCount);

                        edit.putInt("current_ads_count", CurrentAdsCount);
                        edit.commit();

                    } catch (Exception e) {
                    }
                    // Opens the store details page for the chosen ad id through an ACTION_VIEW
                    // intent.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + adIdForPlaystore)));
                }
            });
            // A holder recycled from a folder row keeps that row's long-press listener otherwise.
            holder.main_linear_layout.setOnLongClickListener(null);


        } else {
            holder.adsText.setVisibility(View.GONE);
            holder.adsTextLayout.setVisibility(View.GONE);
            String filePath = dirItem.path;
            // Cleared before counting so a failed listing leaves no path from the previously bound
            // row.
            firstImagePath = "";
            // Lists the folder and, as a side effect, sets firstImagePath for the thumbnail load
            // below.
            final int itemCount = photoCountByAlbum(filePath);
            holder.tvAlbumName.setText(fileName);
            holder.tv_count.setText("(" + itemCount + ")");
            holder.tv_folder_name.setText(fileName);
            holder.tv_files_total.setText(String.valueOf(itemCount).concat(" Files"));


            if (InitialActivity.viewType) {


                holder.relativeLayout.setVisibility(View.GONE);
                holder.linear_layout2.setVisibility(View.VISIBLE);
                holder.ivAlbumThumb.getLayoutParams().width = size;
                holder.ivAlbumThumb.getLayoutParams().height = size;
                holder.linear_layout1.getLayoutParams().width = size;
                holder.linear_layout1.getLayoutParams().height = size;
            } else {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.linear_layout2.setVisibility(View.GONE);
                holder.linear_layout1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.linear_layout1.getLayoutParams().height = (int) (160 * scale + 0.5f);
                holder.ivAlbumThumb.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.ivAlbumThumb.getLayoutParams().height = (int) (160 * scale + 0.5f);
            }
            // itemCount is 0 for an empty or unreadable folder, which falls to the empty-folder
            // image.
            if (itemCount > 0) {
                // The first file's type, judged by its name, picks the drawable shown while
                // loading or on error.
                MediaType fileType = Utils.getFileType(context, new File(firstImagePath).getName());
                int folderResId = Utils.getResIdFromFolderType(fileType);
                // Keying the request on the file's modified time makes a changed thumbnail file
                // load anew rather than reuse a memory-cached image.
                GlideApp.with(context)
                        .load(firstImagePath)
                        .placeholder(folderResId)
                        .error(folderResId)
                        .signature(new ObjectKey("" + new File(firstImagePath).lastModified()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.ivAlbumThumb);
            } else {
                // Shows the empty-folder drawable as both placeholder and error image.
                GlideApp.with(context)
                        .load("")
                        .placeholder(R.drawable.folder_empty_placeholder)
                        .error(R.drawable.folder_empty_placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.ivAlbumThumb);
            }
            holder.main_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so rows moved or removed after
                    // binding report their current position.
                    viewOnClick.onAlbumRecycleViewClick(holder.getAdapterPosition(), holder.linear_layout1);
                    // Folder taps bump the same counter as ad taps.
                    try {
                        Log.e("CurrentRateCount", " CurrentRateCount--Initialize----/ " + prefs.getInt("current_ads_count", 0));
                        CurrentAdsCount = prefs.getInt("current_ads_count", 0);
                        CurrentAdsCount = CurrentAdsCount + 1;
                        Log.e("CurrentRateCount", " CurrentRateCount+++++++++++1 --------" + CurrentAdsCount);

                        edit.putInt("current_ads_count", CurrentAdsCount);
                        edit.commit();

                    } catch (Exception e) {
                    }

                }
            });

            holder.main_linear_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    viewLongClick.onAlbumRecycleViewLongClick(holder.getAdapterPosition());
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });


        }
    }

    /**
     * Returns the number of entries in the folder, subfolders included, and stores the thumbnail
     * path in firstImagePath. Example: with entries a, b, c in listing order, isOldFirst true
     * gives a, false gives c.
     */
    private int photoCountByAlbum(String folderPath) {
        int count = 0;


        try {
            File f = new File(folderPath);

            // An empty folder makes index 0 throw and a path that cannot be listed yields null;
            // either lands in the catch with count 0 and an empty path.
            firstImagePath = f.listFiles()[0].getAbsolutePath();
            count = f.list().length;
            if (!isOldFirst) {
                // The listing is taken again here; its order is whatever the file system returns,
                // not sorted by this code.
                firstImagePath = f.listFiles()[count - 1].getAbsolutePath();
            } else {
                firstImagePath = f.listFiles()[0].getAbsolutePath();
            }
        } catch (Exception e) {
            count = 0;
            firstImagePath = "";
        }
        return count;
    }

    /**
     * Rebinds every row so each thumbnail is chosen again under the new order.
     */
    public void setisOldFirst(boolean isOldFirst) {
        this.isOldFirst = isOldFirst;
        notifyDataSetChanged();
    }

    /**
     * Non-static, so its constructor writes the adapter's shared context, scale, size and
     * preference fields each time a holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_linear_layout, linear_layout2, linear_layout1;
        ImageView ivAlbumThumb;
        TextView tvAlbumName, tv_folder_name, tv_files_total, tv_count, adsText;
        FrameLayout frame_layout;
        RelativeLayout relativeLayout, adsTextLayout;

        ViewHolder(View itemView) {
            super(itemView);

            ivAlbumThumb = itemView.findViewById(R.id.ivAlbumThumb);
            linear_layout1 = itemView.findViewById(R.id.linear_layout1);
            linear_layout2 = itemView.findViewById(R.id.linear_layout2);
            main_linear_layout = itemView.findViewById(R.id.main_linear_layout);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            frame_layout = itemView.findViewById(R.id.frame_layout);
            tvAlbumName = itemView.findViewById(R.id.tvAlbumName);
            tv_folder_name = itemView.findViewById(R.id.tv_folder_name);
            tv_files_total = itemView.findViewById(R.id.tv_files_total);
            tv_count = itemView.findViewById(R.id.tv_count);
            adsText = itemView.findViewById(R.id.adsText);
            adsTextLayout = itemView.findViewById(R.id.adsTextLayout);

            // Each holder overwrites these with values from its own view's context;
            // onBindViewHolder relies on them being set.
            context = itemView.getContext();
            scale = context.getResources().getDisplayMetrics().density;
            size = (int) (100 * scale + 0.5f);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            edit = prefs.edit();
        }
    }
}
