package com.renbetor.cashalot2.rest;

/**
 * Serialises as an empty JSON body.
 */
class DemoGetBonusReq {

    // empty

}
