/*
 * Request body for the buy-level POST; it has no fields.
 */
package com.renbetor.cashalot2.rest;

class DemoBuyLevelReq {

    // empty

}
