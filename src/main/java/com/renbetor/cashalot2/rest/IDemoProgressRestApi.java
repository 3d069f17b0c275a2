/*
 * Retrofit contract that GETs the user level as a DemoProgressRes, with the demo token sent as the
 * Authorization header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

interface IDemoProgressRestApi {
    @GET("/user/level")
    Observable<DemoProgressRes> getProgress(@Header("Authorization") String demoToken);
}
