/*
 * Lists the folders of the open vault as albums in a RecyclerView, sorted by modification time,
 * and opens an album's files on tap. onCreate chooses the vault folder from the "fromFake" extra,
 * writes it to Utils.TMP_DIRECTORY and stores the screen size in Utils. onResume then builds the
 * list through loadAlbums. The menu, the sort setter and the new-album callback all rebuild it by
 * calling loadAlbums again. The static fields are shared with other classes, and they refer to the
 * most recently created instance.
 */
package vault.goldclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bahubali.game.applock.R;
import com.interfaces.AlbumRecycleViewLongClick;
import com.interfaces.AlbumRecycleViewOnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import bellatro.lockapps.AppIntruderActivity;
import bellatro.lockapps.DialogUtils;
import bellatro.lockapps.ListApplicationActivity;
import custom.adapters.AlbumRecycleViewAdapter;
import custom.adapters.DirClass;

/**
 * The vault home: the albums of the open vault (lockerVault, or FVault when opened with the decoy
 * passcode) with their item counts, as a list or a grid, newest or oldest first.
 */
public class InitialActivity extends AppCompatActivity implements DialogUtils.onNewDirAddListener,
		AlbumRecycleViewOnClick, AlbumRecycleViewLongClick {
	/**
	 * Set in onCreate and never cleared here, so both fields keep pointing at the latest instance
	 * even after it is destroyed.
	 */
	public static InitialActivity act;
	public static Activity refStatic;
	// true: list rows, false: grid cards (read by AlbumRecycleViewAdapter)
	public static boolean viewType = true;

	SharedPreferences prefs;
	RecyclerView recyclerView;
	AlbumRecycleViewAdapter adapter;
	ArrayList<DirClass> dirs = new ArrayList<DirClass>();
	/**
	 * isOldFirst is the sort order, persisted under "isOldFirst"; fromFake picks the decoy folder
	 * and is passed on to every album opened from here.
	 */
	boolean isOldFirst, fromFake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		refStatic = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		fromFake = getIntent().getBooleanExtra("fromFake", false);
		// TMP_DIRECTORY is static, so screens opened afterwards work in the same folder; a decoy
		// login makes it end in "/FVault".
		Utils.TMP_DIRECTORY = getFilesDir().getAbsolutePath() + (fromFake ? "/FVault" : "/lockerVault");
		isOldFirst = prefs.getBoolean("isOldFirst", false);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Utils.w = dm.widthPixels;
		Utils.h = dm.heightPixels;

		setContentView(R.layout.activity_initial);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
	}

	// the albums as they are whenever the home is shown, after files were hidden, moved or deleted
	@Override
	protected void onResume() {
		super.onResume();
		loadAlbums();
	}

	void loadAlbums() {
		dirs.clear();
		// listFiles returns null for a missing or unreadable folder, which leaves an empty list
		// instead of failing; only subfolders become albums.
		File[] folders = new File(Utils.TMP_DIRECTORY).listFiles();
		if (folders != null) {
			for (File f : folders) {
				if (f.isDirectory())
					dirs.add(new DirClass(f.getAbsolutePath(), f.getName()));
			}
		}
		Collections.sort(dirs, new Comparator<DirClass>() {
			@Override
			public int compare(DirClass a, DirClass b) {
				// Only the sign of diff is used, so no int overflow occurs. Example: a modified at
				// 2000 ms and b at 1000 ms gives diff 1000 > 0. With isOldFirst false, true ==
				// false yields -1, so a sorts first (newest first); with isOldFirst true it yields
				// 1, so b sorts first. Equal times fall back to DirClass's own ordering.
				long diff = new File(a.path).lastModified() - new File(b.path).lastModified();
				if (diff == 0)
					return a.compareTo(b);
				return (diff > 0) == isOldFirst ? 1 : -1;
			}
		});
		// The layout manager is rebuilt on every load so a toggled viewType takes effect at once;
		// the grid uses two columns.
		recyclerView.setLayoutManager(viewType ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
		adapter = new AlbumRecycleViewAdapter(dirs, isOldFirst, this, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_initial, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_album) {
			// The activity is passed as the dialog's listener: onDirAdded reloads the list and
			// onDirSelected opens the chosen album.
			DialogUtils.openDestinationChooserDialog(this, new ArrayList<String>(), false, this, null, false, false);
			return true;
		}
		if (item.getItemId() == R.id.action_view_type) {
			// Because viewType is static, the choice lasts for the process and applies to later
			// instances too.
			viewType = !viewType;
			loadAlbums();
			return true;
		}
		if (item.getItemId() == R.id.action_lock_apps) {
			startActivity(new Intent(this, ListApplicationActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.action_intruders) {
			startActivity(new Intent(this, AppIntruderActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.action_open_settings) {
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDirSelected(String path) {
		openAlbum(path);
	}

	// Opens an album's files.
	void openAlbum(String path) {
		Intent it = new Intent(this, ViewAlbActivity.class);
		it.putExtra("path", path);
		it.putExtra("fromFake", fromFake);
		startActivity(it);
	}

	@Override
	public void onDirAdded(String path) {
		loadAlbums();
	}

	public void setIsOldFirst(boolean isOldFirst) {
		this.isOldFirst = isOldFirst;
		// commit writes the pref synchronously before the list is rebuilt with the new order.
		prefs.edit().putBoolean("isOldFirst", isOldFirst).commit();
		loadAlbums();
	}

	public void startSettingIntent() {
		startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
	}

	@Override
	public void onAlbumRecycleViewClick(int position, View thumbView) {
		// The position indexes dirs directly, which matches the adapter because the adapter was
		// built from this same sorted list.
		openAlbum(dirs.get(position).path);
	}

	@Override
	public void onAlbumRecycleViewLongClick(int position) {
	}
}
