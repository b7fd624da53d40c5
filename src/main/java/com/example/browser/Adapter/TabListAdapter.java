/*
 * Drives the tab switcher's list: each row stands for one entry of a shared TabList and is tied to
 * a WebView in WebviewFragment's container whose view id equals the tab id. Binding takes the
 * title live from that WebView, the thumbnail from the tab, and a border when the tab's id matches
 * MainActivity's CurrentOpenId. Closing a row destroys its WebView, purges the video and image
 * records for that tab, moves the open tab to a neighbour, then removes the row. Opening a row
 * makes that tab current, shows only its WebView, refreshes counters, address bar, download button
 * and bookmark icon, and then closes the tab layout. All of this goes through the static act
 * instances of MainActivity, WebviewFragment and HomeFragment, so they must exist before any row
 * is bound or clicked.
 */
package com.example.browser.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Arraylist.CurrentPageVideo;
import com.example.browser.Arraylist.TabList;
import com.example.browser.Fragment.HomeFragment;
import com.example.browser.Fragment.WebviewFragment;
import com.example.browser.Helper.Constants;
import com.example.browser.Helper.VideoEnabledWebview.VideoEnabledWebView;

import java.util.ArrayList;

public class TabListAdapter extends RecyclerView.Adapter<TabListAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor, so removals in the close handler change the caller's
     * list, and getItemCount follows it.
     */
    private ArrayList<TabList> TabList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView TVTitle;
        ImageButton BTNClose;
        LinearLayout LLOpen;
        ImageView IVWebSc;
        RelativeLayout RLOpenTab;
        Context context;
        public int w = Constants.w;
        public MyViewHolder(View view) {
            super(view);
            TVTitle = (TextView) view.findViewById(R.id.TVTitle);
            BTNClose = (ImageButton) view.findViewById(R.id.BTNClose);
            LLOpen = (LinearLayout) view.findViewById(R.id.LLOpen);
            IVWebSc = (ImageView) view.findViewById(R.id.IVWebSc);
            RLOpenTab = (RelativeLayout) view.findViewById(R.id.RLOpenTab);
            // Kept so the long-click handler can reach the vibrator service without another view
            // lookup.
            context = view.getContext();
        }
    }

    public TabListAdapter(ArrayList<TabList> TabList) {
        this.TabList = TabList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlayout_tablist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {

        // Captured as final so the click handlers below act on the tab this row was bound to. A
        // null entry binds nothing and the holder keeps whatever it showed before.
        final TabList tab = TabList.get(position);
        if(tab!=null){
            // Tabs and WebViews are linked only by id: the WebView's view id is the tab id, so the
            // lookup is scoped to RLWebviewContainer.
            WebView wv = (WebView)WebviewFragment.act.RLWebviewContainer.findViewById(tab.getId());
            String title = wv.getTitle();
            // A null or empty page title falls back to the label "Home".
            if(title!=null &&!title.equals(""))
                viewHolder.TVTitle.setText(title);
            else
                viewHolder.TVTitle.setText("Home");
            // Checked after the title so a home-page tab is labelled "Home" even when its WebView
            // still reports a title.
            if(tab.getHomePage()){
                viewHolder.TVTitle.setText("Home");
            }
            if(tab.getbitmap()!=null){
                viewHolder.IVWebSc.setImageBitmap(tab.getbitmap());
            }
            // The else branch matters for recycled holders: a fully transparent colour replaces a
            // border left from a row that was open before.
            if(MainActivity.act.CurrentOpenId == tab.getId()){
                viewHolder.RLOpenTab.setBackgroundResource(R.drawable.border);
            }
            else
                viewHolder.RLOpenTab.setBackgroundColor(Color.parseColor("#00000000"));

            viewHolder.LLOpen.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Buzzes for 70 ms. Returning false leaves the long press unconsumed, so the
                    // framework can still deliver the click on release and open the tab.
                    Vibrator vibe = (Vibrator) viewHolder.context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibe.vibrate(70);
                    return false;
                }
            });

            viewHolder.BTNClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Positions are read at click time through getAdapterPosition. Earlier
                    // removals shift rows, so the position passed to onBindViewHolder can be
                    // stale. A row already closed, still fading out, has none.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The WebView is destroyed first; every later step only touches lists and
                    // other tabs.
                    VideoEnabledWebView wv = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(viewHolder.getAdapterPosition()).getId());
                    wv.destroy();

                    int i;
                    // Both purge loops step i back after a removal so the element that shifted
                    // into slot i is tested too. For example, ids [5,5,7] with tab id 5: index 0
                    // is removed, i returns to 0, the second 5 is removed, and 7 stays.
                    for (i = 0; i < WebviewFragment.act.CurrentPageVideo.size(); i++) {
                        if(tab.getId() == WebviewFragment.act.CurrentPageVideo.get(i).getwebViewId()) {
                            WebviewFragment.act.CurrentPageVideo.remove(i);
                            i--;
                        }
                    }
                    for (i = 0; i < MainActivity.act.iurl.size(); i++) {
                        if(MainActivity.act.iurl.get(i).id == tab.getId()) {
                            MainActivity.act.iurl.remove(i);
                            i--;
                        }
                    }

                    // Closing the open tab: switch to the neighbouring tab
                    if(MainActivity.act.CurrentOpenId == TabList.get(viewHolder.getAdapterPosition()).getId()){
                        // The tab before the closed one is preferred. Closing row 3 of 4 opens row
                        // 2; closing row 0 opens row 1. Closing the only tab switches to nothing
                        // here, and the empty-list branch further down handles it.
                        if(viewHolder.getAdapterPosition()!=0){
                            int Pos = viewHolder.getAdapterPosition()-1;
                            wv = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(Pos).getId());
                            // A home-page neighbour also sends the user home, but the address bar,
                            // title and icon below are still filled from its WebView.
                            if (TabList.get(Pos).getHomePage()) {
                                MainActivity.act.GoTOHome();
                            }
                            MainActivity.act.etAddMain.setText(wv.getUrl());
                            WebviewFragment.act.TVSearch.setText(wv.getTitle());
                            // If reading or setting the favicon throws, the generic globe drawable
                            // is shown instead.
                            try {
                                WebviewFragment.act.ivWebIcon.setImageBitmap(wv.getFavicon());
                            }catch (Exception e){
                                WebviewFragment.act.ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(MainActivity.act.getResources(), R.drawable.browser_globe));
                            }
                                // The download button shows only when some video record matches
                                // both this WebView's id and its current URL; records from an
                                // older URL of the same tab do not count.
                                Boolean found = false;
                                for (int vv = 0; vv < WebviewFragment.act.CurrentPageVideo.size(); vv++) {
                                    CurrentPageVideo info = WebviewFragment.act.CurrentPageVideo.get(vv);
                                    if((wv.getId() == info.getwebViewId()) &&  wv.getUrl().equals(info.getwebViewUrl())){
                                        WebviewFragment.act.FBDownload.setVisibility(View.VISIBLE);
                                        found = true;
                                        break;
                                    }
                                }
                                if(!found)
                                    WebviewFragment.act.FBDownload.setVisibility(View.GONE);

                            wv.setVisibility(View.VISIBLE);
                            // CurrentOpenId changes before notifyItemChanged so the rebind of that
                            // row draws the open-tab border.
                            MainActivity.act.CurrentOpenId = wv.getId();
                            MainActivity.act.TabListAdapter.notifyItemChanged(Pos);
                        }
                        else if(TabList.size()!=1){
                            // Reached only from row 0 with at least two tabs, so Pos is 1.
                            int Pos = viewHolder.getAdapterPosition()+1;
                            wv = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(Pos).getId());
                            if (TabList.get(Pos).getHomePage()) {
                                MainActivity.act.GoTOHome();
                            }
                            MainActivity.act.etAddMain.setText(wv.getUrl());
                            WebviewFragment.act.TVSearch.setText(wv.getTitle());
                            try {
                                WebviewFragment.act.ivWebIcon.setImageBitmap(wv.getFavicon());
                            }catch (Exception e){
                                WebviewFragment.act.ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(MainActivity.act.getResources(), R.drawable.browser_globe));
                            }
                                Boolean found = false;
                                for (int vv = 0; vv < WebviewFragment.act.CurrentPageVideo.size(); vv++) {
                                    CurrentPageVideo info = WebviewFragment.act.CurrentPageVideo.get(vv);
                                    if((wv.getId() == info.getwebViewId()) && wv.getUrl().equals(info.getwebViewUrl())){
                                        WebviewFragment.act.FBDownload.setVisibility(View.VISIBLE);
                                        found = true;
                                        break;
                                    }
                                }
                                if(!found)
                                    WebviewFragment.act.FBDownload.setVisibility(View.GONE);

                            wv.setVisibility(View.VISIBLE);
                            MainActivity.act.CurrentOpenId = wv.getId();
                            MainActivity.act.TabListAdapter.notifyItemChanged(Pos);
                        }
                    }

                    // The row is dropped from the shared list before the adapter is told, so the
                    // item count RecyclerView reads already excludes it.
                    TabList.remove(viewHolder.getAdapterPosition());
                    MainActivity.act.TabListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    // Closing the last tab creates a fresh WebView, returns to the home screen and
                    // hides the switcher, so a tab always exists afterwards.
                    if(TabList.size()==0){
                        WebviewFragment.act.NewWebview();
                        MainActivity.act.GoTOHome();
                        MainActivity.act.CloseTabLayout();
                    }
                    // The tab counter is refreshed on every close, including after the empty-list
                    // branch has run.
                    MainActivity.act.TVTabs.setText(String.valueOf(TabList.size()));

                }
            });
            viewHolder.LLOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set first because the WebView lookup below and the counter loops all read
                    // CurrentOpenId rather than the tab.
                    MainActivity.act.CurrentOpenId = tab.getId();
                    if(!tab.getHomePage()){
                        WebviewFragment.act.rootView.setVisibility(View.VISIBLE);
                        int i;
                        // Every tab's WebView is hidden, then only the current one is shown again,
                        // so exactly one is visible whatever was showing before.
                        for (i = 0; i < MainActivity.act.TabList.size(); i++) {
                            TabList info = MainActivity.act.TabList.get(i);
                            View w =  WebviewFragment.act.RLWebviewContainer.findViewById(info.getId());
                            w.setVisibility(View.GONE);
                        }

                        VideoEnabledWebView wv = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
                        wv.setVisibility(View.VISIBLE);
                        WebviewFragment.act.TVSearch.setText(wv.getTitle());
                        WebviewFragment.act.ivWebIcon.setImageBitmap(tab.getIcon());
                        // When the home screen is on top, GotoWebview is needed to bring the web
                        // view forward; otherwise it is already showing.
                        if(HomeFragment.act.rootView.getVisibility() == View.VISIBLE){
                            MainActivity.act.GotoWebview("",false);
                        }
                        // Both counters count records whose id equals the open tab. With image ids
                        // [2,4,2] and tab 2 the photo counter reads "2".
                        int ic=0;
                        for (i = 0; i < MainActivity.act.iurl.size(); i++) {
                            if(MainActivity.act.iurl.get(i).id == MainActivity.act.CurrentOpenId)
                                ic++;
                        }
                        MainActivity.act.TVPhotosCounter.setText(""+ic);
                        int vc=0;
                        for (i = 0; i < WebviewFragment.act.CurrentPageVideo.size(); i++) {
                            if(WebviewFragment.act.CurrentPageVideo.get(i).getwebViewId() == MainActivity.act.CurrentOpenId)
                                vc++;
                        }
                        MainActivity.act.TVVideosCounter.setText(""+vc);
                        MainActivity.act.etAddMain.setText(wv.getUrl());
                        Boolean found = false;
                        for (int vv = 0; vv < WebviewFragment.act.CurrentPageVideo.size(); vv++) {
                            CurrentPageVideo info = WebviewFragment.act.CurrentPageVideo.get(vv);
                            if((MainActivity.act.CurrentOpenId == info.getwebViewId()) && wv.getUrl().equals(info.getwebViewUrl())){
                                WebviewFragment.act.FBDownload.setVisibility(View.VISIBLE);
                                found = true;
                                break;
                            }
                        }
                        if(!found)
                            WebviewFragment.act.FBDownload.setVisibility(View.GONE);
                    }
                    else{
                        // A home-page tab goes home if the home screen is hidden. If it is already
                        // shown, FLRight is hidden when the WebView has a non-empty URL, shown
                        // when the URL is null, and left as it is when the URL is empty.
                        if(HomeFragment.act.rootView.getVisibility() == View.GONE)
                            MainActivity.act.GoTOHome();
                        else{
                            WebView wv = (VideoEnabledWebView)WebviewFragment.act.RLWebviewContainer.findViewById(tab.getId());
                            if(wv.getUrl()!=null){
                                if(!wv.getUrl().equals(""))
                                    MainActivity.act.findViewById(R.id.FLRight).setVisibility(View.GONE);
                            }
                            else
                                MainActivity.act.findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
                        }
                        // Home-page tabs have no media, so both counters read zero.
                        MainActivity.act.TVVideosCounter.setText("0");
                        MainActivity.act.TVPhotosCounter.setText("0");
                    }

                    // The bookmark icon follows both the tab's bookmarked flag and night mode,
                    // which picks between two drawable sets.
                    if(Constants.NightModeStatus(MainActivity.act)){
                        if(tab.getBookmarked())
                            MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_pressed);
                        else
                            MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);
                    }else {
                        if(tab.getBookmarked())
                            MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_pressed);
                        else
                            MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_unpress);
                    }

                    // The switcher closes after either branch, so a tap always leaves the tab
                    // list.
                    MainActivity.act.CloseTabLayout();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so removals made in the close handler are reflected at
        // once.
        return TabList.size();
    }
}
