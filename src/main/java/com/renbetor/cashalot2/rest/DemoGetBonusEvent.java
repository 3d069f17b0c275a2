package com.renbetor.cashalot2.rest;

/**
 * The bonus outcome as a single flag.
 */
public class DemoGetBonusEvent {

    private final boolean _successful;

    DemoGetBonusEvent(boolean isOk) {
        _successful = isOk;
    }

    public boolean isSuccessful() {
        return _successful;
    }

}
