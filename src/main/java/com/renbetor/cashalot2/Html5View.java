/*
 * WebView subclass for the game page. It enables JavaScript and DOM storage, turns caching and
 * file access off and hides scrollbars. Its WebViewClient checks connectivity through
 * InternetChecker when a URL is about to load, when a page starts and when it finishes, and shows
 * a message box when offline. The view hides itself while navigating and becomes visible when a
 * page finishes. On finish, URL fragments signal exit or insufficient funds to the OnExitHandler,
 * and any script set through runJSAfterPageLoading runs. Its context must be an Activity, because
 * the clients cast it to one.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Html5View extends WebView {
//============================================================================================
    String _jsCode = null;
    /**
     * Null until setExitHandler is called; the fragment checks skip the call while it is null.
     */
    OnExitHandler _exitHandler = null;
    public interface OnExitHandler {
        void onExit();
        void onInsufficientFunds();
    };
    //========================================================================================
    public Html5View(Context context) {
        super(context);
        // All constructors share init, so views made in code and views inflated from layouts get
        // the same settings.
        init(null, 0);
    }
    public Html5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }
    public Html5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    //========================================================================================
    public void runJSAfterPageLoading(String jscode) {
        _jsCode = jscode;
    }
    //========================================================================================
    public void setExitHandler(OnExitHandler exit) {
        _exitHandler = exit;
    }
    //========================================================================================
    private void init(AttributeSet attrs, int defStyle) {
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Caching is turned off here and in the cache mode below, so pages load from the network;
        // onPageStarted also clears the cache.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        // DOM storage stays on, so the page can still use localStorage while caching is off.
        webSettings.setDomStorageEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
    //========================================================================================
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            Activity activity = (Activity) getContext();
            if (InternetChecker.getInstance().isConnectionPresented()) {
                if (url != null) {
                    if (!url.contains("about:blank")) {
                        // Hiding the view during navigation lets the background view behind it
                        // show; onPageFinished makes it visible again.
                        view.setVisibility(View.INVISIBLE);
                        // The base WebViewClient returns false here, which lets this WebView load
                        // the URL itself.
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                    else
                        result = true;
                } else
                    activity.setProgressBarVisibility(false);
            }
            else
                MessageBox.showOk(activity, getResources().getString(R.string.internetMessage));
            return result;
        }
        //========================================================================================
        @Override
        public void onPageFinished(WebView view, String url) {
            final Activity activity = (Activity)getContext();
            if (InternetChecker.getInstance().isConnectionPresented()) {
                // Finishes for about:blank are ignored, so after a blank load the view is not made
                // visible again here.
                if (url != null && !url.contains("about:blank")) {
                    super.onPageFinished(view, url);
                    view.setVisibility(View.VISIBLE);

                    // The page signals an exit by loading a URL that ends in the lobby fragment;
                    // that branch skips the injected script.
                    if (url.endsWith("#com.renbetor.lobby")) {
                        if (_exitHandler != null)
                            _exitHandler.onExit();
                    } else {
                        // Insufficient funds is reported first, and the injected script still runs
                        // on the same page.
                        if (url.endsWith("#com.renbetor.insufficient_funds")) {
                            if (_exitHandler != null)
                                _exitHandler.onInsufficientFunds();
                        }
                        // Loading the code as a javascript: URL runs it in the current page.
                        if (_jsCode != null)
                            view.loadUrl("javascript:"+_jsCode);
                    }
                }
            }
            else
                MessageBox.showOk(activity, getResources().getString(R.string.internetMessage));
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Activity activity = (Activity) getContext();
            // Clearing the cache, disk files included, at every page start keeps loads from
            // reusing stored content.
            clearCache(true);
            if (InternetChecker.getInstance().isConnectionPresented()) {
                if (url != null && !url.contains("about:blank")) {
                    super.onPageStarted(view, url, favicon);
                }
            } else
                MessageBox.showOk(activity, getResources().getString(R.string.internetMessage));
        }
    }
    //========================================================================================
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * The page title is copied to the hosting activity's title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity)getContext()).setTitle(title);
        }
    }
//============================================================================================
}
