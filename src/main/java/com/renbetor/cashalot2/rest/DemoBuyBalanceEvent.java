package com.renbetor.cashalot2.rest;

// Delivers the result to the UI thread through the event bus.
public class DemoBuyBalanceEvent {
    /**
     * Balance from the server's reply to the buy request.
     */
    private final int _newBalance;
    DemoBuyBalanceEvent(int newBalance) { _newBalance = newBalance; }

    public int getBalance() { return _newBalance; }
}
