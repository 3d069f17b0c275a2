/*
 * Login request body; MoneyToken fills username with the nickname it was given.
 */
package com.renbetor.cashalot2.rest;

class MoneyTokenReq {
    final String username;
    final String password;

    MoneyTokenReq(String name, String pass) {
        username = name;
        password = pass;
    }
}
