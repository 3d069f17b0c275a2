/*
 * Exchanges a Google token for the demo customer token and reads the server's banner settings from
 * the same reply. sendRequest builds a DemoTokenReq from the Google token and a stored install
 * referrer, and sends it through IDemoTokenRestApi on a new thread. In map it unpacks the reply
 * into a DemoTokenEvent and a DemoBannersEvent, bundled as a DemoTokenBanner. On the main thread
 * both events are posted on the default EventBus, token first. Any failure, including missing
 * nested banner data, posts an ErrorMessageEvent and neither result event.
 */
package com.renbetor.cashalot2.rest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renbetor.cashalot2.SecurePreferences;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DemoToken {

    /**
     * Held weakly so a pending request does not keep the Context reachable; it is read only once,
     * when the request body is built.
     */
    final WeakReference<Context> _ctx;
    final String _googleToken;

    public static void makeRequest(Retrofit retrofit, Context ctx, String googleToken) {
        new DemoToken(ctx, googleToken).sendRequest(retrofit);
    }

    DemoToken(Context ctx, String googleToken) {
        _ctx = new WeakReference<>(ctx);
        _googleToken = googleToken;
    }

    public void sendRequest(Retrofit retrofit) {

        // If the Context was already collected, install_referrer is sent as an empty string and
        // preferences are not read.
        Context ctx = _ctx.get();
        // The referrer comes from SecurePreferences under KEY_CAMPAIGN, with a built-in string
        // passed as the default.
        DemoTokenReq request
                = new DemoTokenReq(_googleToken,
                (ctx == null) ? "" : new SecurePreferences(ctx).getString("KEY_CAMPAIGN", "p27394p103589p3ebb"));
        IDemoTokenRestApi restApi = retrofit.create(IDemoTokenRestApi.class);
        // Unlike the other requests here, no token header is passed: the call takes only the
        // request body.
        restApi.getToken(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<DemoTokenRes, DemoTokenBanner>() {
                    @Override
                    public
                    @NonNull
                    DemoTokenBanner call(DemoTokenRes model) {
                        // Banners are added under seven fixed names in a fixed order. Each copies
                        // enabled, the first and repeat time spans, the repeat count, the
                        // full-screen flag, the image and the link from the matching object under
                        // wl.android_json. A null wl, android_json or banner entry throws a
                        // NullPointerException here, which RxJava passes to the error action, so
                        // neither banners nor the token are posted.
                        DemoBannersEvent bannerEvent = new DemoBannersEvent();
                        bannerEvent.addBannerInfo("lobby_banner", model.wl.android_json.lobby_banner.enabled,
                                model.wl.android_json.lobby_banner.firstTimeSpan, model.wl.android_json.lobby_banner.repeatTimeSpan,
                                model.wl.android_json.lobby_banner.repeatCount, model.wl.android_json.lobby_banner.fullScreen,
                                model.wl.android_json.lobby_banner.img, model.wl.android_json.lobby_banner.href);
                        bannerEvent.addBannerInfo("lobby_banner2", model.wl.android_json.lobby_banner2.enabled,
                                model.wl.android_json.lobby_banner2.firstTimeSpan, model.wl.android_json.lobby_banner2.repeatTimeSpan,
                                model.wl.android_json.lobby_banner2.repeatCount, model.wl.android_json.lobby_banner2.fullScreen,
                                model.wl.android_json.lobby_banner2.img, model.wl.android_json.lobby_banner2.href);
                        bannerEvent.addBannerInfo("game_banner", model.wl.android_json.game_banner.enabled,
                                model.wl.android_json.game_banner.firstTimeSpan, model.wl.android_json.game_banner.repeatTimeSpan,
                                model.wl.android_json.game_banner.repeatCount, model.wl.android_json.game_banner.fullScreen,
                                model.wl.android_json.game_banner.img, model.wl.android_json.game_banner.href);
                        bannerEvent.addBannerInfo("game_banner2", model.wl.android_json.game_banner2.enabled,
                                model.wl.android_json.game_banner2.firstTimeSpan, model.wl.android_json.game_banner2.repeatTimeSpan,
                                model.wl.android_json.game_banner2.repeatCount, model.wl.android_json.game_banner2.fullScreen,
                                model.wl.android_json.game_banner2.img, model.wl.android_json.game_banner2.href);
                        bannerEvent.addBannerInfo("shop_banner", model.wl.android_json.shop_banner.enabled,
                                model.wl.android_json.shop_banner.firstTimeSpan, model.wl.android_json.shop_banner.repeatTimeSpan,
                                model.wl.android_json.shop_banner.repeatCount, model.wl.android_json.shop_banner.fullScreen,
                                model.wl.android_json.shop_banner.img, model.wl.android_json.shop_banner.href);
                        bannerEvent.addBannerInfo("bonus_banner", model.wl.android_json.bonus_banner.enabled,
                                model.wl.android_json.bonus_banner.firstTimeSpan, model.wl.android_json.bonus_banner.repeatTimeSpan,
                                model.wl.android_json.bonus_banner.repeatCount, model.wl.android_json.bonus_banner.fullScreen,
                                model.wl.android_json.bonus_banner.img, model.wl.android_json.bonus_banner.href);
                        bannerEvent.addBannerInfo("play_money_banner", model.wl.android_json.play_money_banner.enabled,
                                model.wl.android_json.play_money_banner.firstTimeSpan, model.wl.android_json.play_money_banner.repeatTimeSpan,
                                model.wl.android_json.play_money_banner.repeatCount, model.wl.android_json.play_money_banner.fullScreen,
                                model.wl.android_json.play_money_banner.img, model.wl.android_json.play_money_banner.href);
                        // Read only after all seven banners succeed, from the wl object rather
                        // than android_json.
                        bannerEvent.setModerateMode(model.wl.native_hidden_mode);
                        // Bundling lets the single map result carry both events across observeOn;
                        // customer_token is passed through unchecked.
                        return new DemoTokenBanner(new DemoTokenEvent(model.customer_token), bannerEvent);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DemoTokenBanner>() {
                               @Override
                               public void call(DemoTokenBanner result) {
                                   // The token event is posted before the banners event, both on
                                   // the main thread.
                                   EventBus.getDefault().post(result.tokenEvent);
                                   EventBus.getDefault().post(result.bannersEvent);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Log.e("DEMO TOKEN", String.valueOf(throwable.getMessage()));
                                   ErrorMessageEvent.send(throwable.getMessage());
                               }
                           }
                );
    }

}
