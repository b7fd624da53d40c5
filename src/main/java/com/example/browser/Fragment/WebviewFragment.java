/*
 * Hosts the browser's tab web views in one container and drives each page's life: it creates tabs,
 * routes navigation, and mirrors load progress on a thin bar. It also updates the shared address
 * bar, tab list, counters and bookmark button held on MainActivity.act. After each page finishes,
 * and on a touch once a 10-second timer flag is set, injected JavaScript reports the page's src
 * and href attributes back through alert(). The chrome client parses that into image and video
 * lists keyed by web view id, which feed the download button, the video chooser dialog and the
 * context menu. Tabs are looked up by view id, so CurrentOpenId must name a web view already added
 * to RLWebviewContainer.
 */
package com.example.browser.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.DownloadActivity;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Arraylist.Bookmarklist;
import com.example.browser.Arraylist.CurrentPageVideo;
import com.example.browser.Arraylist.DownloadModel;
import com.example.browser.Arraylist.Downloadlist;
import com.example.browser.Arraylist.TabList;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.example.browser.Helper.VideoEnabledWebview.VideoEnabledWebChromeClient;
import com.example.browser.Helper.VideoEnabledWebview.VideoEnabledWebView;
import com.example.browser.Helper.progress.DisplayManager;
import com.example.browser.Helper.progress.HorizontalProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import vault.goldclock.InitialActivity;
import vault.goldclock.ManageSpaceActivity;
import vault.goldclock.Utils;

