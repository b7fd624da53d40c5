/*
 * Browses external storage with one AlertDialog per folder. Choosing a folder opens a new dialog
 * for it, and choosing a file passes its absolute path to the listener. Each list starts with the
 * parent folder, shown as "..", followed by the folder's sorted entries, with folders marked by a
 * trailing slash.
 */
package vault.goldclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File chooser for devices without the system picker (below Android 4.4): walks the folders of
 * the storage and hands the chosen file to the listener. Only the "FileOpen" mode is used.
 */
public class SimpleFileDialog {
	public String Default_File_Name = "";
	Context context;
	String selectType;
	SimpleFileDialogListener listener;

	public interface SimpleFileDialogListener {
		void onChosenDir(String chosen);
	}

	public SimpleFileDialog(Context context, String selectType, SimpleFileDialogListener listener) {
		this.context = context;
		this.selectType = selectType;
		this.listener = listener;
	}

	public void chooseFile_or_Dir() {
		show(Environment.getExternalStorageDirectory());
	}

	void show(final File dir) {
		final ArrayList<File> files = new ArrayList<>();
		// At the filesystem root there is no parent, so there is no ".." row.
		if (dir.getParentFile() != null)
			files.add(dir.getParentFile());
		// listFiles returns null for an unreadable folder, and the dialog then shows only the ".."
		// row.
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			files.addAll(Arrays.asList(list));
		}
		// names is built index for index from files, so the dialog's which maps straight back to a
		// File.
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++) {
			File f = files.get(i);
			names[i] = f.equals(dir.getParentFile()) ? ".." : f.getName() + (f.isDirectory() ? "/" : "");
		}
		new AlertDialog.Builder(context).setTitle(dir.getPath()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File f = files.get(which);
				if (f.isDirectory())
					show(f);
				else
					listener.onChosenDir(f.getAbsolutePath());
			}
		}).setNegativeButton("Cancel", null).show();
	}
}
