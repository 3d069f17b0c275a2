/*
 * Loads the opened_products list for the demo account through IDemoUnlockedGamesRestApi, with only
 * the token, on a new thread. It wraps that list in a DemoUnlockedGamesEvent posted on the default
 * EventBus from the main thread. Failures are logged under "DEMO UNLOCKED GAMES" and posted as an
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

public class DemoUnlockedGames {

    final String _demoToken;

    public static void makeRequest(Retrofit retrofit, @NonNull String demoToken) {
        new DemoUnlockedGames(demoToken).sendRequest(retrofit);
    }

    DemoUnlockedGames(@NonNull String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {
        IDemoUnlockedGamesRestApi restApi = retrofit.create(IDemoUnlockedGamesRestApi.class);
        // Takes no body; the token is the only input.
        restApi.getOpenedGames(_demoToken)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoUnlockedGamesRes, DemoUnlockedGamesEvent>() {
                    @Override
                    public
                    @NonNull
                    DemoUnlockedGamesEvent call(DemoUnlockedGamesRes model) {
                        // The list is handed over as the same reference, not copied. A reply
                        // without opened_products yields an event whose list is null rather than
                        // an error.
                        return new DemoUnlockedGamesEvent(model.opened_products);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoUnlockedGamesEvent>() {
                               @Override
                               public void call(DemoUnlockedGamesEvent result) {
                                   EventBus.getDefault().post(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Log.e("DEMO UNLOCKED GAMES", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
