/*
 * Retrofit contract that POSTs a MoneyTokenReq with a username and password, sending no auth
 * header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

interface IMoneyTokenRestApi {
    @POST("/api/auth-tokens")
    Observable<MoneyTokenRes> getToken(@Body MoneyTokenReq data);
}
