/*
 * Result of a level purchase carried on the EventBus: whether the reply status was "ok", and the
 * product ID the request was made for.
 */
package com.renbetor.cashalot2.rest;

public class DemoBuyLevelEvent {

    private final boolean _isSuccessful;
    private final String _prodID;

    DemoBuyLevelEvent(boolean isOk, String prodID) {
        _isSuccessful = isOk;
        _prodID = prodID;
    }

    public boolean isSuccessful() {
        return _isSuccessful;
    }

    public String getProdID() { return _prodID;}

}
