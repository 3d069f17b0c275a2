/*
 * Mail request body holding one final string, set once in the constructor.
 */
package com.renbetor.cashalot2.rest;

class DemoMailReq {

    public final String lorem;

    DemoMailReq(String lorem) {
        this.lorem = lorem;
    }

}
