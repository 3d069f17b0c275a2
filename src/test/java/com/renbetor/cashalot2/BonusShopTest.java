/*
 * Covers the timed bonus and the coin shop after sign-in. Each flow clicks a lobby button, takes
 * the intent the lobby started, opens that activity, presses its button and, for the bonus, hands
 * the result back. The tests then wait for the lobby's balance and timer to change and read the
 * demo server's record of the player.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

/** The bonus and the shop (J6, J9). */
public class BonusShopTest extends AppTestBase {

    @Test
    public void dueBonusIsTakenThenTheTimerCountsDown() {
        signIn();
        // Right after sign-in the bonus is due, so the timer button offers it and is enabled.
        assertEquals(lobby.getString(R.string.takeBonus), text(R.id.timerBtn));
        assertTrue(lobby.findViewById(R.id.timerBtn).isEnabled());
        lobby.findViewById(R.id.timerBtn).performClick();

        Intent bonus = started("com.vulkan.action.clickbonus");
        BonusActivity activity = open(BonusActivity.class, bonus);
        // The bonus screen shows 200 coins, which is why the balance below becomes 3000 + 200 =
        // 3200.
        assertEquals("200", ((TextView) activity.findViewById(R.id.digitsBonusTxt)).getText().toString());
        activity.findViewById(R.id.getBonusBtn).performClick();
        returnResult(activity, bonus);

        waitFor(() -> text(R.id.moneyTxt).equals("3200"));
        // Once the bonus is taken, the button counts down from about four hours as hh:mm:ss, so it
        // reads 04:00:00 or 03:mm:ss depending on how much time has passed.
        waitFor(() -> text(R.id.timerBtn).matches("0[34]:[0-5]\\d:[0-5]\\d"));
        assertFalse(lobby.findViewById(R.id.timerBtn).isEnabled());
    }

    @Test
    public void shopIsUnpaidByDefault_aPaidPackTopsUpTheBalance() {
        signIn();
        lobby.findViewById(R.id.shopBtn).performClick();
        ShopActivity shop = open(ShopActivity.class, started("com.vulkan.action.clickshop"));

        // Purchases are unpaid by default, so this pack changes nothing and the balance stays at
        // the 3000 from sign-in.
        shop.findViewById(R.id.getCoins0Btn).performClick();
        settle();
        assertEquals("3000", text(R.id.moneyTxt));

        // Only the next purchase is paid: pack 1 adds 12000, so the balance goes from 3000 to
        // 15000, both on screen and on the server.
        IabHelper.setNextPurchasePaid();
        shop.findViewById(R.id.getCoins1Btn).performClick();
        waitFor(() -> text(R.id.moneyTxt).equals("15000"));
        assertEquals(15000, demo.player(GOOGLE_TOKEN).balance);
    }
}
