package com.renbetor.cashalot2.rest;

/**
 * Compared against "ok" by DemoGetBonus.
 */
class DemoGetBonusRes {

    public String status;

}
