/*
 * Carries the server's email_sent flag to EventBus subscribers.
 */
package com.renbetor.cashalot2.rest;

public class DemoMailEvent {

    private final boolean _isSent;

    DemoMailEvent(boolean isSent) {
        _isSent = isSent;
    }

    public boolean isSent() {
        return _isSent;
    }

}
