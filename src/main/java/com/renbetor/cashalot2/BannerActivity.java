/*
 * Base activity that schedules promotional banners, using settings delivered as a DemoBannersEvent
 * over EventBus. Subclasses register a banner id with _runBanner. Each id gets a Handler that
 * posts a delayed showing, timed by the banner's start or repeat span, until a per-id counter in
 * SecurePreferences reaches the banner's repeat count. Full-screen banners are stacked as image
 * views over the window on top of a full-size click catcher, and a tap pops the top one and opens
 * its link. Other banners are only reported to an optional callback and open through clickOn.
 */
package com.renbetor.cashalot2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetor.cashalot2.rest.DemoBannersEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

    public class BannerActivity extends AppCompatActivity {
//============================================================================================
    public interface CallBack {
        /**
         * Called with the banner id when a non-full-screen banner's time comes, because this class
         * draws nothing for such banners.
         */
        void bannerWasShown(String bannerID);
    }
    //========================================================================================
    private class _Key2ImageView {
        /**
         * imageView is null when the banner has no image url; the entry is still pushed so that a
         * tap can pop it and open its link.
         */
        public ImageView imageView;
        public String key;
        _Key2ImageView(String aKey, ImageView aImageView) {
            key = aKey;
            imageView = aImageView;
        }
    }
    //========================================================================================
    View _clickCatcher = null;
    /**
     * Static, so settings received while one BannerActivity was running carry over to later ones;
     * no banner is scheduled until it is non-null.
     */
    static private DemoBannersEvent _bannersInfo = null;
    /**
     * True only between onStart and onStop; _activateBanner schedules nothing outside that window.
     */
    boolean _isRun = false;
    /**
     * A null value marks an id that is registered but not yet scheduled; _activateBanner fills in
     * a Handler and onStop may reset it to null.
     */
    Map<String, Handler>  _activeBanners = new HashMap<>();
    Map<String, CallBack> _callbacks = new HashMap<>();
    /**
     * The stack follows drawing order, so a tap removes the most recently shown full-screen
     * banner.
     */
    Stack<_Key2ImageView> _bannerViews = new Stack<>();
    /**
     * Holds ids of non-full-screen banners whose time has come; clickOn acts only on ids in this
     * set and removes them, so each showing counts at most one click.
     */
    Set<String> _finishedNotFullScreen = new HashSet<>();
    //========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catcher fills the whole window beneath the banner images, so a tap anywhere hides
        // the top banner.
        _clickCatcher = new View(this);
        _clickCatcher.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        _clickCatcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _hideBanner();
            }
        });
    }
    //========================================================================================
    @Override
    protected void onStart() {
        // Set before _activateBanner runs so that its running check passes.
        _isRun = true;
        super.onStart();
        // Registering lets onEvent receive banner settings; the last settings stay in the static
        // field across stops.
        EventBus.getDefault().register(this);
        _activateBanner();
    }
    //========================================================================================
    @Override
    protected void onStop() {
        _isRun = false;
        EventBus.getDefault().unregister(this);
        // A showing still waiting is dropped; onStart schedules it again.
        for (Map.Entry<String, Handler> entry : _activeBanners.entrySet())
            if (entry.getValue() != null && entry.getValue().hasMessages(0)) {
                entry.getValue().removeCallbacksAndMessages(null);
                entry.setValue(null);
            }
        super.onStop();
    }
    //========================================================================================
    public void clickOn(String key) {
        // A click counts only while the banner is pending and moderate mode is off; the stored
        // counter then rises by one, for example from 2 to 3, before the next showing is
        // scheduled.
        if (_finishedNotFullScreen.contains(key) && !_bannersInfo.getModerateMode()) {
            _finishedNotFullScreen.remove(key);
            SecurePreferences prefs = new SecurePreferences(BannerActivity.this);
            int count = prefs.getInt(key, 0);
            prefs.edit().putInt(key, count+1).commit();
            _reactivate(key);
            _openBrowser(key);
        }
    }
