/*
 * Retrofit contract that POSTs a MoneyRegReq to the registrations path, sending no auth header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

interface IMoneyRegRestApi {
    @POST("/api/registrations")
    Observable<MoneyRegRes> register(@Body MoneyRegReq data);
}
