/*
 * Supplies the hooks of NewImagePhotoActivity for videos: the MediaStore video table as source, a
 * video grid adapter over the inherited items, and selection read from and applied to that
 * adapter. makeAdapter must run before selectedPaths or selectAll, because it is what creates
 * videosAdapter.
 */
package com.custovideogallery;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvidex.NewImagePhotoActivity;

import custom.adapters.GalleryVideosRecyclerviewAdapter;

import java.util.ArrayList;

/**
 * The videos of one gallery bucket, picked and hidden into the album as the photo picker does.
 */
public class NewVideosActivity extends NewImagePhotoActivity {
	GalleryVideosRecyclerviewAdapter videosAdapter;

	@Override
	protected Uri mediaUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected RecyclerView.Adapter makeAdapter() {
		videosAdapter = new GalleryVideosRecyclerviewAdapter(this, items);
		videosAdapter.setOnItemSelectListener(this);
		videosAdapter.setVisible(View.VISIBLE);
		return videosAdapter;
	}

	@Override
	protected ArrayList<String> selectedPaths() {
		return videosAdapter.getSelectedModel();
	}

	@Override
	protected void selectAll() {
		videosAdapter.setAllSelected();
	}
}
