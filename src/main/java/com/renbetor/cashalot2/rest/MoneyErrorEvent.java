package com.renbetor.cashalot2.rest;

import de.greenrobot.event.EventBus;

/**
 * Carries an error message of a money request; send() posts it.
 */
public class MoneyErrorEvent {
    private final String _errorMessage;

    public MoneyErrorEvent(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public static void send(String msg) {
        EventBus.getDefault().post(new MoneyErrorEvent(msg));
    }
}
