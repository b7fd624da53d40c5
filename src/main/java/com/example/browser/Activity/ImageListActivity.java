/*
 * Lists the images found on the current browser tab in a three-column grid and saves the selected
 * ones into the lockerVault/Downloads folder under the app's private files directory. The image
 * list comes from WebviewFragment.act when the screen is created. The menu either selects all or
 * starts DownloadFileFromURL for the adapter's selected paths. The task fetches one URL after
 * another on the thread pool and reports the item number to a blocking progress dialog and to an
 * ongoing notification. The shared isStop flag, set by the dialog's Cancel button, is checked
 * before each file, after connecting and for every chunk read.
 */
package com.example.browser.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Adapter.SavedPicturesAdapter;
import com.example.browser.Adapter.SpacesItemDecorationIL;
import com.example.browser.Fragment.WebviewFragment;
import com.example.browser.Helper.Constants;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import vault.goldclock.InitialActivity;

public class ImageListActivity extends SwipeBackActivity implements SavedPicturesAdapter.onItemClickListener, SavedPicturesAdapter.onItemLongClickListener {


    RecyclerView recyclerView;
    private SavedPicturesAdapter mAdapter;
    TextView tvLoading;
    ProgressDialog progressDoalog;
    /**
     * Static and public, so it is shared by the dialog button, the background loop and
     * onPostExecute, and any class can set it.
     */
    public static boolean isStop = false;
    /**
     * Filled from the adapter when a download starts. The background loop reads it by index while
     * the task runs.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    NotificationCompat.Builder builder;
    int notifId;
    Notification notification;
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pictures);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The title is copied into a span so it can be colored dark gray. In night mode a second
        // span over the same range is added later and draws over the first, and the title is set
        // only after both branches.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#252525")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_history);

        selectedUrls.clear();

        tvLoading = (TextView) findViewById(R.id.tvLoading);

        if (Constants.NightModeStatus(getApplicationContext())) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#7793AE")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.night_back);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.night_toolbar_bg)));
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(this.getResources().getColor(R.color.night_status_bar));
            }
            tvLoading.setTextColor(this.getResources().getColor(R.color.night_text));
            findViewById(R.id.FLMain).setBackgroundColor(Color.parseColor("#000000"));
        }
        getSupportActionBar().setTitle(text);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacesItemDecorationIL(5));
        mAdapter = new SavedPicturesAdapter(this, WebviewFragment.act.getCurrentTabImages(), false);
        mAdapter.setVisible(-1, View.VISIBLE);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        // Shows the "No Images Detected" hint when the tab has no images; with one or more, the
        // loading text is hidden.
        checkListSize();

    }

    @Override
    public void onItemClick(int index) {

    }

    @Override
    public void onItemLongClick(int index) {

    }

    private void checkListSize() {
        if (WebviewFragment.act.getCurrentTabImages().size() > 0) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setText("No Images Detected. Scroll page to detect ");
            tvLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_list, menu);
        if (Constants.NightModeStatus(getApplicationContext())) {
            menu.findItem(R.id.selectAll).setIcon(ContextCompat.getDrawable(this, R.drawable.night_select_dark));
            menu.findItem(R.id.downloadSelected).setIcon(ContextCompat.getDrawable(this, R.drawable.night_download));
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.downloadSelected:
                //Download the selected photos
                selectedUrls = mAdapter.getSelectedItemsPathOnly();
                if (selectedUrls.size() == 0) {
                    Toast.makeText(this, "No Photos Selected", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if (Constants.NightModeStatus(getApplicationContext())) {
                        progressDoalog = new ProgressDialog(this, R.style.NightModeProgressDialogInNight);
                    } else {
                        progressDoalog = new ProgressDialog(this, R.style.NightModeProgressDialog);
                    }
                    // The dialog cannot be closed by back or by an outside touch. Its Cancel
                    // button only sets isStop, and the task's onPostExecute then dismisses the
                    // dialog.
                    progressDoalog.setMessage("Downloading Photos " + "(" + "0/" + selectedUrls.size() + ")");
                    progressDoalog.setCanceledOnTouchOutside(false);
                    progressDoalog.setCancelable(false);
                    progressDoalog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isStop = true;
                        }
                    });
                    progressDoalog.show();
                    // Runs on the thread pool executor, so it does not queue behind other
                    // AsyncTasks on the default serial executor.
                    new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                break;

            case R.id.selectAll:
                mAdapter.setAllSelected();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Resets the adapter when the screen is destroyed, the same call onPostExecute makes after
        // a download.
        mAdapter.resetAdapterKeepVisibility();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        int totalItems;

        @Override
        protected void onPreExecute() {
            // The count is fixed at start and is the denominator of every progress message.
            totalItems = selectedUrls.size();

            //Notification Builder
            notifId =(int)System.currentTimeMillis();
            builder = new NotificationCompat.Builder(ImageListActivity.this);
            builder.setTicker("Saving")
                    .setSmallIcon(R.drawable.image_download)
                    .setContentTitle("Browser")
                    .setContentText("Downloading Photos" + " (" + "0/" + totalItems + ")")
                    .setOngoing(true)
                    .setAutoCancel(false);

            notification = builder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The first notice is posted before the Cancel action is added below. The action
            // appears from the first progress update on, because that update rebuilds from the
            // builder.
            notificationManager.notify(notifId, notification);
            // cancel action for the notification
            Intent intent = new Intent("vault.goldclock.USER_ACTION");
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(getApplicationContext(), 365215, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.addAction(R.drawable.ic_close_black_24dp, "Cancel", pendingIntentCancel);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            int count;
            // Cleared at the start, so a cancel from an earlier run does not stop this one.
            isStop = false;
            for (int i = 0; i < selectedUrls.size(); i++) {
                if (!isStop) {
                    // Published before the fetch, so the counter names the item in progress: while
                    // the second of five downloads, the dialog reads (2/5).
                    publishProgress(i + 1);
                    try {
                        String StringUrl = selectedUrls.get(i);

                        // Folder inside the app's private files directory. When the folder has to
                        // be created, InitialActivity is told about it, but only if its instance
                        // exists.
                        String opPath = getFilesDir().getAbsolutePath() + "/lockerVault/Downloads/";
                        if (!(new File(opPath).exists())) {
                            new File(opPath).mkdirs();
                            if (InitialActivity.act != null) {
                                InitialActivity.act.onDirAdded(opPath);
                            }
                        }
                        // The name is the URL's last path segment. A file that already exists
                        // under that name is skipped without a download, so a second photo with
                        // the same name is not saved.
                        opPath += new File(StringUrl).getName();
                        File outFile = new File(opPath);
                        if (!outFile.exists()) {
                            URL url = new URL(StringUrl);
                            URLConnection conection = url.openConnection();
                            conection.connect();

                            // A cancel that arrives during connect ends the loop here, before any
                            // file is created.
                            if (!isStop) {
                                // download the file
                                InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                                // Output stream
                                OutputStream output = new FileOutputStream(outFile);

                                // Copies in 1 KB chunks from an 8 KB buffered stream. A cancel
                                // between chunks deletes the partial file and leaves the read
                                // loop, and the outer loop then stops at its next check.
                                byte[] data = new byte[1024];
                                try {
                                    while ((count = input.read(data)) != -1) {
                                        if (!isStop)
                                            output.write(data, 0, count);
                                        else {
                                            try {
                                                outFile.delete();
                                            } catch (Exception e) {
                                            }
                                            break;
                                        }
                                    }
                                    output.flush();
                                } catch (Exception e) {
                                    // A cut-off photo is not kept, or the next save would skip it.
                                    outFile.delete();
                                    // Rethrown after cleanup, and after the finally block closes
                                    // both streams, so the outer catch logs it.
                                    throw e;
                                } finally {
                                    // closing streams
                                    output.close();
                                    input.close();
                                }
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failed URL is logged and skipped, and the remaining photos are still
                        // tried.
                        Log.e("Error: ", e.getMessage());
                    }
                } else {
                    break;
                }
            }

            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            try {
                // Failures here are swallowed, so the notification update below still runs.
                progressDoalog.setMessage("Downloading Photos " + "(" + progress[0] + "/" + totalItems + ")");
            } catch (Exception e) {
            }

            try {
                //Show Notification Progress
                builder.setProgress(selectedUrls.size(), progress[0], false);
                builder.setContentText("Downloading Photos" + " (" + progress[0] + "/" + totalItems + ")");
                notificationManager.notify(notifId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // The success toast appears only when the run was not cancelled. isStop is then
                // reset for the next run, and the notification and dialog are removed in both
                // cases.
                if (!isStop) {
                    //Show Photos saved
                    Toast.makeText(getApplicationContext(), "Photos saved", Toast.LENGTH_SHORT).show();
                }
                isStop = false;
                notificationManager.cancel(notifId);
                progressDoalog.dismiss();
                mAdapter.resetAdapterKeepVisibility();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
