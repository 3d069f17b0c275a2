/*
 * Retrofit POST to /user/payments/topup/android carrying the token as the Authorization header and
 * a DemoBuyBalanceReq body.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

interface IDemoBuyBalanceRestApi {

    @POST("/user/payments/topup/android")
    Observable<DemoBuyBalanceRes> buyBalance(@Header("Authorization") String token, @Body DemoBuyBalanceReq request);

}
