package com.renbetor.cashalot2.rest;

// response model
class DemoBalanceRes {
    /**
     * DemoBalance reads wallets from this without a null check.
     */
    public Profile profile;
}
