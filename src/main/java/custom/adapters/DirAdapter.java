/*
 * Backs a folder grid in which each row shows a folder's name, its entry count in parentheses and
 * a thumbnail loaded with Glide. getView reads the DirClass at the position, recycles or inflates
 * the row, and calls photoCountByAlbum. That call both returns the count and writes the shared
 * field firstImagePath, which getView then loads as the thumbnail. The square thumbnail size is
 * worked out once in the constructor from the screen width.
 */
package custom.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

import vault.goldclock.GlideApp;
import vault.goldclock.MediaType;
import vault.goldclock.Utils;

public class DirAdapter extends BaseAdapter {
    /**
     * Scratch value shared between getView and photoCountByAlbum: holds the thumbnail path for the
     * row being bound, or "" when none was found.
     */
    String firstImagePath;
    /**
     * Picks the thumbnail: true takes the first listed entry, false the last.
     */
    boolean isOldFirst;
    Context context;
    int displayWidth = Utils.w;
    int displayHeight = Utils.h;
    FrameLayout.LayoutParams params;
    FrameLayout.LayoutParams textParams;
    LayoutInflater inflater;
    List<DirClass> items;

    public DirAdapter(Context context, List<DirClass> items, boolean isOldFirst) {
        this.context = context;
        this.isOldFirst = isOldFirst;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to 720x1280 when the stored screen size is not positive, so the thumbnail
        // size below stays positive.
        if (this.displayWidth < 1) {
            this.displayWidth = 720;
        }
        if (this.displayHeight < 1) {
            this.displayHeight = 1280;
        }
        // Two columns minus 24dp margin; for example, a width of 720 with 24dp converting to 48px
        // gives 312px square thumbnails.
        int thumbSize = (this.displayWidth / 2) - com.dalvidex.Utils.dpToPx(context, 24);
        this.params = new FrameLayout.LayoutParams(thumbSize, thumbSize);
        this.params.gravity = Gravity.CENTER;
        this.textParams = new FrameLayout.LayoutParams(thumbSize, com.dalvidex.Utils.dpToPx(context, 40));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: the child views are looked up once per inflated row and reused through
        // the tag when the row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.raw_item_folders, null);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivAlbumThumb);
            holder.ivThumb.setLayoutParams(this.params);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvAlbumName);
            holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DirClass dirClass = this.items.get(position);
        String name = dirClass.fileName;
        // Cleared before counting so a value from the previous row can never leak into this one;
        // photoCountByAlbum must run before firstImagePath is read.
        this.firstImagePath = "";
        int photoCountByAlbum = photoCountByAlbum(dirClass.path);
        holder.tvName.setText(name);
        holder.tv_count.setText("(" + photoCountByAlbum + ")");
        if (photoCountByAlbum > 0) {
            // The entry's file name picks the placeholder and error icon for its media type.
            MediaType fileType = Utils.getFileType(this.context, new File(this.firstImagePath).getName());
            int resIdFromFolderType = Utils.getResIdFromFolderType(fileType);
            // The signature uses the file's last-modified time, so an edited file gets a new cache
            // key; the disk cache is off.
            GlideApp.with(this.context).load(this.firstImagePath).placeholder(resIdFromFolderType).error(resIdFromFolderType).signature(new ObjectKey("" + new File(this.firstImagePath).lastModified())).diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivThumb);
        } else {
            // With no entries, an empty load just shows the empty-folder drawable.
            GlideApp.with(this.context).load("").placeholder(R.drawable.folder_empty_placeholder).error(R.drawable.folder_empty_placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivThumb);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivThumb;
        TextView tvName;
        TextView tv_count;

        private ViewHolder() {
        }
    }

    // Counts the entries in the folder and remembers the first or last one as thumbnail path
    private int photoCountByAlbum(String bucketPath) {
        int length;
        try {
            File file = new File(bucketPath);
            // Throws for an empty folder (index 0 out of range) or a path with no listing (null),
            // so the catch gives count 0 and path "".
            this.firstImagePath = file.listFiles()[0].getAbsolutePath();
            // Counts every entry, directories included, in whatever order the listing returns.
            length = file.list().length;
            if (!this.isOldFirst) {
                this.firstImagePath = file.listFiles()[length - 1].getAbsolutePath();
            } else {
                this.firstImagePath = file.listFiles()[0].getAbsolutePath();
            }
        } catch (Exception unused) {
            this.firstImagePath = "";
            length = 0;
        }
        return length;
    }
}
