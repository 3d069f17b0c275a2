/*
 * Request body for the registration POST, built by MoneyReg.
 */
package com.renbetor.cashalot2.rest;

class MoneyRegReq {
    public final String email;
    public final String password;
    public final String ip;
    public final String nickname;
    public final String currency;

    MoneyRegReq(String mail, String pass, String ipAddress, String curr) {
        email = mail;
        password = pass;
        ip = ipAddress;
        // The nickname is always set to the email, so both fields hold the same value.
        nickname = mail;
        currency = curr;
    }
}
