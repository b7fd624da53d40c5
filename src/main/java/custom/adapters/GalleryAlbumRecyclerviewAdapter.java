/*
 * Shows one square tile per photo bucket in a grid. The constructor sizes the thumbnail once from
 * the width in Utils.w. Each bind queries MediaStore for that bucket's photos to get the count and
 * the newest path, which Glide loads. Taps go to the listener given with setOnItemClickListener,
 * along with the row's adapter position.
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

import java.util.ArrayList;

import vault.goldclock.GlideApp;
import vault.goldclock.Utils;

/**
 * Two-column grid of the gallery's photo buckets: name, photo count and the newest photo as the
 * thumbnail, with a badge on buckets that lie on the SD card.
 */
public class GalleryAlbumRecyclerviewAdapter extends RecyclerView.Adapter<GalleryAlbumRecyclerviewAdapter.ViewHolder> {

	/**
	 * Held as given, not copied, so changes to the list need the matching notify call before the
	 * grid shows them.
	 */
	ArrayList<ImagesImageModel> items;
	Context c;
	/**
	 * One size for every thumbnail, set in the constructor and applied to each new holder.
	 */
	FrameLayout.LayoutParams params;
	CustomItemClickListener onItemClickListener;

	public GalleryAlbumRecyclerviewAdapter(Context context, ArrayList<ImagesImageModel> items) {
		this.items = items;
		this.c = context;
		// A width below 1 is taken as 720, so the tile never gets a zero or negative side.
		if (Utils.w < 1)
			Utils.w = 720;
		// The side is half the width less a margin, using dpToPx of 5 at widths up to 480 and of
		// 14 above. With w = 720 the side is 360 minus dpToPx(c, 14).
		int wh = Utils.w / 2 - com.dalvidex.Utils.dpToPx(c, Utils.w < 481 ? 5 : 14);
		params = new FrameLayout.LayoutParams(wh, wh);
		params.gravity = Gravity.CENTER;
	}

	public void setOnItemClickListener(CustomItemClickListener mListener) {
		this.onItemClickListener = mListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ViewHolder(LayoutInflater.from(c).inflate(R.layout.raw_item_gallery_folders, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ImagesImageModel mdl = items.get(position);
		String name = mdl.fileName;
		// Names over 12 characters are cut, so "WhatsApp Images" shows as "WhatsApp Ima..".
		if (name.length() > 12)
			name = name.substring(0, 12) + "..";
		// the newest photo of the bucket comes first
		String firstPath = null;
		int count = 0;
		Cursor cur = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, "bucket_id = ?", new String[]{mdl.getBucketId()},
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// A null cursor leaves count 0 and no path. The tile then reads "(0)" and Glide shows the
		// folder drawable, which serves as both placeholder and error image.
		if (cur != null) {
			count = cur.getCount();
			if (cur.moveToFirst())
				firstPath = cur.getString(0);
			cur.close();
		}
		holder.tvName.setText(name + " (" + count + ")");
		holder.ivPlayIcon.setVisibility(View.GONE);
		GlideApp.with(c).load(firstPath).centerCrop()
				.placeholder(R.drawable.folder_err_pic_placeholder)
				.error(R.drawable.folder_err_pic_placeholder)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.ivThumb);
		// Set both ways because holders are recycled; otherwise a badge from an earlier bucket
		// would stay.
		holder.ivSDCARD.setVisibility(mdl.getFromSdCard() ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivThumb, ivPlayIcon;
		View ivSDCARD;
		TextView tvName;

		public ViewHolder(View view) {
			super(view);
			ivThumb = (ImageView) view.findViewById(R.id.ivAlbumThumb);
			ivThumb.setLayoutParams(params);
			ivPlayIcon = (ImageView) view.findViewById(R.id.ivPlaybtn);
			ivSDCARD = view.findViewById(R.id.ivIsSdCard);
			tvName = (TextView) view.findViewById(R.id.tvAlbumName);
			tvName.setTypeface(Utils.tf);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it must be set before the first tap.
					// The position can be RecyclerView.NO_POSITION while the item is being
					// removed.
					onItemClickListener.onItemClicked(v, getAdapterPosition());
				}
			});
		}
	}
}
