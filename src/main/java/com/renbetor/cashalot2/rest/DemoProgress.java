/*
 * Fetches the demo account's level and experience with a call through IDemoProgressRestApi that
 * takes only the token. The reply is mapped into a DemoProgressEvent and posted on the default
 * EventBus from the main thread. The sample reply above shows the shape the mapping reads,
 * including the nested money_rewards.FUN amount.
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

// {"level_id":3,"exp":45,"exp_next":500,"exp_prev":25,"money_rewards": {"FUN":2000}}

public class DemoProgress {

    final String _demoToken;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken) {
        new DemoProgress(demoToken).sendRequest(retrofit);
    }

    DemoProgress(@NonNull String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {
        IDemoProgressRestApi restApi = retrofit.create(IDemoProgressRestApi.class);
        // Unlike the buy and bonus requests there is no body; the token is the only argument.
        restApi.getProgress(_demoToken)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoProgressRes, DemoProgressEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoProgressEvent call(DemoProgressRes model) {
                        // A null reply becomes an IllegalStateException with no message, so the
                        // error action receives a throwable whose getMessage() is null.
                        if (model == null)
                            throw new IllegalStateException();

                        // With the sample reply above this builds DemoProgressEvent(3, 45, 500,
                        // 25, 2000). A reply lacking money_rewards throws here and also ends in
                        // the error action, while missing numbers stay 0 because they are ints.
                        return new DemoProgressEvent(model.level_id, model.exp, model.exp_next, model.exp_prev, model.money_rewards.FUN);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoProgressEvent>() {
                               @Override
                               public void call(DemoProgressEvent result) {
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // The possibly null message is logged as "null" and forwarded as
                                   // it is.
                                   Log.e("DEMO PROGRESS", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
