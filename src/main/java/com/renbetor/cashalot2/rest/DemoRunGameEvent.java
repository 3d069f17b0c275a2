package com.renbetor.cashalot2.rest;

/**
 * Pairs a game URL from the server with the product ID it was requested for, so subscribers can
 * match a URL to its product.
 */
public class DemoRunGameEvent {

    private final String _url;
    private final String _prodID;

    DemoRunGameEvent(String url, String prodID) {
        _url = url;
        _prodID = prodID;
    }

    public String getUrl() {
        return _url;
    }
    public String getProdID() { return _prodID; }

}