//========================================================================================
    private void _openBrowser(String key) {
        String url = _bannersInfo.getLinkUrl(key);
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
    //========================================================================================
    private void _showBanner(String key) {
        // Non-full-screen banners draw nothing; they become clickable and notify the callback if
        // one was registered.
        if (!_bannersInfo.isFullScreen(key)) {
            _finishedNotFullScreen.add(key);
            if (_callbacks.containsKey(key))
                _callbacks.get(key).bannerWasShown(key);
        } else {
            String url = _bannersInfo.getImageUrl(key);
            ViewGroup layout = (ViewGroup)(BannerActivity.this.findViewById(android.R.id.content).getRootView());
            // The catcher is added only with the first stacked banner, so it is added once however
            // many banners pile up.
            if (_bannerViews.empty())
                layout.addView(_clickCatcher);
            // Without an image url a null view is pushed, so the catcher still has an entry to pop
            // and the link still opens.
            if (url != null) {
                ImageView banner = new ImageView(BannerActivity.this);
                banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ImageLoader.getInstance().displayImage(url, banner);
                layout.addView(banner);
                _bannerViews.push(new _Key2ImageView(key, banner));
            } else
                _bannerViews.push(new _Key2ImageView(key, null));
        }
    }
    //========================================================================================
    private void _hideBanner() {
        // Each tap pops one entry, matching one earlier push, because the catcher is only attached
        // while the stack is non-empty.
        _Key2ImageView hid = _bannerViews.pop();
        if (hid.imageView != null && hid.imageView.getParent() != null)
            ((ViewGroup)hid.imageView.getParent()).removeView(hid.imageView);
        // The catcher stays while banners remain underneath and is removed with the last one.
        if (_bannerViews.empty() && _clickCatcher != null && _clickCatcher.getParent() != null)
            ((ViewGroup)_clickCatcher.getParent()).removeView(_clickCatcher);
        // The next showing is scheduled before the link opens, so the repeat timer runs while the
        // browser is up.
        _reactivate(hid.key);
        _openBrowser(hid.key);
    }
    //========================================================================================
    private void _reactivate(String key) {
        // Posts one more showing after the repeat span if the stored count is below the repeat
        // count; with count 2 and a repeat count of 3 a showing is posted, and with count 3
        // nothing happens.
        final SecurePreferences prefs = new SecurePreferences(BannerActivity.this);

        final int count = prefs.getInt(key, 0);
        if (count < _bannersInfo.getRepeatCount(key)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Full-screen showings raise the counter when they appear; non-full-screen
                    // ones are counted in clickOn instead.
                    if (_bannersInfo.isFullScreen(key))
                        prefs.edit().putInt(key, count + 1).commit();
                    _showBanner(key);
                }
            };
            // Reuses the Handler set up by _activateBanner; the span is in seconds, so a span of
            // 30 gives a 30000 ms delay.
            _activeBanners.get(key).postDelayed(runnable, _bannersInfo.getRepeatTimeSpan(key) * 1000);
        }
    }
    //========================================================================================
    private void _activateBanner() {
        // Called from onStart, onEvent and _runBanner; it acts only while the activity is started,
        // settings have arrived and moderate mode is off.
        if (_isRun && _bannersInfo != null && !_bannersInfo.getModerateMode()) {
            final SecurePreferences prefs = new SecurePreferences(BannerActivity.this);
            for(Iterator<Map.Entry<String, Handler>> iter = _activeBanners.entrySet().iterator(); iter.hasNext(); ) {
                final Map.Entry<String, Handler> entry = iter.next();
                if (_bannersInfo.getEnabled(entry.getKey())) {
                    // Only ids without a Handler are scheduled, so repeated calls never post a
                    // second first showing for the same id.
                    if (entry.getValue() == null) {
                        final int count = prefs.getInt(entry.getKey(), 0);
                        // An id whose stored count has reached its repeat count is dropped from
                        // the map and stays stopped until _runBanner adds it again.
                        if (count < _bannersInfo.getRepeatCount(entry.getKey())) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (_bannersInfo.isFullScreen(entry.getKey())) {
                                        prefs.edit().putInt(entry.getKey(), count + 1).commit();
                                    }
                                    _showBanner(entry.getKey());
                                }
                            };
                            entry.setValue(new Handler());
                            // The first showing waits the start span and later ones the repeat
                            // span, both in seconds; count 0 with a start span of 5 gives a 5000
                            // ms delay.
                            entry.getValue().postDelayed(runnable,
                                    1000 * (count == 0 ? _bannersInfo.getStartTimeSpan(entry.getKey())
                                            : _bannersInfo.getRepeatTimeSpan(entry.getKey())));
                        } else
                            iter.remove();
                    }
                }
            }
        }
    }
    //========================================================================================
    protected void _runBanner(String bannerID, CallBack cb) {
        // An id that is already present is ignored, so calling this on every start keeps one
        // schedule per id, and a callback is stored only on first registration.
        if (!_activeBanners.containsKey(bannerID)) {
            _activeBanners.put(bannerID, null);
            if (cb != null)
                _callbacks.put(bannerID, cb);
            _activateBanner();
        }
    }
    //========================================================================================
    public void onEvent(DemoBannersEvent event) {
        // New settings replace the stored ones and scheduling is retried, which picks up banners
        // registered before any settings arrived.
        _bannersInfo = event;
        _activateBanner();
    }
    //========================================================================================
}
