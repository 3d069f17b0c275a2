/*
 * Covers the lobby from launch to sign-in: the game list and level pane before any account, the
 * rotating ticker, the token exchange, the saved install referrer, and the error dialogs. Most
 * tests open or sign in through the base class helpers, then change the device or the demo server
 * to reach one case. Results are read from the lobby's views, the shown dialogs and the server's
 * player record.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renbetor.cashalot2.stubs.DemoServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** The lobby's start, sign-in and what it shows (J1–J3, J14–J17). */
public class LobbyTest extends AppTestBase {

    @Test
    public void startShowsGamesLevelTimerMusicAndAskForAnAccount() {
        // Before any account is chosen, the list shows every game from the games array: the first
        // marked as the player's place, and the others locked.
        openLobby();
        String[] games = lobby.getResources().getStringArray(R.array.games);
        RecyclerView list = (RecyclerView) lobby.findViewById(R.id.listView);
        assertEquals(games.length, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.youThereImg).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lockImg0).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lockImg0).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.youThereImg).getVisibility());

        assertEquals(lobby.getString(R.string.levelPane, 0), levelPane());
        assertEquals(lobby.getString(R.string.loading), text(R.id.timerBtn));
        assertFalse(lobby.findViewById(R.id.timerBtn).isEnabled());
        assertNotNull(((TextView) lobby.findViewById(R.id.levelTxt)).getTypeface());
        // Opening the lobby also starts the background sound service.
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The lobby asks for an account through the platform chooser limited to Google accounts.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null).getComponent(),
                shadowOf(lobby).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void tickerShowsAPhraseWithANumberAndRenewsIt() {
        openLobby();
        assertTrue(isPhrase(text(R.id.notificationTxt)));
        ((TextView) lobby.findViewById(R.id.notificationTxt)).setText("");
        // The text is emptied first, so after 20 s of looper time a phrase can only be there
        // because the ticker renewed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(isPhrase(text(R.id.notificationTxt)));
    }

    private boolean isPhrase(String text) {
        for (String phrase : lobby.getResources().getStringArray(R.array.notifications)) {
            // Each phrase splits at its first | into the text before and after the number; both
            // parts are quoted, so only \d+ between them is a pattern.
            String[] parts = phrase.split("\\|", 2);
            if (text.matches(java.util.regex.Pattern.quote(parts[0]) + "\\d+" + java.util.regex.Pattern.quote(parts[1])))
                return true;
        }
        return false;
    }

    @Test
    public void signInExchangesTheGoogleTokenAndLoadsThePlayer() {
        // An unusual balance shows that the lobby's money text comes from the server rather than
        // from a default.
        demo.startBalance = 4321;
        signIn();
        com.renbetor.cashalot2.stubs.DemoServer.Player player = demo.player(GOOGLE_TOKEN);
        assertNotNull(player);
        // With no install broadcast, this is the referrer the demo server records for the player.
        assertEquals("p27394p103589p3ebb", player.installReferrer);
        assertEquals("4321", text(R.id.moneyTxt));
        assertEquals("0 / 100", text(R.id.minMaxLevelTxt));
        assertEquals(lobby.getString(R.string.levelPane, 1), levelPane());
        assertEquals(lobby.getString(R.string.takeBonus), text(R.id.timerBtn));
    }

    @Test
    public void cancelledAccountChooserAsksForAnAccount() {
        openLobby();
        Intent chooser = shadowOf(lobby).getNextStartedActivityForResult().intent;
        // A cancelled chooser shows the account dialog and never reaches the server, so no player
        // exists.
        shadowOf(lobby).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertDialogSays(lobby.getString(R.string.accountMessage));
        assertNull(demo.player(GOOGLE_TOKEN));
    }

    @Test
    public void installReferrerIsSavedAndSentAtSignIn() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        shadowOf(Looper.getMainLooper()).idle();
        // The referrer from the broadcast is stored in the encrypted preferences before any
        // sign-in and is sent with it later.
        assertEquals("utm_source=friend", new SecurePreferences(app).getString(CampaignReceiver.KEY_CAMPAIGN, null));
        signIn();
        assertEquals("utm_source=friend", demo.player(GOOGLE_TOKEN).installReferrer);
    }

    @Test
    public void offlinePlayShowsTheInternetMessageInsteadOfARequest() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) lobby.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, play shows the internet dialog instead of sending the request,
        // so the server's exp stays 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        lobby.findViewById(R.id.playBtn).performClick();
        assertDialogSays(lobby.getString(R.string.internetMessage));
        settle();
        assertEquals(0, demo.player(GOOGLE_TOKEN).exp);
    }

    @Test
    public void failedRequestShowsItsMessage() {
        signIn();
        demo.stop();
        lobby.findViewById(R.id.playBtn).performClick();
        waitFor(() -> dialogsShown() > 0);
        assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("127.0.0.1"));
    }

    @Test
    public void emptyProgressAndUnreadableBonusDateShowAnErrorEach() {
        demo.stop();
        // A server whose level answer is empty and whose bonus date is not a date, so each of the
        // two answers fails on its own.
        demo = new DemoServer() {
            @Override
            protected Object answer(String method, String path, RecordedRequest request, JsonObject body) {
                Object answer = super.answer(method, path, request, body);
                if (path.equals("/user/level"))
                    return null; // a body that maps to no model
                return path.equals("/notifications/user")
                        ? Map.of("free_funs", Map.of("hours", 4, "last_free_funs_date", "yesterday")) : answer;
            }
        };
        // The lobby reads the URL from this property, so it has to point at the new server before
        // the chooser is answered.
        System.setProperty("demo.api.url", demo.url());
        chooseAccount();
        // The empty progress and the unreadable date each show one dialog, and the level pane
        // keeps its level 0.
        waitFor(() -> dialogsShown() == 2);
        assertEquals(lobby.getString(R.string.levelPane, 0), levelPane());
    }
}
