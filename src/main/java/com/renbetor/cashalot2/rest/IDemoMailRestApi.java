/*
 * Retrofit contract that POSTs a DemoMailReq to the promo email path, sending the demo token as
 * the Authorization header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

interface IDemoMailRestApi {
    @POST("/user/android/promo_email")
    Observable<DemoMailRes> sendMail(@Header("Authorization") String demoToken, @Body DemoMailReq data);
}
