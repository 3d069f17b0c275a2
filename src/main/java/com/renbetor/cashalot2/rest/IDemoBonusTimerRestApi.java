/*
 * Retrofit GET on /notifications/user whose query is a fixed JSON object enabling only free_funs.
 * The token is the only per-call value, sent as the Authorization header.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

interface IDemoBonusTimerRestApi {

    @GET("/notifications/user?json_body={ \"messages\": false, \"online\": false, \"free_funs\": true, \"balance\": false }")
    Observable<DemoBonusTimerRes> getLastBonusTime(@Header("Authorization") String token);

}
