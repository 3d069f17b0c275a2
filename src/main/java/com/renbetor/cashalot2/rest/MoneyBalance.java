/*
 * Fetches one user's real-money balance and reports it over the default EventBus. makeRequest
 * stores the token and user ID in a new instance, and sendRequest runs the Retrofit call on a new
 * thread. The MoneyBalanceRes amount is mapped into a MoneyBalanceEvent, which is posted on the
 * Android main thread. A failure is logged and posted as a MoneyErrorEvent instead, so callers
 * learn the outcome only by subscribing to those event types.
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

public class MoneyBalance {
    final String _moneyToken;
    final String _userID;

    public static void makeRequest(Retrofit retrofit, String moneyToken, String userID) {
        new MoneyBalance(moneyToken, userID).sendRequest(retrofit);
    }

    MoneyBalance(String moneyToken, String userID) {
        _moneyToken = moneyToken;
        _userID = userID;
    }

    public void sendRequest(Retrofit retrofit) {
        IMoneyBalanceRestApi restApi = retrofit.create(IMoneyBalanceRestApi.class);
        // The single user ID fills both the Rest-Public-Client header and the path parameter.
        restApi.getBalance(_moneyToken, _userID, _userID)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<MoneyBalanceRes, MoneyBalanceEvent>() {
                    @Override
                    @NonNull
                    public MoneyBalanceEvent call(MoneyBalanceRes model) {
                        return new MoneyBalanceEvent(model.amount);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoneyBalanceEvent>() {
                    @Override
                    public void call(MoneyBalanceEvent event) {
                        EventBus.getDefault().post(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // String.valueOf logs a null message as the text "null", while send still
                        // receives the raw message.
                        Log.e("MONEY BALANCE", String.valueOf(e.getMessage()));
                        MoneyErrorEvent.send(e.getMessage());
                    }
                });
    }
}
