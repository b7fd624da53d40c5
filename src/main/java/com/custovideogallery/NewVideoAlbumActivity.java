/*
 * Builds one grid entry per bucket id from a single MediaStore video query, sorted newest first. A
 * tap passes the bucket, its SD card flags and the caller's currentPath and fromAlbum extras to
 * NewVideosActivity, started for result. A RESULT_OK coming back becomes this activity's own
 * result, with the same data, and the screen closes. Each stop goes through
 * NewImagePhotoActivity.closeVaultWhenLeft.
 */
package com.custovideogallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.dalvidex.ImagesImageModel;
import com.dalvidex.NewImagePhotoActivity;
import com.interfaces.CustomItemClickListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import custom.adapters.GalleryVideoAlbumRecyclerviewAdapter;
import custom.adapters.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import vault.goldclock.Utils;

/**
 * The gallery's video buckets; a tap opens NewVideosActivity on that bucket, whose RESULT_OK is
 * handed back to the album.
 */
public class NewVideoAlbumActivity extends SwipeBackActivity implements CustomItemClickListener {
	/**
	 * Request code that onActivityResult matches to know the result came from NewVideosActivity.
	 */
	static final int REQ_VIDEOS = 901;
	ArrayList<ImagesImageModel> albums = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_albums);
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// one entry per bucket, the bucket of the newest video first
		String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Bucket ids already listed. Rows come newest first, so each bucket's entry is built from
		// the folder of its newest video.
		HashSet<String> seen = new HashSet<>();
		Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA}, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				// DATA is the file path, so the bucket's folder is its parent.
				File dir = new File(cur.getString(1)).getParentFile();
				if (seen.add(cur.getString(0))) {
					// An album counts as SD card when its folder is not under the primary external
					// storage path, e.g. /storage/sdcard1/Movies against /storage/emulated/0.
					ImagesImageModel album = new ImagesImageModel(dir.getPath(), false, dir.getName(),
							!dir.getAbsolutePath().startsWith(internalPath));
					album.setBucketId(cur.getString(0));
					albums.add(album);
				}
			}
			cur.close();
		}
		TextView tvLoading = (TextView) findViewById(R.id.textView2);
		tvLoading.setText("No Videos");
		// The "No Videos" text shows only when the query found no bucket.
		tvLoading.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
		FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		// 5 dp spacing sideways and 3 dp vertically, converted to pixels for the item decoration.
		int h = com.dalvidex.Utils.dpToPx(this, 5), v = com.dalvidex.Utils.dpToPx(this, 3);
		recyclerView.addItemDecoration(new SpacesItemDecoration(h, v, h, v));
		GalleryVideoAlbumRecyclerviewAdapter adapter = new GalleryVideoAlbumRecyclerviewAdapter(this, albums);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClicked(View view, int position) {
		ImagesImageModel album = albums.get(position);
		Intent it = new Intent(getApplicationContext(), NewVideosActivity.class);
		it.putExtra("albumName", album.fileName);
		it.putExtra("bucketId", album.getBucketId());
		it.putExtra("currentPath", getIntent().getStringExtra("currentPath"));
		it.putExtra("fromAlbum", getIntent().getBooleanExtra("fromAlbum", false));
		// fromSdCard is set only when Utils.isLollipop is true as well; fromSdCard1 carries the
		// plain SD card flag.
		it.putExtra("fromSdCard", album.getFromSdCard() && Utils.isLollipop);
		it.putExtra("fromSdCard1", album.getFromSdCard());
		startActivityForResult(it, REQ_VIDEOS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_VIDEOS && resultCode == RESULT_OK) {
			// The picked data is passed on unchanged to whoever started this screen. Any other
			// result leaves this screen open.
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts as back.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		// Runs on every stop, including when NewVideosActivity covers this screen.
		NewImagePhotoActivity.closeVaultWhenLeft(this);
		super.onStop();
	}
}
