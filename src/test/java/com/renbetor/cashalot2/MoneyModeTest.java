/*
 * Covers the demo/VIP switch, which is shown only when the demo server's nativeHiddenMode is off.
 * One long test follows the switch through registration, a failed and then a correct sign-in, the
 * money balance, an expired session, switching back to demo, and switching on again with the
 * stored email. The encrypted preferences hold the money email and password between these steps.
 * The money server's account record is changed in place to show which balance the lobby fetched.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

/** The demo/VIP switch and the money server (J12). */
public class MoneyModeTest extends AppTestBase {

    private int visibility(int id) {
        return lobby.findViewById(id).getVisibility();
    }

    @Test
    public void switchRegistersSignsInShowsTheMoneyBalanceAndSwitchesBack() {
        demo.nativeHiddenMode = false;
        signIn();
        // The switch is shown only because nativeHiddenMode was turned off before sign-in.
        ToggleButton vip = (ToggleButton) lobby.findViewById(R.id.demoVipSwitch);
        assertEquals(View.VISIBLE, vip.getVisibility());

        vip.performClick();
        Intent reg = started("com.vulkan.action.clickreg");
        RegActivity form = open(RegActivity.class, reg);
        // The registration form is filled in with the Google account's email.
        assertEquals(ACCOUNT, ((EditText) form.findViewById(R.id.emailEdit)).getText().toString());
        ((EditText) form.findViewById(R.id.editPass)).setText("secret");
        // The currency switch changes the account's currency to USD, which the money server then
        // holds.
        form.findViewById(R.id.currencySwitch).performClick();
        form.findViewById(R.id.regBtn).performClick();
        returnResult(form, reg);
        // Successful registration stores the email and password in the encrypted preferences, and
        // later sign-ins rely on them.
        waitFor(() -> ACCOUNT.equals(new SecurePreferences(lobby).getString("MONEY_EMAIL", null)));
        assertEquals("secret", new SecurePreferences(lobby).getString("MONEY_PASS", null));
        assertEquals("USD", money.account(ACCOUNT).currency);

        RegActivity again = open(RegActivity.class, reg);
        // The sign button on the registration form leads to the separate login screen, again
        // filled in with the account's email.
        again.findViewById(R.id.signBtn).performClick();
        returnResult(again, reg);
        Intent auth = started("com.vulkan.action.clickauth");
        AuthActivity login = open(AuthActivity.class, auth);
        assertEquals(ACCOUNT, ((EditText) login.findViewById(R.id.emailAuthEdit)).getText().toString());
        ((EditText) login.findViewById(R.id.editAuthPass)).setText("wrong");
        login.findViewById(R.id.signAuthBtn).performClick();
        returnResult(login, auth);
        // The wrong password shows exactly one dialog, and money mode does not open.
        waitFor(() -> dialogsShown() == 1);

        AuthActivity retry = open(AuthActivity.class, auth);
        ((EditText) retry.findViewById(R.id.editAuthPass)).setText("secret");
        retry.findViewById(R.id.signAuthBtn).performClick();
        returnResult(retry, auth);
        waitFor(() -> visibility(R.id.moneyPane) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.funPane));
        assertTrue(vip.isChecked());
        // The money pane shows the balance as soon as sign-in succeeds, with no restart in
        // between.
        waitFor(() -> text(R.id.digitsMoneyTxt).equals("150.5")); // without a restart

        money.endSessions();
        money.account(ACCOUNT).amount = 99;
        // endSessions makes the balance request fail; the lobby signs in again with the stored
        // credentials and fetches 99, and no new dialog is shown.
        restartLobby(); // the balance request fails: signs in again and fetches it
        waitFor(() -> text(R.id.digitsMoneyTxt).equals("99.0"));
        assertEquals(1, dialogsShown());

        // Switching off goes back to the demo pane at once.
        vip.performClick();
        waitFor(() -> visibility(R.id.funPane) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.moneyPane));

        ((TextView) lobby.findViewById(R.id.moneyTxt)).setText("");
        restartLobby(); // stays in demo
        waitFor(() -> !text(R.id.moneyTxt).isEmpty());
        settle();
        assertFalse(vip.isChecked());
        assertEquals(View.VISIBLE, visibility(R.id.funPane));

        money.account(ACCOUNT).amount = 42;
        // The new amount of 42 shows up, so switching on signs in with the stored email and
        // fetches the current balance rather than an old one.
        vip.performClick(); // the stored email signs in again and fetches the current balance
        waitFor(() -> text(R.id.digitsMoneyTxt).equals("42.0"));
        assertEquals(View.VISIBLE, visibility(R.id.moneyPane));
    }

    @Test
    public void moderatedServerKeepsTheSwitchHidden() {
        signIn();
        assertEquals(View.GONE, visibility(R.id.demoVipSwitch));
        assertEquals(View.VISIBLE, visibility(R.id.funPane));
    }
}
