/*
 * Checks the timed banners that the demo server's sign-in settings configure. Each test signs in,
 * then moves the main looper's clock forward with idle so that banner timers fall due without real
 * waiting. Full-screen banners are counted as extra children of the window root. Other banners are
 * seen through the unlock button's caption. The tests also check the repeat limit, the hidden mode
 * that suppresses banners, and the delay while the lobby is stopped.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.time.Duration;

/** Timed banners from the sign-in's settings (J13). */
public class BannerTest extends AppTestBase {

    /**
     * Full-screen banners are added to the window root above the activity content, so its child
     * count before and after shows whether one is up.
     */
    private ViewGroup root() {
        return (ViewGroup) lobby.findViewById(android.R.id.content).getRootView();
    }

    /**
     * Runs every main-looper task whose time falls within the given seconds, which fires banner
     * timers at once.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fullScreenBannerShowsOverTheClickCatcherAndATapOpensItsLink() {
        demo.nativeHiddenMode = false;
        // Arguments from the third on: first shown after 5 s, then every 30 s, at most 1 time,
        // full-screen; the idle calls below rely on these values.
        demo.setBanner("lobby_banner", true, 5, 30, 1, true);
        signIn();
        int views = root().getChildCount();
        idle(5);
        // Two views arrive together: the click catcher at index views, then the banner image at
        // views + 1.
        assertEquals(views + 2, root().getChildCount());
        View catcher = root().getChildAt(views);
        ImageView banner = (ImageView) root().getChildAt(views + 1);
        // The image loads from the server off the main thread, so this waits until it reaches the
        // view.
        waitFor(() -> banner.getDrawable() != null);

        // A tap on the catcher removes both views and opens the banner's promo link under the
        // server's /promo path.
        catcher.performClick();
        assertEquals(views, root().getChildCount());
        Intent link = started(Intent.ACTION_VIEW);
        assertEquals(demo.url() + "/promo/lobby_banner", link.getDataString());

        idle(60); // shown repeatCount times already
        assertEquals(views, root().getChildCount());
    }

    @Test
    public void otherBannerCallsItsCallbackAndAClickOpensItsLinkUpToRepeatCount() {
        demo.nativeHiddenMode = false;
        demo.setBanner("play_money_banner", true, 5, 30, 2, false);
        signIn();
        String unlock = lobby.getString(R.string.unlockBtn);
        String playOnMoney = lobby.getString(R.string.playOnMoney);
        for (int shown = 0; shown < 2; shown++) {
            // The first showing comes after the 5 s delay and each later one after the 30 s
            // interval; the repeat count of 2 ends the loop.
            idle(shown == 0 ? 5 : 30);
            assertEquals(playOnMoney, text(R.id.unlockBtnTxt));
            lobby.findViewById(R.id.unlockBtn).performClick();
            assertEquals(unlock, text(R.id.unlockBtnTxt));
            assertEquals(demo.url() + "/promo/play_money_banner", started(Intent.ACTION_VIEW).getDataString());
        }
        // After two showings no more come, so the button keeps its normal unlock caption.
        idle(60);
        assertEquals(unlock, text(R.id.unlockBtnTxt));
    }

    @Test
    public void moderateModeShowsNoBanner() {
        // nativeHiddenMode keeps its default here, unlike the other tests, and in that mode the
        // same banner never appears and the demo/VIP switch stays hidden.
        demo.setBanner("lobby_banner", true, 5, 30, 1, true);
        signIn();
        int views = root().getChildCount();
        idle(10);
        assertEquals(views, root().getChildCount());
        assertTrue(lobby.findViewById(R.id.demoVipSwitch).getVisibility() != View.VISIBLE);
    }

    @Test
    public void bannerDueWhileTheLobbyIsStoppedWaitsForItsNextStart() {
        demo.nativeHiddenMode = false;
        demo.setBanner("lobby_banner", true, 5, 30, 1, true);
        signIn();
        int views = root().getChildCount();
        // While stopped, the due banner is neither shown nor counted: the preference under its
        // name stays 0.
        lobbyController.pause().stop();
        idle(10);
        assertEquals(views, root().getChildCount());
        assertEquals(0, new SecurePreferences(lobby).getInt("lobby_banner", 0));
        lobbyController.restart().resume();
        // After the restart the banner needs its 5 s delay again before it appears.
        idle(5);
        assertEquals(views + 2, root().getChildCount());
    }
}
