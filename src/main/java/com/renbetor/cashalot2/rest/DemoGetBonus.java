/*
 * Claims the demo bonus by POSTing a field-less DemoGetBonusReq to /user/payments/freefuns, with
 * the token as the Authorization header. The reply is mapped to a DemoGetBonusEvent and posted on
 * the default EventBus. Network work runs on a new thread and delivery happens on the main thread.
 * A failure is logged under "DEMO GET BONUS" and posted as an ErrorMessageEvent instead of the
 * result event.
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

public class DemoGetBonus {

    final String _demoToken;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken) {
        new DemoGetBonus(demoToken).sendRequest(retrofit);
    }

    DemoGetBonus(@NonNull String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {
        IDemoGetBonusRestApi restApi = retrofit.create(IDemoGetBonusRestApi.class);
        // The token is the only caller input; the body object carries nothing.
        restApi.getBonus(_demoToken, new DemoGetBonusReq())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoGetBonusRes, DemoGetBonusEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoGetBonusEvent call(DemoGetBonusRes model) {
                        // Only a status of exactly "ok" gives isSuccessful true; any other value
                        // still posts an event, with false.
                        return new DemoGetBonusEvent(model.status.equals("ok"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoGetBonusEvent>() {
                               @Override
                               public void call(DemoGetBonusEvent result) {
                                   // Posting happens on the main thread because observeOn comes
                                   // before subscribe.
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Log.e("DEMO GET BONUS", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
