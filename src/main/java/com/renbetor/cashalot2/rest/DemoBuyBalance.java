/*
 * Reports a completed store purchase to the server and delivers the resulting balance. makeRequest
 * captures the demo token, product ID, purchase token and coin amount, then calls sendRequest.
 * sendRequest sends them on a new thread as a DemoBuyBalanceReq body with the token passed
 * separately. It maps the reply to a DemoBuyBalanceEvent carrying the returned balance and posts
 * it on the main thread through the default EventBus. Errors from the call or the mapping are
 * logged and passed to ErrorMessageEvent.send.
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

public class DemoBuyBalance {

    public static void makeRequest(Retrofit retrofit, String demoToken, String prodID, String purchaseToken, int amount) {
        // send request
        new DemoBuyBalance(demoToken, prodID, purchaseToken, amount).sendRequest(retrofit);
    }

    final String _demoToken;
    final String _prodID;
    final String _purchaseToken;
    final int _amount;

    DemoBuyBalance(String demoToken, String prodID, String purchaseToken, int amount) {
        _demoToken = demoToken;
        _prodID = prodID;
        _purchaseToken = purchaseToken;
        _amount = amount;
    }

    public void sendRequest(Retrofit retrofit) {

        // send rest request
        retrofit.create(IDemoBuyBalanceRestApi.class)
                .buyBalance(_demoToken, new DemoBuyBalanceReq(_prodID, _purchaseToken, _amount))
                    .subscribeOn(Schedulers.newThread())
                    .map(new Func1<DemoBuyBalanceRes, DemoBuyBalanceEvent>() {
                        @Override @NonNull
                        public DemoBuyBalanceEvent call(DemoBuyBalanceRes model) {
                            return new DemoBuyBalanceEvent(model.balance);
                        }
                    })
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DemoBuyBalanceEvent>() {
                        @Override
                        // pass event through to UI thread
                        public void call(DemoBuyBalanceEvent output) { EventBus.getDefault().post(output); }
                    }, new Action1<Throwable>() {
                        @Override // error handling
                        public void call(Throwable t) { Log.e("DEMO BUY BALANCE", String.valueOf(t.getMessage())); ErrorMessageEvent.send(t.getMessage()); }
                    });

    }


}
