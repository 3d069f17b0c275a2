/*
 * Token request body: the Google token as oauth_token, and the stored or fallback referrer as
 * install_referrer.
 */
package com.renbetor.cashalot2.rest;

class DemoTokenReq {

    final String oauth_token;
    final String install_referrer;

    DemoTokenReq(String googleToken, String installReferrer) {
        this.oauth_token = googleToken;
        this.install_referrer = installReferrer;
    }

}
