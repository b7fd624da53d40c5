/*
 * Applies download updates sent over LocalBroadcastManager to the shared
 * DownloadActivity.DownloadList and to the visible rows of TasksFragment's RecyclerView. Each
 * broadcast carries a Downloadlist under the extra "object of info". onReceive finds the entry
 * with the same download id, copies size, progress and status into it, then branches on the
 * status. A completed download is added to DownloadsFragment's list and taken out of the shared
 * list. register must run before updates arrive, and the static act references of both fragments
 * must be set when one does.
 */
package com.example.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Adapter.DownloadListAdapter;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Fragment.DownloadsFragment;
import com.example.browser.Fragment.TasksFragment;

public class DownloadReceiver extends BroadcastReceiver {

    public static DownloadReceiver mReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // The extra must be present, because the search below reads its download id at once.
        Downloadlist info = (Downloadlist) intent.getSerializableExtra("object of info");

        // Stays -1 when no entry has this id, and then nothing is updated; if several entries
        // share the id, the last one wins.
        int currentPosition = -1;
        for (int i = 0; i < DownloadActivity.DownloadList.size(); i++) {

            Downloadlist entry = DownloadActivity.DownloadList.get(i);
            if (info.getDownloadId() == entry.getDownloadId()) {
                currentPosition = i;
            }
        }

