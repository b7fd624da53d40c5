/*
 * Builds the app-lock list in an AsyncTask started by the constructor. loadApps reads the locked
 * packages from DbAppsHelper, queries launcher activities and splits them into a system group
 * (priority 10) and the rest (priority 0). onPostExecute appends the result to mItems on the UI
 * thread, refreshes the view and fires onLoadComplete, so mItems is empty until then. Binding
 * chooses one of three row kinds: header rows pass every app in their priority group to the
 * category listener, promo rows open their link, and app rows pass their adapter position to the
 * item listener.
 */
package custom.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import bellatro.lockapps.AppListElement;
import bellatro.lockapps.DbAppsHelper;

/**
 * The app list: the system category first (header at 0, Wi-Fi at 1, Bluetooth at 2, recent apps and
 * the system apps), then all other launcher apps by name. Apps show their lock state from the
 * DB, the Wi-Fi, Bluetooth and recent-apps rows from their prefs. Loads in the background.
 */
public class AppListRecyclerAdater extends RecyclerView.Adapter<AppListRecyclerAdater.Holder> {
	public interface OnEventListener {
		void onDirtyStateChanged(boolean isDirty);

		void onLoadComplete();
	}

	public interface onItemClickListener {
		void onItemClicked(View view, int position);
	}

	public interface onCategorySelectAllListener {
		void onCategorySelected(View view, int priority, ArrayList<AppListElement> listSelected);
	}

	/**
	 * View types returned by getItemViewType; the numbers only need to differ from each other.
	 */
	static final int TYPE_HEADER = 0, TYPE_APP = 1, TYPE_PROMO = 2;
	/**
	 * Package names for the three pseudo rows, which loadApps gives priority 10, the System
	 * group's priority.
	 */
	public static final String WIFI = "wifi.lock", BLUETOOTH = "bluetooth.lock", RECENT = "com.android.recenttask";
	/**
	 * Packages filed under System instead of All apps; any launcher package not in this list goes
	 * to the other group.
	 */
	static final List<String> SYSTEM_APPS = Arrays.asList("com.android.settings", "com.android.vending",
			"com.android.contacts", "com.android.dialer", "com.google.android.packageinstaller", "com.android.packageinstaller");

	Activity act;
	PackageManager pm;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	public List<AppListElement> mItems = new ArrayList<AppListElement>();
	OnEventListener eventListener;
	onItemClickListener itemClickListener;
	onCategorySelectAllListener categoryListener;

	public AppListRecyclerAdater(Activity act, SharedPreferences prefs, SharedPreferences.Editor edit) {
		this.act = act;
		this.prefs = prefs;
		this.edit = edit;
		pm = act.getPackageManager();
		// The eventListener null check happens inside onPostExecute, so a listener set after
		// construction but before loading ends still gets onLoadComplete.
		new AsyncTask<Void, Void, List<AppListElement>>() {
			@Override
			protected List<AppListElement> doInBackground(Void... params) {
				return loadApps();
			}

			@Override
			protected void onPostExecute(List<AppListElement> list) {
				mItems.addAll(list);
				notifyDataSetChanged();
				if (eventListener != null)
					eventListener.onLoadComplete();
			}
		}.execute();
	}

	List<AppListElement> loadApps() {
		ArrayList<String> locked = DbAppsHelper.getInstance(act).getApsHasStateTrue();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<AppListElement> system = new ArrayList<AppListElement>();
		ArrayList<AppListElement> others = new ArrayList<AppListElement>();
		ArrayList<String> seen = new ArrayList<String>();
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			String pkg = ri.activityInfo.packageName;
			// Skips this app itself and any package already seen, since one package can own
			// several launcher activities; the first activity's label wins.
			if (pkg.equals(act.getPackageName()) || seen.contains(pkg))
				continue;
			seen.add(pkg);
			boolean isSystem = SYSTEM_APPS.contains(pkg);
			// Priority 10 marks System and 0 marks All apps, matching the header priorities added
			// below.
			AppListElement e = new AppListElement(String.valueOf(ri.loadLabel(pm)), pkg, isSystem ? 10 : 0);
			// Locked only if the DB lists the package among those with state true.
			e.locked = locked.contains(pkg);
			(isSystem ? system : others).add(e);
		}
		Comparator<AppListElement> byName = new Comparator<AppListElement>() {
			@Override
			public int compare(AppListElement a, AppListElement b) {
				// Case-insensitive, so "camera" and "Calculator" sort as Calculator, then camera.
				return a.title.compareToIgnoreCase(b.title);
			}
		};
		Collections.sort(system, byName);
		Collections.sort(others, byName);

