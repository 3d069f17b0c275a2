package com.renbetor.cashalot2.rest;

// Delivers the result to the UI thread through the event bus.
public class DemoBonusTimerEvent {
    /**
     * Milliseconds until the next bonus. Negative once that time has passed, and 0 without bonus
     * info.
     */
    private final long _difference;
    DemoBonusTimerEvent(long difference) { _difference = difference; }

    public long getDifference() { return _difference; }
}
