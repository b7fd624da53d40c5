/*
 * Lists the image paths of one MediaStore bucket, newest first, in a three-column picker grid and
 * hands the ticked paths to ImportAsyncTask. The intent supplies bucketId, albumName, currentPath
 * and the two SD-card flags. mediaUri, makeAdapter, selectedPaths and selectAll are protected, so
 * a subclass can swap the media table and the adapter while keeping the query, the empty label and
 * the Hide flow. The adapter reports each selection change back through onItemSelected, which
 * replaces the title with a count. Each onStop starts closeVaultWhenLeft, a delayed check that may
 * close the vault screens.
 */
package com.dalvidex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;
import com.bahubali.game.applock.R;
import com.bg.processes.DeleteSdFilesAsync;
import com.interfaces.onItemSelectListener;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.GalleryPicturesRecyclerviewAdapter;
import custom.adapters.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vault.goldclock.InitialActivity;
import vault.goldclock.MediaType;
import vault.goldclock.OperationStatus;
import vault.goldclock.ViewAlbActivity;

/**
 * The photos of one gallery bucket: tick some (or all from the menu) and Hide moves them into the
 * album "currentPath" with ImportAsyncTask, shows them in the open album and returns RESULT_OK.
 */
public class NewImagePhotoActivity extends SwipeBackActivity implements onItemSelectListener {

