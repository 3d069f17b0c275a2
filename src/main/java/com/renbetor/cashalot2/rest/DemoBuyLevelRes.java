/*
 * Buy-level reply; only status is read, and only "ok" counts as success.
 */
package com.renbetor.cashalot2.rest;

class DemoBuyLevelRes {

    public String status;

}
