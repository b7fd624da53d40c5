/*
 * Runs a single-screen browser: it builds the bottom bar, options panel, address editor and tab
 * switcher, and coordinates a home fragment and a web-view fragment that it reaches through their
 * static act fields. Each TabList entry names a web view by id inside
 * WebviewFragment.act.RLWebviewContainer, and CurrentOpenId picks the one on show. GotoWebview and
 * GoTOHome swap the two layers with 300 ms animations, then call ItsWeb or ItsHome to restyle the
 * bar. Preferences hold the search engine, exit choices and face-down action, and UpdateUI applies
 * the saved night-mode state to every bar view.
 */
package com.example.browser.Activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Adapter.EngineAdapter;
import com.example.browser.Adapter.HistoryAdapter;
import com.example.browser.Adapter.TabListAdapter;
import com.example.browser.Arraylist.CurrentPageVideo;
import com.example.browser.Arraylist.DownloadModel;
import com.example.browser.Arraylist.HistoryItem;
import com.example.browser.Arraylist.TabList;
import com.example.browser.Fragment.HistoryFragment;
import com.example.browser.Fragment.HomeFragment;
import com.example.browser.Fragment.VideoViewFragment;
import com.example.browser.Fragment.WebviewFragment;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.example.browser.Helper.VideoEnabledWebview.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vault.goldclock.Utils;

