/*
 * Retrofit contract that POSTs a DemoTokenReq to the Android auth path, sending no Authorization
 * header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

interface IDemoTokenRestApi {
    @POST("/user/auth/android")
    Observable<DemoTokenRes> getToken(@Body DemoTokenReq data);
}
