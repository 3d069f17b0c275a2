/*
 * Gets a launch URL for one game by sending a DemoRunGameReq through IDemoRunGameRestApi, with the
 * token as the Authorization header plus the product ID. It then posts a DemoRunGameEvent holding
 * the returned game_url and that product ID on the default EventBus. Work runs on a new thread and
 * delivery on the main thread. Errors are logged under "DEMO RUN GAME" and posted as an
 * ErrorMessageEvent.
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

public class DemoRunGame {

    final String _demoToken;
    final String _prodID;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken, @NonNull String prodID) {
        new DemoRunGame(demoToken, prodID).sendRequest(retrofit);
    }

    DemoRunGame(@NonNull String demoToken, @NonNull String prodID) {
        _demoToken = demoToken;
        _prodID = prodID;
    }

    public void sendRequest(Retrofit retrofit) {
        IDemoRunGameRestApi restApi = retrofit.create(IDemoRunGameRestApi.class);
        // Each request body carries the two preset URL strings from DemoRunGameReq.
        restApi.runGame(_demoToken, _prodID, new DemoRunGameReq())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoRunGameRes, DemoRunGameEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoRunGameEvent call(DemoRunGameRes model) {
                        // game_url is passed through unchecked and may be null if the reply lacks
                        // it; the product ID comes from this instance, not from the reply.
                        return new DemoRunGameEvent(model.game_url, _prodID);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoRunGameEvent>() {
                               @Override
                               public void call(DemoRunGameEvent result) {
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Log.e("DEMO RUN GAME", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
