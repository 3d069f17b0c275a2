/*
 * Retrofit contract that POSTs a DemoRunGameReq to the play path of one product.
 */
package com.renbetor.cashalot2.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface IDemoRunGameRestApi {
    /**
     * prodID fills the {prodID} path segment, and the demo token goes in the Authorization header.
     */
    @POST("/products/{prodID}/_play")
    Observable<DemoRunGameRes> runGame(@Header("Authorization") String demoToken, @Path("prodID") String prodID, @Body DemoRunGameReq data);
}
