/*
 * Binds a list of PInfo entries to rows, filling text through formatted string resources. Tapping
 * a row launches the system details screen for that row's package.
 */
package vault.goldclock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import java.util.ArrayList;

/**
 * App Manager rows: icon, name, version, size and last update. A tap opens the app's system
 * details screen.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

	Context context;
	/**
	 * Kept as passed; the count and each row read it directly.
	 */
	ArrayList<PInfo> appsList;

	public AppsAdapter(Context context, ArrayList<PInfo> list) {
		this.context = context;
		this.appsList = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.app_manager_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final PInfo info = appsList.get(position);

		holder.ivIcon.setImageDrawable(info.getIcon());
		holder.tvName.setText(info.getAppname());
		// Each text is a format string from resources filled with the value, so the wording and
		// where the value sits stay in the resource files.
		holder.tvVersion.setText(context.getString(R.string.app_manager_version, info.getVersionName()));
		holder.tvSize.setText(context.getString(R.string.app_manager_size, info.getSize()));
		holder.tvDate.setText(context.getString(R.string.app_manager_updated, info.getLastupdated_time()));

		// A new listener per bind captures this row's info. A recycled row therefore opens the
		// package it now shows, not the one it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The details action takes the package in a package: Uri, for example
				// package:com.example.app.
				intent.setData(Uri.parse("package:" + info.getPname()));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return appsList.size();
	}

	/**
	 * Static, so holders keep no reference to the adapter; they only cache the row's views.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView ivIcon;
		TextView tvName, tvVersion, tvSize, tvDate;

		public ViewHolder(View view) {
			super(view);
			ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvVersion = (TextView) view.findViewById(R.id.tvVersion);
			tvSize = (TextView) view.findViewById(R.id.tv_size);
			tvDate = (TextView) view.findViewById(R.id.tv_date);
		}
	}
}
