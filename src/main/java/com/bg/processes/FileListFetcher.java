/*
 * Lists the direct children of the app's temporary directory on a background thread and hands them
 * to a FileListListener. startListing fires on the UI thread before the scan. gotListFiles fires
 * afterwards and receives the result, which is held in a static list shared by all instances.
 */
package com.bg.processes;

import android.content.Context;
import android.os.AsyncTask;

import com.interfaces.FileListListener;

import custom.adapters.DirClass;

import java.io.File;
import java.util.ArrayList;

import vault.goldclock.Utils;

public class FileListFetcher {

	Context mContext;
	String srcPath;
	/**
	 * Static, so each fetch replaces the list that every instance sees.
	 */
	private static ArrayList<DirClass> list_dirs = new ArrayList<DirClass>();

	public FileListFetcher(Context c, String srcPath) {
		super();
		this.mContext = c;
		this.srcPath = srcPath;
	}

	public void getListFilesForCurrent(final FileListListener mListener) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mListener.startListing();
			};

			@Override
			protected Void doInBackground(Void... params) {

				// A missing directory setting, or one shorter than five characters, is replaced by
				// lockerVault under the app's private files folder.
				if (Utils.TMP_DIRECTORY == null
						|| Utils.TMP_DIRECTORY.length() < 5)
					Utils.TMP_DIRECTORY = mContext.getFilesDir()
							+ "/lockerVault";

				list_dirs = getDirList(Utils.TMP_DIRECTORY);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mListener.gotListFiles(list_dirs);
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	private ArrayList<DirClass> getDirList(String dir_path) {
		ArrayList<DirClass> list = new ArrayList<DirClass>();
		// Only direct children are listed, directories and files alike. A missing or unreadable
		// folder gives an empty list.
		File[] files = new File(dir_path).listFiles();
		if (files == null)
			return list;
		for (File file : files) {
			String absPath = file.getAbsolutePath();
			String fileName = file.getName();
			list.add(new DirClass(absPath, fileName));
		}
		return list;

	}
}