public class WebviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Static handle to the latest instance, assigned in onCreateView; the chrome client's video
     * counter and onPageStarted reach this fragment's state through it rather than through the
     * enclosing instance.
     */
    public static  WebviewFragment act ;
    public View rootView,loadingView;
    public FrameLayout btnStop,btnRefresh;
    public ImageView ivWebIcon;
    public TextView TVSearch;
    public LinearLayout LLProgress;
    BrowserDbHelper db;
    public HorizontalProgressBar mHorizontalProgress;
    /**
     * URL of the last page start that differed from the one before it; onPageStarted compares
     * against it so a repeated start of the same URL skips the slide animation and the delayed
     * hide.
     */
    String lasturl;
    public String pageTitle = null;
    /**
     * Read and cleared in onPageStarted; when true the container plays the right_out slide instead
     * of left_out. Nothing in this class sets it to true.
     */
    public Boolean itsBack = false;
    /**
     * Progress-bar state for the current tab: progressStarted is set once the bar has been pushed
     * to 79 on the first non-final callback, and both flags are cleared again when progress
     * reaches 100.
     */
    public boolean progressStarted = false;
    public boolean progressPast80 = false;
    /**
     * Set true when the current tab reaches 100 percent and false at every page start; this class
     * only writes it.
     */
    public boolean Speed = false;
    public View nonVideoLayout;
    /**
     * Zoom-in animation loaded once in onCreateView and replayed on every new tab opened from a
     * popup or from the context menu.
     */
    Animation New_Tab;
    public RelativeLayout RLWebviewContainer;
    /**
     * Favicon of the current tab; starts as the bundled globe bitmap decoded in NewWebview, is
     * replaced by received icons, and is written to disk by BookmarkClick.
     */
    Bitmap icon;
    public FloatingActionButton FBDownload;
    /**
     * Every video URL reported by any tab's scan script, tagged with the web view id and page URL
     * it came from; it is never cleared here, so readers filter by CurrentOpenId and the view's
     * current URL.
     */
    public ArrayList<CurrentPageVideo> CurrentPageVideo = new ArrayList<>();
    /**
     * Snapshot rebuilt by onCreateDialog for the current tab and page only; the dialog's adapter
     * and its buttons work on these copies.
     */
    public ArrayList<CurrentPageVideo> pageVideos = new ArrayList<>();
    LinearLayout LLTopBar;

    /**
     * Last dialog built by onCreateDialog; dismissDialog closes whatever this holds.
     */
    Dialog dialog = null;
    public CurrentVideoAdapter currentVideoAdapter;
    /**
     * Last value passed to setProgress; the 100-percent branch of onProgressChanged resumes its
     * fill loop from here.
     */
    public  int Performed_progress =0;
    /**
     * The timer task only raises callagain; the actual rescan waits for the next touch on a web
     * view, so the script runs on the UI thread rather than on the Timer's own thread.
     */
    Timer timer;
    Boolean callagain =false;
    TimerTask task = new TimerTask(){
        @Override
        public void run() {
            callagain = true;
        }
    };

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * must stay empty and public.
     */
    public WebviewFragment() {

    }
    /**
     * Builds a new list of the shared images whose id equals CurrentOpenId; it returns an empty
     * list when the current tab has none, and the shared list is left untouched.
     */
    public ArrayList<DownloadModel> getCurrentTabImages() {
        ArrayList<DownloadModel> images = new ArrayList<>();
        for (int i = 0; i < MainActivity.act.iurl.size(); i++) {
            if(MainActivity.act.iurl.get(i).id == MainActivity.act.CurrentOpenId )
            {
                images.add(MainActivity.act.iurl.get(i));
            }
        }
        return images;
    }
    /**
     * Inflates the layout, wires the bar buttons and the floating download button, creates the
     * first tab through NewWebview, applies the theme and starts the rescan timer. act is assigned
     * before NewWebview so that callbacks from the first tab can already reach this instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on for the whole activity window while this fragment exists; the
        // fullscreen video callback clears the same flag when it leaves fullscreen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        act = this;
        New_Tab = AnimationUtils.loadAnimation(MainActivity.act,R.anim.zoom_in);
        btnRefresh=(FrameLayout)rootView.findViewById(R.id.btnRefresh);
        btnStop = (FrameLayout)rootView.findViewById(R.id.btnStop);
        ivWebIcon = (ImageView)rootView.findViewById(R.id.ivWebIcon);
        TVSearch = (TextView) rootView.findViewById(R.id.TVSearch);
        LLProgress = (LinearLayout)rootView.findViewById(R.id.LLProgress);
        btnStop.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        // The bar is 4 dp high and aligned to the bottom of LLProgress; UpdateUI tears it down and
        // adds a fresh one with the same layout.
        mHorizontalProgress = new HorizontalProgressBar(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayManager.dipToPixel(4));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LLProgress.addView(mHorizontalProgress, layoutParams);

        db = BrowserDbHelper.getInstance(getActivity());
        RLWebviewContainer =(RelativeLayout)rootView.findViewById(R.id.RLWebviewContainer);

       FBDownload = (FloatingActionButton)rootView.findViewById(R.id.FBDownloads);
        FBDownload.setOnClickListener(this);

        nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
        // Inflated without a parent because the video chrome client shows it while a fullscreen
        // video is buffering.
        loadingView = getActivity().getLayoutInflater().inflate(R.layout.view_loading_video, null);
        LLTopBar = (LinearLayout)rootView.findViewById(R.id.LLTopBar);
        if(Constants.NightModeStatus(getActivity()))
        {
            RLWebviewContainer.setBackgroundColor(getResources().getColor(R.color.night_bg));
        }
        // The root starts hidden; this class never makes it visible again.
        rootView.setVisibility(View.GONE);
        rootView.findViewById(R.id.TVSearch).setOnClickListener(this);
        // If tab creation or theming throws, the stack trace is printed and the view is still
        // returned and the timer still starts.
        try {
            NewWebview();
            UpdateUI(MainActivity.act.Night_Mode);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // First run after 10000 ms, then every 10000 ms at a fixed rate; each run only sets
        // callagain to true.
        timer = new Timer();
        timer.scheduleAtFixedRate(task,10000,10000);
        return rootView;
    }
    /**
     * Creates one tab: a new web view with a fresh id, its chrome and page clients, and a TabList
     * entry at the front of MainActivity.act.TabList. It also makes that id CurrentOpenId, so a
     * caller can fetch the new view with findViewById(CurrentOpenId) as soon as this returns.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public   void NewWebview() {
        // Ids come from a running counter on MainActivity.act, so each tab gets a new one; for
        // example LastAdded 3 becomes 4, which is then the view id, the TabList id and
        // CurrentOpenId.
        MainActivity.act.LastAdded = MainActivity.act.LastAdded + 1;
        icon = BitmapFactory.decodeResource(MainActivity.act.getResources(), R.drawable.browser_globe);
        if (icon != null) {
            ((ImageView) rootView.findViewById(R.id.ivWebIcon)).setImageBitmap(icon);
        }

        final VideoEnabledWebView webView = new VideoEnabledWebView(getActivity());
        // Network images stay blocked and not auto-loaded until onPageFinished turns both settings
        // back on, so text loads first.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setLoadsImagesAutomatically(false);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With multiple windows supported, target=_blank links and window.open reach
        // onCreateWindow below instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        // The id is set before the view is added to the container, because every later lookup of
        // this tab goes through findViewById on that id.
        webView.setId(MainActivity.act.LastAdded);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings settings=webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setLightTouchEnabled(true);
        if(Constants.NightModeStatus(getActivity()))
        {
            // Black background so a dark-theme page does not flash white before the injected style
            // applies.
            webView.setBackgroundColor(Color.parseColor("#000000"));
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        webView.setWebViewClient(new InsideWebViewClient());
        // Returning false leaves the touch to the web view; the listener only piggybacks a rescan
        // on the first touch after the timer has raised callagain, then lowers it again.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(callagain)
                {
                    callScript(webView);
                    callagain = false;
                }
                return false;
            }
        });
        // The chrome client receives the non-video layout, both bars, the video layout and the
        // loading view so it can swap them when a page video goes fullscreen.
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, LLTopBar, MainActivity.act.LLBottomBar, MainActivity.act.videoLayout, loadingView, webView)
        {
            // Serves as the return channel for the scripts injected by callScript: every alert
            // message is a JSON array of attributes or the word Clicked. Parsed URLs are added to
            // the shared image list or to CurrentPageVideo, then both counters are recomputed for
            // the current tab. Confirming and returning true means no alert dialog is ever shown
            // to the user.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.e("msg",message);
                try {
                    // Pages whose URL contains the first special-cased host substring send href
                    // entries; every other page sends src entries, which in the generic script
                    // also include href values.
                    if (url.contains("google"))
                    {
                        JSONArray myListsAll = new JSONArray(message);
                        String href;
                        String image;
                        for (int i = 0; i < myListsAll.length(); i++) {
                            JSONObject elem = (JSONObject) myListsAll.get(i);
                            href = elem.optString("href");
                            image = url(href);
                            if (isImageFile(getActivity(),image)) {

                                // Only absolute URLs containing http are kept, and an image
                                // already listed with the same path is skipped, so repeated scans
                                // of one page do not grow the list.
                                if (image.contains("http") && !contains(MainActivity.act.iurl, url(image))) {
                                    DownloadModel imageurl = new DownloadModel(image,webView.getId());
                                    MainActivity.act.iurl.add(imageurl);
                                }
                            }
                        }
                    }
                    else {
                        // A Clicked message is not valid JSON; the parse throws here, the catch
                        // below swallows it, and the counting and Clicked handling still run.
                        JSONArray myListsAll = new JSONArray(message);
                        String src;
                        for (int i = 0; i < myListsAll.length(); i++) {
                            JSONObject elem = (JSONObject) myListsAll.get(i);

                            src = elem.optString("src");

                            // Video extensions are tested first, so a name that is both a video
                            // and image type is treated as video only.
                            if (isVideoFile(getActivity(), src)) {
                                // Duplicates are judged by URL plus web view id, so the same video
                                // on two tabs is kept twice.
                                if (!containsvideo(CurrentPageVideo, src, view.getId())) {
                                    CurrentPageVideo video = new CurrentPageVideo();
                                    video.setUrl(src);
                                    video.setwebViewId(view.getId());
                                    video.setwebViewUrl(view.getUrl());
                                    video.setCheked(false);
                                    CurrentPageVideo.add(video);
                                }

                                // The download button is shown for any video match, even a
                                // duplicate, and hidden again below if the current page has none.
                                FBDownload.setVisibility(View.VISIBLE);
                            } else if (isImageFile(MainActivity.act, src)) {
                                if (src.contains("http") && !contains(MainActivity.act.iurl, src)) {
                                    DownloadModel imageurl = new DownloadModel(src,webView.getId());
                                    MainActivity.act.iurl.add(imageurl);
                                }
                            }
                        }
                    }
                }catch (Exception ignored){ignored.printStackTrace();}

                // Image count covers every image stored for the current tab, across all pages it
                // has shown.
                int ic = 0;
                for (int i = 0; i < MainActivity.act.iurl.size(); i++) {
                    if(MainActivity.act.iurl.get(i).id == MainActivity.act.CurrentOpenId )
                    {
                        ic++;
                    }
                }
                MainActivity.act.TVPhotosCounter.setText(""+ic);

                // Video count is narrower: only entries from the current tab whose recorded page
                // URL equals the reporting view's URL right now.
                int vc = 0;
                for (int i = 0; i < WebviewFragment.act.CurrentPageVideo.size(); i++) {
                    if(WebviewFragment.act.CurrentPageVideo.get(i).getwebViewId() == MainActivity.act.CurrentOpenId
                            &&
                            WebviewFragment.act.CurrentPageVideo.get(i).getwebViewUrl().equals(view.getUrl()))
                    {
                        vc++;
                    }
                }
                MainActivity.act.TVVideosCounter.setText(""+vc);
                // When no video matches, the button is hidden and the counter reads 0.
                if(vc==0)
                {
                    FBDownload.setVisibility(View.GONE);
                    MainActivity.act.TVVideosCounter.setText("0");
                }
                MainActivity.act.TVVideosCounter.setText(""+vc);
                // A click on any link reported through the injected listener drops this view's
                // images, which stand for the page being left, and schedules a fresh scan one
                // second later.
                if(message.equals("Clicked") ) {

                    for (int i = 0; i < MainActivity.act.iurl.size(); i++) {
                        if (MainActivity.act.iurl.get(i).id == view.getId()) {
                            MainActivity.act.iurl.remove(i);
                            // stay on this index, the next item has moved into it
                            i--;
                        }
                    }
                    callScript(view);
                }
                // Confirming releases the page's JavaScript, which is blocked until the alert is
                // answered.
                result.confirm();
                return true;
            }

            // Runs for links and scripts asking for a new window. The current view is hidden and
            // the hit-test link of the touched element becomes the new tab's URL. The new tab is
            // loaded by URL rather than through resultMsg.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                view.setVisibility(View.GONE);
                WebView.HitTestResult result=view.getHitTestResult();
                final String data=result.getExtra();
                NewWebview();
                // Looked up through rootView by the id that NewWebview just made current.
                final VideoEnabledWebView webview = (VideoEnabledWebView)rootView.findViewById(MainActivity.act.CurrentOpenId);
                RLWebviewContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                webview.setVisibility(View.VISIBLE);
                webview.startAnimation(New_Tab);

                // Marks the new tab as a normal page with the target URL so the tab switcher no
                // longer treats it as a home page.
                for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                    TabList info = MainActivity.act.TabList.get(i);
                    if (MainActivity.act.CurrentOpenId == info.getId()) {
                        info.setHomePage(false);
                        info.setUrl(data);
                    }
                }
                // The load is posted 200 ms later on the UI thread's handler, after the zoom-in
                // animation has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(data);
                    }
                },200);
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            // Handles file inputs on pages: any chooser still pending is answered with null first,
            // because the web view waits for exactly one answer per request. The new callback is
            // kept until onActivityResult delivers the picked or captured image.
            @SuppressLint({"NewApi"})
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                if(mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePath;

                // The camera intent is offered only when some activity can handle it and a file
                // for the photo could be created; otherwise the array below is empty and only the
                // gallery picker appears.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Error ImageFile", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored with a file: prefix so onActivityResult can turn it straight into
                        // a Uri when the camera returns no data intent.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // GET_CONTENT limited to openable images is the main choice; the camera intent is
                // added as an extra initial option of the chooser.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if(takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 is the code onActivityResult checks before answering
                // mFilePathCallback.
                startActivityForResult(chooserIntent, 1);

                return true;
            }


            // Refreshes every tab thumbnail and re-applies the dark style on each tick, then
            // animates the bar only for the tab on screen. The bar jumps to 79 at the first tick,
            // may take one value between 81 and 99, and is filled from the last value to 100 on
            // completion.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setimage();
                if(Constants.NightModeStatus(MainActivity.act))
                {
                    // html is inverted and hue-rotated to darken the page; img and video are
                    // inverted once more inside it, which cancels out, so pictures keep their real
                    // colors.
                    view.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");

                }
                // Background tabs report progress too, but only the current tab may move the
                // shared bar.
                if (view.getId() == MainActivity.act.CurrentOpenId) {
                    // Example: a first callback of 35 calls setProgress 0 through 79, leaving
                    // Performed_progress at 79; a first callback of 100 only shows the view and
                    // leaves the bar alone.
                    if (!progressStarted) {
                        if (progress != 100) {
                            for (int i = 0; i < 80; i++) {
                                setProgress(i);
                            }
                            progressStarted = true;
                        }else
                        {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The single mid-load update needs the bar itself already above 80 and a
                        // reported value from 81 to 99, and happens once per load through
                        // progressPast80.
                        if (mHorizontalProgress.getProgress() > 80 && progress != 100 && progress > 80) {
                            if (!progressPast80) {
                                setProgress(progress);
                                progressPast80 = true;
                            }

                        }else if (progress == 100)
                        {
                            Speed = true;

                            // Fills from the last recorded value, for example 79 up to 100, then
                            // clears both flags so the next load starts from the jump again.
                            for (int i = Performed_progress; i < 101; i++) {
                                setProgress(i);
                            }
                            progressStarted = false;
                            progressPast80 = false;
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // A received icon that is the same object as the stored one shows the globe instead.
            // Otherwise it becomes the bar icon only for the current tab, but is stored on every
            // TabList entry with this view's id. A null icon also shows the globe.
            @Override
            public void onReceivedIcon(WebView view, Bitmap receivedIcon) {
                if(receivedIcon!=null) {
                    if(receivedIcon==icon)
                    {
                        ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.browser_globe));
                    }else {
                        if (view.getId() == MainActivity.act.CurrentOpenId) {
                            icon = receivedIcon;
                            ivWebIcon.setImageBitmap(icon);
                        }
                        for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                            if (MainActivity.act.TabList.get(i).getId() == view.getId()) {
                                MainActivity.act.TabList.get(i).setIcon(receivedIcon);

                            }
                        }
                    }
                }else if (receivedIcon == null)
                {
                    ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.browser_globe));
                }
                // The stored field is passed on, not the received bitmap, so for a background tab
                // the superclass gets the current tab's icon.
                super.onReceivedIcon(view, icon);
            }

            // The fixed error-page title forces the view visible, since onPageStarted may have
            // hidden it. The bar title follows only the current tab, and history is recorded only
            // when incognito is off.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(title.equals("Webpage not available"))
                {
                    view.setVisibility(View.VISIBLE);
                }
                if (MainActivity.act.CurrentOpenId == view.getId()) {
                    pageTitle = title;
                    TVSearch.setText(pageTitle);

                }
                if (!Constants.IncognitoStatus(getActivity())) {
                    db.insertHistory(pageTitle, view.getUrl() );
                }
                super.onReceivedTitle(view, title);
            }
        };

        // Set the video chrome client and specify the full screen toggled callback (where specifying some
        // flags is recommended)
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            // Entering fullscreen adds the fullscreen and keep-screen-on flags, dims the system
            // bars on API 14 and above, and hides the top bar. Leaving clears both flags and
            // restores the bar and system UI.
            @SuppressLint("NewApi")
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    WebviewFragment.this.getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        WebviewFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    LLTopBar.setVisibility(View.GONE);

                } else {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                    LLTopBar.setVisibility(View.VISIBLE);
                }

            }
        });
        // The client set on the next lines is another InsideWebViewClient instance and replaces
        // the one assigned earlier.
        webView.setWebChromeClient(webChromeClient);
        final WebViewClient myWebViewClient = new InsideWebViewClient();
        webView.setWebViewClient(myWebViewClient);

        // Once added, the view can be found by id in RLWebviewContainer, which is where setimage,
        // onClick and the rest look for it.
        RLWebviewContainer.addView(webView);

        // Long presses on this view then reach onCreateContextMenu, which reads the hit-test
        // result of the current tab.
        registerForContextMenu(webView);
        // New tabs start as home pages with an empty URL and the shared home picture as thumbnail,
        // until a page load or the callers set a URL.
        TabList tablist = new TabList();
        tablist.setId(MainActivity.act.LastAdded);
        tablist.setUrl("");
        tablist.setBookmarked(false);
        tablist.setHomePage(true);
        tablist.setbitmap(MainActivity.act.picture);
        // Inserted at index 0, so TabList runs newest first and TVTabs shows the new size.
        MainActivity.act.TabList.add(0, tablist);
        MainActivity.act.CurrentOpenId = MainActivity.act.LastAdded;
        MainActivity.act.TVTabs.setText(String.valueOf(MainActivity.act.TabList.size()));
        // Refreshes every thumbnail before the new tab becomes the visible one.
        setimage();
        MainActivity.act.UpdateUI(MainActivity.act.Night_Mode);
    }

    public String url(String message)
    {
        String s;
        try {
            String afterDecode = URLDecoder.decode(message, "UTF-8");
            String theSeparator = "&";
            s = afterDecode.split(theSeparator)[0].replace("/imgres?imgurl=","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = "Not Decode";
        }
        return s;
    }
    /**
     * Exact, case-sensitive match on filePath; returns false for an empty list.
     */
    public boolean contains(ArrayList<DownloadModel> list, String imagePath) {
        for (DownloadModel item : list) {
            if (item.filePath.equals(imagePath)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Goes back within the current tab's history when possible, otherwise hands control to
     * MainActivity's home screen.
     */
    public void onBackPressed() {
        VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            MainActivity.act.GoTOHome();
        }

    }
    /**
     * Refreshes every tab's thumbnail: home-page tabs get the shared home picture, others get a
     * snapshot of their web view found by tab id. A snapshot that fails to render is skipped,
     * leaving the tab's previous bitmap in place.
     */
    public void setimage() {

        for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
            final TabList tab = MainActivity.act.TabList.get(i);
            if(tab.getHomePage())
            {
                tab.setbitmap(MainActivity.act.picture);
            }
            else {
                WebView webView = (WebView) RLWebviewContainer.findViewById(tab.getId());
                Picture picture = webView.capturePicture();
                if (picture != null) {
                    try {
                        Bitmap bmp = pictureDrawable2Bitmap(new PictureDrawable(picture));
                            tab.setbitmap(bmp);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
    /**
     * The bitmap is as wide as the screen and 1/1.3 as tall, for example 1080 by 830 pixels (1080
     * / 1.3 = 830.8, truncated). The picture is drawn from its top-left corner, and anything
     * beyond the bitmap is cut off. RGB_565 stores two bytes per pixel and keeps no alpha.
     */
    public Bitmap pictureDrawable2Bitmap(PictureDrawable pictureDrawable) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w =metrics.widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, (int) (w/1.3),Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }
    /**
     * Dispatches the bar and floating buttons by view id. Stop and refresh swap which of the two
     * is visible, so exactly one of them is shown after a click.
     */
    @Override
    public void onClick(View v) {
        // Resolved before the switch; only the stop and refresh cases use it.
        VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);

        switch (v.getId())
        {
            case R.id.FBDownloads:
                onCreateDialog();
                break;
            case R.id.btnStop:
                webView.stopLoading();
                btnRefresh.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
                break;
            case R.id.btnRefresh:
                webView.reload();
                btnRefresh.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                break;
            case R.id.TVSearch:
                MainActivity.act.OpenSearch();
                break;
        }
    }

    /**
     * A video counts as already known only when both its URL and its web view id match, so the
     * same URL on another tab is new.
     */
    public boolean containsvideo(ArrayList<CurrentPageVideo> list, String vidUrl,int id) {
        for (CurrentPageVideo item : list) {
            if (item.getUrl().equals(vidUrl) && item.getwebViewId()==id) {
                Log.d("zxczxc"+item.getUrl() , vidUrl);
                return true;
            }
        }
        return false;
    }
    public static boolean isHiddenVideoFile(String url)
    {
        if (url.contains(".mp4"))
            return true;
        return false;
    }
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending answer for the current file chooser; it is set in onShowFileChooser and cleared
     * after onActivityResult answers it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera output path with a file: prefix, returned when the camera comes back without a data
     * intent.
     */
    private String mCameraPhotoPath;
    private Uri mCapturedImageURI = null;
    /**
     * Creates an empty uniquely named .jpg in the public Pictures directory for the camera to
     * write into. The prefix is JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore, and
     * createTempFile appends random digits so two photos in one second still differ. Throws
     * IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }
    /**
     * Answers the file chooser opened with request code 1. On API 21 and above a cancelled pick
     * gives null, a missing data intent gives the camera path, and otherwise the data URI. The
     * callback is always answered and then cleared so the next chooser can start. Other request
     * codes go to the superclass.
     */
    @SuppressLint({"NewApi"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1 && mFilePathCallback != null) {
                Uri[] results = null;
                // Check that the response is a good one
                if(resultCode == Activity.RESULT_OK) {
                    if(data == null) {
                        // If there is not data, then we may have taken a photo
                        if(mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Null results tell the web view the chooser was cancelled; it must still be
                // answered so later file inputs keep working.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 1 && mUploadMessage != null) {
                if (requestCode == 1) {
                    Uri result = null;
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            result = null;
                        } else {
                            // retrieve from the private variable if the intent is null
                            result = data == null ? mCapturedImageURI : data.getData();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "activity :" + e,
                                Toast.LENGTH_LONG).show();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Page client shared by every tab: it routes navigations, keeps the address bar, tab list and
     * bookmark button in step with page starts and finishes, and schedules the attribute scan
     * after each load.
     */
    private class InsideWebViewClient extends WebViewClient {

        private boolean clearHistory = false;

        /**
         * Dialer links open the dialer and other non-http schemes go to any app that accepts them.
         * Links that look like video, audio, image or .mp4 files go to the download check, and
         * everything else loads in this view. Returning true means the web view never navigates on
         * its own; every load is one this method starts.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dial pad with the number filled in; nothing is loaded in the web
            // view.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } else if (!url.startsWith("http")) {
                // If no app accepts the scheme, startActivity throws and the URL falls through to
                // the same file checks as web links.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // The file name is the text after the last slash, query string included; File
                    // is used only to cut the path.
                    File file = new File(url);
                    // For media files CheckDownload is asked up to three times: 2 offers the
                    // action dialog with the matching type code, 1 shows the completed toast, and
                    // 0 shows the running toast.
                    if (isVideoFile(MainActivity.act,file.getName())) {
                        if(CheckDownload(url)==2) {
                            showDownloadAlertDialog(url,541);
                        }else   if(CheckDownload(url)==1)
                        {
                            Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                        else   if(CheckDownload(url)==0)
                        {
                            Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                    } else if (isAudioFile(MainActivity.act, file.getName())) {
                        if(CheckDownload(url)==2) {
                            showDownloadAlertDialog(url,64);
                        }else   if(CheckDownload(url)==1)
                        {
                            Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                        else   if(CheckDownload(url)==0)
                        {
                            Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }

                    } else if (isImageFile(MainActivity.act, file.getName())) {
                        if(CheckDownload(url)==2) {
                            showDownloadAlertDialog(url,342);
                        }else   if(CheckDownload(url)==1)
                        {
                            Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                        else   if(CheckDownload(url)==0)
                        {
                            Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                    } else if(isHiddenVideoFile(url))
                    {if(CheckDownload(url)==2) {
                        showDownloadAlertDialog(url,541);
                    }else   if(CheckDownload(url)==1)
                    {
                        Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                    else   if(CheckDownload(url)==0)
                    {
                        Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                    } else {
                        // A non-file URL is written to the address bar before the load, and
                        // thumbnails are refreshed while the old page is still shown.
                        MainActivity.act.etAddMain.setText(url);
                        setimage();
                        view.loadUrl(url);
                    }
                }
            } else {
                // Same order of checks as above: video, audio, image, then any URL containing
                // .mp4.
                File file = new File(url);
                if (isVideoFile(MainActivity.act, file.getName())) {
                    // Type code 541 makes showDownloadAlertDialog offer video actions; 64 gives
                    // audio and 342 gives image.
                    if(CheckDownload(url)==2) {
                        showDownloadAlertDialog(url,541);
                    }else   if(CheckDownload(url)==1)
                    {
                        Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                    else   if(CheckDownload(url)==0)
                    {
                        Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                } else if (isAudioFile(MainActivity.act, file.getName())) {
                    if(CheckDownload(url)==2) {
                        showDownloadAlertDialog(url,64);
                    }else   if(CheckDownload(url)==1)
                    {
                        Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                    else   if(CheckDownload(url)==0)
                    {
                        Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                } else if (isImageFile(MainActivity.act, file.getName())) {
                    if(CheckDownload(url)==2) {
                        showDownloadAlertDialog(url,342);
                    }else   if(CheckDownload(url)==1)
                    {
                        Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                    else   if(CheckDownload(url)==0)
                    {
                        Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                }  else if(isHiddenVideoFile(url))
                {if(CheckDownload(url)==2) {
                    showDownloadAlertDialog(url,541);
                }else   if(CheckDownload(url)==1)
                {
                    Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); }
                else   if(CheckDownload(url)==0)
                {
                    Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); }
                } else {
                    // Ordinary pages load in the same view, so the tab keeps its back history.
                    MainActivity.act.etAddMain.setText(url);
                    setimage();
                    view.loadUrl(url);
                }
            }
            // Always claims the navigation, including the cases that only showed a toast or a
            // dialog.
            return true;
        }


        /**
         * Finishes a load: syncs the address bar, clears history when MainActivity asked for it,
         * refreshes thumbnails, re-applies the dark style and lets images load. It then schedules
         * the attribute scan that feeds onJsAlert.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            MainActivity.act.etAddMain.setText(url);
            // ClearHistory is a one-shot request from MainActivity; it is lowered right after the
            // first page finishes so later pages keep their history.
            if (MainActivity.act.ClearHistory) {
                view.clearHistory();
                MainActivity.act.ClearHistory = false;
            }

            setimage();


            if (Constants.NightModeStatus(MainActivity.act)) {
                view.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);document.getElementsByClassName('body')[0].setAttribute('style', 'background-color: black;');");

            }

            // Shows the view only when fully loaded, undoing the delayed hide from onPageStarted.
            if (view.getProgress() == 100 ) {
                view.setVisibility(View.VISIBLE);
            }
            // Undoes the image block set at creation; from here on this view loads images for
            // every later page as well.
            view.getSettings().setBlockNetworkImage(false);
            view.getSettings().setLoadsImagesAutomatically(true);

            if (clearHistory) {
                VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
                clearHistory = false;
                webView.clearHistory();
            }
            // The scan runs one second after the finish, which gives scripts on the page time to
            // add elements.
            callScript(view);

            super.onPageFinished(view, url);
        }

        /**
         * Every resource load refreshes MainActivity's forward button from whether this view can
         * go forward.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            MainActivity.act.setNextButton(view.canGoForward());
            super.onLoadResource(view, url);
        }

        /**
         * Resets per-page state when a load begins: both counters go to 0, the icon to the globe
         * and the tab's URL to the new one. For a new URL it plays the slide animation and hides
         * the view 300 ms later. It then shows the stop button and sets the bookmark button from
         * the database.
         */
        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            MainActivity.act.TVPhotosCounter.setText("0");
            MainActivity.act.TVVideosCounter.setText("0");
            act.Speed = false;




            // The globe stands in until onReceivedIcon delivers the new page's icon.
            ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.browser_globe));
            // Only the first TabList entry with this id is updated; the loop stops there.
            for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                TabList tab = MainActivity.act.TabList.get(i);
                if(tab.getId() == view.getId())
                {
                    tab.setUrl(url);
                    break;
                }
            }
            if (Constants.NightModeStatus(MainActivity.act)) {
                view.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");

            }

            if (!url.equals(lasturl)) {
                if (itsBack) {
                    itsBack = false;
                    RLWebviewContainer.startAnimation(MainActivity.act.right_out);

                    // Hiding is posted so the 300 ms slide can play first; onPageFinished or
                    // onProgressChanged makes the view visible again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    }, 300);

                } else {
                    RLWebviewContainer.startAnimation(MainActivity.act.left_out);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (url.contains("www."))
                                view.setVisibility(View.GONE);
                        }
                    }, 300);
                }

                lasturl = url;
            }
            // While loading, the stop button replaces refresh; onClick swaps them back.
            btnRefresh.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
            // Looked up per page start, so the bookmark state follows the URL rather than the tab;
            // the result is stored on every TabList entry with this view's id.
            Boolean isBookmarked = db.CheckIsDataAlreadyInDBorNot(url);
            for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                TabList info = MainActivity.act.TabList.get(i);
                if (info.getId() == view.getId()) {
                    info.setBookmarked(isBookmarked);
                }
            }
            // Four drawables cover bookmarked or not in each theme.
            if (Constants.NightModeStatus(MainActivity.act)) {
                if (isBookmarked) {
                    MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_pressed);

                } else {
                    MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);

                }
            } else {
                if (isBookmarked) {
                    MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_pressed);

                } else {
                    MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_unpress);

                }
            }
            // Shows the bar container; nothing in this class hides it again.
            LLProgress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    public int CheckDownload(String url) {
        BrowserDbHelper db = BrowserDbHelper.getInstance(getActivity());
        ArrayList<Downloadlist> DownloadList = db.GetDownloadDetails(true);
        for (int i = 0; i < DownloadList.size(); i++) {
            Downloadlist info = DownloadList.get(i);
            if(info.getFileName().equals(new File(url).getName().replace("%20" , " ")))
            {
                return 0;
            }
        }
        ArrayList<Downloadlist> list = db.GetDownloadDetails(false);
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getFileName().equals(new File(url).getName().replace("%20" , " ")))
            {
                return 1;
            }
        }
       return 2;
    }
    /**
     * Stops the accelerometer listener and, if a telephony manager exists, schedules a one-shot
     * check one second later on a new Timer thread. If the ringing check is true or the
     * in-activity process differs from this package, both activities are finished. If the
     * screen-on check is false, they are finished and ManageSpaceActivity is started with
     * CLEAR_TOP. Any exception in the check is dropped.
     */
    @Override
    public void onStop() {
        try {
            // Unregistering is wrapped so that a failure here cannot stop onStop from reaching
            // super.onStop.
            if (MainActivity.act.sensorManager != null) {
                MainActivity.act.sensorManager.unregisterListener(MainActivity.act.accelerometerListener);
            }

        } catch (Exception ignored) {

        }

        if (MainActivity.act.tmanager != null) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the Timer thread, one second after onStop, not on the UI thread.
                        if (bellatro.lockapps.Utils.isRinging(MainActivity.act.tmanager) || !bellatro.lockapps.Utils.getInActivityProcess(MainActivity.act).equals(MainActivity.act.getPackageName())) {
                            if (InitialActivity.act != null)
                                InitialActivity.act.finish();
                            if (MainActivity.act != null)
                                MainActivity.act.finish();

                        }
                        if (!bellatro.lockapps.Utils.isScreenOn(MainActivity.act.manager)) {
                            if (InitialActivity.act != null)
                                InitialActivity.act.finish();
                            if (MainActivity.act != null)
                                MainActivity.act.finish();
                            // Started from the fragment with CLEAR_TOP, so an existing instance of
                            // that activity is brought forward with those above it removed.
                            Intent intent = new Intent(MainActivity.act, ManageSpaceActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);


                        }


                    } catch (Exception ignored) {

                    }


                }
            };
            new Timer().schedule(tt, 1000);
        }
        super.onStop();


    }
    /**
     * Builds a long-press menu from the current tab's hit test: image hits and anchor hits to
     * image, video or audio files get open, open-in-new-tab, save and save-to items. The item ids
     * route the click: 123 opens in place, 111 opens a new tab, 342, 541 and 64 save to the
     * default folder, and 456, 789 and 987 ask for a folder. Other hit types, or names whose
     * extension has fewer than two characters, produce no items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
        // Read once here; each menu item later uses result.getExtra(), the URL of the pressed
        // element.
        final WebView.HitTestResult result = webView.getHitTestResult();

        MenuItem.OnMenuItemClickListener handler=new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Save items write to lockerVault/Downloads under the app's private files
                // directory; the folder is created on first use and InitialActivity is told about
                // it.
                if(item.getItemId()==342 || item.getItemId()==64 || item.getItemId()==541){
                    String fDirPath = MainActivity.act.getFilesDir().getAbsolutePath() + "/lockerVault/Downloads";
                    File fDir = new File(fDirPath);
                    if (!fDir.exists()) {
                        fDir.mkdir();
                        InitialActivity.act.onDirAdded(fDirPath);
                    }
                    DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                    s.execute(result.getExtra(), fDirPath);
                }
                else if(item.getItemId()==123){
                    webView.loadUrl(result.getExtra());
                }else if(item.getItemId()==456 || item.getItemId()==987|| item.getItemId()==789){
                    // Save-to items open the folder chooser; an existing folder and a newly added
                    // one both start the same download task, and a new folder is reported to
                    // InitialActivity first.
                    DialogUtils.openDestinationChooserDialog(MainActivity.act,null,false,new DialogUtils.onNewDirAddListener() {
                        @Override
                        public void onDirSelected(String opDir) {
                            DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                            s.execute(result.getExtra(), opDir);
                        }
                        @Override
                        public void onDirAdded(String newDirPath) {
                            InitialActivity.act.onDirAdded(newDirPath);
                            DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                            s.execute(result.getExtra(), newDirPath);
                        }
                    },null,false,false);
                }
                else if(item.getItemId()==111){
                    // Opens the pressed link in a new tab the same way onCreateWindow does: hide
                    // the current view, create a tab, mark it as a normal page with the URL, and
                    // load it 200 ms later.
                    webView.setVisibility(View.GONE);
                    WebView.HitTestResult hitResult=webView.getHitTestResult();
                    final String data=hitResult.getExtra();
                    NewWebview();
                    final VideoEnabledWebView webview = (VideoEnabledWebView)rootView.findViewById(MainActivity.act.CurrentOpenId);
                    RLWebviewContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    webview.setVisibility(View.VISIBLE);
                    webview.startAnimation(New_Tab);
                    for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                        TabList info = MainActivity.act.TabList.get(i);
                        if (MainActivity.act.CurrentOpenId == info.getId()) {
                            info.setHomePage(false);
                            info.setUrl(data);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl(data);
                        }
                    },200);
                }
                return true;
            }
        };
        // For image hits the header is the file name, or a millisecond timestamp plus .jpg when
        // the name has no image extension; the extension test below still uses the original name.
        if(result.getType()==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType()==WebView.HitTestResult.IMAGE_TYPE) {
            String url=result.getExtra();
            String fileName = new File(url).getName();

            // With no dot, lastIndexOf gives -1 and the extension becomes the whole name, so names
            // such as image pass the length test.
            String extension=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
            boolean isImage=isImageFile(MainActivity.act,fileName);
            if(!isImage)
            {
                fileName=System.currentTimeMillis()+".jpg";
            }
            if(extension!=null && extension.length()>1) {
                menu.setHeaderTitle(fileName);
                menu.add(0, 123, 0, "Open Link").setOnMenuItemClickListener(handler);
                menu.add(0, 111, 0, "Open Link In New Tab").setOnMenuItemClickListener(handler);
                menu.add(0, 342, 1, "Save image").setOnMenuItemClickListener(handler);
                menu.add(0, 456, 2, "Save image to..").setOnMenuItemClickListener(handler);
            }
        }else if(result.getType()==WebView.HitTestResult.ANCHOR_TYPE || result.getType()==WebView.HitTestResult.SRC_ANCHOR_TYPE){
            // Anchor hits get items only when the link's file name is an image, video or audio
            // type, checked in that order; plain page links get no menu.
            String url=result.getExtra();
            String fileName = new File(url).getName();
            String extension=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
            if(extension!=null && extension.length()>1) {
                if (isImageFile(MainActivity.act,fileName)) {
                    fileName = fileName.replace("%20", " ");
                    // Long names are cut to 30 characters plus two dots and the extension, for
                    // example a 40-character clip name ending in .mp4 becomes its first 30
                    // characters followed by ..mp4.
                    if(fileName.length()>30)
                    {
                        fileName=fileName.substring(0,30)+".."+extension;
                    }
                    menu.setHeaderTitle(fileName);
                    menu.add(0, 123, 0, "Open Link").setOnMenuItemClickListener(handler);
                    menu.add(0, 111, 0, "Open Link In New Tab").setOnMenuItemClickListener(handler);
                    menu.add(0, 342, 1, "Save image").setOnMenuItemClickListener(handler);
                    menu.add(0, 456, 2, "Save image to..").setOnMenuItemClickListener(handler);
                }
                else if (isVideoFile(MainActivity.act, fileName)) {
                    fileName = fileName.replace("%20", " ");
                    if(fileName.length()>30)
                    {
                        fileName=fileName.substring(0,30)+".."+extension;
                    }
                    menu.setHeaderTitle(fileName);
                    menu.add(0, 123, 0, "Open Link").setOnMenuItemClickListener(handler);
                    menu.add(0, 111, 0, "Open Link In New Tab").setOnMenuItemClickListener(handler);
                    menu.add(0, 541, 1, "Save video").setOnMenuItemClickListener(handler);
                    menu.add(0, 789, 2, "Save video to..").setOnMenuItemClickListener(handler);
                }
                else if (isAudioFile(MainActivity.act,fileName)) {
                    fileName = fileName.replace("%20", " ");
                    if(fileName.length()>30)
                    {
                        fileName=fileName.substring(0,30)+".."+extension;
                    }
                    menu.setHeaderTitle(fileName);
                    menu.add(0, 123, 0, "Open Link").setOnMenuItemClickListener(handler);
                    menu.add(0, 111, 0, "Open Link In New Tab").setOnMenuItemClickListener(handler);
                    menu.add(0, 64, 1, "Save audio").setOnMenuItemClickListener(handler);
                    menu.add(0, 987, 2, "Save audio to..").setOnMenuItemClickListener(handler);
                }
            }

        }
    }
    /**
     * Takes the text after the last dot, lowercased, and looks it up in the image_types string
     * array. Example: photo.JPG gives jpg. A name without a dot is looked up whole. The array is
     * read from resources on every call.
     */
    public static boolean isImageFile(Context c,String fileName){
        String extension=fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
        ArrayList<String> listTypes = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.image_types)));
        if(listTypes.contains(extension)){
            return true;
        }
        return false;
    }
    /**
     * Same extension rule as isImageFile, checked against the audio_types array.
     */
    public static boolean isAudioFile(Context c,String fileName){
        String extension=fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
        ArrayList<String> listTypes = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.audio_types)));
        if(listTypes.contains(extension)){
            return true;
        }
        return false;
    }
    /**
     * Same extension rule as isImageFile, checked against the video_types array.
     */
    public static boolean isVideoFile(Context c,String fileName){
        String extension=fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
        ArrayList<String> listTypes = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.video_types)));
        if(listTypes.contains(extension)){
            return true;
        }
        return false;
    }

    /**
     * Toggles the bookmark of the current tab, and does nothing until a title has been received.
     * An unbookmarked page is saved with its favicon written to a PNG and an entry added to the
     * home list. On success the button and TabList entries are updated and a palette color is
     * chosen. A bookmarked page opens the removal dialog instead.
     */
    public void BookmarkClick() {
        final VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
        if (pageTitle != null) {
            Boolean isBookmarked = null;
            // Takes the flag from the TabList entry of the current tab; onPageStarted keeps that
            // flag in step with the database.
            for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                TabList info = MainActivity.act.TabList.get(i);
                if (info.getId() == MainActivity.act.CurrentOpenId) {
                    isBookmarked = info.getBookmarked();
                }
            }
            if (!isBookmarked) {
                final String title, url;

                title = pageTitle;
                url = webView.getUrl();
                // Pages that never sent an icon are saved with the globe.
                if (icon == null) {
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe);
                }
                // Icons live in a bookmarks folder under the app's private files directory,
                // created on first use.
                File fileSystem = new File(MainActivity.act.getFilesDir()+"/bookmarks");
                if(!fileSystem.exists())
                {
                    fileSystem.mkdir();
                }
                // The icon name is the title's first word with path separators turned into
                // underscores, so titles sharing a first word share a PNG. For example a title of
                // a/b c gives a_b.png.
                String  iconName =title;
                if (iconName.contains(" ")) {
                    iconName = title.substring(0,title.indexOf(" "));
                }
                iconName = iconName.replace(File.separatorChar, '_').replace('/', '_');
                File mFile = new File(fileSystem, iconName + ".png");
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    icon.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(mFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A nonzero return counts as inserted and is also used as the fallback color
                // passed to the palette.
                final int colorCode = db.insertBookmark(title, url, mFile.getAbsolutePath(), 0);

                boolean isInserted = false;
                if (colorCode != 0) {
                    isInserted = true;

                } else {
                    isInserted = false;
                }
                Bookmarklist model = new Bookmarklist();
                model.setColorCode(colorCode);
                model.setIconPath(mFile.getAbsolutePath());
                model.setName(title);
                model.setUrl(url);
                model.setAdd(false);
                // The home list gets the new entry whether or not the insert succeeded; only the
                // refresh, button and flags below depend on it.
                HomeFragment.act.bookmarklist.add(model);
                if (isInserted) {
                    HomeFragment.act.UpdateBookmark();
                    MainActivity.act.BTNBookmark.setBackground(null);
                    if (Constants.NightModeStatus(getActivity())) {
                        MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_pressed);
                    } else {
                        MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_pressed);
                    }
                    for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                        TabList info = MainActivity.act.TabList.get(i);
                        if (info.getId() == MainActivity.act.CurrentOpenId) {
                            info.setBookmarked(true);
                        }
                    }
                    // The palette is built off the UI thread. Its vibrant color, or colorCode when
                    // the palette has none, is stored for the bookmark's URL when it arrives, and
                    // failures are ignored.
                    Palette.from(icon).generate(new Palette.PaletteAsyncListener()
                    {
                        @Override
                        public void onGenerated(Palette palette)
                        {
                                try {
                                    int bgColor = palette.getVibrantColor(colorCode);
                                    db.updateBookmarkColor(url, bgColor);
                                }catch (Exception e){}
                        }
                    });

                }
            } else {
                showDeleteBookmarkDialog();
            }
        }
    }
    /**
     * Asks for confirmation, then removes the current page's bookmark by URL and deletes its icon
     * file. The button and TabList flags change only if that file existed and was deleted; the
     * home list is refreshed either way.
     */
    private void showDeleteBookmarkDialog()
    {
        final Dialog di = new Dialog(getActivity(), R.style.CustomDialogThemeb);
        View view = getActivity().getLayoutInflater().inflate(R.layout.exit_dialogb, null);
        di.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvok = (TextView) view.findViewById(R.id.tvOk);
        tvok.setText("REMOVE");
        tvok.setTypeface(Constants.tff(getActivity()));
        tvok.setTextColor(getResources().getColor(R.color.deep_grey_dark));

        title.setText("Remove from bookmarks?");
        title.setTypeface(Constants.tff(getActivity()));

        if(Constants.NightModeStatus(getActivity())) {
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));

        }
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getActivity()));
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {di.dismiss(); }});
        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
                VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
          String url = webView.getUrl();
             // removeBookmark returns the stored icon path, which is the file deleted below.
             File mFile = new File(db.removeBookmark(url));
                if (mFile.exists()) {
                   boolean isDeleted = mFile.delete();
                   if (isDeleted) {
                       MainActivity.act.BTNBookmark.setBackground(null);
                        if (Constants.NightModeStatus(getActivity())) {
                          MainActivity.act.BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);
                     } else {
                             MainActivity.act.BTNBookmark.setImageResource(R.drawable.bookmark_unpress);
                         }
                          for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                                 TabList info = MainActivity.act.TabList.get(i);
                              if (info.getId() == MainActivity.act.CurrentOpenId) {
                                   info.setBookmarked(false);
                          }
                        }
                      }
                 }
               // Runs even when the file was missing, so the home list reflects the database after
               // every removal.
               HomeFragment.act.UpdateBookmark();
            }
       });
        di.show();
    }
    /**
     * Applies the day or night colors to the fragment's views, then injects the matching style
     * into every tab's web view and clears its cache. The progress bar is rebuilt afterwards.
     */
    public void UpdateUI(Boolean Night_Mode) {

        if (Night_Mode) {
            rootView.findViewById(R.id.nonVideoLayout).setBackgroundColor(getResources().getColor(R.color.night_bg));
            rootView.findViewById(R.id.BTNRefresh).setBackgroundResource(R.drawable.night_refresh);
            rootView.findViewById(R.id.BTNCancle).setBackgroundResource(R.drawable.night_cance_searchl);
            rootView.findViewById(R.id.TVSearch).setBackgroundColor(getResources().getColor(R.color.night_bg));
            RLWebviewContainer.setBackgroundColor(getResources().getColor(R.color.night_bg));
            // Each TabList entry is matched to a web view by id, so every tab receives the style,
            // not only the visible one.
            for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.TabList.get(i).getId());
                webView.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(1)hue-rotate(180deg);filter:invert(1)hue-rotate(180deg)}body{background:#000000}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: black;');");
                // WebView's cache is shared by the whole app, so each call clears it for every
                // tab.
                webView.clearCache(true);
            }

        } else {

            rootView.findViewById(R.id.nonVideoLayout).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            rootView.findViewById(R.id.BTNRefresh).setBackgroundResource(R.drawable.refresh);
            rootView.findViewById(R.id.BTNCancle).setBackgroundResource(R.drawable.cance_searchl);
            rootView.findViewById(R.id.TVSearch).setBackgroundResource(R.drawable.edit_text_bg);
            RLWebviewContainer.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            for (int i = 0; i < MainActivity.act.TabList.size(); i++) {
                try {
                    VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.TabList.get(i).getId());
                    // The day style sets the filters back to invert(0) and a white body, undoing
                    // the night style on pages that already carry it.
                    webView.loadUrl("javascript:!function(d){d.head.appendChild(d.createElement(\"style\")).innerText=\"html,img,video{-webkit-filter:invert(0)hue-rotate(0deg);filter:invert(0)hue-rotate(0deg)}body{background:#FFFFFF}\"}(document);document.getElementsByTagName('body')[0].setAttribute('style', 'background-color: white;');");
                    webView.clearCache(true);
                } catch (Exception ignored) {
                }
            }


        }
        // Replacing the bar resets its drawn progress to a new instance; Performed_progress keeps
        // its last value.
        LLProgress.removeAllViews();
        mHorizontalProgress = new HorizontalProgressBar(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayManager.dipToPixel(4));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LLProgress.addView(mHorizontalProgress, layoutParams);
    }
        /**
         * The only path that moves the bar; it also records the value so the 100-percent fill can
         * start from it.
         */
        public void setProgress(int newProgress) {

        mHorizontalProgress.setProgress(newProgress);
            Performed_progress = newProgress;

    }
    /**
     * Closes the dialog last built by onCreateDialog and returns it.
     */
    protected   Dialog dismissDialog(){
        dialog.dismiss();
        return dialog;
    }
    /**
     * Shows the detected videos of the current tab and page in a single-choice list. Download
     * starts the first checked item's download check, Play opens it in VideoViewFragment, and OK
     * closes the dialog. With no videos only the empty message and OK are shown, and the floating
     * button is hidden.
     */
    public   Dialog onCreateDialog()
    {
        // The snapshot is rebuilt on every open, so videos found since the last open appear and
        // earlier selections do not carry over.
        pageVideos.clear();
        WebView webview =(WebView)RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
        for (int i = 0; i < CurrentPageVideo.size(); i++) {
            CurrentPageVideo video = CurrentPageVideo.get(i);
            if(video.getwebViewId() == MainActivity.act.CurrentOpenId &&
                    video.getwebViewUrl().equals(webview.getUrl())) {
                // Copies are made so the dialog's check marks change pageVideos only and leave
                // CurrentPageVideo as reported.
                CurrentPageVideo cp = new CurrentPageVideo();
                cp.setUrl(video.getUrl());
                cp.setwebViewId(video.getwebViewId());
                cp.setwebViewUrl(video.getwebViewUrl());
                cp.setCheked(video.getCheked());
                pageVideos.add(cp);
            }
        }
        dialog = new Dialog(MainActivity.act, R.style.CustomDialogThemeb);

        View view = getActivity().getLayoutInflater().inflate(R.layout.video_detect_dialog, null);
        dialog.setContentView(view);
        // The counter is reset to the snapshot size, which uses the same tab and URL filter as
        // onJsAlert.
        MainActivity.act.TVVideosCounter.setText(""+pageVideos.size());
        if(Constants.NightModeStatus(MainActivity.act))
        {
            view.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            ((TextView)view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView)view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView)view.findViewById(R.id.TVNoVideo)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView)view.findViewById(R.id.tvokk)).setTextColor(getResources().getColor(R.color.night_text));

        }
        RelativeLayout rlDownload,rlPlay;
        rlDownload = (RelativeLayout)dialog.findViewById(R.id.rlDownload);
        rlPlay = (RelativeLayout)dialog.findViewById(R.id.rlPlay);
        RecyclerView RVVideolist = (RecyclerView)dialog.findViewById(R.id.RVVideoList);
        if(pageVideos.size()==0)
        {

            RVVideolist.setVisibility(View.GONE);
            FBDownload.setVisibility(View.GONE);
            view.findViewById(R.id.TVNoVideo).setVisibility(View.VISIBLE);
            rlDownload.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);

            view.findViewById(R.id.rlok).setVisibility(View.VISIBLE);

        }
        // The adapter works on pageVideos, the same list the Download and Play buttons scan for a
        // checked item.
        currentVideoAdapter = new CurrentVideoAdapter(pageVideos);

        RVVideolist.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.act);
        RVVideolist.setLayoutManager(mLayoutManager);
        RVVideolist.setItemAnimator(new DefaultItemAnimator());
        RVVideolist.setAdapter(currentVideoAdapter);

        rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Boolean Error = true;
                // Only the first checked video is handled; the row click keeps at most one
                // checked.
                for (int i = 0; i < pageVideos.size(); i++) {
                    final CurrentPageVideo infos = pageVideos.get(i);
                    if (infos.getCheked()) {
                        // A 2 closes this dialog and opens the action dialog for a video; 1 and 0
                        // only toast and leave it open. Error stays true only when nothing is
                        // checked.
                        if(CheckDownload(infos.getUrl())==2) {
                            showDownloadAlertDialog(infos.getUrl(),541);
                            dismissDialog();
                            Error = false;
                            break;
                        }else   if(CheckDownload(infos.getUrl())==1)
                        {
                            Toast.makeText(getActivity(),"Download Complate",Toast.LENGTH_SHORT).show(); Error = false; break;}
                        else   if(CheckDownload(infos.getUrl())==0)
                        {
                            Toast.makeText(getActivity(),"Download Running",Toast.LENGTH_SHORT).show(); Error = false; break; }
                    }
                }
                if(Error)
                {
                    Toast.makeText(MainActivity.act, "Please Select Video", Toast.LENGTH_SHORT).show();
                }
            }});
        rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Boolean Error = true;
                for (int i = 0; i < pageVideos.size(); i++) {
                    final CurrentPageVideo infos = pageVideos.get(i);
                    if (infos.getCheked()) {
                        // When no video fragment is open, a new VideoViewFragment replaces the
                        // content of RLOtherFragment and goes on the back stack with the URL as
                        // argument. Otherwise the URL goes to the static PlayVideo call.
                        if(!MainActivity.act.VideoFragment) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", infos.getUrl());
                            VideoViewFragment someFragment = new VideoViewFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.RLOtherFragment, someFragment); // give your fragment container id in first parameter
                            transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
                            transaction.commit();
                            // Commit only schedules the transaction, so the arguments are in place
                            // before the fragment is created.
                            someFragment.setArguments(bundle);
                        }
                        else
                        {
                            VideoViewFragment.PlayVideo(infos.getUrl());
                        }
                        dismissDialog();
                        Error = false;
                        break;
                    }
                }
                if(Error)
                {
                    Toast.makeText(MainActivity.act, "Please Select Video", Toast.LENGTH_SHORT).show();
                }
            }});
        view.findViewById(R.id.rlok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {dismissDialog();}
        });
        dialog.show();

        return  dialog;
    }
    /**
     * Injects a scanner script into the given view one second later, chosen by the view's URL at
     * that moment. Found attributes come back as JSON through alert(), and link clicks as the word
     * Clicked, both handled by onJsAlert. Views that have not loaded a URL are skipped.
     */
    public  void callScript(final WebView view)
    {
        // The handler is bound to the calling thread's looper, so callers must be on a thread with
        // one; every call in this class comes from a UI callback.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // a tab that has loaded nothing yet has no page to scan
                if (view.getUrl() == null) return;
                if (view.getUrl().contains("google")) {
                    // Collects every href on the page into objects with an href key, matching what
                    // onJsAlert reads in its first branch. window.linkClicked is reused across
                    // scans, and adding the same listener object twice is ignored by the DOM, so
                    // repeated scans do not stack click handlers.
                    view.loadUrl(
                            "javascript:var srcNodeList = document.querySelectorAll('[href]');\n" +
                                    "var arr = [];"+
                                    "for (var i = 0; i < srcNodeList.length; i++) {\n" +
                                    "  var item = srcNodeList[i];"+
                                    "           subitem = {};" +
                                    "           subitem ['href'] = item.getAttribute('href');" +
                                    "           arr.push(subitem);" +
                                    "}" +
                                    "jsonString = JSON.stringify(arr);" +
                                    "alert(jsonString);"+
                                    "var z = document.getElementsByTagName('a');" +
                                    "window.linkClicked = window.linkClicked || function(){alert('Clicked')};" +
                                    "for(var i = 0; i < z.length; i++){" +
                                    "var c = z[i].addEventListener('click', window.linkClicked, false);" +
                                    "}"
                    );
                } else if (view.getUrl().contains("facebook")) {
                    // Pairs the elements of two class lists by index, stores each data-store
                    // value, and makes each clickable element alert its stored value. The
                    // element's index is kept in its id, which the shared handler reads through
                    // this.
                    view.loadUrl(
                            "javascript:var vclick = document.getElementsByClassName('_1o0y');" +
                                    "var vtag = document.getElementsByClassName('_53mw');" +
                                    "var varr = [];" +
                                    "window.videoClicked = window.videoClicked || function(){ var b=this.id; alert(varr[b]); };" +
                                    "for(var i = 0; i < vclick.length; i++){" +
                                    "var vurl = vtag[i].getAttribute('data-store');" +
                                    "varr.push(vurl);" +
                                    "vclick[i].id = i;" +
                                    "vclick[i].addEventListener('click', window.videoClicked, false);" +
                                    "}"
                    );
                } else {
                    // Collects both src and href attributes, all under an src key, so onJsAlert's
                    // generic branch sees page links as well as media sources. The reused
                    // linkClicked handler reports link clicks the same way as the first script.
                    view.loadUrl(
                            "javascript:var srcNodeList = document.querySelectorAll('[src]');" +
                                    "var arr = [];" +
                                    "for (var i = 0; i < srcNodeList.length; i++) {" +
                                    "  var item = srcNodeList[i];" +
                                    "           subitem = {};" +
                                    "           subitem ['src'] = item.getAttribute('src');" +
                                    "           arr.push(subitem);" +
                                    "}" +
                                    "var hrefNodeList = document.querySelectorAll('[href]');" +
                                    "for (var h = 0; h < hrefNodeList.length; h++) {" +
                                    "   var itemh = hrefNodeList[h];" +
                                    "   subitem = {};" +
                                    "   subitem ['src'] = itemh.getAttribute('href');" +
                                    "   arr.push(subitem);" +
                                    "}" +
                                    "jsonString = JSON.stringify(arr);" +
                                    "alert(jsonString);" +
                                    "var z = document.getElementsByTagName('a');" +
                                    "window.linkClicked = window.linkClicked || function(){alert('Clicked');};" +
                                    "for(var i = 0; i < z.length; i++){" +
                                    "   z[i].addEventListener('click', window.linkClicked, false);" +
                                    "}"
                    );
                }
            }
        };

        // The one-second delay lets the page's own scripts finish adding elements before the scan
        // reads the DOM.
        handler.postDelayed(r, 1000);
    }
    /**
     * Lists the dialog's video snapshot by file name with a radio button, keeping at most one row
     * checked.
     */
    class CurrentVideoAdapter extends RecyclerView.Adapter<CurrentVideoAdapter.MyViewHolder> {
        private ArrayList<CurrentPageVideo> CurrentPageVideo;

        CurrentVideoAdapter(ArrayList<CurrentPageVideo> CurrentPageVideo) {
            this.CurrentPageVideo = CurrentPageVideo;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rowlayout_currvideolist, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Shows the last path segment of the video URL and the stored check state. The row click
         * changes only the model list and redraws everything, so the radio button is never toggled
         * directly.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

            final CurrentPageVideo info = CurrentPageVideo.get(position);
            if (info != null) {
                final String url = info.getUrl();
                String fileName = new File(url).getName();
                viewHolder.TVFileName.setText(fileName);

                if(Constants.NightModeStatus(getActivity())) {
                    viewHolder.TVFileName.setTextColor(getResources().getColor(R.color.night_text));
                }
                viewHolder.CBCheck.setChecked(info.getCheked());

                viewHolder.MainLL.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Clicking a checked row unchecks every row. Otherwise every row with the
                        // same URL is checked and all others are cleared, which gives single
                        // choice.
                        if(viewHolder.CBCheck.isChecked())
                        {
                            for (int i = 0; i < CurrentPageVideo.size(); i++) {
                                final CurrentPageVideo infos = CurrentPageVideo.get(i);
                                infos.setCheked(false);
                            }
                        }else
                        {
                            for (int i = 0; i < CurrentPageVideo.size(); i++) {
                                final CurrentPageVideo infos = CurrentPageVideo.get(i);
                                if(infos.getUrl().equals(info.getUrl())) {
                                    infos.setCheked(true);
                                }else
                                {
                                    infos.setCheked(false);
                                }
                            }
                        }
                        // Notifies through the fragment's field, which onCreateDialog set to this
                        // adapter, so the whole list redraws.
                        currentVideoAdapter.notifyDataSetChanged();
                    }

                });
            }
        }

        @Override
        public int getItemCount() {
            return CurrentPageVideo.size();
        }

        /**
         * Caches the row's views; TVLength is looked up but not bound in onBindViewHolder.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            android.content.Context context;
            TextView TVFileName,TVLength;
            RadioButton CBCheck;
            LinearLayout MainLL;

            MyViewHolder(View view) {
                super(view);
                TVFileName = (TextView) view.findViewById(R.id.TVFileName);
                TVLength = (TextView) view.findViewById(R.id.TVLength);
                CBCheck=(RadioButton) view.findViewById(R.id.CBCheckBox);
                MainLL = (LinearLayout)view.findViewById(R.id.MainLL);
                this.context = view.getContext();


            }
        }
    }
    /**
     * Offers play or view, save, and save-to for a media URL. typeId 342 labels them for images,
     * 64 for audio, and any other code for video. The first option loads the URL in the current
     * tab, the second downloads to the default folder, and the third asks for a folder first.
     */
    private void showDownloadAlertDialog(final String path,final int typeId) {
        ArrayList<String> options=new ArrayList<String>();
        // The option labels are set by typeId, and the list order matters because onItemClick
        // switches on the row position.
        String first="Play video";
        if(typeId==342) {
            first="View image";
        }
        else if(typeId==64) {
            first="Play audio";
        }
        options.add(first);
        String prefixSave="Save ";
        String second;
        String third;
        if(typeId==342) {
            second = prefixSave+"image";
            third = prefixSave+"image to..";
        }
        else if(typeId==64) {
            second = prefixSave+"audio";
            third = prefixSave+"audio to..";
        }else{
            second = prefixSave+"video";
            third = prefixSave+"video to..";
        }
        options.add(second);
        options.add(third);
        final Dialog di = new Dialog(MainActivity.act,R.style.CustomDialogTheme);
        View view = MainActivity.act.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
        TextView title=(TextView) view.findViewById(R.id.textView1);
        title.setText("Select Action");
        title.setTypeface(Utils.tfBold);
        ListView lvDest=(ListView) view.findViewById(R.id.lvDirs);
        SimpleAdapter adapter=new SimpleAdapter(options);
        lvDest.setAdapter(adapter);
        // The dialog is dismissed before any action, so a slow folder chooser or download start
        // never leaves it on screen.
        lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
                di.dismiss();
                switch(pos){
                    case 0:
                        final VideoEnabledWebView webView = (VideoEnabledWebView) RLWebviewContainer.findViewById(MainActivity.act.CurrentOpenId);
                        // Loading the media URL in the tab lets the web view itself play or show
                        // it.
                        webView.loadUrl(path);
                        break;
                    case 1:
                        // Same default folder and first-use setup as the context menu's save
                        // items.
                        String fDirPath = MainActivity.act.getFilesDir().getAbsolutePath() + "/lockerVault/Downloads";
                        File fDir = new File(fDirPath);
                        if (!fDir.exists()) {
                            fDir.mkdir();
                            InitialActivity.act.onDirAdded(fDirPath);
                        }
                        DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                        s.execute(path, fDirPath);
                        break;
                    case 2:
                        // Both an existing folder and a newly created one start the download; a
                        // new folder is reported to InitialActivity first.
                        DialogUtils.openDestinationChooserDialog(MainActivity.act,null,false,new DialogUtils.onNewDirAddListener() {
                            @Override
                            public void onDirSelected(String opDir) {
                                DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                                s.execute(path, opDir);
                            }
                            @Override
                            public void onDirAdded(String newDirPath) {
                                InitialActivity.act.onDirAdded(newDirPath);
                                DownloadActivity.DownloadSetup s= new DownloadActivity.DownloadSetup();
                                s.execute(path, newDirPath);
                            }
                        },null,false,false);
                        break;
                }
            }});
        di.setContentView(view);
        di.show();
    }

    /**
     * Plain text list for the action dialog, one row per string, with views reused through a tag
     * holder.
     */
    private class SimpleAdapter extends BaseAdapter
    {
        ArrayList<String> data;
        LayoutInflater layoutInflater;
        class ViewHolder{
            TextView tv;
        }

        public SimpleAdapter(ArrayList<String> data) {
            this.data=data;
            layoutInflater=LayoutInflater.from(MainActivity.act);
        }

        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reused rows keep their holder in the tag, so only the text is rebound; new rows are
         * inflated and tagged once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder=new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_item_layout, null);
                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.tv.setText(data.get(position));
            return convertView;
        }
    }
}
