package com.renbetor.cashalot2.rest;

// response model
class DemoBuyBalanceRes {
    /**
     * Copied unchanged into DemoBuyBalanceEvent.
     */
    public int balance;
}
