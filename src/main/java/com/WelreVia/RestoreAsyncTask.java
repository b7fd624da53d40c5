/*
 * Moves hidden files back to public storage on a background thread while a progress dialog shows a
 * file counter and a percentage for each file. doInBackground sends each single file in listDir to
 * restore. It sends each directory to restoreFilesIfExists, which recurses and calls restore for
 * every file it finds. restore tries a rename, falls back to a buffered copy, then deletes the
 * source and updates the path database and media scanner. The cancel button and onProgressUpdate
 * share the isCancelled and isFinished flags with the worker, and onPostExecute reports to the
 * listener.
 */
package com.WelreVia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bahubali.game.applock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import mysqlite.dbdata.DbFilePaths;

import org.apache.commons.io.FileUtils;

import vault.goldclock.MediaType;
import vault.goldclock.OperationStatus;
import vault.goldclock.Utils;

public class RestoreAsyncTask extends AsyncTask<Void, Integer, OperationStatus> {

	private Activity act;
	private ProgressBar pb;
	private TextView tvCount,tvProgress;
	/**
	 * isCancelled is written by the cancel button on the UI thread and read by the worker.
	 * isFinished records whether the activity is gone; it is set in onProgressUpdate and checked
	 * before UI posts and in onPostExecute.
	 */
	private volatile boolean isCancelled = false,isFinished=false;
	/**
	 * Highest percentage drawn for the current file; restore resets it to -1 so each file's bar
	 * starts over.
	 */
	private int lastProgress =-1;
	private ArrayList<String> listDir;
	private ProgressDialog pd;
	private boolean isFromSd;
	private ImportExportListener listener;
	/**
	 * failCount and successCount feed the final summary, while fileNumber drives the n/total
	 * counter.
	 */
	private int failCount = 0,successCount=0,total=0,bufferSize=Utils.BUFFER_SIZE,fileNumber=0;
	private String currentDir,selectedAlbumName;
	/**
	 * Handed to onComplete when the dialog closes.
	 */
	private ArrayList<String> successDirList = new ArrayList<String>();
	private DbFilePaths db;

	/**
	 * currentDir and selectedAlbumName decide how restore maps source paths onto the public
	 * folder.
	 */
	public RestoreAsyncTask(Activity act, ArrayList<String> listDir, boolean isFromSd,
							ImportExportListener listener, String currentDir,
							String selectedAlbumName) {
		this.act = act;
		this.listDir = listDir;
		this.isFromSd = isFromSd;
		this.listener = listener;
		this.currentDir = currentDir;
		this.selectedAlbumName = selectedAlbumName;
		db = DbFilePaths.getInstance(act);
	}

