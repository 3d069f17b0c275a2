/*
 * Carries the customer_token from the token reply to EventBus subscribers.
 */
package com.renbetor.cashalot2.rest;

public class DemoTokenEvent {

    private final String _token;

    DemoTokenEvent(String token) {
        _token = token;
    }

    public String getToken() {
        return _token;
    }

}
