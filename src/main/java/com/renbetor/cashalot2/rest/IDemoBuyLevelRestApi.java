/*
 * Retrofit POST used by DemoBuyLevel. prodID fills the {prodID} segment, so "level_5" targets
 * /user/payments/buy/level_5, and the body is the field-less DemoBuyLevelReq.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface IDemoBuyLevelRestApi {

    @POST("/user/payments/buy/{prodID}")
    Observable<DemoBuyLevelRes> buyLevel(@Header("Authorization") String token, @Path("prodID") String prodID, @Body DemoBuyLevelReq request);

}
