/*
 * Retrofit contract that GETs a player's real-money balance.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

interface IMoneyBalanceRestApi {
    /**
     * MoneyBalance passes the same user ID twice, once as the Rest-Public-Client header and once
     * as the {userID} path segment, next to the token in Rest-Security-Token.
     */
    @GET("api/players/{userID}/balance/real")
    Observable<MoneyBalanceRes> getBalance(@Header("Rest-Security-Token") String moneyToken,
                                           @Header("Rest-Public-Client") String userID,
                                           @Path("userID") String pathUserID);
}
