/*
 * Shows the browser's download manager as two swipeable tabs, tasks and finished downloads, and
 * starts new downloads. On create it reloads the shared static DownloadList from the database,
 * builds the pager and applies night colors. While the screen is in the foreground it keeps the
 * download receiver registered. The clear button opens a confirm dialog whose action depends on
 * the current tab: it deletes the matching rows, empties the in-memory list, refreshes that
 * fragment's adapter and, for tasks, stops running download threads. DownloadSetup turns a URL and
 * save path into a Downloadlist record, appends it to DownloadList, hands it to DownloadService
 * and stores it in the database.
 */
package com.example.browser.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Fragment.DownloadsFragment;
import com.example.browser.Fragment.TasksFragment;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.example.browser.service.DownloadReceiver;
import com.example.browser.service.DownloadService;
import com.swipebacklayout.SwipeBackActivity;
import com.swipebacklayout.SwipeBackLayout;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadActivity extends SwipeBackActivity {
    /**
     * Tab titles, filled by ViewPagerAdapter.addFrag in the same order as the adapter's fragments,
     * so index i gives the title of fragment i.
     */
    List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Static, so DownloadSetup and the clear dialog reach it without an activity instance. Entries
     * that DownloadSetup adds are also written to the database, so the reload in onCreate keeps
     * them.
     */
    public static ArrayList<Downloadlist> DownloadList = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // Back and the toolbar back view both close with the same left-in/right-out animation,
        // which has to follow finish() to replace the default transition.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        findViewById(R.id.FLBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });

        // Reloads from the database on every create and replaces whatever list object the static
        // field held before; the clear action for the tasks tab works on this field.
        DownloadList = BrowserDbHelper.getInstance(getApplicationContext()).GetDownloadDetails(true);
        findViewById(R.id.BTNClearH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    DownloadActivity.this.ClearDownloadDialog();
            }
        });

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);


        // Recolors background, toolbar, tabs and status bar only when night mode is on. The
        // status-bar color call needs API 21, hence the version check.
        if (Constants.NightModeStatus(MainActivity.act)) {
            findViewById(R.id.activity_download).setBackgroundColor(Color.parseColor("#000000"));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.night_toolbar_bg));
            ((TextView)findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.night_tab_text));
            findViewById(R.id.BTNBack).setBackgroundResource(R.drawable.night_back);
            ((TextView)findViewById(R.id.BTNClearH)).setTextColor(getResources().getColor(R.color.night_tab_text));

            this.tabLayout.setBackgroundColor(getResources().getColor(R.color.night_toolbar_bg));
            this.tabLayout.setTabTextColors(getResources().getColor(R.color.night_tab_text), getResources().getColor(R.color.night_tab_text));
            this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.night_tab_text));

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.night_status_bar));
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering in onPause and registering in onResume keeps each registration paired and
        // limits the receiver to the time this screen is in the foreground.
        DownloadReceiver.unRegister(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onResume() {
        DownloadReceiver.register(getApplicationContext());
        super.onResume();
    }

    /**
     * Call once per activity: the fragments go into the new adapter, but the titles pile up in the
     * activity's list, so a second call would shift titles against pages. Tasks is page 0 and
     * Downloads is page 1, the indices that ClearDownloadDialog tests.
     */
    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new TasksFragment(), "TASKS");
        adapter.addFrag(new DownloadsFragment(), "DOWNLOADS");
        viewPager.setAdapter(adapter);
    }

    private void ClearDownloadDialog() {
        final Dialog di = new Dialog(this,R.style.CustomDialogThemeb);
        View view = getLayoutInflater().inflate(R.layout.exit_dialogb, null);
        di.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvok = (TextView) view.findViewById(R.id.tvOk);
        // The title follows the tab shown when the dialog opens; with only two pages no other
        // index occurs.
        if(viewPager.getCurrentItem() == 0){
            tvok.setText("Ok");
            title.setText("Clear Tasks?");
        }else if(viewPager.getCurrentItem() == 1){
            tvok.setText("Ok");
            title.setText("Clear Downloads?");
        }
        if (Constants.NightModeStatus(getApplicationContext())) {
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }
        tvok.setTypeface(Constants.tff(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getApplicationContext()));
        title.setTypeface(Constants.tff(getApplicationContext()));

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });

        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tab is read again at tap time, not when the dialog was built. Tasks works on
                // the activity's static list and downloads on the fragment's own list. Each branch
                // deletes the rows first, then empties the list, so the adapter notification shows
                // an empty tab.
                if(viewPager.getCurrentItem() == 0){
                    BrowserDbHelper db = BrowserDbHelper.getInstance(getApplicationContext());
                    db.Clear_Download(db,DownloadList);
                    DownloadList.clear();
                    TasksFragment.act.DownloadListAdapter.notifyDataSetChanged();

                }
                else if(viewPager.getCurrentItem() == 1){
                    BrowserDbHelper db = BrowserDbHelper.getInstance(getApplicationContext());
                    db.Clear_Download(db,DownloadsFragment.act.DownloadList);
                    DownloadsFragment.act.DownloadList.clear();
                    DownloadsFragment.act.DownloadListAdapter.notifyDataSetChanged();
                }
                // Only clearing the tasks tab stops downloads: every download thread (named by its
                // id) gets "CANCLE" appended to its name and is interrupted.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // For example, a thread named 5147042 matches \d+ and is renamed
                    // 5147042CANCLE. A thread named main is skipped, and so is every thread while
                    // the downloads tab is shown.
                    if (viewPager.getCurrentItem() != 0 || !t.getName().matches("\\d+"))
                        continue;
                    t.setName(t.getName() + "CANCLE");
                    t.interrupt();
                }
                di.dismiss();
            }

        });
        di.show();
    }


    /**
     * params[0] is the file URL and params[1] the save path. The task only opens a connection to
     * read the content length and leaves the transfer itself to DownloadService.
     */
    public static class DownloadSetup extends AsyncTask<String, String, String>{
        Downloadlist download = new Downloadlist();
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // URLConnection.getContentLength returns -1 when the server sends no length, and
                // that -1 is stored as the file length.
                long FileLength = connection.getContentLength();

                // The id is built from day of month, hour, minute and milliseconds, and only the
                // milliseconds are padded to three digits. Day 5 at 14:07 and 42 ms formats as
                // 5147042. The largest value, 312359999, fits in an int. Two starts in the same
                // minute and millisecond of the same day give the same id.
                SimpleDateFormat sdf = new SimpleDateFormat("dHmSSS");
                String currentDateandTime = sdf.format(new Date());
                int ID = Integer.parseInt(currentDateandTime);
                download.setFileUrl(params[0]);
                //Save File Name
                if(new File(params[0]).getName().contains(".")){
                    download.setFileName(new File(params[0]).getName().replace("%20"," "));
                }else {
                    download.setFileName(System.currentTimeMillis() + ".jpg");
                }
                download.setFileLength(FileLength);
                download.setDownloadId(ID);
                download.setProgress(0);
                download.setSavePath(params[1]);
                // The starting per-size text is computed from 0 bytes done out of the length cast
                // to int.
                download.setDownloadPerSize(Constants.getDownloadPerSize(0,(int)FileLength));
                download.setSpeed("0/kbps");
                download.setStatus(7);
                // The record joins the shared list before the service starts and before the
                // database insert, so it stays in the list even if a later step throws and the
                // task reports failure.
                DownloadActivity.DownloadList.add(download);


                // MainActivity.act is the context for the service and the database, so this task
                // does not need this activity to be open.
                Intent i = new Intent(MainActivity.act,DownloadService.class);
                i.putExtra("DownloadInfo", download);
                MainActivity.act.startService(i);

                BrowserDbHelper.getInstance(MainActivity.act).InsertDownloadInDB(download);
                // null means success. Any exception above falls through to return "Failed", which
                // onPostExecute shows as a toast.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Failed";
        }

        @Override
        protected void onPostExecute(String s) {
            if(s!= null && s.equals("Failed")){
                Toast.makeText(MainActivity.act,"Download Failed",Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }
    /**
     * Not static, so addFrag and getPageTitle can use the enclosing activity's title list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int i) {
            return this.mFragmentList.get(i);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            DownloadActivity.this.mFragmentTitleList.add(title);
        }

        public CharSequence getPageTitle(int i) {
            return DownloadActivity.this.mFragmentTitleList.get(i);
        }
    }
}
