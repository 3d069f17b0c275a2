/*
 * Retrofit POST to /user/payments/freefuns used by DemoGetBonus, sending the token header and a
 * field-less body.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

interface IDemoGetBonusRestApi {

    @POST("/user/payments/freefuns")
    Observable<DemoGetBonusRes> getBonus(@Header("Authorization") String token, @Body DemoGetBonusReq request);

}
