/*
 * Binds Downloadlist rows for either the running task list or the finished downloads list, chosen
 * by the Task flag. Each bind fills the texts and progress, then maps the numeric status 1 to 7
 * onto a pair of Downloadlist button and status labels. The main button acts on the status the
 * item has when tapped: it hands the item to DownloadService, pauses by interrupting the thread
 * named after the download id, or opens a completed file through FileProvider. The second button
 * cancels that thread, removes the row from a static list owned by DownloadActivity or
 * DownloadsFragment and deletes its database record. These paths dereference the static
 * MainActivity.act and fragment instances, so those must be set while rows are shown.
 */
package com.example.browser.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Fragment.DownloadsFragment;
import com.example.browser.Fragment.TasksFragment;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.example.browser.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.MyViewHolder> {
    /**
     * Cancel removes rows from a static list elsewhere and then notifies this adapter, which only
     * keeps the count consistent when this field is that same list object.
     */
    private ArrayList<Downloadlist> list;
    /**
     * True for the active task list, where the second button reads Cancel and cancelling also
     * clears the notification; false for the finished list, where it reads Clear.
     */
    private Boolean Task = false;

    public DownloadListAdapter(ArrayList<Downloadlist> list, Boolean Task) {
        this.list = list;
        this.Task = Task;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlayout_downloadlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        try {

            final Downloadlist info = list.get(position);
            if (info != null) {

                // Night colours are applied only when night mode is on; nothing in this method
                // sets the day colours.
                if (Constants.NightModeStatus(viewHolder.context)) {
                    viewHolder.LLMain.setBackgroundColor(viewHolder.context.getResources().getColor(R.color.night_bg));
                    viewHolder.TVFileName.setTextColor(viewHolder.context.getResources().getColor(R.color.night_text));
                    viewHolder.TVDownloadPerSize.setTextColor(viewHolder.context.getResources().getColor(R.color.night_text));
                    viewHolder.TVSpeed.setTextColor(viewHolder.context.getResources().getColor(R.color.night_text));
                    viewHolder.TVStatus.setTextColor(viewHolder.context.getResources().getColor(R.color.night_text));
                }

                viewHolder.TVFileName.setText(info.getFileName());
                viewHolder.TVDownloadPerSize.setText(info.getDownloadPerSize());
                viewHolder.TVSpeed.setText(info.getSpeed());
                viewHolder.PBProgress.setProgress(info.getProgress());
                if (Task) {
                    viewHolder.btnplay.setText("Cancel");
                } else {
                    viewHolder.btnplay.setText("Clear");
                }

                // Re-enabled on every bind because holders are recycled; status 7 disables the
                // button, and without this reset a holder once bound to such a row would stay
                // disabled for any row shown in it later.
                viewHolder.BTNDownload.setEnabled(true);
                switch (info.getStatus()) {
                    // For status 1 the size and speed written just above are blanked again.
                    case 1:
                        viewHolder.BTNDownload.setText(Downloadlist.BNotDownload);
                        viewHolder.TVStatus.setText(Downloadlist.ANotDownload);
                        viewHolder.TVDownloadPerSize.setText("");
                        viewHolder.TVSpeed.setText("");
                        break;
                    case 2:
                        viewHolder.BTNDownload.setText(Downloadlist.BDownloading);
                        viewHolder.TVStatus.setText(Downloadlist.ADownloading);
                        break;
                    case 3:
                        viewHolder.BTNDownload.setText(Downloadlist.BPaused);
                        viewHolder.TVStatus.setText(Downloadlist.APaused);
                        // Status 3 replaces the stored speed text with a fixed zero rate.
                        viewHolder.TVSpeed.setText("0/kbps");
                        break;
                    case 4:
                        viewHolder.BTNDownload.setText(Downloadlist.BComplate);
                        viewHolder.TVStatus.setText(Downloadlist.AComplate);
                        viewHolder.TVSpeed.setText("");
                        break;
                    case 5:
                        viewHolder.BTNDownload.setText(Downloadlist.BWaiting);
                        viewHolder.TVStatus.setText(Downloadlist.AWaiting);
                        break;
                    case 6:
                        viewHolder.BTNDownload.setText(Downloadlist.BFailed);
                        viewHolder.TVStatus.setText(Downloadlist.AFailed);
                        break;
                    case 7:
                        viewHolder.BTNDownload.setText(Downloadlist.BConnecting);
                        // Status 7 is the only case that disables the button, so no further tap
                        // reaches the click listener until a later bind re-enables it.
                        viewHolder.BTNDownload.setEnabled(false);
                        viewHolder.TVStatus.setText(Downloadlist.AConnecting);
                        break;

                    default:
                        // A status outside 1 to 7 gets no labels here, only a toast.
                        Toast.makeText(viewHolder.context, "Download Status Is Empty", Toast.LENGTH_SHORT).show();
                }
                // The listener captures this bound item and reads its status at tap time, which
                // can differ from the status drawn above if the item changed in the meantime.
                viewHolder.BTNDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on every tap but only started for statuses 1, 3 and 6.
                        Intent i = new Intent(MainActivity.act, DownloadService.class);
                        switch (info.getStatus()) {
                            case 1:
                                viewHolder.BTNDownload.setText(Downloadlist.BNotDownload);
                                // The status is set to 7 before the item is put into the intent,
                                // so the item handed to the service already carries status 7,
                                // which a later bind shows as the disabled BConnecting state.
                                info.setStatus(7);
                                i.putExtra("DownloadInfo", info);
                                MainActivity.act.startService(i);
                                break;
                            case 2:
                                info.setStatus(3);
                                // Pause works by thread name: after the status becomes 3, every
                                // live thread whose name equals the download id as text is
                                // interrupted, e.g. id 42 matches a thread named "42".
                                Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                                for (Thread t : threadSet) {
                                    if (t.getName().equals(String.valueOf(info.getDownloadId()))) {
                                        t.interrupt();
                                    }
                                }
                                break;
                            case 3:
                                info.setStatus(7);
                                i.putExtra("DownloadInfo", info);
                                MainActivity.act.startService(i);
                                break;
                            case 4:
                                // The file at savePath/fileName is tested against the image, then
                                // video, then audio extension lists; a file in none of them opens
                                // nothing.
                                viewHolder.BTNDownload.setText(Downloadlist.BComplate);
                                if (isImageFile(viewHolder.context, info.getFileName())) {

                                    // FileProvider turns the file into a content URI under the
                                    // app's provider authority, and FLAG_GRANT_READ_URI_PERMISSION
                                    // lets the receiving viewer read it; the MIME type is only the
                                    // broad image wildcard.
                                    Uri contentUri = FileProvider.getUriForFile(MainActivity.act, "vault.goldclock.VidPlayerActivity", new File(info.getSavePath(), info.getFileName()).getAbsoluteFile());
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_VIEW);
                                    shareIntent.setDataAndType(contentUri, "image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.act.startActivity(shareIntent);

                                } else if (isVideoFile(viewHolder.context, info.getFileName())) {

                                    Uri contentUri = FileProvider.getUriForFile(MainActivity.act, "vault.goldclock.VidPlayerActivity", new File(info.getSavePath(), info.getFileName()).getAbsoluteFile());
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_VIEW);
                                    shareIntent.setDataAndType(contentUri, "video/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.act.startActivity(shareIntent);

                                } else if (isAudioFile(viewHolder.context, info.getFileName())) {

                                    Uri contentUri = FileProvider.getUriForFile(MainActivity.act, "vault.goldclock.VidPlayerActivity", new File(info.getSavePath(), info.getFileName()).getAbsoluteFile());
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_VIEW);
                                    shareIntent.setDataAndType(contentUri, "audio/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.act.startActivity(shareIntent);

                                }
                                break;
                            case 5:
                                // Status 5 only redraws the label; nothing is started.
                                viewHolder.BTNDownload.setText(Downloadlist.BWaiting);
                                break;
                            case 6:
                                // Status 6 restarts the same way as status 3: mark 7 and send this
                                // item to the service.
                                info.setStatus(7);
                                i.putExtra("DownloadInfo", info);
                                MainActivity.act.startService(i);
                                break;
                            default:
                                // An unknown status is forced to 6, so the next tap takes the
                                // restart path.
                                info.setStatus(6);
                                viewHolder.BTNDownload.setText(Downloadlist.BFailed);
                                viewHolder.TVStatus.setText(Downloadlist.AFailed);
                                viewHolder.TVSpeed.setText("");
                                Toast.makeText(viewHolder.context, "Download Status Is Empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                viewHolder.btnplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second tap while the row is being removed has no position left.
                        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        // Status 8 is set only by this cancel path.
                        info.setStatus(8);
                        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                        for (Thread t : threadSet) {
                            if (t.getName().equals(String.valueOf(info.getDownloadId()))) {
                                // Unlike pause, the thread is renamed with a CANCLE suffix before
                                // the interrupt, so its name no longer equals the bare id and a
                                // later pause or cancel search will not match it.
                                t.setName(t.getName()+"CANCLE");
                                t.interrupt();
                            }
                        }

                        if (Task) {
                            // The position comes from the holder at tap time, since earlier
                            // removals shift rows; task rows leave DownloadActivity's static list
                            // and the TasksFragment adapter is notified.
                            DownloadActivity.DownloadList.remove(viewHolder.getAdapterPosition());
                            TasksFragment.act.DownloadListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                            // Only task rows clear their notification, using the download id as
                            // the notification id.
                            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(viewHolder.context);
                            mNotificationManager.cancel(info.getDownloadId());
                        } else {
                            // Finished rows leave the DownloadsFragment list instead, and that
                            // fragment's adapter is notified.
                            DownloadsFragment.act.DownloadList.remove(viewHolder.getAdapterPosition());
                            DownloadsFragment.act.DownloadListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                        }
                        // The database record is deleted on both paths, after the row has left the
                        // list.
                        BrowserDbHelper.getInstance(viewHolder.context).Delete_Download(info.getDownloadId());
                    }
                });

            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TVFileName;
        public TextView TVSpeed;
        public Button btnplay;
        public TextView TVDownloadPerSize;
        public TextView TVStatus;
        public Button BTNDownload;
        public ProgressBar PBProgress;
        public CardView LLMain;
        /**
         * The item view's context, used for resources, toasts, the notification manager and the
         * database helper.
         */
        Context context;

        public MyViewHolder(View view) {
            super(view);
            TVFileName = (TextView) view.findViewById(R.id.TVFileName);
            TVSpeed = (TextView) view.findViewById(R.id.TVSpeed);
            btnplay = (Button) view.findViewById(R.id.btnplay);
            TVDownloadPerSize = (TextView) view.findViewById(R.id.TVDownloadPerSize);
            TVStatus = (TextView) view.findViewById(R.id.TVStatus);
            BTNDownload = (Button) view.findViewById(R.id.BTNDownload);
            PBProgress = (ProgressBar) view.findViewById(R.id.PBProgress);
            LLMain = (CardView) view.findViewById(R.id.cardLayout);
            context = view.getContext();
        }
    }

    private static boolean isImageFile(Context c, String fileName) {
        // The extension is the text after the last dot, lowercased: "Clip.MP4" gives "mp4"; a name
        // with no dot gives lastIndexOf -1, so the whole name is compared, e.g. "README" becomes
        // "readme".
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        // The type list is read from resources on every call, and matching is exact, so entries
        // only match when written lowercase without a dot.
        ArrayList<String> listTypes = new ArrayList<>(Arrays.asList(c.getResources().getStringArray(R.array.image_types)));
        return listTypes.contains(extension);
    }

    /**
     * Same extension rule as isImageFile, checked against the audio_types array.
     */
    private static boolean isAudioFile(Context c, String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        ArrayList<String> listTypes = new ArrayList<>(Arrays.asList(c.getResources().getStringArray(R.array.audio_types)));
        return listTypes.contains(extension);
    }

    /**
     * Same extension rule as isImageFile, checked against the video_types array.
     */
    private static boolean isVideoFile(Context c, String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        ArrayList<String> listTypes = new ArrayList<>(Arrays.asList(c.getResources().getStringArray(R.array.video_types)));
        return listTypes.contains(extension);
    }

}
