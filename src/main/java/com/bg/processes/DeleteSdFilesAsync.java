/*
 * Runs on a background thread. For each path under the saved SD card root, it walks the document
 * tree from treeUri one segment at a time, deletes the document it finds and updates the media
 * store. It then hands one result to the listener on the UI thread. That result is true only if
 * every path was deleted; a path outside the root or not found counts as a failure and the loop
 * moves on.
 */
package com.bg.processes;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

import vault.goldclock.MediaType;
import vault.goldclock.Utils;

/**
 * Deletes files on the SD card through the granted document tree (a plain File.delete cannot
 * there), then drops them from the media store. UNKNOWN: each file's type comes from its name.
 */
public class DeleteSdFilesAsync extends AsyncTask<Void, Void, Boolean> {
	Activity act;
	ArrayList<String> paths;
	Uri treeUri;
	MediaType type;
	DeleteSdFilesListener listener;

	public interface DeleteSdFilesListener {
		void onDeleted(boolean isDeleted);
	}

	public DeleteSdFilesAsync(Activity act, ArrayList<String> paths, Uri treeUri, MediaType type, DeleteSdFilesListener listener) {
		this.act = act;
		this.paths = paths;
		this.treeUri = treeUri;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean allDeleted = true;
		// The root comes from the saved preference, with Utils.extSdCardPath as its default.
		String root = PreferenceManager.getDefaultSharedPreferences(act).getString("extSdCardPath", Utils.extSdCardPath);
		for (String path : paths) {
			// A fresh tree root for each path, because the walk below moves doc down the tree.
			DocumentFile doc = DocumentFile.fromTreeUri(act, treeUri);
			if (root == null || !path.startsWith(root)) {
				allDeleted = false;
				continue;
			}
			// E.g. root /storage/sdcard1 and path /storage/sdcard1/DCIM/a.mp4 give the segments
			// "", DCIM and a.mp4. Empty segments are skipped, and a missing segment leaves doc
			// null, which counts as a failure.
			for (String part : path.substring(root.length()).split("/"))
				if (doc != null && part.length() > 0)
					doc = doc.findFile(part);
			File f = new File(path);
			if (doc != null && doc.delete())
				Utils.scanDeletedMedia(act, f, type == MediaType.UNKNOWN ? Utils.getFileType(act, f.getName()) : type);
			else
				allDeleted = false;
		}
		return allDeleted;
	}

	@Override
	protected void onPostExecute(Boolean isDeleted) {
		listener.onDeleted(isDeleted);
	}
}