	/**
	 * Filled in onCreate before makeAdapter hands it to the adapter, and checked for emptiness to
	 * decide whether tvEmpty shows.
	 */
	protected ArrayList<ImagesImageModel> items = new ArrayList<>();
	GalleryPicturesRecyclerviewAdapter adapter;
	RecyclerView recyclerView;
	Toolbar toolbar;
	String albumName, currentPath;
	/**
	 * fromSdCard goes to ImportAsyncTask, while fromSdCard1 is stored in every ImagesImageModel
	 * built from the cursor; both are false when the intent lacks them.
	 */
	boolean fromSdCard, fromSdCard1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_picker);
		// Only the left edge starts the swipe-back drag on this screen.
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		albumName = getIntent().getStringExtra("albumName");
		currentPath = getIntent().getStringExtra("currentPath");
		fromSdCard = getIntent().getBooleanExtra("fromSdCard", false);
		fromSdCard1 = getIntent().getBooleanExtra("fromSdCard1", false);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(albumName);

		// Reads only the DATA column (the file path), filtered to the bucketId extra and ordered
		// by DATE_TAKEN descending so the newest photo fills the first cell; mediaUri() picks the
		// table, which is images here.
		Cursor cur = getContentResolver().query(mediaUri(), new String[]{MediaStore.MediaColumns.DATA},
				"bucket_id = ?", new String[]{getIntent().getStringExtra("bucketId")},
				MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		// A null cursor leaves items empty, which leads to the empty label below.
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(0);
				// The display name is the last path segment, e.g. /sdcard/DCIM/a.jpg gives a.jpg;
				// every item starts unticked.
				items.add(new ImagesImageModel(path, false, new File(path).getName(), fromSdCard1));
			}
			cur.close();
		}
		if (items.isEmpty())
			((TextView) findViewById(R.id.tvEmpty)).setVisibility(View.VISIBLE);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// 3 dp scaled by the display density and rounded, e.g. 9 px at density 3.0, used as the
		// gap on all four sides of each tile.
		int m = Utils.dpToPx(this, 3);
		recyclerView.addItemDecoration(new SpacesItemDecoration(m, m, m, m));
		recyclerView.setAdapter(makeAdapter());
		findViewById(R.id.btnHide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ticked paths are read at tap time, so every selection made since onCreate is
				// included.
				hideSelected(selectedPaths());
			}
		});
	}

	/**
	 * Overridable hook: the bucket query in onCreate runs against this URI.
	 */
	protected Uri mediaUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * The adapter is kept in the field because selectedPaths and selectAll go through it, so this
	 * must run before either; registering this activity makes each tick update the title.
	 */
	protected RecyclerView.Adapter makeAdapter() {
		adapter = new GalleryPicturesRecyclerviewAdapter(this, items, false);
		adapter.setOnItemSelectListener(this);
		adapter.setVisible(View.VISIBLE);
		return adapter;
	}

	protected ArrayList<String> selectedPaths() {
		return adapter.getSelectedModel();
	}

	protected void selectAll() {
		adapter.setAllSelected();
	}

	@Override
	public void onItemSelected(int selectedCount) {
		// E.g. two ticks make the title "2 selected"; dropping back to zero restores the album
		// name.
		getSupportActionBar().setTitle(selectedCount > 0 ? selectedCount + " selected" : albumName);
	}

	// Hides the chosen files into currentPath; the open album shows them at once.
	void hideSelected(ArrayList<String> list) {
		// With nothing ticked no task starts and the screen stays open.
		if (list.isEmpty()) {
			Toast.makeText(this, "Select some items to hide", Toast.LENGTH_SHORT).show();
			return;
		}
		// Moves the files into currentPath in the background; only onComplete acts, the start and
		// per-item callbacks do nothing.
		new ImportAsyncTask(this, list, fromSdCard, currentPath, new ImportExportListener() {
			@Override
			public void onImportStart() {
			}

			@Override
			public void onItemMoved(String item) {
			}

			@Override
			public void onComplete(OperationStatus status, int successCount, int failCount,
								   ArrayList<String> tobeDeleted, ArrayList<String> successDirList) {
				// ViewAlbActivity.act is a static reference to the open album; when it is set,
				// successDirList is added to its grid.
				if (ViewAlbActivity.act != null)
					ViewAlbActivity.act.addImagesToGrid(successDirList);
				// originals on the SD card are removed through the granted tree, when there is one
				String treeUri = PreferenceManager.getDefaultSharedPreferences(NewImagePhotoActivity.this).getString("treeUri", null);
				// Without a saved treeUri the leftover originals are not removed here, and the
				// user is told to delete them by hand.
				if (!tobeDeleted.isEmpty() && treeUri != null)
					new DeleteSdFilesAsync(NewImagePhotoActivity.this, tobeDeleted, Uri.parse(treeUri), MediaType.UNKNOWN,
							new DeleteSdFilesAsync.DeleteSdFilesListener() {
								@Override
								public void onDeleted(boolean isDeleted) {
								}
							}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else if (!tobeDeleted.isEmpty())
					Toast.makeText(getApplicationContext(), R.string.descr_delete_files_manually_toast, Toast.LENGTH_LONG).show();
				// The caller gets RESULT_OK as soon as the import finishes, even while the SD
				// deletion is still running in its own task.
				setResult(RESULT_OK);
				finish();
			}
		}).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_picker, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Select all ticks every tile through the adapter; Up behaves like Back.
		if (item.getItemId() == R.id.action_select_all)
			selectAll();
		else if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		// Runs on every stop, including when this screen finishes after a hide or a swipe-back.
		closeVaultWhenLeft(this);
		super.onStop();
	}

	// As the other vault screens do: a second after a picker stops, a ringing call, another app in
	// front or the screen off closes the vault.
	public static void closeVaultWhenLeft(final Activity act) {
		final TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		final PowerManager pm = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
		// The check runs once, 1000 ms after the stop, on the Timer's own thread rather than the
		// UI thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// Any exception from the checks is caught and dropped, so a failed check leaves
				// the vault open.
				try {
					// Any one of three conditions triggers the close: screen off, phone ringing,
					// or a foreground process other than this package; screenOff is also passed on
					// to finishAllActivity.
					boolean screenOff = !bellatro.lockapps.Utils.isScreenOn(pm);
					if (screenOff || bellatro.lockapps.Utils.isRinging(tm)
							|| !bellatro.lockapps.Utils.getInActivityProcess(act).equals(act.getPackageName())) {
						// The album and initial screens are held in static fields and are finished
						// first when set.
						if (ViewAlbActivity.act != null)
							ViewAlbActivity.act.finish();
						if (InitialActivity.act != null)
							InitialActivity.act.finish();
						bellatro.lockapps.Utils.finishAllActivity(act, screenOff);
					}
				} catch (Exception e) {
				}
			}
		}, 1000);
	}
}