        if (DownloadActivity.DownloadList.size() > currentPosition) {
            if (currentPosition != -1) {
                Downloadlist downloadlist = DownloadActivity.DownloadList.get(currentPosition);

                // Entries change only for intents with an action. Status values other than 2, 3,
                // 4, 6 and 7 update the entry but leave the row as it was.
                if (action != null) {
                    downloadlist.setDownloadPerSize(info.getDownloadPerSize());
                    downloadlist.setProgress(info.getProgress());
                    downloadlist.setStatus(info.getStatus());

                    // As the labels show, the codes are 2 downloading, 3 paused, 4 complete, 6
                    // failed and 7 connecting. Rows are touched only when visible, since
                    // findViewHolderForLayoutPosition returns null for rows that are not laid out.
                    switch (info.getStatus()) {
                        case 2:
                            if (isCurrentListViewItemVisible(currentPosition)) {// 下载事件中 2
                                DownloadListAdapter.MyViewHolder holder = getViewHolder(currentPosition);
                                holder.TVDownloadPerSize.setText(info.getDownloadPerSize());
                                holder.PBProgress.setProgress(info.getProgress());
                                holder.TVStatus.setText(Downloadlist.ADownloading);
                                holder.BTNDownload.setText(Downloadlist.BDownloading);
                                holder.TVSpeed.setText(info.getSpeed());
                                holder.BTNDownload.setEnabled(true);
                            }
                            break;
                        case 3:
                            if (isCurrentListViewItemVisible(currentPosition)) {
                                DownloadListAdapter.MyViewHolder holder = getViewHolder(currentPosition);
                                holder.TVDownloadPerSize.setText(info.getDownloadPerSize());
                                holder.PBProgress.setProgress(info.getProgress());
                                holder.TVStatus.setText(Downloadlist.APaused);
                                holder.BTNDownload.setText(Downloadlist.BPaused);
                                // A paused row shows a fixed zero speed rather than the speed in
                                // info.
                                holder.TVSpeed.setText("0/kbps");
                                holder.BTNDownload.setEnabled(true);
                            }
                            break;
                        case 4:
                            if (isCurrentListViewItemVisible(currentPosition)) {
                                DownloadListAdapter.MyViewHolder holder = getViewHolder(currentPosition);
                                // Size and speed are blanked and the bar is pinned at 100,
                                // whatever progress the broadcast carried.
                                holder.TVDownloadPerSize.setText("");
                                holder.TVSpeed.setText("");
                                holder.PBProgress.setProgress(100);
                                holder.TVStatus.setText(Downloadlist.AComplate);
                                holder.BTNDownload.setText(Downloadlist.BComplate);
                                holder.BTNDownload.setEnabled(true);
                            }

                            //Add value Into downloaded Fragment Adapter, whether or not its row is on screen
                            try {
                                // The item is copied to the downloads list before it is
                                // removed from the shared list below.
                                DownloadsFragment.act.DownloadList.add(DownloadActivity.DownloadList.get(currentPosition));
                                DownloadsFragment.act.DownloadListAdapter.notifyDataSetChanged();

                                TasksFragment.act.DownloadListAdapter.notifyItemRemoved(currentPosition);

                                DownloadsFragment.act.rootView.findViewById(R.id.tvEmpty).setVisibility(View.GONE);

                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }


                            // Takes entries with the completed id out of the shared list, so the
                            // tasks list stops holding it.
                            for (int i = 0; i < DownloadActivity.DownloadList.size(); i++) {
                                if (DownloadActivity.DownloadList.get(i).getDownloadId() == downloadlist.getDownloadId()) {
                                    DownloadActivity.DownloadList.remove(i);
                                }
                            }
                            break;
                        case 6:
                            if (isCurrentListViewItemVisible(currentPosition)) {
                                DownloadListAdapter.MyViewHolder holder = getViewHolder(currentPosition);
                                holder.TVDownloadPerSize.setText(info.getDownloadPerSize());
                                holder.PBProgress.setProgress(info.getProgress());
                                holder.TVStatus.setText(Downloadlist.AFailed);
                                holder.BTNDownload.setText(Downloadlist.BFailed);
                                holder.BTNDownload.setEnabled(true);
                            }
                            // Every entry with this id gets status 6, not only the one at
                            // currentPosition updated above.
                            for (int i = 0; i < DownloadActivity.DownloadList.size(); i++) {
                                if (DownloadActivity.DownloadList.get(i).getDownloadId() == downloadlist.getDownloadId()) {
                                    DownloadActivity.DownloadList.get(i).setStatus(6);
                                }
                            }

                            break;
                        case 7:
                            if (isCurrentListViewItemVisible(currentPosition)) {
                                DownloadListAdapter.MyViewHolder holder = getViewHolder(currentPosition);
                                holder.TVDownloadPerSize.setText(info.getDownloadPerSize());
                                holder.PBProgress.setProgress(info.getProgress());
                                holder.TVStatus.setText(Downloadlist.AConnecting);
                                holder.BTNDownload.setText(Downloadlist.BConnecting);
                                // The button stays disabled while connecting. The downloading,
                                // paused, complete and failed cases enable it again.
                                holder.BTNDownload.setEnabled(false);
                            }
                            break;
                    }

                }

            }
        }

    }

    public static DownloadListAdapter.MyViewHolder getViewHolder(int position) {
        return (DownloadListAdapter.MyViewHolder)
                TasksFragment.act.RVDownloadList.findViewHolderForLayoutPosition(position);
    }

    /**
     * Assumes a LinearLayoutManager, and both ends of the range are inclusive. With no visible
     * rows both ends are RecyclerView.NO_POSITION (-1), so any real position gives false.
     */
    public static boolean isCurrentListViewItemVisible(int currentPosition) {
        LinearLayoutManager mManager = (LinearLayoutManager)
                TasksFragment.act.RVDownloadList.getLayoutManager();
        int first = mManager.findFirstVisibleItemPosition();
        int last = mManager.findLastVisibleItemPosition();
        if (first <= currentPosition && currentPosition <= last) {
            return true;
        }
        return false;
    }

    /**
     * Each call makes a new receiver and replaces mReceiver. Only the Downloadlist.ADownloading
     * action is matched, so only broadcasts with that action reach onReceive, whatever status
     * their extra holds.
     */
    public static void register(Context context) {
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Downloadlist.ADownloading);
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);

    }

    /**
     * Does nothing if register never ran, and mReceiver keeps its value afterwards.
     */
    public static void unRegister(Context context) {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        }
    }

}
