/*
 * Renames each listed path into dstPath on a background thread, keeping its file name, then tells
 * the MoveListener on the UI thread.
 */
package com.bg.processes;

import android.app.Activity;
import android.os.AsyncTask;

import com.interfaces.MoveListener;

import java.io.File;
import java.util.ArrayList;

public class FileMovingTask {

	Activity mContext;
	String srcPath, dstPath;
	private ArrayList<String> listItems = new ArrayList<String>();

	public FileMovingTask(Activity c, String srcPath, String dstPath,
			ArrayList<String> listItems) {
		super();
		this.mContext = c;
		this.srcPath = srcPath;
		this.dstPath = dstPath;
		this.listItems = listItems;
	}

	public void moveFiles(final MoveListener mListener) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean moved = true;
				for (String path : listItems) {
					File src = new File(path);
					// Every item is tried even after a failure, and a file already moved stays
					// moved.
					File dstFile = new File(dstPath + "/" + src.getName());
					if (!src.renameTo(dstFile))
						moved = false;
				}
				// false when any rename failed, so onMoved then receives null.
				return moved;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// An empty list counts as success, so onMoved still receives dstPath.
				mListener.onMoved(result ? dstPath : null);
				super.onPostExecute(result);
			}

		};
		task.execute();
	}
}
