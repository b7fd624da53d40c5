/*
 * Adapts a list of ApplicationInfo to ListView rows, each showing the app's icon and label loaded
 * through the given PackageManager. Row views are inflated only when convertView is null and are
 * otherwise reused, and each position doubles as the item id.
 */
package custom.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import java.util.List;

/**
 * Rows of launchable apps (icon and name) for the face-down "open another app" chooser.
 */
public class AppListChooserAdapter extends BaseAdapter {
	Context context;
	List<ApplicationInfo> apps;
	PackageManager pm;

	public AppListChooserAdapter(Context context, List<ApplicationInfo> apps, PackageManager pm) {
		this.context = context;
		this.apps = apps;
		this.pm = pm;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.app_chooser_item, parent, false);
		// Icon and label are loaded again on every bind, so a row that is scrolled back into view
		// loads them anew.
		ApplicationInfo info = apps.get(position);
		((ImageView) convertView.findViewById(R.id.ivIcon)).setImageDrawable(info.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.tvName)).setText(info.loadLabel(pm));
		return convertView;
	}
}
