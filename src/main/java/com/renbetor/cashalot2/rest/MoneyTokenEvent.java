/*
 * Immutable event posted by MoneyToken, holding the user ID and a token taken from the session
 * field of MoneyTokenRes.
 */
package com.renbetor.cashalot2.rest;

public class MoneyTokenEvent {
    private final String _userID;
    private final String _token;

    MoneyTokenEvent(String userID, String token) {
        _userID = userID;
        _token = token;
    }

    public String getUserID() {
        return _userID;
    }

    public String getToken() {
        return _token;
    }
}
