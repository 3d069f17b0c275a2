/*
 * Wallet model holding one integer balance, unlike the float amount in MoneyBalanceRes.
 */
package com.renbetor.cashalot2.rest;

@SuppressWarnings("unused")
class Wallet {
    public int balance;
}
