/*
 * Run-game reply; only game_url is read, and it is forwarded as is.
 */
package com.renbetor.cashalot2.rest;

class DemoRunGameRes {

    public String game_url;

}
