/*
 * Switches between the page layout and a full-screen video container when the WebView asks to show
 * or hide a custom view. onShowCustomView stores the video view and its callback, hides the page
 * and both bars and adds the view to the container. onHideCustomView reverses each step, calls the
 * stored callback and clears both fields, so a repeated hide does nothing. An optional
 * ToggledFullscreenCallback hears true or false after each switch.
 */
package com.example.browser.Helper.VideoEnabledWebview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

/**
 * Chrome client that moves a page's full-screen video into the given video layout, hiding the
 * page and both bars, and puts them back when the video leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Set through setOnToggledFullscreen; while it is null nobody is told of the switch.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private LinearLayout topBar, bottomBar;
    private ViewGroup activityVideoView;
    private View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * loadingView may be null, in which case getVideoLoadingProgressView falls back to the default
     * view.
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, LinearLayout topBar, LinearLayout bottomBar,
                                       ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        activityNonVideoView.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // MATCH_PARENT in both directions so the video fills the container.
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // Returns early on a hide without a matching show, or on a repeat after the fields were
        // cleared.
        if (videoView == null)
            return;
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        // The callback runs only once the page and bars are visible again, and is then dropped so
        // it is never called twice.
        if (videoViewCallback != null)
            videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // A supplied loadingView is made visible and returned for display while the video loads.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
