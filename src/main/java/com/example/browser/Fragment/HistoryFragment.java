/*
 * Shows stored browsing history in a RecyclerView, in the reverse of the order the database
 * returns it, and lets the user open, remove or clear entries. onCreateView loads the list and
 * wires an adapter whose item click opens the URL in the current tab through GotoWebview. Both the
 * action button and a swipe remove one entry from listHistory, the adapter and the database, in
 * that order. A clear button wipes everything after a confirmation dialog. onActivityCreated runs
 * after onCreateView and shows a one-time swipe hint. GotoWebview reaches MainActivity,
 * WebviewFragment and HomeFragment through their static act fields to switch the visible screen.
 */
package com.example.browser.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Adapter.HistoryAdapter;
import com.example.browser.Arraylist.HistoryItem;
import com.example.browser.Arraylist.TabList;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.example.browser.Helper.VideoEnabledWebview.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends Fragment {
    /**
     * Set in onCreateView so other code can reach the live fragment statically.
     */
    public static HistoryFragment act;
    public View rootView;

    /**
     * Backing list handed to HistoryAdapter; each removal here is followed by a notify call with
     * the same position or range.
     */
    ArrayList<HistoryItem> listHistory = new ArrayList<>();

    BrowserDbHelper db;
    TextView tvEmpty;
    HistoryAdapter adapter;
    private RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;

    /**
     * Depends on mRecyclerView having been set in onCreateView, since it anchors the Snackbar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(MainActivity.act);
        SharedPreferences.Editor editor = prefs.edit();
        // The flag defaults to false, so the hint appears once; commit writes it synchronously
        // before the method returns.
        if (!prefs.getBoolean("isHistoryVisited", false)) {
            Snackbar snake = Snackbar.make(mRecyclerView, "Swipe history card to remove history item", Snackbar.LENGTH_LONG);
            // snackbar_text is the Snackbar's message view from the design library, recoloured
            // white here.
            TextView tv = (TextView) snake.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snake.show();
            editor.putBoolean("isHistoryVisited", true);
            editor.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the screen on for the host activity's window whenever this view is created.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        rootView.startAnimation(MainActivity.act.right_in);
        act = this;
        rootView.findViewById(R.id.FLBack).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.act.onBackPressed();
            }
        });

        rootView.findViewById(R.id.BTNClearH).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing listed, a toast replaces the dialog, so showClearHistoryDialog
                // never runs on an empty list.
                if (listHistory.isEmpty()) {
                    Toast.makeText(MainActivity.act, "No History to clear", Toast.LENGTH_SHORT).show();
                } else {
                    showClearHistoryDialog();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setTypeface(Constants.tff(getActivity()));
        tvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
        db = BrowserDbHelper.getInstance(MainActivity.act);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(MainActivity.act, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        listHistory = db.getAllHistory();
        // Reversed in place, so the list runs opposite to the order getAllHistory returned.
        Collections.reverse(listHistory);

        // Night mode recolours the background, toolbar, title, back button and clear button.
        if (Constants.NightModeStatus(MainActivity.act)) {
            rootView.findViewById(R.id.activity_history).setBackgroundColor(Color.parseColor("#000000"));
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#272726"));
            ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.night_tab_text));
            rootView.findViewById(R.id.BTNBack).setBackgroundResource(R.drawable.night_back);
            ((TextView) rootView.findViewById(R.id.BTNClearH)).setTextColor(getResources().getColor(R.color.night_tab_text));

        }

        // The adapter and swipe helper exist only when history was non-empty at creation;
        // otherwise adapter stays null and only the empty message shows.
        if (!listHistory.isEmpty()) {

            adapter = new HistoryAdapter(MainActivity.act, listHistory,
                    new HistoryAdapter.ItemClickListner() {
                        @Override
                        public void onBookmarkClicked(HistoryItem model) {
                            // Passing true makes GotoWebview load this URL into the current tab.
                            GotoWebview(model.url, true);
                        }
                    }, new HistoryAdapter.ItemLongClickListner() {
                @Override
                public void onBookmarkLongClicked(HistoryItem model) {
                    Snackbar snake = Snackbar.make(mRecyclerView, "Swipe history card to remove history item", Snackbar.LENGTH_LONG);
                    TextView tv = (TextView) snake.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snake.show();
                }
            }, new HistoryAdapter.ivActionClickListner() {
                @Override
                public void onActionClicked(HistoryItem model) {
                    // HistoryItem does not override equals, so indexOf finds this exact object
                    // even if other entries share its URL.
                    int pos = listHistory.indexOf(model);
                    listHistory.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    // Database deletion is keyed by URL, not by list position.
                    db.removeHistory(model.url);
                    // Shows the empty message once the last entry is gone.
                    checkListSize();
                }
            }
            );
            mRecyclerView.setAdapter(adapter);

            // Zero drag directions and LEFT|RIGHT swipe directions: items cannot be dragged, only
            // swiped away either way.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Returning false means no move is ever applied.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                    // getAdapterPosition reflects earlier removals, so it indexes the current
                    // listHistory correctly.
                    int pos = viewHolder.getAdapterPosition();
                    HistoryItem model = listHistory.get(pos);
                    listHistory.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    db.removeHistory(model.url);
                    checkListSize();
                }
            };

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Hides every tab's web view, shows the current one and loads url when NewUrl is true, then
     * animates this screen out and the web view screen in. It updates the current tab's record,
     * and 300 ms later hides this view, calls ItsWeb and triggers back navigation.
     */
    public void GotoWebview(String url, Boolean NewUrl) {
        // Tab ids double as view ids inside RLWebviewContainer, so each tab's web view is found
        // and hidden by its id.
        for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
            TabList info = MainActivity.act.TabList.get(i);
            WebviewFragment.act.RLWebviewContainer
                    .findViewById(
                            info.getId())
                    .setVisibility(
                            View.GONE);
        }

        WebviewFragment.act.RLWebviewContainer
                .findViewById(
                        MainActivity.act.CurrentOpenId)
                .setVisibility(
                        View.VISIBLE);

        VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer
                .findViewById(MainActivity.act.CurrentOpenId);
        // Only when NewUrl is true is the page loaded; the web view is set GONE as loading starts.
        if (NewUrl) {
            webview.setVisibility(View.GONE);
            webview.loadUrl(url);
        }

        rootView.startAnimation(MainActivity.act.left_out);
        WebviewFragment.act.rootView.setVisibility(View.VISIBLE);
        WebviewFragment.act.rootView.startAnimation(MainActivity.act.right_in);

        // If the home screen is showing, it is hidden so the web view screen is the one left
        // visible.
        if (HomeFragment.act.rootView.getVisibility() == View.VISIBLE) {
            HomeFragment.act.rootView.setVisibility(View.GONE);
            WebviewFragment.act.rootView.setVisibility(View.VISIBLE);
        }

        // Finds the first tab whose id matches the open id, copies the web view's URL into it only
        // when non-null, and clears its home-page flag.
        for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
            TabList info = MainActivity.act.TabList.get(i);
            if (info.getId() == MainActivity.act.CurrentOpenId) {
                VideoEnabledWebView webViewV = (VideoEnabledWebView) WebviewFragment.act.rootView.findViewById(MainActivity.act.CurrentOpenId);
                if (webViewV.getUrl() != null) {
                    info.setUrl(webViewV.getUrl());
                }
                info.setHomePage(false);
                break;
            }
        }

        // Hiding this view and going back are deferred 300 ms, after the slide animations above
        // have been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
                MainActivity.act.ItsWeb();
                MainActivity.act.onBackPressed();
            }
        }, 300);
    }

    // show clear history dialog
    private void showClearHistoryDialog() {
        // Builds the confirmation dialog from exit_dialogb with CLEAR and cancel actions,
        // recoloured in night mode.
        final Dialog di = new Dialog(MainActivity.act, R.style.CustomDialogThemeb);
        LayoutInflater inflater = MainActivity.act.getLayoutInflater();
        View view = inflater.inflate(R.layout.exit_dialogb, null);
        di.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvok = (TextView) view.findViewById(R.id.tvOk);
        tvok.setText("CLEAR");
        tvok.setTextColor(getResources().getColor(R.color.deep_grey_dark));
        title.setText("Clear history?");
        tvok.setTypeface(Constants.tff(getActivity()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getActivity()));
        title.setTypeface(Constants.tff(getActivity()));
        view.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });
        if (Constants.NightModeStatus(getActivity())) {
            view.findViewById(R.id.LLMain)
                    .setBackgroundResource(
                            R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }
        // The dialog closes first; the list and adapter change only if clearHistory reports
        // success, otherwise the entries stay shown.
        view.findViewById(R.id.rlExit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
                if (db.clearHistory()) {
                    // Size is captured before clear because it becomes 0 afterward; with 5 entries
                    // this notifies removal of range 0 to 4 (start 0, count 5).
                    int size = listHistory.size();
                    listHistory.clear();
                    adapter.notifyItemRangeRemoved(0, size);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
        di.show();
    }

    /**
     * Shows the empty message when the list is empty and hides it otherwise.
     */
    private void checkListSize() {
        if (listHistory.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }
}
