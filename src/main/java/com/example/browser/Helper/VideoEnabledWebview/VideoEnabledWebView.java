package com.example.browser.Helper.VideoEnabledWebview;

import android.content.Context;
import android.webkit.WebView;

/**
 * A tab's WebView; its VideoEnabledWebChromeClient shows the page's HTML5 video full screen.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }
}
