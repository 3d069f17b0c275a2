/*
 * Token reply: customer_token plus the wl block holding the banner settings.
 */
package com.renbetor.cashalot2.rest;

class DemoTokenRes {

    public String customer_token;
    public WL wl;

}
