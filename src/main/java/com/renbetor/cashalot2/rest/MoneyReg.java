/*
 * Registers a money account and reports the result over the default EventBus. makeRequest stores
 * email, password, IP address and currency in a new instance. sendRequest wraps them in a
 * MoneyRegReq and POSTs it on a new thread. On success it posts an empty MoneyRegEvent on the
 * Android main thread. The response body is discarded, so the event only signals that the call
 * succeeded. Failures are logged and sent through ErrorMessageEvent, not the MoneyErrorEvent that
 * MoneyBalance uses.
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

public class MoneyReg {
    final String _email;
    final String _pass;
    final String _ipAddress;
    final String _currency;

    public static void makeRequest(Retrofit retrofit, String email, String pass, String ipAddress, String currency) {
        new MoneyReg(email, pass, ipAddress, currency).sendRequest(retrofit);
    }

    MoneyReg(String email, String pass, String ipAddress, String currency) {
        _email = email;
        _pass = pass;
        _ipAddress = ipAddress;
        _currency = currency;
    }

    public void sendRequest(Retrofit retrofit) {
        IMoneyRegRestApi restApi = retrofit.create(IMoneyRegRestApi.class);
        // MoneyRegReq also copies the email into its nickname field.
        restApi.register(new MoneyRegReq(_email, _pass, _ipAddress, _currency))
               .subscribeOn(Schedulers.newThread())
               .map(new Func1<MoneyRegRes, MoneyRegEvent>() {
                   @Override
                   @NonNull
                   public MoneyRegEvent call(MoneyRegRes model) {
                       return new MoneyRegEvent();
                   }
               })
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Action1<MoneyRegEvent>() {
                   @Override
                   public void call(MoneyRegEvent event) {
                       EventBus.getDefault().post(event);
                   }
               }, new Action1<Throwable>() {
                   @Override
                   public void call(Throwable e) {
                       Log.e("MONEY REGISTER", String.valueOf(e.getMessage()));
                       ErrorMessageEvent.send(e.getMessage());
                   }
               });
    }
}
