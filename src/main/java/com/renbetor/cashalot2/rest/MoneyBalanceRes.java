/*
 * Balance response body whose amount becomes the MoneyBalanceEvent balance.
 */
package com.renbetor.cashalot2.rest;

class MoneyBalanceRes {
    public float amount;
}
