package com.renbetor.cashalot2.rest;

// Delivers the result to the UI thread through the event bus.
public class DemoBalanceEvent {
    /**
     * Balance of the first wallet in the profile response.
     */
    private final int _balance;
    DemoBalanceEvent(int balance) { _balance = balance; }

    public int getBalance() { return _balance; }
}
