/*
 * Hosts a web game in an Html5View layered over a plain WebView that shows an animated background
 * image. The game URL comes from the launching intent's data. The Html5View's exit handler closes
 * the activity, returning a "show_shop" result when the page reports insufficient funds. Both web
 * views are destroyed when the window detaches, and every start registers two banner ids with the
 * BannerActivity scheduler.
 */
package com.renbetor.cashalot2;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class GameActivity extends BannerActivity {
//============================================================================================
    WebView  _backView;
    Html5View _webView;
    //========================================================================================
    private static final String _backHtml =
        "<html>" +
            "<body style=\"background-color: #000000; background-repeat: repeat;\">" +
                 "<center>" +
                    "<img style=\"text-decoration: none; border: 0px; background-color: #000000;\" " +
                        "src='file:///android_res/drawable/vulcan_bg_gif.gif'/>" +
                 "</center>" +
            "</body>" +
        "</html>";

    //========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.gameLayout);
        // The background view is added first, so the game view added next draws on top; the
        // background shows whenever Html5View hides itself during navigation.
        _backView = new WebView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(_backView, params);
        _webView = new Html5View(this);
        layout.addView(_webView, params);

        _backView.loadDataWithBaseURL(null, _backHtml, "text/html", "UTF-8", null);

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Html5View calls these when a finished page URL ends in its lobby or insufficient-funds
        // fragment.
        _webView.setExitHandler(new Html5View.OnExitHandler(){
            @Override
            public void onExit() {
                finish();
            }
            @Override
            public void onInsufficientFunds() {
                // The extra tells the caller to open its shop; a plain exit finishes with the
                // default cancelled result.
                Intent intent = new Intent();
                intent.putExtra("show_shop", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The game address is taken from the launching intent's data.
        _webView.loadUrl(getIntent().getDataString());
    }
    //========================================================================================
    void _releaseWebView() {
        _webView.removeAllViews();
        if (_webView != null) {
            _webView.setTag(null);
            _webView.clearHistory();
            _webView.removeAllViews();
            _webView.destroy();
            _webView = null;
        }
        _backView.removeAllViews();
        if (_backView != null) {
            _backView.setTag(null);
            _backView.clearHistory();
            _backView.removeAllViews();
            _backView.destroy();
            _backView = null;
        }
    }
    //========================================================================================
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _releaseWebView();
    }
    //========================================================================================
    @Override
    protected void onStart() {
        super.onStart();
        // _runBanner ignores ids that are already registered, so calling it on each start keeps
        // one schedule per id; null means no callback.
        _runBanner("game_banner", null);
        _runBanner("game_banner2", null);
    }
    //========================================================================================
}
