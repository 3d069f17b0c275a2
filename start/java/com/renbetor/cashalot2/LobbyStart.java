/*
 * The start (README): runs the app as Android would, in Robolectric, against the demo and money
 * server stand-ins, signs in with a Google account on the device and prints what the lobby shows.
 * Run it with: mvn test -Dtest=LobbyStart
 */
package com.renbetor.cashalot2;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbetor.cashalot2.stubs.DemoServer;
import com.renbetor.cashalot2.stubs.MoneyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LobbyStart {

    @Test
    public void start() throws InterruptedException {
        DemoServer demo = new DemoServer();
        MoneyServer money = new MoneyServer();
        System.setProperty("demo.api.url", demo.url());
        System.setProperty("money.api.url", money.url());
        Account account = new Account("player@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:email profile", "google-token-of-player");

        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        Intent chooser = shadowOf(lobby).getNextStartedActivityForResult().intent;
        shadowOf(lobby).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));

        TextView timer = (TextView) lobby.findViewById(R.id.timerBtn);
        TextView balance = (TextView) lobby.findViewById(R.id.moneyTxt);
        for (int i = 0; i < 300 && (timer.getText().toString().equals(lobby.getString(R.string.loading))
                || !balance.getText().toString().equals(String.valueOf(demo.startBalance))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 50; i++) { // the opened games and the rest of the answers
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View levelPane = (View) lobby.findViewById(R.id.progressBar).getParent();
        System.out.println("Fun balance:  " + balance.getText());
        System.out.println("Level pane:   " + ((TextView) levelPane.findViewById(R.id.levelTxt)).getText());
        System.out.println("Progress:     " + ((TextView) lobby.findViewById(R.id.minMaxLevelTxt)).getText());
        System.out.println("Timer button: " + timer.getText());
        LayoutAdapter games = (LayoutAdapter) ((RecyclerView) lobby.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < games.getItemCount(); i++) {
            LayoutAdapter.Data game = games._data.get(i);
            boolean locked = !game.available && i > games._progressInItems;
            System.out.println("Game " + game.gameID + " (" + game.imageName + ", " + game.price + "): "
                    + (locked ? "locked" : i == games._progressInItems ? "open, current" : "open"));
        }
        demo.stop();
        money.stop();
    }
}