		// Final order, e.g. with Settings and Maps installed: System header, Wi-Fi, Bluetooth,
		// Recent apps, Settings, All apps header, Maps.
		List<AppListElement> list = new ArrayList<AppListElement>();
		list.add(new AppListElement("System", 10));
		list.add(pseudo("Wi-Fi", WIFI, R.drawable.applock_wifi, "wifiLock"));
		list.add(pseudo("Bluetooth", BLUETOOTH, R.drawable.ic_green_bluetooth, "btLock"));
		list.add(pseudo("Recent apps", RECENT, R.drawable.ic_green_recent, "recent_task"));
		list.addAll(system);
		list.add(new AppListElement("All apps", 0));
		list.addAll(others);
		return list;
	}

	/**
	 * Rows for switches that are not packages: a bundled drawable instead of a package icon, and
	 * the lock state from the named boolean pref, false when unset.
	 */
	AppListElement pseudo(String title, String pkg, int icon, String pref) {
		AppListElement e = new AppListElement(title, pkg, 10);
		e.iconRes = icon;
		e.locked = prefs.getBoolean(pref, false);
		return e;
	}

	public void setOnEventListener(OnEventListener listener) {
		eventListener = listener;
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnCategoryClickListener(onCategorySelectAllListener listener) {
		categoryListener = listener;
	}

	public AppListElement getItemAtPosition(int position) {
		return mItems.get(position);
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		AppListElement e = mItems.get(position);
		// Header is checked before promo, so a row marked as both counts as a header.
		return e.isHeader ? TYPE_HEADER : e.isPromo ? TYPE_PROMO : TYPE_APP;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Promo rows share the app row layout; only headers get their own.
		int layout = viewType == TYPE_HEADER ? R.layout.applist_header : R.layout.applist_item;
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder h, int position) {
		final AppListElement e = mItems.get(position);
		h.title.setText(e.title);
		if (e.isHeader) {
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<AppListElement> list = new ArrayList<AppListElement>();
					for (AppListElement item : mItems) {
						// Collects, in list order, every row for which isApp() holds and whose
						// priority equals the header's; the listener gets the list even when it is
						// empty.
						if (item.isApp() && item.priority == e.priority)
							list.add(item);
					}
					if (categoryListener != null)
						categoryListener.onCategorySelected(v, e.priority, list);
				}
			});
			// Headers set only their title and click handler, and skip the icon and lock views.
			return;
		}
		if (e.isPromo) {
			h.desc.setVisibility(View.VISIBLE);
			h.desc.setText(e.shortDesc);
			// Promo rows hide the lock and load their icon from a URL with Glide instead of the
			// PackageManager.
			h.lock.setVisibility(View.GONE);
			Glide.with(act).load(e.iconUrl).into(h.icon);
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(e.link)));
				}
			});
			return;
		}
		// Holders are reused across rows, so an app row resets the desc and lock visibility that a
		// promo row may have changed.
		h.desc.setVisibility(View.GONE);
		h.lock.setVisibility(View.VISIBLE);
		h.lock.setBackgroundResource(e.locked ? R.drawable.lock_app : R.drawable.unlock_app);
		// A nonzero iconRes marks a pseudo row with a bundled drawable; real packages get their
		// icon from the PackageManager, and an uninstalled one shows no icon.
		if (e.iconRes != 0) {
			h.icon.setImageResource(e.iconRes);
		} else {
			try {
				h.icon.setImageDrawable(pm.getApplicationIcon(e.packageName));
			} catch (PackageManager.NameNotFoundException ex) {
				h.icon.setImageDrawable(null);
			}
		}
		h.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition is read at click time rather than using the bound position,
				// so it stays correct after inserts or removals.
				if (itemClickListener != null)
					itemClickListener.onItemClicked(v, h.getAdapterPosition());
			}
		});
	}

	public static class Holder extends RecyclerView.ViewHolder {
		TextView title, desc;
		ImageView icon, lock;

		/**
		 * Both layouts are looked up with the same ids; a header row uses only title.
		 */
		Holder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.tvAppName);
			desc = (TextView) v.findViewById(R.id.tvDesc);
			icon = (ImageView) v.findViewById(R.id.applist_item_icon);
			lock = (ImageView) v.findViewById(R.id.applist_item_image);
		}
	}
}
