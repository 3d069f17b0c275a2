/*
 * Buys a product for the demo account by sending a POST to /user/payments/buy/{prodID}, with the
 * token as the Authorization header. The reply becomes a DemoBuyLevelEvent that is posted on the
 * default EventBus. The call runs on a new thread, and the result or the error is delivered on the
 * main thread. Callers get nothing back and must listen on the bus.
 */
package com.renbetor.cashalot2.rest;

import android.support.annotation.NonNull;
import android.util.Log;

import de.greenrobot.event.EventBus;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DemoBuyLevel {

    final String _demoToken;
    /**
     * Used twice: as the URL path segment, and copied into the event so a subscriber can tell
     * which product a result belongs to.
     */
    final String _prodID;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken, @NonNull String prodID) {
        new DemoBuyLevel(demoToken, prodID).sendRequest(retrofit);
    }

    DemoBuyLevel(@NonNull String demoToken, @NonNull String prodID) {
        _demoToken = demoToken;
        _prodID = prodID;
    }

    public void sendRequest(Retrofit retrofit) {
        // A fresh API proxy is created on every call, and the Retrofit instance passed in decides
        // the base URL and how bodies are converted.
        IDemoBuyLevelRestApi restApi = retrofit.create(IDemoBuyLevelRestApi.class);
        restApi.buyLevel(_demoToken, _prodID, new DemoBuyLevelReq())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoBuyLevelRes, DemoBuyLevelEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoBuyLevelEvent call(DemoBuyLevelRes model) {
                        // Success means status equals "ok" exactly, case included, so "OK" or
                        // "failed" still posts an event with isSuccessful false. A null status
                        // throws here and reaches the error action instead.
                        return new DemoBuyLevelEvent(model.status.equals("ok"), _prodID);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoBuyLevelEvent>() {
                               @Override
                               public void call(DemoBuyLevelEvent result) {
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // getMessage() may be null; it is logged as "null" and forwarded
                                   // to subscribers as it is.
                                   Log.e("DEMO BUY LEVEL", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
