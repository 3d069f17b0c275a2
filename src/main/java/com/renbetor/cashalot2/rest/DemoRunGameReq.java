package com.renbetor.cashalot2.rest;

/**
 * Run-game body with two preset string fields, which DemoRunGame sends unchanged.
 */
class DemoRunGameReq {

    public String exit_url = "#com.renbetor.lobby";
    public String cashier_url = "#com.renbetor.insufficient_funds";

}
