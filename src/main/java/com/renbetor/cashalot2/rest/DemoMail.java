/*
 * Asks the server to send a mail for the demo account and reports whether it went out. sendRequest
 * sends a DemoMailReq through IDemoMailRestApi, with the token as the Authorization header, on a
 * new thread. It maps email_sent into a DemoMailEvent and posts that on the default EventBus from
 * the main thread. A failure is logged under "DEMO MAIL" and posted as an ErrorMessageEvent.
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

public class DemoMail {

    final String _demoToken;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken) {
        new DemoMail(demoToken).sendRequest(retrofit);
    }

    DemoMail(@NonNull String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {
        IDemoMailRestApi restApi = retrofit.create(IDemoMailRestApi.class);
        // The body always carries the fixed text "ipsum" in its lorem field; nothing from the
        // caller goes into it.
        restApi.sendMail(_demoToken, new DemoMailReq("ipsum"))
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoMailRes, DemoMailEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoMailEvent call(DemoMailRes model) {
                        // email_sent is a primitive boolean, so a reply without it reads as false
                        // and is posted as not sent rather than as an error.
                        return new DemoMailEvent(model.email_sent);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoMailEvent>() {
                               @Override
                               public void call(DemoMailEvent result) {
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Log.e("DEMO MAIL", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
