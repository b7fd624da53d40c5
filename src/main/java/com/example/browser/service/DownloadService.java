/*
 * Runs downloads as a foreground service. Each start command posts a service notification with a
 * Cancel action, then starts a Downloader thread named after the download id. That thread streams
 * the URL to a file and resumes from a partial file with an HTTP Range request. The thread reports
 * each state change three ways: its own per-download notification, a local broadcast carrying the
 * Downloadlist, and a database update. A Cancel broadcast reaches stopReceive, which renames the
 * matching thread and interrupts it; the thread then takes its pause path, and that path deletes
 * the file when it sees the renamed thread.
 */
package com.example.browser.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Helper.BrowserDbHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadService extends Service {
    /**
     * Built anew on each start command; Downloader threads re-post whichever one is current under
     * the service's foreground id 1001.
     */
    Notification notification;
    /**
     * Handles the STOP_ACTION broadcasts sent by the Cancel actions; it is registered in
     * onStartCommand and unregistered in onDestroy.
     */
    public BroadcastReceiver stopReceive =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("123456","onReceive");
            if (intent.getAction().equals("STOP_ACTION")) {
                Log.e("123456","onReceive: Stop action");
               // Takes the service out of the foreground and removes notification 1001 before the
               // download is cancelled.
               stopForeground(true);
                try
                {
                    // -20 marks a broadcast with no id, so only intents that carry Download_Id
                    // lead to a cancel; any exception thrown by the cancel is swallowed.
                    int id=intent.getIntExtra("Download_Id",-20);
                    if (id!=-20)
                        DownloadCancle(id);
                }catch (Exception e){}
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Sent to this app's stopReceive, with the id of the download this start is for.
        Intent switchIntent = new Intent();
        switchIntent.setPackage(getPackageName());
        switchIntent.setAction("STOP_ACTION");
        if (intent != null && intent.hasExtra("DownloadInfo"))
            switchIntent.putExtra("Download_Id", ((Downloadlist) intent.getSerializableExtra("DownloadInfo")).getDownloadId());
        // With request code 0 and FLAG_UPDATE_CURRENT, each start replaces the extras of one
        // shared PendingIntent, so the Cancel action on the service notification carries the id
        // from the latest start.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0,
                switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification= new android.support.v7.app.NotificationCompat.Builder(getApplicationContext())
                .setTicker("Download Task Running")
                .setContentTitle("Browser")
                .setPriority(Notification.PRIORITY_MIN)
                .setContentText("Download Task Running")
                .setSmallIcon(R.drawable.notification_circle)
                .setOngoing(true).addAction(new NotificationCompat.Action(R.drawable.downloads_cancel,"Cancel", stopPendingIntent))
                .build();

        // Puts the service in the foreground before the work begins; every later startForeground
        // call in Downloader reuses id 1001.
        startForeground(1001, notification);
        try {
            // A null intent, as after a START_STICKY restart, or one without DownloadInfo makes
            // this throw NullPointerException; it is caught, so no thread starts.
            Downloadlist mDownloadlist = (Downloadlist) intent.getSerializableExtra("DownloadInfo");
            Thread downloader = new Downloader(getApplicationContext(), mDownloadlist);
            // The thread name is the download id, and DownloadCancle finds the thread by this
            // name.
            downloader.setName(String.valueOf(mDownloadlist.getDownloadId()));
            downloader.start();
        }
        catch (NullPointerException e){}

        IntentFilter filter=new IntentFilter("STOP_ACTION");
        registerReceiver(stopReceive,filter);

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceive);
        super.onDestroy();
    }

    /**
     * Cancels one download by id: interrupts its thread, deletes its database row, removes its
     * notification and broadcasts NOTIFY_ACTION with the id.
     */
    public void DownloadCancle(int id) {


        // Scans every live thread in the process. Appending CANCLE before the interrupt tells
        // Downloader.run to delete the file rather than leave it paused, and keeps that thread
        // from matching again.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(String.valueOf(id))) {
                t.setName(t.getName() + "CANCLE");
                t.interrupt();
            }
        }
        // Runs whether or not a thread was found, so a paused download with no running thread is
        // removed too.
        BrowserDbHelper.getInstance(getApplicationContext()).Delete_Download(id);
        NotificationManagerCompat mNotificationManager= NotificationManagerCompat.from(getApplicationContext());
        mNotificationManager.cancel(id);
        Intent intent=new Intent("NOTIFY_ACTION");
        intent.putExtra("Download_Id",id);
        sendBroadcast(intent);
    }

    /**
     * Streams one download on its own thread. Every state method updates mDownloadlist, posts its
     * notification, broadcasts it locally and saves it to the database, in that order.
     */
    class Downloader extends Thread {
        /**
         * Two decimals for the megabyte figures in getDownloadPerSize.
         */
        private final DecimalFormat DF = new DecimalFormat("0.00");
        private LocalBroadcastManager mLocalBroadcastManager;
        public NotificationManagerCompat mNotificationManager;
        /**
         * Reused across updates so the progress bar and actions carry over; DownloadFailed
         * replaces it with a fresh builder.
         */
        android.support.v7.app.NotificationCompat.Builder mBuilder;
        private Downloadlist mDownloadlist;
        Context context;

        Downloader(Context context, Downloadlist mDownloadlist) {
            this.mDownloadlist = mDownloadlist;
            this.context = context;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mNotificationManager = NotificationManagerCompat.from(context);
        }

        @Override
        public void run() {
            // Posts the connecting notification and adds the Cancel action before the connection
            // opens.
            DownloadConnecting();
            Log.e("progress", "connecting");
            mDownloadlist.setStatus(7);
            UpdateDownload(mDownloadlist);
            // mLastTimeForSpeed is set at the first chunk and marks the last one-second sample;
            // LastSecSize holds the file length at that sample.
            long mLastTimeForSpeed = 0, Progress = 0;
            int LastSecSize = 0;
            String DownloadPerSize = "";
            File file = null;
            try {
                URL url = new URL(mDownloadlist.getFileUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3 * 1000);
                connection.setRequestMethod("GET");
                file = new File(mDownloadlist.getSavePath(), mDownloadlist.getFileName());
                // An existing file is treated as a partial download, and its length becomes the
                // Range start: a 2,000,000-byte file requests bytes=2000000-.
                if (file.exists()) {
                    int downloaded = (int) file.length();
                    connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
                }
                // A server that ignores the range sends the whole file again: it replaces the part.
                OutputStream output = new FileOutputStream(file, file.exists() && connection.getResponseCode() != HttpURLConnection.HTTP_OK);
                InputStream input = new BufferedInputStream(connection.getInputStream());
                Boolean speed = false;
                byte data[] = new byte[1024];
                int count;
                Log.e("progress", "connecting");
                // Reads up to 1024 bytes per call until end of stream. FileOutputStream writes
                // straight to the file, so file.length() below counts every byte written.
                while ((count = input.read(data, 0, 1024)) != -1) {
                    // a pause or cancel interrupts this thread; not every connection notices it
                    if (isInterrupted())
                        throw new IOException("thread interrupted");
                    output.write(data, 0, count);
                    if (mLastTimeForSpeed == 0)
                        mLastTimeForSpeed = System.currentTimeMillis();
                    long currentTimeForSpeed = System.currentTimeMillis();
                    // Samples about once a second. SpeedInByte is the growth since the last sample
                    // in KB: 1,572,864 - 1,048,576 = 524,288 bytes gives 512. Progress is the
                    // percent of the expected length: 5,242,880 of 10,485,760 gives 50.
                    if (currentTimeForSpeed - mLastTimeForSpeed > 1000) {
                        long DownloadedFile = (int) file.length();
                        long SpeedInByte = (DownloadedFile - LastSecSize) / 1024;
                        // A length of zero or less leaves progress at 0 and avoids dividing by
                        // zero.
                        if (mDownloadlist.getFileLength() > 0) {
                            Progress = (100 * DownloadedFile / mDownloadlist.getFileLength());
                        } else {
                            Progress = 0;
                        }
                        // Re-posts the current service notification under 1001, putting the
                        // service back in the foreground if another download's stop or end removed
                        // it.
                        DownloadService.this.startForeground(1001,notification);
                        // Skips the first sample: LastSecSize starts at 0, so that delta would
                        // also count the resumed part and everything read before the first second.
                        if (speed) {
                            DownloadPerSize = getDownloadPerSize(DownloadedFile, mDownloadlist.getFileLength());
                            DownloadProgress((int) Progress, DownloadPerSize, String.valueOf(SpeedInByte) + "/kbps");
                            Log.e("progress", String.valueOf(Progress));
                        } else speed = true;
                        mLastTimeForSpeed = currentTimeForSpeed;
                        LastSecSize = (int) DownloadedFile;
                    }
                }
                output.close();
                input.close();
                connection.disconnect();
                // With no length from the server (-1), the end of the stream is the end of the file.
                if (file.length() == mDownloadlist.getFileLength() || mDownloadlist.getFileLength() <= 0) {
                    DownloadComplate();
                    Log.e("progress", "Complate");
                    DownloadService.this.stopForeground(true);
                }
            }catch (IOException e) {
               e.printStackTrace();
               e.getMessage();
               // An IOException after all expected bytes arrived still counts as complete.
               if (file != null && file.length() == mDownloadlist.getFileLength()) {
                   DownloadComplate();
                   Log.e("progress", "Complate");
               } else if (e.getMessage() != null && !e.getMessage().equals("thread interrupted")) {
                   DownloadFailed();
               } else {
                   Log.e("progress", "pause" + String.valueOf(Progress));
                   DownloadPaused((int) Progress, DownloadPerSize);
                   // DownloadCancle renamed this thread before interrupting it, so a cancel first
                   // posts the pause update and then deletes the partial file and its
                   // notification.
                   if (Thread.currentThread().getName().contains("CANCLE")) {
                       if (file != null)
                           file.delete();
                       mNotificationManager.cancel(mDownloadlist.getDownloadId());
                   }
               }
                try {Log.e("messeage",e.getMessage());
                }catch (NullPointerException ie){}
                // Leaving the foreground removes notification 1001 but not the per-download one.
                DownloadService.this.stopForeground(true);
            }
            catch (Exception e) {
                DownloadService.this.stopForeground(true);
                e.printStackTrace();
                Log.e("progress", "Failed");
                DownloadFailed();
            }
        }

        /**
         * Formats the first argument over the second in megabytes of 1048576 bytes; run passes the
         * downloaded size first, so 5,242,880 and 10,485,760 give 5.00M/10.00M.
         */
        private String getDownloadPerSize(long total, long finished) {
            return (DF.format((float) total / 1048576)) + "M/" + DF.format((float) finished / 1048576) + "M";
        }
        private void UpdateDownloadInDB(Downloadlist mDownloadlist){
            BrowserDbHelper.getInstance(getApplicationContext()).Update_Download(mDownloadlist);
        }

        private void DownloadConnecting(){
            mDownloadlist.setStatus(7);
            Intent notificationIntent = new Intent(getApplicationContext(), DownloadActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            mBuilder = new android.support.v7.app.NotificationCompat.Builder(context);
            mBuilder.setContentTitle(mDownloadlist.getFileName())
                    .setSmallIcon(R.drawable.image_download)
                    .setProgress(100, 0, true)
                    .setContentText("Connecting")
                    .setContentIntent(pendingIntent)
                    .setContentInfo("0.00/0 MB")
                    .setTicker("Start download " + mDownloadlist.getFileName());
            // State is published before the Cancel action is added, so the action shows from the
            // next update on.
            updateNotification();
            UpdateDownload(mDownloadlist);
           UpdateDownloadInDB(mDownloadlist);
            Intent stopIntent=new Intent();
            stopIntent.putExtra("Download_Id",mDownloadlist.getDownloadId());
            stopIntent.setAction("STOP_ACTION");
            // Using the download id as request code keeps each download's cancel PendingIntent
            // distinct; FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(getApplicationContext(), mDownloadlist.getDownloadId(),
                    stopIntent,PendingIntent.FLAG_ONE_SHOT);
            mBuilder.addAction(R.drawable.ic_close_black_24dp,"Cancel",pendingIntentCancel);
        }
        private void DownloadComplate(){
            mDownloadlist.setSpeed("");
            mDownloadlist.setDownloadPerSize("");
            mDownloadlist.setStatus(4);
            mDownloadlist.setProgress(100);
            mBuilder.setContentText("Download Complete");
            // Clears the builder's actions directly so the Cancel button is gone once the download
            // is done.
            mBuilder.mActions.clear();
            // A max of zero with indeterminate false removes the progress bar.
            mBuilder.setProgress(0, 0, false);
            mBuilder.setSmallIcon(R.drawable.downloads_tick);
            mBuilder.setTicker(mDownloadlist.getFileName()+" download Complete");
            mBuilder.setContentInfo("");
            updateNotification();
            UpdateDownload(mDownloadlist);
            UpdateDownloadInDB(mDownloadlist);
        }
        private void DownloadProgress(int Progress,String DownloadperSize,String Speed){
            mDownloadlist.setDownloadPerSize(DownloadperSize);
            mDownloadlist.setSpeed(Speed);
            mDownloadlist.setProgress(Progress);
            mDownloadlist.setStatus(2);
            mBuilder.setProgress(100, Progress, false);
            // Shows the ADownloading label, the percent and the speed, for example 50% and
            // 512/kbps.
            mBuilder.setContentText(Downloadlist.ADownloading + "    " + Progress + "%    " + Speed);
            mBuilder.setContentInfo(DownloadperSize);
            mBuilder.setTicker("");
            updateNotification();
            UpdateDownload(mDownloadlist);
            UpdateDownloadInDB(mDownloadlist);
        }
        private void DownloadPaused(int Progress,String DownloadperSize){
            mDownloadlist.setStatus(3);
            mDownloadlist.setProgress(Progress);
            // Progress and size are the last one-second sample, so they stay 0 and empty if none
            // was taken.
            mDownloadlist.setDownloadPerSize(DownloadperSize);
            mBuilder.setProgress(100, Progress, false);
            mBuilder.setContentText(Downloadlist.APaused + "    " + Progress + "%");
            mBuilder.setContentInfo(DownloadperSize);
            updateNotification();
            UpdateDownload(mDownloadlist);
            UpdateDownloadInDB(mDownloadlist);
        }
        private void DownloadFailed(){
            mDownloadlist.setStatus(6);
            Intent notificationIntent = new Intent(getApplicationContext(), DownloadActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            // A fresh builder drops the old Cancel action and progress bar.
            mBuilder = new android.support.v7.app.NotificationCompat.Builder(context);
            mBuilder.setContentTitle(mDownloadlist.getFileName())
                    .setSmallIcon(R.drawable.image_download)
                    .setProgress(0, 0, false)
                    .setContentText(Downloadlist.AFailed)
                    .setContentIntent(pendingIntent)
                    .setTicker("Fail download " + mDownloadlist.getFileName());
            updateNotification();
            UpdateDownload(mDownloadlist);
            UpdateDownloadInDB(mDownloadlist);
        }
        private void updateNotification() {
            // The download id is the notification id, so each download has its own notification,
            // which DownloadCancle can remove.
            mNotificationManager.notify(mDownloadlist.getDownloadId(), mBuilder.build());
        }

        /**
         * Every state uses the same ADownloading action, and receivers read the status from the
         * Downloadlist under the extra "object of info".
         */
        public void UpdateDownload(Downloadlist info) {
            Intent intent = new Intent();
            intent.setAction(Downloadlist.ADownloading);
            intent.putExtra("object of info", info);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }
}
