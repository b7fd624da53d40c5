/*
 * Feeds a RecyclerView with intruder captures, each showing a caption built from the app name, the
 * capture time and the captured image loaded through Glide. When addHeader is true, the adapter
 * puts a header row at position 0 and a footer row after the last entry, so entry indexes are the
 * adapter position minus one. getItemViewType picks the row type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Tapping an entry opens ExpandIntruderActivity
 * with that entry's fields, and the footer's controls open this app's store page. removeHeader
 * switches to a plain list of entries only.
 */
package custom.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import bellatro.lockapps.AppIntruderActivity;

import vault.goldclock.ExpandIntruderActivity;
import vault.goldclock.GlideApp;

/**
 * Provide views to RecyclerView with data from dataSet.
 */
public class IntruderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from the constructor, so any change the caller makes to this list is seen
     * on the next bind or click.
     */
    private ArrayList<IntruderClass> dataSet;
    Context c;
    /**
     * Decides whether the header and footer rows exist, and so whether positions are shifted by
     * one; removeHeader clears it.
     */
    boolean addHeader;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle, tvTime;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle =  itemView.findViewById(R.id.tvTitle);
            tvTime =  itemView.findViewById(R.id.tvTime);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Maps the tapped row back to a list index; with a header, layout position 1
                    // is dataSet index 0.
                    int index;
                    if (addHeader) {
                        index = getLayoutPosition() - 1;
                    } else {
                        index = getLayoutPosition();
                    }
                    IntruderClass model = dataSet.get(index);

                    // The extras carry the entry's path, time and app name, plus its list index as
                    // "pos".
                    Intent it = new Intent(c, ExpandIntruderActivity.class);

                    it.putExtra("path", model.path);
                    it.putExtra("time", model.time);
                    it.putExtra("appName", model.appName);
                    it.putExtra("pos", index);
                    // A new-task flag is required to start an activity from a Context that may not
                    // be an Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Marks the static AppIntruderActivity instance before launching, so that
                    // instance must be non-null when an entry is tapped.
                    AppIntruderActivity.act.isStartingActivity = true;
                    c.startActivity(it);
                    // Runs right after startActivity so the custom enter animation replaces the
                    // default transition.
                    AppIntruderActivity.act.overridePendingTransition(R.anim.activity_enter_animation, android.R.anim.fade_out);

                }
            });

        }
    }

    /**
     * Initialize the dataset of the Adapter.
     */
    public IntruderAdapter(Context c, ArrayList<IntruderClass> dataSet, boolean addHeader) {
        this.dataSet = dataSet;
        this.c = c;
        this.addHeader = addHeader;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtTitleHeader = (TextView) itemView.findViewById(R.id.textView1);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleFooter;
        Button btnRate;
        View llRate;

        public FooterViewHolder(View itemView) {
            super(itemView);
            txtTitleFooter = (TextView) itemView.findViewById(R.id.textView1);
            btnRate = (Button) itemView.findViewById(R.id.button1);
            llRate = itemView.findViewById(R.id.llRate);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;

        // 0 = header, 2 = footer, anything else = item
        if (viewType == 0) {
            // The header layout is inflated once per holder and needs no binding.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.intruder_header, parent, false);
            holder = new HeaderViewHolder (v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.intruder_rate_item, parent, false);

            holder = new FooterViewHolder (v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.intr_rawitem, parent, false);

            holder = new MyViewHolder (v);
        }

        return holder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (holder instanceof HeaderViewHolder) {
            // the header has nothing to bind

        } else if (holder instanceof FooterViewHolder) {
            // The button and the llRate row both open the same store page.
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            footerHolder.btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a view intent for this app's own package name on the store.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+c.getPackageName()));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(it);
                }
            });

            footerHolder.llRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+c.getPackageName()));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(it);
                }
            });
        } else  if (holder instanceof MyViewHolder) {
            MyViewHolder itemHolder = (MyViewHolder) holder;
            TextView tvTitle = itemHolder.tvTitle;
            TextView tvTime = itemHolder.tvTime;
            ImageView imageView = itemHolder.imageView;

            // Uses the same one-position shift as the click handler, so a header row never indexes
            // the list.
            IntruderClass model = dataSet.get(addHeader ? listPosition-1 : listPosition);

            tvTitle.setText("This guy is trying to break in your " + model.appName +" security. we catch him.");
            tvTime.setText(model.time);

            // Glide loads the image file at the stored path, center-crops it to the view, and
            // cross-fades it in.
            GlideApp
                    .with(c)
                    .load(model.path)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Only meaningful when addHeader is true, since that is the only case getItemViewType calls
     * it.
     */
    private boolean isPositionHeader (int position) {
        return position == 0;
    }
    /**
     * With 3 entries, the footer sits at position 4 (positions 1 to 3 are entries).
     */
    private boolean isPositionFooter (int position) {
        return position == dataSet.size() + 1;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // With 3 entries, there are 5 rows when a header is shown and 3 when it is not.
        return addHeader ? dataSet.size() + 2 : dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position returns type 1 and binds as an entry.
        if (addHeader) {
            if (isPositionHeader (position))
                return 0;

            if (isPositionFooter (position))
                return 2;
        }
        return 1;
    }

    /**
     * The row count drops by two and positions map directly to indexes, so every row is rebound.
     */
    public void removeHeader() {
        addHeader = false;
        notifyDataSetChanged();
    }
}
