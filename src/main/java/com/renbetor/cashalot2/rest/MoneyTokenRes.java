/*
 * Token response body; MoneyToken reads both session and user_id from it.
 */
package com.renbetor.cashalot2.rest;

@SuppressWarnings("unused")
class MoneyTokenRes {
    public String session;
    public String user_id;
}
