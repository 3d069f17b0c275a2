/*
 * Package-private pair carrying the token event and the banners event from DemoToken's map step to
 * its subscriber.
 */
package com.renbetor.cashalot2.rest;

class DemoTokenBanner {

    public final DemoTokenEvent tokenEvent;
    public final DemoBannersEvent bannersEvent;

    DemoTokenBanner(DemoTokenEvent token, DemoBannersEvent banners) {
        this.tokenEvent = token;
        this.bannersEvent = banners;
    }

}
