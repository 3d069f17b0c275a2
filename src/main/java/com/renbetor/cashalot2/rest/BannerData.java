/*
 * Holds one banner's on/off flag, timing spans, repeat count, display mode, image and link.
 */
package com.renbetor.cashalot2.rest;

class BannerData {
    public boolean enabled;
    public int firstTimeSpan;
    public int repeatTimeSpan;
    public int repeatCount;
    public boolean fullScreen;
    public String img;
    public String href;
}
