/*
 * Carries a failure message on the default EventBus, and the message may be null. Every request
 * class here calls send from its error action, which runs on the main thread, so these events are
 * posted from there.
 */
package com.renbetor.cashalot2.rest;

import de.greenrobot.event.EventBus;

public class ErrorMessageEvent {

    private final String _errorMessage;

    public ErrorMessageEvent(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public static void send(String errorMessage) {
        EventBus.getDefault().post(new ErrorMessageEvent(errorMessage));
    }

}
