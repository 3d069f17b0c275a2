/*
 * Asks the server when the player last took the free bonus and turns the answer into the
 * milliseconds left until the next one. makeRequest wraps the token in an instance and calls
 * sendRequest. sendRequest runs the call on a new thread, maps the response to a
 * DemoBonusTimerEvent and posts it on the main thread through the default EventBus. Any exception
 * thrown while mapping reaches the error action, which logs it and passes the message to
 * ErrorMessageEvent.send.
 */
package com.renbetor.cashalot2.rest;

import android.support.annotation.NonNull;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DemoBonusTimer {

    public static void  makeRequest(Retrofit retrofit, String demoToken) {
        // send request
        new DemoBonusTimer(demoToken).sendRequest(retrofit);
    }

    final String _demoToken;

    DemoBonusTimer(String demoToken) {
        _demoToken = demoToken;
    }

    public void sendRequest(Retrofit retrofit) {

        // send rest request
        retrofit.create(IDemoBonusTimerRestApi.class)
                .getLastBonusTime(_demoToken)
                    .subscribeOn(Schedulers.newThread())
                         // difference between now and next bonus time
                    .map(new Func1<DemoBonusTimerRes, DemoBonusTimerEvent>() {
                        // Throwing here sends the request to the error action instead of posting
                        // an event, while a missing free_funs block still posts a difference of 0.
                        @Override @NonNull
                        public DemoBonusTimerEvent call(DemoBonusTimerRes model) {
                            // server error
                            if (model == null)
                                throw new IllegalStateException();
                            // calc difference between dates and now
                            if (model.free_funs == null) {
                                // no bonus info
                                return new DemoBonusTimerEvent(0);
                            } else {
                                try {
                                    // ISO 8601 Date reference
                                    SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    ISO8601DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

                                    // get date
                                    Date result;
                                    // With no last date, the start is set to now minus hours, and
                                    // adding hours back below makes the difference about zero; for
                                    // example, hours=24 gives now minus 24h plus 24h, a few
                                    // milliseconds below 0.
                                    if (model.free_funs.last_free_funs_date == null) {
                                        // no previous bonus: treat it as taken 'hours' ago from now
                                        Date date = new Date();
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);
                                        calendar.add(Calendar.HOUR, -model.free_funs.hours);
                                        result = calendar.getTime();
                                    } else {
                                        // parse date string
                                        result = ISO8601DATEFORMAT.parse(model.free_funs.last_free_funs_date);
                                    }
                                    // calc
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(result);
                                    calendar.add(Calendar.HOUR, model.free_funs.hours);
                                    result = calendar.getTime();

                                    // A positive value is the milliseconds still to wait; zero or
                                    // negative means the bonus is due. For example, a last bonus
                                    // at 10:00 UTC with hours=4 and now at 12:30 UTC gives a next
                                    // time of 14:00 and a result of 5,400,000.
                                    long res = result.getTime() - new Date().getTime();
                                    return new DemoBonusTimerEvent(res);
                                } catch (ParseException e) {
                                    // ParseException is checked and call cannot declare it, so it
                                    // is wrapped to reach the error action.
                                    throw new IllegalStateException(e);
                                }
                            }
                        }
                    })
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DemoBonusTimerEvent>() {
                        @Override
                        // pass event through to UI thread
                        public void call(DemoBonusTimerEvent output) { EventBus.getDefault().post(output); }
                    }, new Action1<Throwable>() {
                        @Override // error handling
                        public void call(Throwable t) { Log.e("DEMO BONUS TIMER", String.valueOf(t.getMessage())); ErrorMessageEvent.send(t.getMessage()); }
                    });

    }

}