	@Override
	protected void onPreExecute() {
		if(listener!=null) listener.onImportStart();
		pd = new ProgressDialog(act, R.style.CustomDialogTheme);
		View v = act.getLayoutInflater().inflate(R.layout.progress_dialog, null);
		v.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Button) v.findViewById(R.id.btn_cancel))
								.setText("Please Wait...");
						// The flag is checked before each file and after each buffer is written,
						// so a cancel takes effect within one write.
						isCancelled = true;
					}
				});
		pd.show();
		// total comes from the first entry only: the count of its direct children if it is a
		// directory, otherwise the number of paths. For example, three file paths give 3. Files
		// nested deeper still advance fileNumber.
		if(listDir.size()>0) {
			if (new File(listDir.get(0)).isDirectory())
				total = new File(listDir.get(0)).list().length;
			else total = listDir.size();
		}
		pd.setContentView(v);
		pd.setCancelable(false);

		pb = (ProgressBar) v.findViewById(R.id.progressBar1);
		TextView tvNote = (TextView) v.findViewById(R.id.textView2);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText("Please wait..\nUnhiding file(s)");
		tvTitle.setTypeface(Utils.tf);
		tvNote.setTypeface(Utils.tf);
		tvCount = (TextView) v.findViewById(R.id.tvCount);
		tvProgress=(TextView)v.findViewById(R.id.tvProgress);
		tvNote.startAnimation(AnimationUtils.loadAnimation(act,
				R.anim.text_alpha_in));

		super.onPreExecute();
	}

	@Override
	protected OperationStatus doInBackground(Void... params) {
		// Only CANCELLED stops the loop, so a failed single file is skipped and the next path is
		// tried.
		for (String path : listDir) {
			File f = new File(path);
			if (!f.isDirectory()) {
				OperationStatus status = restore(f);
				if (OperationStatus.SUCCESS == status) successDirList.add(f.getPath());
				else if (OperationStatus.CANCELLED == status)
					return OperationStatus.CANCELLED;
			} else {
				if(total>0) {
					if(!isFinished) {
						act.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tvCount.setText("1"+ "/" + total);
							}
						});
					}
					OperationStatus st = restoreFilesIfExists(f);
					// After the recursive restore the directory itself is deleted, which works
					// only if nothing is left in it; a cancel ends the whole run.
					if(st!=OperationStatus.CANCELLED)
					{
						if (st == OperationStatus.FAIL) successDirList.add(f.getPath());
						else f.delete();
					}
					else{
						return OperationStatus.CANCELLED;
					}
				}
				else {
					// With total at zero the directory is deleted only when empty, and the run
					// ends with FAIL without visiting later paths.
					if(f.listFiles().length<=0){
					f.delete();
					}
					return OperationStatus.FAIL;
				}
			}
		}
		return OperationStatus.SUCCESS;
	}

	private OperationStatus restore(File fl) {
		if (isCancelled) return OperationStatus.CANCELLED;
		String src = fl.getAbsolutePath();
		// fileNumber counts every file attempted, including ones that later fail.
		fileNumber++;
		String dst;
		// The destination swaps the source's folder prefix for the public app directory; that
		// prefix is currentDir alone, or currentDir plus the album folder. For example, with
		// currentDir /v, album A and public directory /p, the file /v/A/x.jpg becomes /p/x.jpg.
		if (selectedAlbumName.equals("")) {
			dst = src.replace(currentDir, Utils.appDirPath);
		} else {
			dst = src.replace(currentDir + "/" + selectedAlbumName,
					Utils.appDirPath);
		}
		// A destination containing the text null falls back to the root of external storage, under
		// the file's own name.
		if(dst.contains("null")){
			dst=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fl.getName();
		}
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvCount.setText(fileNumber+ "/" + total);
			}
		});
		File to = new File(dst);
		// Missing parent folders are created so that both the rename and the copy have a place to
		// write.
		if (!to.getParentFile().exists()) {
			to.getParentFile().mkdirs();
		}
		// A rename is tried first; when it fails, for example across storage volumes, the bytes
		// are copied instead.
		if (!fl.renameTo(to)) {
			try {
				OutputStream outStream;

				// Files bound for the SD card are written through a document URI from the content
				// resolver, and all others through a plain file stream.
				if (isFromSd) {
					outStream = act.getContentResolver().openOutputStream(Utils.getDocumentFile(to, false, act).getUri());
				} else {
					outStream = new FileOutputStream(to);
				}
				InputStream is = new FileInputStream(fl);
				byte data[] = new byte[bufferSize];

				long total = 0;
				int count;
				lastProgress = -1;

				// available() serves as the file length, and when it is zero no percentage is
				// published. Otherwise the percentage is bytes so far times 100 over that length,
				// so 250 of 1000 bytes gives 25.
				int lengthOfFile = is.available();

				while ((count = is.read(data)) != -1) {
					total += count;
					if (lengthOfFile > 0)
						publishProgress((int) (total * 100 / lengthOfFile));
					outStream.write(data, 0, count);
					// On cancel the partly written copy is closed and deleted, then the file
					// counts as failed and CANCELLED is returned.
					if (isCancelled) {
						try {
							outStream.flush();
							outStream.close();
							is.close();
							to.delete();
						} catch (Exception e) {
							continue;
						}
						break;
					}
				}
				if (isCancelled) {
					failCount++;
					return OperationStatus.CANCELLED;
				}

				// flushing output
				outStream.flush();

				// closing streams
				outStream.close();
				is.close();
			} catch (Exception e) {
				System.out.println("============================" + e.getMessage());
				failCount++;
				return OperationStatus.FAIL;
			}
		}
		// The source is removed only after a rename or a complete copy, with deleteQuietly as a
		// second attempt.
		if (!fl.delete()) {
			FileUtils.deleteQuietly(fl);
		}
		// The path record is removed by file name, and the media scanner is told about the new
		// file.
		db.removePath(fl.getName());
		MediaType type = Utils.getFileType(act, fl.getName());
		Utils.scanMedia(act, to, type);
		successCount++;
		if(listener!=null) listener.onItemMoved(to.getPath());
		return OperationStatus.SUCCESS;
	}

	private OperationStatus restoreFilesIfExists(File f) {
		// Subfolders are walked depth first; only a cancel stops the walk, and failed files stay
		// in place, counted in failCount.
		for (File fl : f.listFiles()) {
			if (fl.isDirectory()) {
				if (restoreFilesIfExists(fl) == OperationStatus.CANCELLED) {
					return OperationStatus.CANCELLED;
				}
			} else {
				OperationStatus status = restore(fl);
				if (status == OperationStatus.CANCELLED) {
					return OperationStatus.CANCELLED;
				}
			}
		}
		return OperationStatus.SUCCESS;
	}


	@Override
	protected void onProgressUpdate(Integer... values) {

		// The activity check happens here, so the worker and onPostExecute know whether views may
		// still be touched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) isFinished = act.isDestroyed();
		else isFinished = act.isFinishing();
		int curProgress = values[0];
		// Only a rising percentage is drawn; repeated or lower values are skipped.
		if(curProgress-lastProgress>0 && !isFinished){
			pb.setProgress(curProgress);
			tvProgress.setText(curProgress+"%");
			lastProgress=curProgress;
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(final OperationStatus status) {
		super.onPostExecute(status);
		try {
			// If the activity is gone, nothing is shown and the listener is not called.
			if (!isFinished) {
				if (status != OperationStatus.CANCELLED) {
					((Button) (pd.findViewById(R.id.btn_cancel)))
							.setText("OK");
					pd.findViewById(R.id.process_layout).setVisibility(View.GONE);
					pd.findViewById(R.id.tv_finish).setVisibility(View.VISIBLE);
					((TextView)pd.findViewById(R.id.tvTitle)).setText("Task Complete");
					((TextView)pd.findViewById(R.id.tvTitle)).setTextSize(16);
					// The two messages are joined: 2 failures and 5 successes read as "2 Files
					// failed to restore,5 Files were restored to public gallery."
					if (total > 0) {
						if (failCount > 0) {
							((TextView) (pd.findViewById(R.id.tv_finish)))
									.setText(failCount + " Files failed to restore,");
						}
						if (successCount > 0) {
							((TextView) (pd.findViewById(R.id.tv_finish)))
									.setText(((TextView) (pd.findViewById(R.id.tv_finish)))
											.getText().toString()
											+ successCount+" Files were restored to public gallery.");
						}
					} else {
						((TextView)  (pd.findViewById(R.id.tv_finish)))
								.setText("No files remaining to restore.");
					}
					(pd.findViewById(R.id.btn_cancel)).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The cancel button has become OK; pressing it closes the
									// dialog and then reports the counts to the listener.
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
										listener.onComplete(status, successCount, failCount,null,successDirList);
									}
								}
							});
				} else {
					// A cancelled run closes the dialog and reports at once, with the counts
					// reached so far.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					listener.onComplete(status, successCount, failCount,null,successDirList);
				}
			}
		}catch (Exception e){}
	}

}
