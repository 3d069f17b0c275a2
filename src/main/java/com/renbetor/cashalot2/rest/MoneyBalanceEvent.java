/*
 * Immutable event that carries the balance amount mapped from MoneyBalanceRes and is posted by
 * MoneyBalance.
 */
package com.renbetor.cashalot2.rest;

public class MoneyBalanceEvent {
    private final float _balance;

    MoneyBalanceEvent(float balance) {
        _balance = balance;
    }

    public float getBalance() {
        return _balance;
    }
}