public class MainActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static handle to the running instance, assigned in onCreate. Methods in this class read
     * act.TabList, act.iurl and act.CurrentOpenId through it, so they reach the same objects as
     * the plain field names.
     */
    public static MainActivity act;
    public Animation option_slide_up, option_slide_down, option_fade_in, option_fade_out;
    public RelativeLayout RLOption;
    public FrameLayout FLOption_Shed;
    public Boolean Night_Mode;
    public TextView TVTabs;
    public TabListAdapter TabListAdapter;
    public Boolean VideoFragment = false;
    public Boolean HistoryOpen = false;
    public Boolean ClearHistory = false;
    public Boolean UpdateHome = false;
    public ImageView BTNBookmark, ivEngine;
    public TextView TVPhotosCounter, TVVideosCounter;
    /**
     * View id of the web view the user is looking at. GotoWebview shows only this view, and the
     * bookmark icon, forward button and photo and video counters in ItsWeb are all worked out
     * against it.
     */
    public int CurrentOpenId;
    public View urlEditor, urlSuggestion;
    public RecyclerView RVTabList;
    public PowerManager manager;
    /**
     * One entry per open tab, and getId() on an entry is the view id of its web view in the
     * fragment container. The tab adapter and the swipe helper hold this same list object, so
     * every change here must be followed by an adapter notification.
     */
    public ArrayList<TabList> TabList = new ArrayList();
    public TelephonyManager tmanager;
    /**
     * Detected items from all tabs, each tagged with the id of the web view it came from. ItsWeb
     * counts the entries whose id equals CurrentOpenId, and onSwiped drops a closed tab's entries.
     */
    public ArrayList<DownloadModel> iurl = new ArrayList<>();
    /**
     * Engine icons indexed by the "enginePos" preference. The order matches the options and
     * searchStrings arrays in showEngineChooserDialog, so one position picks the icon, the name
     * and the search prefix together; for example, position 2 is the third entry of all three.
     */
    int[] icons = {R.drawable.google, R.drawable.yahoo, R.drawable.bing, R.drawable.duckgo, R.drawable.ask, R.drawable.aol};
    public int LastAdded;
    public FrameLayout BTNBack, BTNNext, BTNHome;
    public LinearLayout LLBottomBar;
    public EditText etAddMain;
    public Animation right_in, right_out, left_out, left_in;
    /**
     * Cropped snapshot of the home layout made by GetHomeScreenSnapShot and handed to every tab
     * that is showing the home page, for use as its thumbnail.
     */
    public Bitmap picture;
    public ViewGroup videoLayout;
    /**
     * Face-down action read from "selectedPos" in onCreate: 0 opens the launcher home screen, 1
     * launches the stored package and 2 opens the stored URL.
     */
    public int newPosition;
    public Sensor accelerometerSensor;
    public SensorManager sensorManager;
    String URLInput;
    BrowserDbHelper db;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    HistoryAdapter hAdapter;
    RecyclerView historyRecylerView;
    /**
     * History from the database in newest-first order, reloaded by each OpenSearch call.
     */
    ArrayList<HistoryItem> listHistory = new ArrayList<>();
    /**
     * Copy of listHistory that onTextChanged filters. The filter builds a new list on each
     * keystroke, so this copy keeps every entry while hAdapter shows only the matching subset. It
     * stays empty until OpenSearch fills it.
     */
    ArrayList<HistoryItem> listToFilter = new ArrayList<>(listHistory);
    /**
     * Set the first time the device is turned face down, so the chosen action runs once per
     * activity instance; nothing in this class sets it back to false.
     */
    boolean isOpened;
    /**
     * Night-overlay colour strings, indexed directly by the seekbar progress and by the saved
     * transparency. get(progress) throws if the list is shorter than the highest value used plus
     * one.
     */
    public ArrayList<String> transparentcode = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, because every view field is
        // looked up from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // Get screen width and height in pixels
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size is stored in Constants.w and Constants.h before anything else runs,
        // because GetHomeScreenSnapShot crops the home snapshot to these values.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.w = dm.widthPixels;
        Constants.h = dm.heightPixels;
        // The colour array is copied and then reversed, so index 0 holds the last element of
        // Constants.transparentCode, and a higher progress value picks an element from nearer the
        // front of the source array.
        Collections.addAll(transparentcode, Constants.transparentCode);
        Collections.reverse(transparentcode);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        Night_Mode = Constants.NightModeStatus(getApplicationContext());
        // act is assigned before the fragments are opened and before TabListAdapter is built from
        // act.TabList below; code that runs later through act depends on this order.
        act = this;
        db = BrowserDbHelper.getInstance(act);
        // One preferences object and one editor are shared by the exit, engine and checkbox
        // handlers, and each of them commits through this editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        //open home fragment at initial stage
        OpenHomeFragment();

        // The animations are loaded once and reused. The slide and fade pairs open and close the
        // options panel, and the left and right pairs animate the switch between the home layer
        // and the web layer.
        option_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_slide_up);
        option_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_slide_down);
        option_fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_fade_in);
        option_fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.option_fade_out);
        right_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        left_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_out);
        left_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);

        RLOption = (RelativeLayout) findViewById(R.id.RLOption);
        FLOption_Shed = (FrameLayout) findViewById(R.id.FLOption_Shed);
        TVTabs = (TextView) findViewById(R.id.TVTabs);
        urlEditor = findViewById(R.id.urlEditor);
        urlSuggestion = findViewById(R.id.urlSuggestions);
        BTNBack = (FrameLayout) findViewById(R.id.BTNBack);
        BTNNext = (FrameLayout) findViewById(R.id.BTNNext);
        BTNHome = (FrameLayout) findViewById(R.id.FLHomec);
        BTNBookmark = (ImageView) findViewById(R.id.BTNBookmark);
        etAddMain = (EditText) findViewById(R.id.etSearch);
        LLBottomBar = (LinearLayout) findViewById(R.id.LLBottomBar);
        ivEngine = (ImageView) findViewById(R.id.ivEngine);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        TVPhotosCounter = (TextView) findViewById(R.id.TVPhotosCounter);
        TVVideosCounter = (TextView) findViewById(R.id.TVVideosCounter);
        etAddMain.addTextChangedListener(this);
        // When the keyboard's Done action arrives with blank or whitespace-only text, a toast is
        // shown and the editor stays open. Otherwise the editor and suggestions are hidden and the
        // text goes to GotoWebview as a new URL. Returning true consumes Done, and other actions
        // return false.
        etAddMain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String url = etAddMain.getText() + "";
                    if (url.trim().length() > 0) {
                        urlEditor.setVisibility(View.GONE);
                        urlSuggestion.setVisibility(View.GONE);
                        GotoWebview(url, true);
                    } else
                        Toast.makeText(getApplicationContext(), "Please enter keywords or URL",
                                Toast.LENGTH_LONG).show();
                    handled = true;
                }
                return handled;
            }
        });
        // The history list is shown only while the address field has focus. The listener reads
        // historyRecylerView when focus changes, so it uses the view assigned further down in
        // onCreate.
        etAddMain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                historyRecylerView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

            }
        });
        // The home and web-view fragments go into separate containers, so both layers exist side
        // by side and are switched by visibility and animation rather than by replacing fragments.
        OpenWebviewFragment();

        urlEditor = findViewById(R.id.urlEditor);
        urlSuggestion = findViewById(R.id.urlSuggestions);
        setKeyboardVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {

                urlSuggestion.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
            }
        });
        // The Go button checks and loads the text in the same way as the keyboard's Done action in
        // onClick.
        TextView tvGo = (TextView) findViewById(R.id.tvGo);
        tvGo.setTypeface(Constants.tff(getApplicationContext()));
        tvGo.setOnClickListener(this);
        historyRecylerView = (RecyclerView) findViewById(R.id.recyclerVisited);
        historyRecylerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        setKeyboardVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {

                urlSuggestion.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.FLMenu).setOnClickListener(this);
        findViewById(R.id.FLHistory).setOnClickListener(this);
        findViewById(R.id.BTNBookmark).setOnClickListener(this);
        findViewById(R.id.FLOption_Shed).setOnClickListener(this);
        findViewById(R.id.FLLeft).setOnClickListener(this);
        findViewById(R.id.FLRight).setOnClickListener(this);
        findViewById(R.id.FLBookmark).setOnClickListener(this);
        findViewById(R.id.FLBookmarkh).setOnClickListener(this);
        findViewById(R.id.FLHome).setOnClickListener(this);
        findViewById(R.id.FLIncognito).setOnClickListener(this);
        findViewById(R.id.FLTab).setOnClickListener(this);
        findViewById(R.id.FLNewTab).setOnClickListener(this);
        findViewById(R.id.FLDownload).setOnClickListener(this);
        findViewById(R.id.FLNight_Mode).setOnClickListener(this);
        findViewById(R.id.tvwww).setOnClickListener(this);
        findViewById(R.id.tvslash).setOnClickListener(this);
        findViewById(R.id.tvcom).setOnClickListener(this);
        findViewById(R.id.LLDetectedPhotos).setOnClickListener(this);
        findViewById(R.id.LLDetectedVideos).setOnClickListener(this);
        BTNBack.setOnClickListener(this);
        BTNNext.setOnClickListener(this);
        BTNHome.setOnClickListener(this);
        ivEngine.setOnClickListener(this);
        // The engine icon comes from the saved position; when no position is saved it falls back
        // to 0, the first icon.
        ivEngine.setImageResource(icons[prefs.getInt("enginePos", 0)]);
        // Passing false makes the forward button FLRight visible at start-up.
        setNextButton(false);
        setIncognito((ImageView) findViewById(R.id.BTNIncognito));


        RVTabList = (RecyclerView) findViewById(R.id.RVTabList);
        TabListAdapter = new TabListAdapter(act.TabList);
        RVTabList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // With reverse layout, item 0 of TabList is drawn at the bottom of the switcher, and later
        // tabs are stacked above it.
        mLayoutManager.setReverseLayout(true);
        RVTabList.setLayoutManager(mLayoutManager);
        RVTabList.setItemAnimator(new DefaultItemAnimator());
        RVTabList.setAdapter(TabListAdapter);

        // TabTouchHelper lets the user drag a tab up or down to reorder it, and swipe it left or
        // right to close it.
        ItemTouchHelper.Callback callback = new TabTouchHelper(TabListAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(RVTabList);

        // The snapshot is deferred inside the method, so the home fragment has time to draw before
        // its drawing cache is read.
        GetHomeScreenSnapShot();

        // UpdateUI touches nearly every bar view, so it runs only after all of them have been
        // looked up above.
        UpdateUI(Night_Mode);

        //register sensor
        try {
            // The face-down feature is registered only when "faceDown" is on. It takes the first
            // accelerometer the system lists; if there is none, get(0) throws and the catch lets
            // the activity start without the listener.
            boolean isOn = prefs.getBoolean("faceDown", false);
            if (isOn) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a delay of 2100 ms, this reads the drawing cache of RLHomeFragment and crops its top
     * to width w and height w / 1.3. For example, w = 1080 gives (int) 830.7, a 1080×830 bitmap.
     * The crop goes to every tab on the home page, and the adapter is refreshed. A null cache is
     * skipped. If the layout is shorter than the crop, createBitmap throws
     * IllegalArgumentException; in that case picture keeps the uncropped cache and no tab is
     * updated.
     */
    public void GetHomeScreenSnapShot() {
        final RelativeLayout HomeLayout = (RelativeLayout) findViewById(R.id.RLHomeFragment);
        HomeLayout.setDrawingCacheEnabled(true);
        HomeLayout.buildDrawingCache();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                picture = HomeLayout.getDrawingCache();
                if (picture != null) {
                    try {
                        picture = Bitmap.createBitmap(picture, 0, 0, Constants.w, (int) (Constants.w / 1.3));
                        for (int i = 0; i < TabList.size(); i++) {
                            TabList info = TabList.get(i);
                            if (info.getHomePage()) {
                                info.setbitmap(picture);
                            }
                        }
                        TabListAdapter.notifyDataSetChanged();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 2100);
    }

    /**
     * The transaction is put on the back stack, so a Back press that reaches super.onBackPressed
     * can pop it.
     */
    private void OpenWebviewFragment() {
        WebviewFragment someFragment = new WebviewFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLWebviewFragment, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void OpenHomeFragment() {
        HomeFragment someFragment = new HomeFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLHomeFragment, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * HistoryOpen is set here so that onBackPressed sends the next Back press to
     * super.onBackPressed, which pops this transaction off the back stack.
     */
    private void OpenHistoryFragment() {
        HistoryOpen = true;
        HistoryFragment someFragment = new HistoryFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.RLOtherFragment, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Downloads open as a separate activity. The right-in and left-out pair makes the new screen
     * slide in from the right.
     */
    private void OpenDownloadFragment() {
        startActivity(new Intent(this, DownloadActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Shows the current tab's web view and, when NewUrl is true, loads url into it. When NewUrl is
     * false, it only switches from the home layer back to the page already loaded; the Next button
     * uses this. In both cases it hides the keyboard, syncs the tab entry, animates the layer
     * change if home is visible, and refreshes the bar with ItsWeb.
     */
    public void GotoWebview(String url, final Boolean NewUrl) {
        // Every tab's view is hidden first, and then only CurrentOpenId is shown. Each tab id must
        // exist in the container, because findViewById returning null would throw here.
        for (int i = 0; i < act.TabList.size(); i++) {
            TabList info = act.TabList.get(i);
            WebviewFragment.act.RLWebviewContainer.findViewById(info.getId()).setVisibility(View.GONE);
        }
        WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId).setVisibility(View.VISIBLE);
        final VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId);

        if (NewUrl) {
            ClearHistory = true;
            WebviewFragment.act.TVSearch.setText(url);
            boolean isAddress = Constants.isValidUrl(url);
            if (url.contains(".com"))
                isAddress = true;
            // WebView loads only addresses with a scheme
            if (isAddress && !url.contains("http"))
                url = "http://" + url;
            if (isAddress) {
                webview.loadUrl(url);
            } else {
                webview.loadUrl(prefs.getString("searchString", "https://www.google.com/search?q=") + url);
            }
            webview.setVisibility(View.GONE);
        }
        // The field loses focus and the keyboard is hidden. Clearing the focus also hides the
        // history list through the focus listener set up in onCreate.
        etAddMain.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAddMain.getWindowToken(), 0);
        // Stop replaces Refresh to show that a load is under way.
        WebviewFragment.act.btnRefresh.setVisibility(View.GONE);
        WebviewFragment.act.btnStop.setVisibility(View.VISIBLE);

        // The tab entry stores whatever URL the web view reports at this moment; a null URL keeps
        // the stored one. The tab is also marked as off the home page, so later home snapshots no
        // longer overwrite its thumbnail.
        for (int i = 0; i < TabList.size(); i++) {
            TabList info = TabList.get(i);
            if (info.getId() == CurrentOpenId) {
                VideoEnabledWebView webView = (VideoEnabledWebView) WebviewFragment.act.rootView.findViewById(CurrentOpenId);
                if (webView.getUrl() != null)
                    info.setUrl(webView.getUrl());
                info.setHomePage(false);
                break;
            }
        }
        // The slide animation runs only when coming from home. After 300 ms, once the animation
        // has finished, home is hidden and the fragment refreshes its image.
        if (HomeFragment.act.rootView.getVisibility() == View.VISIBLE) {
            HomeFragment.act.rootView.startAnimation(left_out);
            WebviewFragment.act.rootView.setVisibility(View.VISIBLE);
            WebviewFragment.act.rootView.startAnimation(right_in);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeFragment.act.rootView.setVisibility(View.GONE);
                    WebviewFragment.act.setimage();
                }
            }, 300);
        }
        ItsWeb();
    }

    /**
     * This is the reverse of GotoWebview. The web layer slides out and home slides in, and the
     * current tab is marked as on the home page. After 300 ms the web layer is hidden, and the
     * home snapshot is retaken if a night-mode change was made while home was hidden. ItsHome then
     * restyles the bar.
     */
    public void GoTOHome() {
        WebviewFragment.act.rootView.startAnimation(right_out);
        HomeFragment.act.rootView.setVisibility(View.VISIBLE);
        HomeFragment.act.rootView.startAnimation(left_in);
        for (int i = 0; i < TabList.size(); i++) {
            TabList info = TabList.get(i);
            if (info.getId() == CurrentOpenId) {
                info.setHomePage(true);
                // A tab that already holds a URL hides the forward button here. getUrl() must not
                // return null for the current tab, or equals throws.
                if (!info.getUrl().equals(""))
                    findViewById(R.id.FLRight).setVisibility(View.GONE);
            }
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                WebviewFragment.act.rootView.setVisibility(View.GONE);
                WebviewFragment.act.setimage();
                if (UpdateHome)
                    GetHomeScreenSnapShot();
            }
        }, 300);
        ItsHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back moves through the web view's own history. When there is none, the user goes
            // back to the home layer. The fragment's itsBack flag is set just before goBack.
            case R.id.BTNBack:
                CloseOption();
                final VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId);
                if (webview.canGoBack()) {
                    WebviewFragment.act.itsBack = true;
                    webview.goBack();
                } else
                    GoTOHome();
                break;
            // When home is showing, Next returns to the current tab's page without reloading it.
            // On the web layer, it goes forward only when the view has forward history, and
            // otherwise it does nothing.
            case R.id.BTNNext:
                CloseOption();
                VideoEnabledWebView webView = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId);
                if (WebviewFragment.act.rootView.getVisibility() == View.GONE)
                    GotoWebview("", false);
                else if (webView.canGoForward())
                    webView.goForward();
                break;
            // The new night-mode value is saved and applied to home, web and this activity.
            // Turning it on also opens the brightness dialog. The home thumbnail is retaken now if
            // home is visible; if not, UpdateHome defers it to the next GoTOHome.
            case R.id.FLNight_Mode:
                CloseOption();
                Night_Mode = !Night_Mode;
                HomeFragment.act.UpdateUI(Night_Mode);
                Constants.SaveNightModeStatus(getApplicationContext(), Night_Mode);
                WebviewFragment.act.UpdateUI(Night_Mode);
                UpdateUI(Night_Mode);
                if (Night_Mode) {
                    NightModeDialog();
                    Toast.makeText(this, "Night Mode is on", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "Night Mode is off", Toast.LENGTH_SHORT).show();
                if (HomeFragment.act.rootView.getVisibility() == View.VISIBLE)
                    GetHomeScreenSnapShot();
                else
                    UpdateHome = true;
                break;
            // When incognito is already on, the dialog offers two ways to turn it off. When it is
            // off, incognito is switched on at once and the icon is refreshed.
            case R.id.FLIncognito:
                if (Constants.IncognitoStatus(getApplicationContext())) {
                    showIncognitoDialog();
                } else {
                    Toast.makeText(this, "Incognito Browsing is on", Toast.LENGTH_SHORT).show();
                    Constants.SaveIncognitoStatus(getApplicationContext(), true);
                    setIncognito((ImageView) findViewById(R.id.BTNIncognito));
                }
                CloseOption();
                break;
            case R.id.FLBookmark:
                CloseOption();
                WebviewFragment.act.BookmarkClick();
                break;
            case R.id.FLHistory:
                CloseOption();
                OpenHistoryFragment();
                break;
            case R.id.FLDownload:
                CloseOption();
                OpenDownloadFragment();
                break;
            // Menu toggles the options panel. On opening, the shade and panel are made visible
            // before they animate, and the animations are cleared after 300 ms so the views stay
            // at their final layout.
            case R.id.FLMenu:
                if (RLOption.getVisibility() == View.VISIBLE) {
                    CloseOption();
                } else {

                    FLOption_Shed.setVisibility(View.VISIBLE);
                    RLOption.setVisibility(View.VISIBLE);

                    FLOption_Shed.startAnimation(option_fade_in);
                    RLOption.startAnimation(option_slide_up);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            RLOption.clearAnimation();
                            FLOption_Shed.clearAnimation();
                        }
                    }, 300);
                }
                break;
            case R.id.FLOption_Shed:
                CloseOption();
                break;
            case R.id.FLHomec:
                CloseOption();
                GoTOHome();
                break;
            // The current page's image is refreshed before the switcher opens, so its row shows
            // the latest view when the adapter rebinds.
            case R.id.FLTab:
                WebviewFragment.act.setimage();
                findViewById(R.id.BLVTab).setVisibility(View.VISIBLE);
                findViewById(R.id.FLNewTab).setVisibility(View.VISIBLE);
                findViewById(R.id.RVTabList).setVisibility(View.VISIBLE);
                findViewById(R.id.BLVTab).startAnimation(option_fade_in);
                findViewById(R.id.BLVTab).setClickable(true);
                TabListAdapter.notifyDataSetChanged();
                break;
            // A new web view is created through the fragment, the switcher closes, and the new tab
            // starts on home with the forward button shown.
            case R.id.FLNewTab:
                WebviewFragment.act.NewWebview();
                CloseTabLayout();
                GoTOHome();
                findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
                break;
            case R.id.LLDetectedPhotos:
                CloseOption();
                startActivity(new Intent(this, ImageListActivity.class));
                break;
            case R.id.LLDetectedVideos:
                CloseOption();
                WebviewFragment.act.onCreateDialog();
                break;
            case R.id.ivEngine:
                showEngineChooserDialog();
                break;
            case R.id.tvGo:
                String url = etAddMain.getText() + "";
                if (url.trim().length() > 0) {
                    GotoWebview(url, true);
                    urlEditor.setVisibility(View.GONE);
                    urlSuggestion.setVisibility(View.GONE);
                } else
                    Toast.makeText(getApplicationContext(), "Please enter keywords or URL",
                            Toast.LENGTH_LONG).show();
                break;
            // Each shortcut appends its text and puts the cursor at the end; because setText fires
            // the text watcher, the history filter runs again.
            case R.id.tvwww:
                etAddMain.setText(etAddMain.getText() + "www.");
                etAddMain.setSelection(etAddMain.getText().length());
                break;
            case R.id.tvslash:
                etAddMain.setText(etAddMain.getText() + "/");
                etAddMain.setSelection(etAddMain.getText().length());
                break;
            case R.id.tvcom:
                etAddMain.setText(etAddMain.getText() + ".com");
                etAddMain.setSelection(etAddMain.getText().length());
                break;

        }
    }

    /**
     * Does nothing when the panel is already hidden. Visibility is set to GONE only after 200 ms,
     * so the slide-down and fade-out can play before the views disappear.
     */
    private void CloseOption() {
        if (RLOption.getVisibility() == View.VISIBLE) {
            FLOption_Shed.startAnimation(option_fade_out);
            RLOption.startAnimation(option_slide_down);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FLOption_Shed.setVisibility(View.GONE);
                    RLOption.setVisibility(View.GONE);
                    RLOption.clearAnimation();
                    FLOption_Shed.clearAnimation();
                }
            }, 200);
        }
    }

    /**
     * A true status hides the forward button FLRight, and false shows it.
     */
    public void setNextButton(Boolean status) {
        if (status)
            findViewById(R.id.FLRight).setVisibility(View.GONE);
        else
            findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
    }

    /**
     * Picks one of four drawables from the night-mode and incognito states, and reads both states
     * from Constants on each call.
     */
    public void setIncognito(ImageView imageButton) {
        if (Constants.NightModeStatus(getApplicationContext())) {
            if (Constants.IncognitoStatus(getApplicationContext())) {
                imageButton.setImageResource(R.drawable.night_incognito_on);
            } else {
                imageButton.setImageResource(R.drawable.night_incognito);
            }
        } else {
            if (Constants.IncognitoStatus(getApplicationContext())) {
                imageButton.setImageResource(R.drawable.incognito_on);
            } else {
                imageButton.setImageResource(R.drawable.incognito);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: the tab switcher, the options panel, the address
        // editor, the history fragment, the web layer (the video fragment first when it is
        // visible), and finally the exit path.
        if (findViewById(R.id.BLVTab).getVisibility() == View.VISIBLE) {
            CloseTabLayout();
        } else if (RLOption.getVisibility() == View.VISIBLE) {
            FLOption_Shed.startAnimation(option_fade_out);
            RLOption.startAnimation(option_slide_down);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FLOption_Shed.setVisibility(View.GONE);
                    RLOption.setVisibility(View.GONE);
                    RLOption.clearAnimation();
                    FLOption_Shed.clearAnimation();
                }
            }, 200);
        } else if (urlEditor.getVisibility() == View.VISIBLE) {
            urlEditor.setVisibility(View.GONE);
        } else if (HistoryOpen) {
            HistoryOpen = false;
            if (HistoryFragment.act.rootView.getVisibility() == View.VISIBLE) {
                HistoryFragment.act.rootView.startAnimation(act.right_out);
            }
            // super.onBackPressed pops the history fragment transaction that OpenHistoryFragment
            // put on the back stack.
            super.onBackPressed();
        } else if (WebviewFragment.act.rootView.getVisibility() == View.VISIBLE) {
            if (VideoFragment && VideoViewFragment.rootViews.getVisibility() == View.VISIBLE) {
                VideoViewFragment.onBackPressed();
            } else
                WebviewFragment.act.onBackPressed();
        } else {
            // onBackPressed skips the exit dialog whenever Constants.Remaining_Status returns
            // true. It then exits at once, clears history only if HistoryClearStatus is set, and
            // removes all cookies before finishing.
            if (!Constants.Remaining_Status(getApplicationContext())) {
                showExitDialog();
            } else {
                if (Constants.HistoryClearStatus(getApplicationContext())) {
                    // clear history
                    db.clearHistory();
                }
                CookieManager.getInstance().removeAllCookie();
                finish();
            }
        }
    }

    /**
     * Builds the exit confirmation dialog. Its two checkboxes control whether history is cleared
     * on this exit and what Constants.Remaining_Status records for later exits.
     */
    public void showExitDialog() {
        final Dialog di = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.exit_browser_dialog, null);
        di.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setTypeface(Constants.tff(getApplicationContext()));
        title.setTypeface(Constants.tff(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvclrHistory)).setTypeface(Constants.tff(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvclrReminded)).setTypeface(Constants.tff(getApplicationContext()));

        final CheckBox cbHistory = (CheckBox) view.findViewById(R.id.clrHistory);
        final CheckBox cbReminded = (CheckBox) view.findViewById(R.id.clrReminded);
        // The saved states are applied before the listeners are attached, so the initial
        // setChecked calls do not write back to preferences.
        cbHistory.setChecked(prefs.getBoolean("cbHistory", false));
        cbReminded.setChecked(prefs.getBoolean("cbReminded", false));
        cbHistory.setOnCheckedChangeListener(this);
        cbReminded.setOnCheckedChangeListener(this);

        if (Constants.NightModeStatus(getApplicationContext())) {
            view.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvclrHistory)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvclrReminded)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            tvOk.setTextColor(getResources().getColor(R.color.night_text));
        }

        // Tapping the row toggles the checkbox; onCheckedChanged saves both the preference keys and
        // the Constants status that onBackPressed reads.
        view.findViewById(R.id.flReminded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbReminded.setChecked(!cbReminded.isChecked());
                Constants.SaveRemainingStatuss(getApplicationContext(), cbReminded.isChecked());
            }
        });
        view.findViewById(R.id.flHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbHistory.setChecked(!cbHistory.isChecked());
                Constants.SaveHistortClearStatus(getApplicationContext(), cbHistory.isChecked());
            }
        });
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });

        // Exit reads the history checkbox as it is at the moment of the tap, clears cookies in
        // every case, and finishes the activity.
        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
                if (cbHistory.isChecked()) {
                    // clear history
                    db.clearHistory();
                }
                CookieManager.getInstance().removeAllCookie();
                finish();
            }
        });

        di.show();
    }

    /**
     * Shown when incognito is on. Cancel turns incognito off and keeps the open tabs. Exit also
     * closes every tab and starts over with one fresh tab on home.
     */
    private void showIncognitoDialog() {
        final Dialog di = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.incognito_dialog, null);
        di.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setTypeface(Constants.tff(getApplicationContext()));
        title.setTypeface(Constants.tff(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getApplicationContext()));
        if (Constants.NightModeStatus(getApplicationContext())) {
            view.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.TVDes)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            tvOk.setTextColor(getResources().getColor(R.color.night_text));
        }

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.SaveIncognitoStatus(getApplicationContext(), false);
                setIncognito((ImageView) findViewById(R.id.BTNIncognito));
                di.dismiss();
                Toast.makeText(MainActivity.this, "Incognito Browsing is off", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.SaveIncognitoStatus(getApplicationContext(), false);
                setIncognito((ImageView) findViewById(R.id.BTNIncognito));
                // Each web view is destroyed before TabList is cleared, because the view ids are
                // read from the list entries.
                for (int i = 0; i < TabList.size(); i++) {
                    TabList info = TabList.get(i);
                    VideoEnabledWebView webView = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(info.getId());
                    webView.destroy();
                }
                TabList.clear();
                TabListAdapter.notifyDataSetChanged();
                // After clearing, NewWebview creates the replacement tab, and GoTOHome shows it on
                // the home layer.
                WebviewFragment.act.NewWebview();
                GoTOHome();
                di.dismiss();
                Toast.makeText(MainActivity.this, "Incognito Browsing is off", Toast.LENGTH_SHORT).show();
            }
        });
        di.show();
    }

    /**
     * Each checkbox writes both its preference key and its Constants status. The single commit at
     * the end saves the change synchronously for whichever box fired.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.clrHistory:
                editor.putBoolean("cbHistory", isChecked);
                Constants.SaveHistortClearStatus(getApplicationContext(), isChecked);
                break;
            case R.id.clrReminded:
                editor.putBoolean("cbReminded", isChecked);
                Constants.SaveRemainingStatuss(getApplicationContext(), isChecked);
                break;
        }
        editor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The emptiness check also keeps hAdapter from being used before it exists, because
        // OpenSearch creates the adapter only when history is non-empty, and listToFilter is empty
        // until then.
        if (!listToFilter.isEmpty()) {
            final List<HistoryItem> filteredModelList = filter(listToFilter, s + "");
            hAdapter.animateTo(filteredModelList);
            historyRecylerView.scrollToPosition(0);
        }
    }

    private List<HistoryItem> filter(List<HistoryItem> models, String query) {
        final String s = query.toLowerCase();
        final List<HistoryItem> filteredModelList = new ArrayList<>();
        for (HistoryItem model : models) {
            final String text = model.url.toLowerCase();
            if (text.contains(s)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Infers keyboard visibility from height changes of urlEditor. The first layout only records
     * the height, because the stored value starts at 0. A change from 1200 to 700 reports visible,
     * 700 to 1200 reports hidden, and an unchanged height reports nothing. Each call adds a
     * separate layout listener with its own remembered height.
     */
    public void setKeyboardVisibilityListener(final KeyboardVisibilityListener keyboardVisibilityListener) {
        urlEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = urlEditor.getHeight();
                if (mPreviousHeight != 0) {
                    if (mPreviousHeight > newHeight) {
                        // Height decreased: keyboard was shown
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(true);
                    } else if (mPreviousHeight < newHeight) {
                        // Height increased: keyboard was hidden
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(false);
                    }
                }
                mPreviousHeight = newHeight;
            }
        });
    }

    /**
     * Puts the bar in home state: the back and bookmark shortcuts are shown, the bookmark icon is
     * unpressed, and both detection counters are reset to "0".
     */
    public void ItsHome() {
        findViewById(R.id.FLLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.FLBookmarkh).setVisibility(View.VISIBLE);
        if (Constants.NightModeStatus(getApplicationContext()))
            BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);
        else
            BTNBookmark.setImageResource(R.drawable.bookmark_unpress);
        findViewById(R.id.FLHome).setVisibility(View.VISIBLE);
        TVPhotosCounter.setText("0");
        TVVideosCounter.setText("0");
    }

    /**
     * Puts the bar in web state for CurrentOpenId. The bookmark icon changes only when the tab is
     * bookmarked. The forward button is hidden when the view has forward history. The counters
     * count iurl and CurrentPageVideo entries tagged with the current id; for example, three iurl
     * items with two from this tab display "2".
     */
    public void ItsWeb() {
        findViewById(R.id.FLLeft).setVisibility(View.GONE);
        findViewById(R.id.FLBookmarkh).setVisibility(View.GONE);
        for (int i = 0; i < TabList.size(); i++) {
            TabList info = TabList.get(i);
            if (info.getId() == CurrentOpenId) {
                if (Constants.NightModeStatus(getApplicationContext())) {
                    if (info.getBookmarked())
                        BTNBookmark.setImageResource(R.drawable.night_bookmark_pressed);
                } else {
                    if (info.getBookmarked())
                        BTNBookmark.setImageResource(R.drawable.bookmark_pressed);
                }
            }
        }
        findViewById(R.id.FLHome).setVisibility(View.GONE);
        findViewById(R.id.FLRight).setVisibility(View.VISIBLE);
        VideoEnabledWebView webView = (VideoEnabledWebView) findViewById(CurrentOpenId);
        if (webView.canGoForward()) {
            findViewById(R.id.FLRight).setVisibility(View.GONE);
        }
        int ic = 0;
        for (int i = 0; i < act.iurl.size(); i++) {
            if (act.iurl.get(i).id == act.CurrentOpenId)
                ic++;
        }
        act.TVPhotosCounter.setText(ic + "");
        int vc = 0;
        for (int i = 0; i < WebviewFragment.act.CurrentPageVideo.size(); i++) {
            if (WebviewFragment.act.CurrentPageVideo.get(i).getwebViewId() == act.CurrentOpenId)
                vc++;
        }
        act.TVVideosCounter.setText(vc + "");
    }

    /**
     * The overlay stops being clickable at once, and the list, overlay and new-tab button are set
     * to GONE after 200 ms, once the fade-out has played.
     */
    public void CloseTabLayout() {
        findViewById(R.id.BLVTab).startAnimation(option_fade_out);
        findViewById(R.id.BLVTab).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.RVTabList).setVisibility(View.GONE);
                findViewById(R.id.BLVTab).setVisibility(View.GONE);
                findViewById(R.id.FLNewTab).setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Opens the address editor with focus and the keyboard, and reloads history newest first by
     * reversing the database order. The field is cleared only when home is visible, so on a page
     * the current text stays for editing.
     */
    public void OpenSearch() {
        urlEditor.setVisibility(View.VISIBLE);
        etAddMain.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        listHistory = db.getAllHistory();
        if (HomeFragment.act.rootView.getVisibility() == View.VISIBLE)
            etAddMain.setText("");
        Collections.reverse(listHistory);
        listToFilter = new ArrayList<>(listHistory);
        if (listHistory.isEmpty())
            historyRecylerView.setVisibility(View.GONE);
        else {
            // Both row callbacks do the same thing. When the web layer is hidden, the row goes
            // through GotoWebview so the layers switch. Otherwise the URL is loaded straight into
            // the current view, without the address checks in GotoWebview.
            hAdapter = new HistoryAdapter(getApplicationContext(), listHistory, new HistoryAdapter.ItemClickListner() {
                @Override
                public void onBookmarkClicked(HistoryItem model) {
                    if (WebviewFragment.act.rootView.getVisibility() != View.VISIBLE)
                        GotoWebview(model.url, true);
                    else {
                        VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId);
                        webview.loadUrl(model.url);
                    }
                    urlEditor.setVisibility(View.GONE);
                    urlSuggestion.setVisibility(View.GONE);
                }
            }, null, new HistoryAdapter.ivActionClickListner() {
                @Override
                public void onActionClicked(HistoryItem model) {
                    if (WebviewFragment.act.rootView.getVisibility() != View.VISIBLE)
                        GotoWebview(model.url, true);
                    else {
                        VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(CurrentOpenId);
                        webview.loadUrl(model.url);
                    }
                    urlEditor.setVisibility(View.GONE);
                    urlSuggestion.setVisibility(View.GONE);
                }
            });
            historyRecylerView.setAdapter(hAdapter);
        }
    }

    /**
     * The seekbar starts at the saved transparency. Each move updates the label and recolours the
     * Night_Mode overlay live from transparentcode[progress], but the value is saved only when the
     * user lifts the finger. The first label is set without the "%" suffix.
     */
    private void NightModeDialog() {
        final Dialog di = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.night_mode_dialog, null);
        // This will Inflate the layout into the dialog
        di.setContentView(view);
        final TextView Tvlavel = (TextView) view.findViewById(R.id.TVPercentage);
        Tvlavel.setText(String.valueOf(Constants.CurrentTransparency(getApplicationContext())));
        final SeekBar SBNightMode = (SeekBar) view.findViewById(R.id.SBNightMode);
        SBNightMode.setProgress(Constants.CurrentTransparency(getApplicationContext()));
        if (Constants.NightModeStatus(getApplicationContext())) {
            ((TextView) view.findViewById(R.id.tv_dialogText)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.TVBritness)).setTextColor(getResources().getColor(R.color.night_text));
            Tvlavel.setTextColor(getResources().getColor(R.color.night_text));
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
        }

        SBNightMode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Tvlavel.setText(String.valueOf(progress) + "%");
                findViewById(R.id.Night_Mode).setBackgroundColor(Color.parseColor(transparentcode.get(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Constants.CurrentTransparency(getApplicationContext(), seekBar.getProgress());
            }
        });

        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });
        di.show();
    }

    private void showEngineChooserDialog() {
        final String[] options = {"Google", "Yahoo", "Bing", "DuckDuckGo", "Ask", "AOL"};
        final String[] searchStrings = {"https://www.google.com/search?q=", "https://search.yahoo.com/mobile/s?p=", "http://www.bing.com/search?q=", "https://duckduckgo.com/?q=", "http://www.ask.com/web?q=", "http://search.aol.com/aol/search?s_chn=prt_bon-mobile&q="};

        final Dialog di = new Dialog(this, R.style.CustomDialogTheme);
        LayoutInflater li = getLayoutInflater();
        View dv = li.inflate(R.layout.dialog_engine_chooser, null);

        ListView lvDest = (ListView) dv.findViewById(R.id.lvDirs);
        if (Constants.NightModeStatus(getApplicationContext())) {
            dv.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.night_edit_text_bg);
        }

        // The adapter receives the saved position so the current engine is marked when the list
        // opens.
        final EngineAdapter adapter = new EngineAdapter(this, options, icons, prefs.getInt("enginePos", 0));
        lvDest.setAdapter(adapter);
        lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                di.dismiss();
                editor.putString("searchString", searchStrings[pos]);
                editor.putInt("enginePos", pos);
                editor.commit();
                adapter.setSelectedEngine(pos);
                di.dismiss();
                ivEngine.setImageResource(icons[pos]);
            }
        });

        di.setContentView(dv);
        di.show();
    }

    /**
     * Applies night or day styling to the bar, options panel, address editor and dividers. The
     * bookmark icon shows pressed only when the current tab is bookmarked and home is hidden. In
     * night mode the overlay takes the saved transparency colour; in day mode it becomes
     * transparent. The status bar colour is set only on API 21 and up. setIncognito runs last to
     * refresh the incognito icon's image.
     */
    public void UpdateUI(Boolean Night_Mode) {
        if (Night_Mode) {
            findViewById(R.id.LLBottomBar).setBackgroundColor(getResources().getColor(R.color.night_bottom_bar));
            findViewById(R.id.RLOption).setBackgroundColor(getResources().getColor(R.color.night_bottom_bar));
            findViewById(R.id.BTNHome).setBackgroundResource(R.drawable.night_home);
            findViewById(R.id.BTNMenu).setBackgroundResource(R.drawable.night_menu);
            findViewById(R.id.BTNTab).setBackgroundResource(R.drawable.night_add_pages);
            findViewById(R.id.BTNLeft).setBackgroundResource(R.drawable.night_left);
            findViewById(R.id.BTNRight).setBackgroundResource(R.drawable.night_right);
            findViewById(R.id.BTNHistory).setBackgroundResource(R.drawable.night_history);
            findViewById(R.id.BTNNight_Mode).setBackgroundResource(R.drawable.night_night);
            findViewById(R.id.BTNDownload).setBackgroundResource(R.drawable.night_downloads);
            BTNBookmark.setBackground(null);
            for (int i = 0; i < TabList.size(); i++) {
                TabList info = TabList.get(i);
                if (info.getId() == CurrentOpenId) {
                    if (info.getBookmarked()) {
                        if (HomeFragment.act.rootView.getVisibility() != View.VISIBLE)
                            BTNBookmark.setImageResource(R.drawable.night_bookmark_pressed);
                        else
                            BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);
                    } else
                        BTNBookmark.setImageResource(R.drawable.night_bookmark_unpress);
                }
            }
            if (Constants.IncognitoStatus(getApplicationContext()))
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.night_incognito_on);
            else
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.night_incognito);
            findViewById(R.id.VMenu_dividerTop).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            findViewById(R.id.FLDividerCenter).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            findViewById(R.id.VMenu_divider).setBackgroundColor(getResources().getColor(R.color.night_search_bar));
            ((TextView) findViewById(R.id.TVVideoStart)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVVideoEnd)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVPhotoStart)).setTextColor(getResources().getColor(R.color.night_tab_text));
            ((TextView) findViewById(R.id.TVPhotoEnd)).setTextColor(getResources().getColor(R.color.night_tab_text));
            TVPhotosCounter.setTextColor(getResources().getColor(R.color.night_tab_text));
            TVVideosCounter.setTextColor(getResources().getColor(R.color.night_tab_text));
            TVTabs.setTextColor(getResources().getColor(R.color.night_tab_text));
            findViewById(R.id.Night_Mode).setBackgroundColor(Color.parseColor(transparentcode.get(Constants.CurrentTransparency(getApplicationContext()))));
            findViewById(R.id.FLRight).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLLeft).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLHome).setBackgroundColor(Color.parseColor("#CC353D45"));
            findViewById(R.id.FLBookmarkh).setBackgroundColor(Color.parseColor("#CC353D45"));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.night_status_bar));
            }
            urlEditor.setBackgroundColor(getResources().getColor(R.color.night_bg));
            findViewById(R.id.etSearch).setBackgroundColor(getResources().getColor(R.color.night_bg));
            ((EditText) findViewById(R.id.etSearch)).setTextColor(getResources().getColor(R.color.night_text));
            ((EditText) findViewById(R.id.etSearch)).setHintTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvGo)).setTextColor(getResources().getColor(R.color.night_tab_text));

            ((TextView) findViewById(R.id.tvwww)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvcom)).setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) findViewById(R.id.tvslash)).setTextColor(getResources().getColor(R.color.night_text));
            urlSuggestion.setBackgroundColor(getResources().getColor(R.color.night_bg));
        } else {
            findViewById(R.id.LLBottomBar).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.RLOption).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.BTNHome).setBackgroundResource(R.drawable.home);
            findViewById(R.id.BTNMenu).setBackgroundResource(R.drawable.menu);
            findViewById(R.id.BTNTab).setBackgroundResource(R.drawable.add_pages);
            findViewById(R.id.BTNLeft).setBackgroundResource(R.drawable.left);
            findViewById(R.id.BTNRight).setBackgroundResource(R.drawable.right);
            findViewById(R.id.BTNHistory).setBackgroundResource(R.drawable.history);
            findViewById(R.id.BTNNight_Mode).setBackgroundResource(R.drawable.night);
            findViewById(R.id.BTNDownload).setBackgroundResource(R.drawable.downloads);
            BTNBookmark.setBackground(null);
            for (int i = 0; i < TabList.size(); i++) {
                TabList info = TabList.get(i);
                if (info.getId() == CurrentOpenId) {
                    if (info.getBookmarked()) {
                        if (HomeFragment.act.rootView.getVisibility() != View.VISIBLE)
                            BTNBookmark.setImageResource(R.drawable.bookmark_pressed);
                        else
                            BTNBookmark.setImageResource(R.drawable.bookmark_unpress);
                    } else
                        BTNBookmark.setImageResource(R.drawable.bookmark_unpress);
                }
            }
            if (Constants.IncognitoStatus(getApplicationContext()))
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.incognito_on);
            else
                findViewById(R.id.BTNIncognito).setBackgroundResource(R.drawable.incognito);
            findViewById(R.id.VMenu_dividerTop).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.FLDividerCenter).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            findViewById(R.id.VMenu_divider).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((TextView) findViewById(R.id.TVVideoStart)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVVideoEnd)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVPhotoStart)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.TVPhotoEnd)).setTextColor(getResources().getColor(R.color.text_black));
            TVPhotosCounter.setTextColor(getResources().getColor(R.color.text_black));
            TVVideosCounter.setTextColor(getResources().getColor(R.color.text_black));
            TVTabs.setTextColor(getResources().getColor(R.color.text_blackb));
            findViewById(R.id.Night_Mode).setBackgroundColor(Color.parseColor("#00000000"));
            findViewById(R.id.FLRight).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLLeft).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLHome).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            findViewById(R.id.FLBookmarkh).setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            urlEditor.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            findViewById(R.id.etSearch).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            ((TextView) findViewById(R.id.tvGo)).setTextColor(getResources().getColor(R.color.text_brownb));
            ((EditText) findViewById(R.id.etSearch)).setTextColor(getResources().getColor(R.color.text_brownb));
            ((EditText) findViewById(R.id.etSearch)).setHintTextColor(getResources().getColor(R.color.text_brownb));
            ((TextView) findViewById(R.id.tvwww)).setTextColor(getResources().getColor(R.color.text_blackb));
            ((TextView) findViewById(R.id.tvcom)).setTextColor(getResources().getColor(R.color.text_blackb));
            ((TextView) findViewById(R.id.tvslash)).setTextColor(getResources().getColor(R.color.text_blackb));
            urlSuggestion.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        setIncognito((ImageView) findViewById(R.id.BTNIncognito));
    }

    @Override
    public void onResume() {
        // Resumes every tab's web view. A failure for one tab, such as an id that does not
        // resolve, is ignored and the loop moves on to the next tab.
        for (int i = 0; i < TabList.size(); i++) {
            try {
                VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(i).getId());
                webview.onResume();
            } catch (Exception e) {
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses every tab's web view. There is no try block here, so each tab id must resolve to
        // a view in the container.
        for (int i = 0; i < TabList.size(); i++) {
            VideoEnabledWebView webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(i).getId());
            webview.onPause();
        }
        super.onPause();
    }

    /**
     * Binds the tab switcher's gestures to the shared TabList: vertical drags reorder tabs, and
     * horizontal swipes close them.
     */
    public class TabTouchHelper extends ItemTouchHelper.SimpleCallback {
        private TabListAdapter TabListAdapter;

        public TabTouchHelper(TabListAdapter TabListAdapter) {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.TabListAdapter = TabListAdapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The entry is moved within the shared list before the adapter is notified, so list
            // order and drawn order stay the same. A 70 ms vibration marks each step of the drag.
            TabList tab = TabList.get(viewHolder.getAdapterPosition());
            TabList.remove(viewHolder.getAdapterPosition());
            TabList.add(target.getAdapterPosition(), tab);
            TabListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(70);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The swiped tab's detected items are removed from iurl first. Stepping i back after a
            // removal keeps the loop from skipping the element that moves into slot i.
            final VideoEnabledWebView webView = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(viewHolder.getAdapterPosition()).getId());
            for (int i = 0; i < MainActivity.act.iurl.size(); i++) {
                if (MainActivity.act.iurl.get(i).id == webView.getId()) {
                    MainActivity.act.iurl.remove(i);
                    i--;
                }
            }
            // The closed view is hidden and destroyed before a neighbour is chosen, so it can no
            // longer draw or load.
            webView.setVisibility(View.GONE);
            webView.destroy();
            final VideoEnabledWebView webview;
            // When the closed tab is the open one, its neighbour at the previous position takes
            // over; the first tab hands over to the next one instead. For example, with [A, B, C],
            // closing open B switches to A, and closing open A switches to B. When it is the only
            // tab, no neighbour is picked.
            if (CurrentOpenId == TabList.get(viewHolder.getAdapterPosition()).getId()) {
                Log.e("possss", String.valueOf(viewHolder.getAdapterPosition()));
                if (viewHolder.getAdapterPosition() != 0) {
                    final int Pos = viewHolder.getAdapterPosition() - 1;
                    webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(Pos).getId());
                    if (TabList.get(Pos).getHomePage())
                        GoTOHome();
                    // The address field, title and favicon are copied from the neighbour. If
                    // getFavicon throws, the globe drawable is shown instead.
                    act.etAddMain.setText(webview.getUrl());
                    WebviewFragment.act.TVSearch.setText(webview.getTitle());
                    try {
                        WebviewFragment.act.ivWebIcon.setImageBitmap(webview.getFavicon());
                    } catch (Exception e) {
                        WebviewFragment.act.ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe));
                    }
                    // The download button is shown only when CurrentPageVideo has an entry whose
                    // id equals CurrentOpenId, which at this point is still the closed tab's id,
                    // and whose URL equals the neighbour's current URL.
                    Boolean found = false;
                    for (int vv = 0; vv < WebviewFragment.act.CurrentPageVideo.size(); vv++) {
                        CurrentPageVideo info = WebviewFragment.act.CurrentPageVideo.get(vv);
                        if (act.CurrentOpenId == info.getwebViewId()) {
                            if (webview.getUrl().equals(info.getwebViewUrl())) {
                                WebviewFragment.act.FBDownload.setVisibility(View.VISIBLE);
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found)
                        WebviewFragment.act.FBDownload.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    CurrentOpenId = webview.getId();
                    TabListAdapter.notifyItemChanged(Pos);
                } else {
                    if (TabList.size() != 1) {
                        final int Pos = viewHolder.getAdapterPosition() + 1;
                        webview = (VideoEnabledWebView) WebviewFragment.act.RLWebviewContainer.findViewById(TabList.get(Pos).getId());
                        if (TabList.get(Pos).getHomePage())
                            GoTOHome();
                        webview.setVisibility(View.VISIBLE);
                        act.etAddMain.setText(webview.getUrl());
                        WebviewFragment.act.TVSearch.setText(webview.getTitle());
                        try {
                            WebviewFragment.act.ivWebIcon.setImageBitmap(webview.getFavicon());
                        } catch (Exception e) {
                            WebviewFragment.act.ivWebIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.browser_globe));
                        }
                        Boolean found = false;
                        for (int vv = 0; vv < WebviewFragment.act.CurrentPageVideo.size(); vv++) {
                            CurrentPageVideo info = WebviewFragment.act.CurrentPageVideo.get(vv);
                            if (act.CurrentOpenId == info.getwebViewId()) {
                                if (webview.getUrl().equals(info.getwebViewUrl())) {
                                    WebviewFragment.act.FBDownload.setVisibility(View.VISIBLE);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found)
                            WebviewFragment.act.FBDownload.setVisibility(View.GONE);
                        CurrentOpenId = webview.getId();
                        TabListAdapter.notifyItemChanged(Pos);
                    }
                }
            }
            // The entry is removed only after the neighbour lookups, because those lookups index
            // TabList with positions that assume the closed tab is still in the list.
            TabList.remove(viewHolder.getAdapterPosition());
            TabListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            // Closing the last tab creates a fresh one, shows home and closes the switcher, so the
            // activity is never left without a tab.
            if (TabList.size() == 0) {
                WebviewFragment.act.NewWebview();
                GoTOHome();
                CloseTabLayout();
            }
            TVTabs.setText(String.valueOf(TabList.size()));
            // After one second the adapter is attached again, which rebinds every row once the
            // removal animation has had time to run.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RVTabList.setAdapter(TabListAdapter);
                }
            }, 1000);
        }
    }

    /**
     * Callback for setKeyboardVisibilityListener: true means the watched view shrank, and false
     * means it grew.
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    /**
     * Acts when the device is turned face down, reading only the z axis of the accelerometer.
     */
    public SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                // With the screen facing up, gravity gives z near +9.8, and facing down it gives z
                // near −9.8. The open ranges (9, 10) and (−10, −9) pick out those two poses.
                float z_value = sensorEvent.values[2];

                if (z_value > 9 && z_value < 10) {
                    // device lies face up: nothing to do
                } else if (z_value > -10 && z_value < -9 && isOpened == false) {
                    // device turned face down
                    isOpened = true;
                    // newPosition decides the action: 1 launches the stored package, 2 opens the
                    // stored URL with ACTION_VIEW, and 0 brings up the launcher home screen. Any
                    // exception is swallowed, and isOpened is already true by then, so a failed
                    // action is not tried again.
                    if (newPosition == 1) {
                        String packageName = prefs.getString("Package_Name", null);
                        Utils.launchApp(getApplicationContext(), getPackageManager(), packageName);
                    }
                    if (newPosition == 2) {
                        URLInput = prefs.getString("URL_Name", null);
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                        startActivity(openUrlIntent);
                    }
                    if (newPosition == 0) {
                        Intent it_Home = new Intent(Intent.ACTION_MAIN);
                        it_Home.addCategory(Intent.CATEGORY_HOME);
                        it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_Home);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
}
