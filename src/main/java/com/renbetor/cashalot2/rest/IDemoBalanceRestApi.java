/*
 * Retrofit interface: GET /user/profile with the token sent verbatim as the Authorization header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

interface IDemoBalanceRestApi {

    @GET("/user/profile")
    Observable<DemoBalanceRes> getProfile(@Header("Authorization") String token);

}
