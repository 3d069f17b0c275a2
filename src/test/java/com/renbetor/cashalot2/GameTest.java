/*
 * Covers playing games, rising in level, unlocking games and the promo mail offer. Each test signs
 * in, clicks lobby buttons or list cells, and takes the intents the lobby starts. Where an
 * activity answers, it opens that activity and hands its result back. The checks read the lobby's
 * views and the demo server's player record. Levels follow exp in steps of 100, starting at level
 * 1 with 0 exp, and a new game is reached every 5 levels, from game 101 up to game 108.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Playing, levels, unlocking and the promo mail (J4, J5, J7, J8). */
public class GameTest extends AppTestBase {

    @Test
    public void playRunsTheGameWhosePageClosesItOrOpensTheShop() {
        signIn();
        lobby.findViewById(R.id.playBtn).performClick();
        Intent game = started("com.vulkan.action.playgame");
        String url = game.getDataString();
        // The game page is game 101's URL with a query that always ends in nofullscreen=true.
        assertTrue(url, url.startsWith(demo.url() + "/games/101?") && url.endsWith("&nofullscreen=true"));
        // Starting the game is what records the play, so the server already counts 10 exp before
        // the game activity opens.
        assertEquals(10, demo.player(GOOGLE_TOKEN).exp);

        GameActivity activity = open(GameActivity.class, game);
        assertEquals(url, shadowOf(activity._webView).getLastLoadedUrl());
        // The page signals where to go through a URL fragment; #com.renbetor.lobby makes the game
        // activity finish.
        shadowOf(activity._webView).getWebViewClient().onPageFinished(activity._webView, url + "#com.renbetor.lobby");
        assertTrue(activity.isFinishing());

        GameActivity broke = open(GameActivity.class, game);
        // The #com.renbetor.insufficient_funds fragment also finishes, and its result makes the
        // lobby open the shop.
        shadowOf(broke._webView).getWebViewClient().onPageFinished(broke._webView, url + "#com.renbetor.insufficient_funds");
        assertTrue(broke.isFinishing());
        returnResult(broke, game);
        started("com.vulkan.action.clickshop");
    }

    @Test
    public void levelRiseShowsTheLevelAndTheNewlyReachedGame() {
        demo.expPerPlay = 550; // one play reaches level 6, past the 5 levels between games
        signIn();
        lobby.findViewById(R.id.playBtn).performClick();
        started("com.vulkan.action.playgame");
        restartLobby();
        waitFor(() -> levelPane().equals(lobby.getString(R.string.levelPane, 6)));
        // 550 exp is 5 full steps of 100 plus 50, giving level 6 with 50 of 100 into it, as the
        // bar also shows.
        assertEquals("50 / 100", text(R.id.minMaxLevelTxt));
        assertEquals(50, ((ProgressBar) lobby.findViewById(R.id.progressBar)).getProgress());
        Intent level = started("com.vulkan.action.clicklevel");
        assertEquals(6, level.getIntExtra(LevelActivity.RICH_NEW_LEVEL, 0));
        assertEquals(6000, level.getIntExtra(LevelActivity.PRIZE_COINS, 0));
        Intent open = started("com.vulkan.action.clickopen");
        // Level 6 passes the first 5 levels, so the second game, 102, is reached and offered as
        // newly opened.
        assertEquals("102", open.getStringExtra("gameID"));
        assertEquals("6", ((TextView) open(LevelActivity.class, level).findViewById(R.id.levelTxt)).getText().toString());
    }

    @Test
    public void playPastTheLastGamesLevelRunsTheLastGame() {
        signIn();
        demo.player(GOOGLE_TOKEN).exp = 3900; // level 40: its 5 levels a game reach past the 8 games
        restartLobby();
        waitFor(() -> levelPane().equals(lobby.getString(R.string.levelPane, 40)));
        lobby.findViewById(R.id.playBtn).performClick();
        // 3900 exp is level 40, far past the 8 games, so play runs the last one, 108.
        assertTrue(started("com.vulkan.action.playgame").getDataString().contains("/games/108?"));
    }

    /** The unlock button offers the first game neither reached nor bought, as UnlockActivity buys it. */
    private Intent unlockNext(String gameID) {
        // The unlock intent names the offered game; pressing the unlock screen's button and
        // returning its result makes the lobby buy that game.
        lobby.findViewById(R.id.unlockBtn).performClick();
        Intent unlock = started("com.vulkan.action.clickunlock");
        assertEquals(gameID, unlock.getStringExtra("gameID"));
        UnlockActivity activity = open(UnlockActivity.class, unlock);
        activity.findViewById(R.id.unlockBtn).performClick();
        returnResult(activity, unlock);
        return unlock;
    }

