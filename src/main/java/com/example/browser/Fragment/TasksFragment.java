/*
 * Lists downloads vertically from the static DownloadActivity.DownloadList and removes an entry
 * when a "NOTIFY_ACTION" broadcast names its id. The adapter is given that same list object, so
 * removing an entry from the list and then notifying the adapter keeps the rows matched. The
 * receiver is registered in onResume and unregistered in onDestroy. The empty label is shown only
 * if the list is empty when the view is created.
 */
package com.example.browser.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Adapter.DownloadListAdapter;
import com.example.browser.Helper.Constants;

public class TasksFragment extends Fragment{

    /**
     * Holds the instance created most recently; the receiver uses it to reach the adapter.
     */
    public static TasksFragment act;
    View rootView;
    public RecyclerView RVDownloadList;
    public DownloadListAdapter DownloadListAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        act=this;
        // Checked only once here; the label is not shown when later removals empty the list.
        if(DownloadActivity.DownloadList.isEmpty())
        {
            rootView.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }
        RVDownloadList=(RecyclerView) rootView.findViewById(R.id.RVDownloadList);
        DownloadListAdapter=new DownloadListAdapter(DownloadActivity.DownloadList,true);
        RVDownloadList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RVDownloadList.setLayoutManager(mLayoutManager);
        RVDownloadList.setItemAnimator(new DefaultItemAnimator());
        RVDownloadList.setAdapter(DownloadListAdapter);
        // Night mode is read through MainActivity.act and only replaces the root background with
        // black.
        if (Constants.NightModeStatus(MainActivity.act)) {
            rootView.findViewById(R.id.activity_task).setBackgroundColor(Color.parseColor("#000000"));
        }
        return rootView;
    }
    // Removes the finished download named by "Download_Id" from the list
    public BroadcastReceiver notifyDataSetChange=new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The removal is done on the UI thread because the list changes and the adapter is
            // notified there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -20 is the fallback when the intent has no "Download_Id" extra, so such
                        // broadcasts change nothing.
                        int id = intent.getIntExtra("Download_Id",-20);
                        if (id != -20) {
                            for (int i = 0; i < DownloadActivity.DownloadList.size(); i++) {
                                // An entry matches on its download id; the adapter is then
                                // notified with the list index of that entry.
                                if (DownloadActivity.DownloadList.get(i).getDownloadId() == id) {
                                    DownloadActivity.DownloadList.remove(i);
                                    act.DownloadListAdapter.notifyItemRemoved(i);
                                }
                            }
                        }
                    }catch (Exception ignored){}
                }
            });
        }
    };

    @Override
    public void onResume() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("NOTIFY_ACTION");
        // Every broadcast with the action "NOTIFY_ACTION" reaches notifyDataSetChange while it is
        // registered.
        getActivity().registerReceiver(notifyDataSetChange,filter);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(notifyDataSetChange);
        super.onDestroy();
    }
}
