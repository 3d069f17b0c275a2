/*
 * Logs a user in for money play and reports the session over the default EventBus. makeRequest
 * stores the nickname and password, and sendRequest sends them as the username and password of a
 * MoneyTokenReq on a new thread. On success, the user_id and session of the MoneyTokenRes are
 * mapped into a MoneyTokenEvent that is posted on the Android main thread. On failure, the error
 * is logged and sent through ErrorMessageEvent.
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

public class MoneyToken {
    final String _nickname;
    final String _password;

    public static void makeRequest(Retrofit retrofit, String nickname, String password) {
        new MoneyToken(nickname, password).sendRequest(retrofit);
    }

    MoneyToken(String nickname, String password) {
        _nickname = nickname;
        _password = password;
    }

    public void sendRequest(Retrofit retrofit) {
        IMoneyTokenRestApi restApi = retrofit.create(IMoneyTokenRestApi.class);
        restApi.getToken(new MoneyTokenReq(_nickname, _password))
               .subscribeOn(Schedulers.newThread())
               .map(new Func1<MoneyTokenRes, MoneyTokenEvent>() {
                   @Override
                   @NonNull
                   public MoneyTokenEvent call(MoneyTokenRes model) {
                       // Argument order matters here: user_id comes first and session second,
                       // matching the MoneyTokenEvent constructor (userID, token).
                       return new MoneyTokenEvent(model.user_id, model.session);
                   }
               })
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Action1<MoneyTokenEvent>() {
                   @Override
                   public void call(MoneyTokenEvent event) {
                       EventBus.getDefault().post(event);
                   }
               }, new Action1<Throwable>() {
                   @Override
                   public void call(Throwable e) {
                       Log.e("MONEY TOKEN", String.valueOf(e.getMessage()));
                       ErrorMessageEvent.send(e.getMessage());
                   }
               });
    }
}
