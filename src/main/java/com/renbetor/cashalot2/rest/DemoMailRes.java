/*
 * Mail reply; email_sent stays false unless the response sets it.
 */
package com.renbetor.cashalot2.rest;

class DemoMailRes {

    public boolean email_sent;

}
