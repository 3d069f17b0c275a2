/*
 * Retrofit contract that GETs the opened products of the user profile, with the demo token as
 * Authorization.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

interface IDemoUnlockedGamesRestApi {
    @GET("/user/profile/opened_products")
    Observable<DemoUnlockedGamesRes> getOpenedGames(@Header("Authorization") String demoToken);
}