    /** Waits for the lobby's list to hold the game as opened. */
    private void waitOpened(String gameID) {
        waitFor(() -> {
            // Looks up the game in the list adapter's data and returns its available flag; a
            // missing game returns false, so waiting goes on.
            for (LayoutAdapter.Data game : ((LayoutAdapter) ((RecyclerView) lobby.findViewById(R.id.listView)).getAdapter())._data)
                if (game.gameID.equals(gameID))
                    return game.available;
            return false;
        });
    }

    @Test
    public void unlockBuysTheGameAndOpensIt_withoutFundsTheShopOpens() {
        signIn(); // 3000 to spend
        lobby.findViewById(R.id.unlockBtn).performClick();
        Intent unlock = started("com.vulkan.action.clickunlock");
        UnlockActivity activity = open(UnlockActivity.class, unlock);
        // Game 102 costs 2000, which the 3000 balance covers and which leaves 1000.
        assertEquals("2000", ((TextView) activity.findViewById(R.id.priceTxt)).getText().toString());
        assertEquals("game_bell", unlock.getStringExtra("imageName"));
        activity.findViewById(R.id.unlockBtn).performClick();
        returnResult(activity, unlock);

        // A successful unlock starts the open screen for the bought game, and the server already
        // lists 102 as opened.
        Intent open = started("com.vulkan.action.clickopen");
        assertEquals("102", open.getStringExtra("gameID"));
        assertTrue(demo.player(GOOGLE_TOKEN).opened.contains("102"));
        OpenActivity opened = open(OpenActivity.class, open);
        opened.findViewById(R.id.openBtn).performClick();
        returnResult(opened, open);
        assertTrue(started("com.vulkan.action.playgame").getDataString().contains("/games/102?"));

        unlockNext("103"); // 3000 with 1000 left
        // Game 103 costs more than the 1000 left, so the shop opens and the balance stays at 3000
        // − 2000 = 1000.
        started("com.vulkan.action.clickshop");
        assertEquals(1000, demo.player(GOOGLE_TOKEN).balance);
    }

    @Test
    public void tapOnALockedCellOffersItAndOnAReachedCellPlaysIt() {
        signIn();
        // Cell 1 holds game 102, which is not reached yet, so a tap offers it for unlocking; cell
        // 0 is reached and plays at once.
        tapCell(1);
        assertEquals("102", started("com.vulkan.action.clickunlock").getStringExtra("gameID"));
        tapCell(0);
        assertTrue(started("com.vulkan.action.playgame").getDataString().contains("/games/101?"));
    }

    private void tapCell(int position) {
        RecyclerView list = (RecyclerView) lobby.findViewById(R.id.listView);
        View cell = list.getLayoutManager().findViewByPosition(position);
        View visual = cell.findViewById(R.id.game_visual);
        // The target is the centre of the cell's game_visual, found by adding the visual's offset
        // inside the cell to the cell's position in the list.
        float x = cell.getLeft() + visual.getLeft() + visual.getWidth() / 2f;
        float y = cell.getTop() + visual.getTop() + visual.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the clock forward 1 s so that any click handling posted with a delay runs before
        // the test looks for the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pastThreeGamesThePromoMailIsOfferedOnce() {
        // 10000 covers the three unlocks that take the player past three games.
        demo.startBalance = 10000;
        signIn();
        unlockNext("102");
        // Waiting until 102 shows as opened makes the next unlock offer 103 rather than 102 again.
        waitOpened("102");
        unlockNext("103");
        waitOpened("103");
        unlockNext("104");
        // The mail offer comes with the third bought game; noHardBtn answers it, a toast confirms
        // it, and the server counts one mail.
        Intent mail = started("com.vulkan.action.clickmail");
        MailActivity activity = open(MailActivity.class, mail);
        activity.findViewById(R.id.noHardBtn).performClick();
        returnResult(activity, mail);
        waitFor(() -> lobby.getString(R.string.toastMail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, demo.player(GOOGLE_TOKEN).mailsSent);

        ((TextView) lobby.findViewById(R.id.moneyTxt)).setText("");
        restartLobby(); // signs in again: the opened games come again
        // The money text was emptied first, so text in it again shows that the new sign-in has
        // finished.
        waitFor(() -> !text(R.id.moneyTxt).isEmpty());
        settle();
        // No intent started after that sign-in offers the mail again, even though the opened games
        // are loaded again.
        for (Intent intent : notTaken())
            assertTrue(!"com.vulkan.action.clickmail".equals(intent.getAction()));
    }
}
