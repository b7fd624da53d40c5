/*
 * Lists stored downloads in a RecyclerView. onCreateView reads the download rows from
 * BrowserDbHelper, shows a "No downloads" message when there are none, attaches a
 * DownloadListAdapter over the same list, and darkens the background in night mode.
 */
package com.example.browser.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Adapter.DownloadListAdapter;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;

import java.util.ArrayList;

public class DownloadsFragment extends Fragment{ 
	
	public View rootView;
	public RecyclerView RVDownloadList;
	public ArrayList<Downloadlist> DownloadList = new ArrayList<Downloadlist>();
	public com.example.browser.Adapter.DownloadListAdapter DownloadListAdapter;
	/**
	 * Assigned the most recently created view's fragment in onCreateView, so other code can reach
	 * this instance statically.
	 */
	public static DownloadsFragment act;
	   
	public DownloadsFragment() {
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_task, container, false);
		act = this;
		// Replaces the initial empty list with the database result before the adapter is built
		// from it.
		DownloadList = BrowserDbHelper.getInstance(getActivity()).GetDownloadDetails(false);
		
		// The empty message is shown, but the RecyclerView is still set up with the empty list
		// below.
		if(DownloadList.isEmpty()){
			((TextView)rootView.findViewById(R.id.tvEmpty)).setText("No downloads");
			rootView.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
		}
				
		RVDownloadList = (RecyclerView)rootView.findViewById(R.id.RVDownloadList);
		DownloadListAdapter = new DownloadListAdapter(DownloadList,false);
		
        // Declares that adapter changes do not alter the RecyclerView's own size, so it skips
        // relayout of itself on item updates.
        RVDownloadList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RVDownloadList.setLayoutManager(mLayoutManager);
        RVDownloadList.setItemAnimator(new DefaultItemAnimator());
        RVDownloadList.setAdapter(DownloadListAdapter);
        // Night mode is read through MainActivity.act rather than this fragment's host activity.
        if(Constants.NightModeStatus(MainActivity.act)){
        	rootView.findViewById(R.id.activity_task).setBackgroundColor(Color.parseColor("#000000"));
        }
        return rootView;
      }
}
