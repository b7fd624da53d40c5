/*
 * Binds a list of media file paths to a grid of tiles whose size depends on the static
 * ViewAlbActivity.ImageViewType (values 0 to 4). Each bind computes the tile size from the screen
 * width or density, picks the file type from the name, and loads either a Glide thumbnail or a
 * type icon. A selection mode, held in the visibility field, shows a checkbox on each tile and
 * turns taps into toggles; selectedCount and isAllSelected are kept by the tap handler,
 * setTouchedItemSelected, setAllSelected and the reset methods. ItemsSelectListener is told the
 * new count after each change. The ViewHolder constructor fills in the screen metrics that binding
 * relies on.
 */
package custom.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.interfaces.MyCustomRequestListener;
import com.interfaces.RecycleViewItemClick;
import com.interfaces.RecycleViewItemLongClick;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vault.goldclock.GlideApp;
import vault.goldclock.MediaType;
import vault.goldclock.Utils;
import vault.goldclock.ViewAlbActivity;

/**
 * Provide views to RecyclerView with data from mDataset.
 */
public class RecycleViewFilesAdapter extends RecyclerView.Adapter<RecycleViewFilesAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every adapter instance; notifyDataIsChange clears and rebuilds it
     * with the indexes of image files.
     */
    public static List<Integer> imagePositionArray = new ArrayList<Integer>();
    /**
     * Flipped by setAllSelected and recomputed on each checkbox tap by comparing selectedCount
     * with totalItemsCount.
     */
    boolean isAllSelected;
    /**
     * A snapshot of the list size, taken at construction; updateItemCount must be called after the
     * list size changes, or the all-selected check compares against a stale total.
     */
    int totalItemsCount;
    private RecycleViewItemClick itemClick;
    private RecycleViewItemLongClick itemLongClick;
    /**
     * A running count that is only adjusted, never recounted from the models' flags.
     */
    private int selectedCount;
    /**
     * Acts as the selection-mode switch: VISIBLE shows the checkboxes and makes taps toggle them,
     * while GONE lets taps and long-presses reach the click interfaces.
     */
    private int visibility = View.GONE;
    private ItemsSelectListener mItemListener;
    /**
     * screenSize, scale, display and pixelMargin are filled in by the ViewHolder constructor, so they are
     * valid only once a holder exists.
     */
    private Point screenSize;
    /**
     * w and h keep the last computed tile size, so the Glide override below decodes to the frame
     * just sized.
     */
    private int pixelMargin, w, h;
    private Context context;
    private float scale;
    private Display display;
    private List<ImageModel> mDataset;
    /**
     * Each bind adds an entry, so a holder that is bound again appears more than once.
     */
    ArrayList<ViewHolder> holderList = new ArrayList<>();

    /**
     * Gets the bound item's path added on each bind, in bind order.
     */
    ArrayList<String> listPaths = new ArrayList<>();
    public RecycleViewFilesAdapter(Context context, List<ImageModel> myDataset,
                                    RecycleViewItemClick itemClick,
                                    RecycleViewItemLongClick itemLongClick)
    {

        mDataset = myDataset;
        this.itemClick = itemClick;
        this.itemLongClick = itemLongClick;
        // Matches mDataset's size only at construction time.
        this.totalItemsCount = mDataset.size();
        this.context = context;
        // Builds the image positions right away, using the constructor's context because no holder
        // exists yet.
        notifyDataIsChange();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecycleViewFilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_recycle_view_item_images, parent, false);
        return new ViewHolder(itemView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final int position = holder.getAdapterPosition();
        // Reads the holder's current adapter position rather than the pos argument; the same value
        // is captured for the listeners and tags below.
        ImageModel imageModel = mDataset.get(position);


        // Cleared so that a view type outside 0 to 4 leaves the size at zero rather than reusing
        // the previous bind's values.
        w = h = 0;

        // Type 0 uses fixed 100 dp square tiles and shows relative_layout1; every other type hides
        // it.
        if (ViewAlbActivity.ImageViewType == 0) {
            if (holder.relative_layout1.getVisibility() == View.GONE)
                holder.relative_layout1.setVisibility(View.VISIBLE);

            // Converts 100 dp to pixels with rounding; at a density of 2.0 this gives 200, so the
            // frame is 191 and the thumbnail 175 by 179.
            int thumbSize = (int) (100 * scale + 0.5f);


            w = holder.flMain.getLayoutParams().width = (thumbSize - pixelMargin);
            h = holder.flMain.getLayoutParams().height = (thumbSize - pixelMargin);

            holder.ivAlbumThumb.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 3);

            holder.ivPlaceHolder.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 3);

        } else if (ViewAlbActivity.ImageViewType == 1) {
            // Type 1 uses half-width tiles with a height chosen per item, giving a staggered
            // two-column grid.
            if (holder.relative_layout1.getVisibility() == View.VISIBLE)
                holder.relative_layout1.setVisibility(View.GONE);

            // With a screen 1080 px wide, the frame is 540 - 9 = 531 px and the thumbnail 515 px
            // wide.
            w = holder.flMain.getLayoutParams().width = (screenSize.x / 2 - pixelMargin);

            holder.ivAlbumThumb.getLayoutParams().width = (w - pixelMargin - 7);

            holder.ivPlaceHolder.getLayoutParams().width = (w - pixelMargin - 7);
            // A height of 0 means none has been chosen yet, and the constructor leaves whatever
            // value the caller passes.
            if (imageModel.getHeight() == 0) {

                // A model without a height gets one of 150-310 dp, as the album listing gives.
                int height = new Random().nextInt(310 - 150 + 1) + 150;
                // Stores the dp height in the model so later binds of the same item keep the same
                // tile height.
                mDataset.get(holder.getAdapterPosition()).setHeight(height);


                // Converts the dp height to pixels; 200 dp at a density of 2.0 gives a 400 px
                // frame and a 386 px thumbnail.
                h = holder.flMain.getLayoutParams().height = (int) (height * scale + 0.5f);

                holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 5);
                holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 5);

            } else {
                h = holder.flMain.getLayoutParams().height = (int) (imageModel.getHeight() * scale + 0.5f);

                holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 5);
                holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 5);
            }
        } else if (ViewAlbActivity.ImageViewType == 2) {
            // Type 2 gives each tile the full screen width and a fixed 190 dp height.
            if (holder.relative_layout1.getVisibility() == View.VISIBLE)
                holder.relative_layout1.setVisibility(View.GONE);

            // At a density of 2.0, thumbSize is 380, so on a 1080 px screen the frame is 1066 by
            // 371.
            int thumbSize = (int) (190 * scale + 0.5f);

            w = holder.flMain.getLayoutParams().width = (screenSize.x - pixelMargin - 5);
            h = holder.flMain.getLayoutParams().height = (thumbSize - pixelMargin);

            holder.ivAlbumThumb.getLayoutParams().width = (w - pixelMargin - 3);
            holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 7);

            holder.ivPlaceHolder.getLayoutParams().width = (w - pixelMargin - 3);
            holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 7);
        } else if (ViewAlbActivity.ImageViewType == 3) {
            // Type 3 uses square half-width tiles; on a 1080 px screen both sides of the frame are
            // 531 px.
            if (holder.relative_layout1.getVisibility() == View.VISIBLE)
                holder.relative_layout1.setVisibility(View.GONE);

            w = holder.flMain.getLayoutParams().width = (screenSize.x / 2 - pixelMargin);
            h = holder.flMain.getLayoutParams().height = (screenSize.x / 2 - pixelMargin);

            holder.ivAlbumThumb.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 3);

            holder.ivPlaceHolder.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 3);
        } else if (ViewAlbActivity.ImageViewType == 4) {
            // Type 4 uses square third-width tiles; on a 1080 px screen both sides of the frame
            // are 351 px.
            if (holder.relative_layout1.getVisibility() == View.VISIBLE)
                holder.relative_layout1.setVisibility(View.GONE);

            w = holder.flMain.getLayoutParams().width = (screenSize.x / 3 - pixelMargin);
            h = holder.flMain.getLayoutParams().height = (screenSize.x / 3 - pixelMargin);

            holder.ivAlbumThumb.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivAlbumThumb.getLayoutParams().height = (h - pixelMargin - 3);

            holder.ivPlaceHolder.getLayoutParams().width = (w - pixelMargin - 7);
            holder.ivPlaceHolder.getLayoutParams().height = (h - pixelMargin - 3);
        }

        // Gives each thumbnail a per-position transition name; setTransitionName exists only from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.ivAlbumThumb.setTransitionName("img" + position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode, a tap on the tile is forwarded to the checkbox so that both
                // paths toggle the item the same way.
                if (visibility == View.VISIBLE) {
                    holder.tb.performClick();
                }else
                    itemClick.onRecycleViewItemClick(holder.itemView.getContext(),holder.flMain, holder.ivAlbumThumb, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long-press reaches the interface only outside selection mode; returning false
                // leaves the event unconsumed.
                if (visibility != View.VISIBLE) {
                    itemLongClick.onRecycleViewItemLongClick(position);
                }
                return false;
            }
        });

        holder.tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((FrameLayout) view.getParent()).startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_button));
                // Reads the position stored in the checkbox tag at the end of the bind, not a
                // value captured by this listener.
                int pos = (int) view.getTag();

                boolean isChecked = false;

                if (!mDataset.get(pos).isChecked){
                    isChecked = true;
                }

                mDataset.get(pos).setChecked(isChecked);

                if (isChecked){
                    selectedCount++;
                }else{
                    selectedCount--;
                }

                // With 5 items, checking the fifth brings selectedCount to 5 and sets
                // isAllSelected, and any uncheck clears it again.
                isAllSelected =  (selectedCount == totalItemsCount);

                // The listener is optional here, unlike in setVisibility and setAllSelected.
                if (mItemListener != null){
                    mItemListener.onRecycleViewItemSelect(selectedCount);
                }
            }
        });

        // The holder is reachable from its itemView, and the thumbnail is tagged "iv" plus its
        // position.
        holder.itemView.setTag(holder);
        holder.ivAlbumThumb.setTag("iv" + holder.getAdapterPosition());

        holderList.add(holder);

        listPaths.add(mDataset.get(position).path);

        ImageModel model = mDataset.get(position);

        String path = model.path;


        String fileName = (new File(path)).getName();

        // The media type is derived only from the file name.
        MediaType type = Utils.getFileType(context, fileName);

        // The play button shows only on video tiles.
        if (type == MediaType.VIDEO){
            holder.ivPlayBtn.setVisibility(View.VISIBLE);
        }else {
            holder.ivPlayBtn.setVisibility(View.GONE);
        }

        // Photos and videos hide the name frame, keep the type icon in ivPlaceHolder underneath,
        // and load the real image into ivAlbumThumb on top.
        if (type == MediaType.VIDEO || type == MediaType.PHOTO) {
            holder.flFileName.setVisibility(View.GONE);
            int resId = Utils.getResIdFromFileType(type);

            holder.ivPlaceHolder.setVisibility(View.VISIBLE);
            // This request exists only to show the type's resource drawable as both placeholder
            // and error image.
            GlideApp
                    .with(context)
                    .load("")
                    .placeholder(resId)
                    .placeholder(resId)
                    .error(resId)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivPlaceHolder);

             holder.ivAlbumThumb.setVisibility(View.VISIBLE);
            // The signature uses the file's modification time so an edited file gets a new cache
            // key; disk caching is off, a half-size thumbnail shows first, and the decode is sized
            // to w by h.
            GlideApp
                    .with(context)
                    .load(imageModel.path)
                    .placeholder(resId)
                    .override(w, h)
                    .error(resId)
                    .signature(new ObjectKey("" + (new File(imageModel.path)).lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new MyCustomRequestListener(context, holder))
                    .thumbnail(0.5f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivAlbumThumb);



        } else {
            // Other types show the file name frame and only the type icon inside the thumbnail
            // view.
            holder.flFileName.setVisibility(View.VISIBLE);
            holder.ivAlbumThumb.setVisibility(View.VISIBLE);
            holder.ivPlaceHolder.setVisibility(View.GONE);

            int resId = Utils.getResIdFromFileType(type);

            // The type's resource drawable serves as both placeholder and error image, sized to
            // the tile.
            GlideApp
                    .with(context)
                    .load("")
                    .override(w, h)
                    .placeholder(resId)
                    .error(resId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivAlbumThumb);
        }

        // The file name goes into both the overlay label and the title text.
        holder.tvFileName.setText(fileName);
        holder.tv_title.setText(fileName);
        holder.tv_size.setText(getFileSize(model.path));
        holder.tv_date.setText(getLastModifyDate(model.path));

        // The checkbox follows the selection mode, and its tag carries the position that its click
        // handler reads back.
        holder.tb.setVisibility(visibility);
        holder.tb.setTag(position);
        holder.tb.setChecked(model.isChecked);

    }

    /**
     * Formats the file's modification time as day/month/year; the result is the empty string only
     * if an exception is thrown.
     */
    private String getLastModifyDate(String path) {

        String s = "";
        try {
            File file = new File(path);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            s = sdf.format(file.lastModified());
        }catch (Exception e){}


        return s;
    }

    /**
     * Measures the file's length in bytes and converts it with size; the result is the empty
     * string only if an exception is thrown.
     */
    private String getFileSize(String path) {
        String size = "";
        try {
            File file = new File(path);
            long fileSizeInBytes = file.length();
            size = size(fileSizeInBytes);
        }catch (Exception e){}

        return size;
    }

    /**
     * Formats a byte count with 1024-based units and one decimal place; 0 or less gives "0 B".
     */
    public String size(long size) {
         String hrSize;
        if(size <= 0)
            return "0 B";
        else {
            String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
            // Picks the unit from the base-1024 logarithm: 1536 gives 1.06, which truncates to 1,
            // so 1536 / 1024 becomes "1.5 kB", and 500 gives 0, which becomes "500 B".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            hrSize = new DecimalFormat("#,##0.#").format(size/ Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        return hrSize;
    }

    /**
     * Switching selection mode resets the count but leaves the models' isChecked flags as they
     * are; the listener must already be set because it is called without a null check.
     */
    public void setVisibility(int visibility) {

        this.visibility = visibility;
        this.selectedCount = 0;

        mItemListener.onRecycleViewItemSelect(selectedCount);

        notifyDataSetChanged();
    }

    /**
     * Returns an empty list whenever selectedCount is below 1, even if some models are flagged;
     * otherwise it returns the flagged models in list order.
     */
    public ArrayList<ImageModel> getSelectedItems(){
        ArrayList<ImageModel> list = new ArrayList<>();

        if (selectedCount >= 1) {
            for (ImageModel model : mDataset) {
                if (model.isChecked) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Follows the same rule as getSelectedItems but returns only the paths.
     */
    public ArrayList<String> getSelectedItemsPathOnly(){
        ArrayList<String> list = new ArrayList<>();

        if (selectedCount >= 1) {
            for (ImageModel model : mDataset) {
                if (model.isChecked) {
                    list.add(model.path);
                }
            }
        }
        return list;
    }

    public void setOnItemsSelectListener(ItemsSelectListener mListener){
        this.mItemListener = mListener;
    }
    /**
     * Toggles between all checked and none checked; with totalItemsCount 5, the first call checks
     * all five and reports 5, and the next call clears them and reports 0.
     */
    public void setAllSelected(){

        this.isAllSelected = !isAllSelected;

        for (ImageModel model : mDataset){
            model.isChecked = isAllSelected;
        }

        this.selectedCount = isAllSelected ? totalItemsCount : 0;
        mItemListener.onRecycleViewItemSelect(selectedCount);
        notifyDataSetChanged();
    }
    /**
     * Clears every flag, leaves selection mode and resets the count, but does not call the
     * listener.
     */
    public void resetAdapter(){
        for (ImageModel model : mDataset){
            model.isChecked = false;
        }
        this.isAllSelected = false;
        this.visibility = View.GONE;
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Checks one item, adds one to the count and turns selection mode on, then rebinds so every
     * checkbox appears.
     */
    public void setTouchedItemSelected(int pos) {

        mDataset.get(pos).setChecked(true);

        selectedCount ++;

        this.visibility = View.VISIBLE;

        if (mItemListener != null){
            mItemListener.onRecycleViewItemSelect(selectedCount);
        }

        notifyDataSetChanged();

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAlbumThumb;
        public ImageView ivPlaceHolder;
        RelativeLayout relative_layout1;
        public FrameLayout flMain;
        public ImageView ivPlayBtn;
        public FrameLayout flFileName;
        TextView tvFileName, tv_title, tv_size, tv_date;
        CheckBox tb;

        /**
         * Besides finding the views, the constructor sets the adapter-wide context, density,
         * display size and pixelMargin, which onBindViewHolder reads.
         */
        ViewHolder(View view) {
            super(view);
            ivAlbumThumb = (ImageView) view.findViewById(R.id.ivAlbumThumb);
            ivPlaceHolder = view.findViewById(R.id.ivPlaceHolder);
            relative_layout1 = view.findViewById(R.id.relative_layout1);
            flMain = view.findViewById(R.id.flMain);
            context = view.getContext();
            ivPlayBtn = view.findViewById(R.id.ivPlaybtn);
            flFileName = view.findViewById(R.id.flFileName);
            tvFileName = view.findViewById(R.id.tvFileName);
            tv_title = view.findViewById(R.id.tv_title);
            tv_size = view.findViewById(R.id.tv_size);
            tv_date = view.findViewById(R.id.tv_date);
            tb = view.findViewById(R.id.checkBox1);

            scale = context.getResources().getDisplayMetrics().density;

            // The context is cast to Activity, so the adapter must be attached to a RecyclerView
            // inside an Activity.
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
            // pixelMargin is a fixed 9 px inset, subtracted from the frame and again from the
            // inner views.
            pixelMargin = 9;
        }
    }

    /**
     * Call this after items are added or removed so that totalItemsCount matches the list again.
     */
    public void updateItemCount() {
        this.totalItemsCount = mDataset.size();
    }

    /**
     * Resets only the counter; the models' flags and isAllSelected are left unchanged.
     */
    public void resetSelectedCount() {
        this.selectedCount = 0;
    }

    // Rebuilds the list of positions that hold image files
    public void notifyDataIsChange() {
        // Rebinds all rows, then rebuilds the shared image index list from scratch.
        this.notifyDataSetChanged();
        imagePositionArray.clear();

        for(int i=0; i<mDataset.size();i++){
            try{
                // An item whose type check throws is skipped and left out of the list.
                if (Utils.isImageFile(context, (new File(mDataset.get(i).path)).getName()))
                    imagePositionArray.add(i);
            }catch (Exception e){}
        }
    }

    /**
     * Receives the current selected count after each selection change made through the adapter.
     */
    public interface ItemsSelectListener{
        void onRecycleViewItemSelect(int itemCount);
    }
}
