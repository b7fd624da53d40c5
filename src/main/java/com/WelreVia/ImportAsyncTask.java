/*
 * Copies each listed file into a target directory on a background thread while a custom progress
 * dialog shows the file count and per-file percentage. The dialog's cancel button sets a shared
 * volatile flag that the copy loop checks after every buffer. Unless Utils.doCopy is set, sources
 * from SD are queued in tobeDeleted and other sources are deleted and media-scanned. Each success
 * is recorded in DbFilePaths with the original parent directory. At the end a summary replaces the
 * progress layout, and the listener's onComplete runs once the user taps OK, or at once if
 * cancelled.
 */
package com.WelreVia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import mysqlite.dbdata.DbFilePaths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import vault.goldclock.MediaType;
import vault.goldclock.OperationStatus;
import vault.goldclock.Utils;

public class ImportAsyncTask extends AsyncTask<Void, Integer, OperationStatus> {
	private Activity act;
	private ArrayList<String> listDir;
	private boolean isFromSd = false;
	private ProgressDialog pd;
	private ProgressBar pb;
	/**
	 * Volatile because the UI thread writes it from the cancel button and the background copy loop
	 * reads it.
	 */
	private volatile boolean isCancelled = false;
	private String to;
	private ImportExportListener listener;

	/**
	 * Updated by copyFile on the background thread and read in onPostExecute to build the summary.
	 */
	private int failCount = 0, successCount = 0, total = 0;
	private int bufferSize = Utils.BUFFER_SIZE;
	/**
	 * Reset to -1 for each file so the initial 0% is shown; lower or equal percentages are
	 * ignored.
	 */
	private int lastProgress = -1;
	private int fileNumber = 1;
	private TextView tvProgress, tvCount;
	/**
	 * Source paths from SD whose deletion is left to the listener.
	 */
	private ArrayList<String> tobeDeleted = new ArrayList<>();
	private ArrayList<String> successDirList = new ArrayList<String>();
	private DbFilePaths db;
	/**
	 * Set in onProgressUpdate when the activity is destroyed or finishing, which stops further
	 * dialog updates.
	 */
	private boolean isFinished = false;

