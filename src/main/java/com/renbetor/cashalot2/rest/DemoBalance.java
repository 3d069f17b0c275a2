/*
 * Fetches the player's profile with the demo token and reports the balance of the first wallet.
 * makeRequest builds an instance and calls sendRequest. sendRequest runs the call on a new thread,
 * maps the profile to a DemoBalanceEvent and posts it on the main thread through the default
 * EventBus. Failures are logged and passed to ErrorMessageEvent.send.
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

public class DemoBalance {

    public static void  makeRequest(Retrofit retrofit, String demoToken) {
        // send request
        new DemoBalance(demoToken).sendRequest(retrofit);
    }

    final String _demoToken;

    DemoBalance(String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {

        // send rest request
        retrofit.create(IDemoBalanceRestApi.class)
                .getProfile(_demoToken)
                .subscribeOn(Schedulers.newThread())
                    .map(new Func1<DemoBalanceRes, DemoBalanceEvent>() {
                        @Override @NonNull
                        public DemoBalanceEvent call(DemoBalanceRes model) {
                            // Only the first wallet is read; an empty wallet list throws inside
                            // map, so it reaches the error action and no balance event is posted.
                            return new DemoBalanceEvent(model.profile.wallets.get(0).balance);
                        }
                    })
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DemoBalanceEvent>() {
                        @Override
                        // pass event through to UI thread
                        public void call(DemoBalanceEvent output) { EventBus.getDefault().post(output); }
                    }, new Action1<Throwable>() {
                        @Override // error handling
                        public void call(Throwable t) { Log.e("DEMO BALANCE", String.valueOf(t.getMessage())); ErrorMessageEvent.send(t.getMessage()); }
                    });

    }
}
