/*
 * Collects display settings for each banner, keyed by banner ID, plus one moderate-mode flag.
 * addBannerInfo stores an immutable _BannerInfo under its ID, replacing any earlier entry with the
 * same ID, and each getter reads one field back by ID. Every getter requires that the ID was added
 * first: for an unknown ID the map returns null and the field access throws NullPointerException.
 */
package com.renbetor.cashalot2.rest;

import java.util.HashMap;
import java.util.Map;

public class DemoBannersEvent {

    /**
     * Immutable record of one banner; all its fields are final and set only in the constructor.
     */
    public class _BannerInfo {
        public final boolean _onoff;
        public final int _startTimeSpan;
        public final int _repeatTimeSpan;
        public final int _repeatCount;
        public final boolean _fullScreen;
        public final String _imageUrl;
        public final String _linkUrl;

        _BannerInfo(boolean onoff, int startTimeSpan, int repeatTimeSpan, int repeatCount, boolean fullScreen, String imageUrl, String linkUrl) {
            _onoff = onoff;
            _startTimeSpan = startTimeSpan;
            _repeatTimeSpan = repeatTimeSpan;
            _repeatCount = repeatCount;
            _fullScreen = fullScreen;
            _imageUrl = imageUrl;
            _linkUrl = linkUrl;
        }
    }

    private Map<String, _BannerInfo> _bannerInfo = new HashMap<>();
    /**
     * Backs getModerateMode and setModerateMode; it stays false until it is set.
     */
    private boolean _hiddenMode = false;

    public boolean getModerateMode() {
        return _hiddenMode;
    }

    public void setModerateMode(boolean mode) {
        _hiddenMode = mode;
    }

    /**
     * A later call with the same bannerID overwrites the earlier settings entirely; fields are not
     * merged.
     */
    public void addBannerInfo(String bannerID, boolean onoff, int startTimeSpan, int repeatTimeSpan, int repeatCount, boolean fullScreen, String imageUrl, String linkUrl) {
        _BannerInfo bannerInfo = new _BannerInfo(onoff, startTimeSpan, repeatTimeSpan, repeatCount, fullScreen, imageUrl, linkUrl);
        _bannerInfo.put(bannerID, bannerInfo);
    }

    public boolean getEnabled(String bannerID) {
        return _bannerInfo.get(bannerID)._onoff;
    }

    public String getImageUrl(String bannerID) {
        return _bannerInfo.get(bannerID)._imageUrl;
    }

    public String getLinkUrl(String bannerID) {
        return _bannerInfo.get(bannerID)._linkUrl;
    }

    public int getStartTimeSpan(String bannerID) {
        return _bannerInfo.get(bannerID)._startTimeSpan;
    }

    public int getRepeatTimeSpan(String bannerID) {
        return _bannerInfo.get(bannerID)._repeatTimeSpan;
    }

    public int getRepeatCount(String bannerID) {
        return _bannerInfo.get(bannerID)._repeatCount;
    }

    public boolean isFullScreen(String bannerID) {
        return _bannerInfo.get(bannerID)._fullScreen;
    }
}