	public ImportAsyncTask(Activity act, ArrayList<String> listDir,
						   boolean isFromSd, String to, ImportExportListener listener) {
		this.act = act;
		this.listDir = listDir;
		this.isFromSd = isFromSd;
		this.to = to;
		this.listener = listener;
		db = DbFilePaths.getInstance(act);

	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.onImportStart();
		// setContentView comes after show so the inflated layout replaces the dialog's default
		// content.
		pd = new ProgressDialog(act, R.style.CustomDialogTheme);

		View v = act.getLayoutInflater().inflate(R.layout.progress_dialog, null);
		v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				((Button) clicked.findViewById(R.id.btn_cancel)).setText("Please Wait...");

				// Only raises the flag; copying stops after the current buffer.
				isCancelled = true;
			}
		});
		pd.show();
		pd.setContentView(v);
		pd.setCancelable(false);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1);
		TextView tvNote = (TextView) v.findViewById(R.id.textView2);
		tvProgress = (TextView) v.findViewById(R.id.tvProgress);
		tvCount = (TextView) v.findViewById(R.id.tvCount);
		// The count starts at 1. Each file's runnable shows fileNumber, then increments it.
		total = listDir.size();
		tvCount.setText("1/" + total);
		tvNote.startAnimation(AnimationUtils.loadAnimation(act, R.anim.text_alpha_in));
		super.onPreExecute();
	}

	@Override
	protected OperationStatus doInBackground(Void... params) {
		for(String path: listDir) {			
			String fileName = new File(path).getName();

			File from = new File(path);
			// FileOutputStream truncates an existing file of the same name in the target
			// directory.
			File to = new File(this.to + "/" + fileName);

			if (!isFinished) {
				// Runs later on the UI thread, so fileNumber is read and incremented only there.
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvCount.setText(fileNumber + "/" + total);
						fileNumber++;
					}
				});

			}

			OperationStatus status = copyFile(from, to);

			// A FAIL result moves on to the next file; only CANCELLED ends the loop.
			if (status != OperationStatus.CANCELLED) {
				if (status == OperationStatus.SUCCESS) {
					successDirList.add(to.getPath());
				}
			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				return OperationStatus.CANCELLED;
			}
		}

		return OperationStatus.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// isDestroyed exists only from API 17, so older devices fall back to isFinishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			isFinished = act.isDestroyed();
		else
			isFinished = act.isFinishing();

		int curProgress = values[0];
		// Example: after 40 is shown, a later 40 or 35 is skipped and 41 is applied.
		if ((curProgress - lastProgress > 0) && !isFinished) {
			try {
				pb.setProgress(curProgress);
				tvProgress.setText(curProgress + "%");
				lastProgress = curProgress;

			} catch (Exception e) {

			}
		}

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(final OperationStatus operationStatus) {
		super.onPostExecute(operationStatus);
		try {
			// If the activity was seen as gone, neither the summary nor onComplete happens.
			if (!isFinished)
				if (operationStatus != OperationStatus.CANCELLED) {
					((Button) pd.findViewById(R.id.btn_cancel)).setText("OK");
					pd.findViewById(R.id.process_layout).setVisibility(View.GONE);
					pd.findViewById(R.id.tv_finish).setVisibility(View.VISIBLE);
					((TextView) pd.findViewById(R.id.tvTitle)).setText("Task Complete");
					((TextView) pd.findViewById(R.id.tvTitle)).setTextSize(16);

					// Example: 0 successes, 2 failures gives "2 Files failed to hide"; 3
					// successes, 1 failure gives "3 Files were moved to Vault." followed by a line
					// "1 File failed to hide".
					if (successCount == 0) {
						String failedMsg = ((failCount > 1) ? "s" : "") + " failed to hide";
						((TextView) pd.findViewById(R.id.tv_finish)).setText(failCount + " " + "File" + failedMsg);
					} else {
						String failedMsg = (failCount > 0) ? "\n" + failCount + " " + "File" + ((failCount > 1) ? "s" : "") + " failed to hide" : "";
						((TextView) pd.findViewById(R.id.tv_finish)).setText(((successCount > 1) ? successCount + " " + "Files" + " were moved to Vault." : "One " + "File" + " was moved to Clock Vault") + failedMsg);
					}

					// On completion the result is reported only when the user taps OK.
					pd.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clicked) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
								listener.onComplete(operationStatus, successCount, failCount, tobeDeleted, successDirList);
							}
						}
					});
				} else {
					// A cancelled run reports at once without waiting for the user.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					listener.onComplete(operationStatus, successCount, failCount, tobeDeleted, successDirList);
				}
		} catch (Exception e) {
		}
	}

	private OperationStatus copyFile(File from, File to) {
		InputStream is = null;
		OutputStream os = null;
		try {

			String fileName = from.getName();

			// The media type is found before the source may be deleted, for the media scan
			// afterwards.
			MediaType type = Utils.getFileType(act, fileName);

			is = new FileInputStream(from);
			os = new FileOutputStream(to);
			byte[] buf = new byte[bufferSize];
			lastProgress = -1;
			int len;
			// Local byte count that shadows the field of the same name; long keeps total*100 from
			// overflowing.
			long total = 0;
			// available() serves as the file length; when it is 0, only the initial 0% is
			// published.
			int lengthOfFile = is.available();
			publishProgress(0);

			while ((len = is.read(buf)) != -1) {

				total += len;
				if (lengthOfFile > 0)
					publishProgress((int) (total * 100 / lengthOfFile));

				os.write(buf, 0, len);

				// On cancel the streams are closed and the partial destination file is removed.
				if (isCancelled) {
					os.flush();
					os.close();
					is.close();

					try {
						to.delete();
					} catch (Exception e) {

					}
					break;
				}
			}

			if (isCancelled) {
				// A cancelled file is counted as a failure.
				failCount++;

				return OperationStatus.CANCELLED;
			}

			os.flush();
			os.close();
			is.close();

			// Without doCopy the import acts as a move: SD sources are deferred to the listener,
			// other sources are deleted here.
			if (!Utils.doCopy) {
				if (isFromSd) {
					tobeDeleted.add(from.getAbsolutePath());
				} else if (!from.delete()) {
					if (FileUtils.deleteQuietly(from))
						Utils.scanDeletedMedia(act, from, type);
				} else {


					Utils.scanDeletedMedia(act, from, type);
				}
			}

		} catch (IOException e) {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
			failCount++;
			return OperationStatus.FAIL;
		}

		// Reached only for a completed copy; the DB maps the new file name to the source's parent
		// directory.
		successCount++;
		db.insertPath(to.getName(), from.getParent());
		if (listener != null)
			listener.onItemMoved(to.getPath());
		return OperationStatus.SUCCESS;
	}
}
