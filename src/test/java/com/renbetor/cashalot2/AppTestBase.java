package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renbetor.cashalot2.stubs.DemoServer;
import com.renbetor.cashalot2.stubs.MoneyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would, in Robolectric, against the demo and money server stand-ins, with
 * a Google account on the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String ACCOUNT = "player@example.com";
    static final String GOOGLE_TOKEN = "google-token-of-player";

    DemoServer demo;
    MoneyServer money;
    ActivityController<LobbyActivity> lobbyController;
    LobbyActivity lobby;
    private final List<ActivityController<?>> _others = new ArrayList<>();
    private final List<Intent> _started = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> _requestCodes = new ArrayList<>();

    @Before
    public void startServers() {
        // Banner settings outlive an activity in a static field; each test starts without them.
        ReflectionHelpers.setStaticField(BannerActivity.class, "_bannersInfo", null);
        demo = new DemoServer();
        money = new MoneyServer();
        // The app reads its server addresses from these properties, so they must be set before the
        // lobby makes a request. A test that replaces a server sets its property again.
        System.setProperty("demo.api.url", demo.url());
        System.setProperty("money.api.url", money.url());
        Account account = new Account(ACCOUNT, "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // The token is stored for this scope, so the app's token request returns GOOGLE_TOKEN.
        // Tests use that token to look up the player.
        accounts.setAuthToken(account, "oauth2:email profile", GOOGLE_TOKEN);
    }

    @After
    public void stopAll() {
        // Activities opened from the lobby are torn down first, then the lobby. Each goes through
        // pause and stop before destroy.
        for (ActivityController<?> controller : _others)
            controller.pause().stop().destroy();
        // Null when a test never opened the lobby.
        if (lobbyController != null)
            lobbyController.pause().stop().destroy();
        demo.stop();
        money.stop();
    }

    /** The launcher opens the lobby. */
    LobbyActivity openLobby() {
        lobbyController = Robolectric.buildActivity(LobbyActivity.class).setup();
        lobby = lobbyController.get();
        return lobby;
    }

    /** Opens the lobby and answers the account chooser with the device's account. */
    void chooseAccount() {
        openLobby();
        // On its first start the lobby asks for an account, so its first intent started for a
        // result is the chooser.
        Intent chooser = shadowOf(lobby).getNextStartedActivityForResult().intent;
        shadowOf(lobby).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
    }

    /** Opens the lobby, answers the account chooser and waits for the sign-in's answers. */
    LobbyActivity signIn() {
        chooseAccount();
        // Sign-in is done once the timer leaves the loading text, level 1 shows and the balance
        // equals the demo start balance.
        waitFor(() -> !text(R.id.timerBtn).equals(lobby.getString(R.string.loading))
                && levelPane().equals(lobby.getString(R.string.levelPane, 1))
                && text(R.id.moneyTxt).equals(String.valueOf(demo.startBalance)));
        // Lets the remaining answers arrive, so later assertions do not race them.
        settle();
        return lobby;
    }

    /** The user leaves the lobby for a full-screen activity and comes back. */
    void restartLobby() {
        // Tests rely on the lobby signing in again when it restarts and resumes.
        lobbyController.pause().stop();
        lobbyController.restart().resume();
    }

    /** Opens the activity that the lobby started, as Android would. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        _others.add(controller);
        return controller.get();
    }

    /**
     * Hands an activity's result back to the lobby, which started it with request. Robolectric's
     * receiveResult misses intents whose component it resolved after recording them, so the
     * request code is found here.
     */
    void returnResult(Activity from, Intent request) {
        // Moves everything started since the last call into _requestCodes, because the shadow
        // hands each intent out only once.
        for (ShadowActivity.IntentForResult started = shadowOf(lobby).getNextStartedActivityForResult(); started != null;
             started = shadowOf(lobby).getNextStartedActivityForResult())
            _requestCodes.add(started);
        for (int i = _requestCodes.size() - 1; i >= 0; i--) // the latest, when one was asked again
            if (_requestCodes.get(i).intent.filterEquals(request)) {
                ShadowActivity.IntentForResult started = _requestCodes.get(i);
                // Calls the lobby directly with the recorded request code instead of going through
                // receiveResult.
                lobby.onActivityResult(started.requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
                return;
            }
        fail("the lobby started no activity for a result with " + request);
    }

    /** Every activity that the lobby started and no test has taken yet. */
    List<Intent> notTaken() {
        // _started keeps what the shadow handed out until started removes it.
        for (Intent intent = shadowOf(lobby).getNextStartedActivity(); intent != null;
             intent = shadowOf(lobby).getNextStartedActivity())
            _started.add(intent);
        return _started;
    }

    /** Waits for the lobby to start an activity with the action, and takes it. */
    Intent started(String action) {
        // A one-element array, so the lambda can set it.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent : notTaken())
                if (found[0] == null && action.equals(intent.getAction()))
                    found[0] = intent;
            // remove(null) returns false, so the wait goes on until a matching intent is both
            // found and taken.
            return _started.remove(found[0]);
        });
        return found[0];
    }

    /** Lets the main looper run until the condition holds, as the servers answer. */
    static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, because the servers answer on their own threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            _idleAndSleep();
        }
    }

    /** Waits for the server answers that a request brings, then for the main looper to settle. */
    static void settle() {
        // 30 rounds of 10 ms gives the answers about 300 ms, plus whatever time the looper's tasks
        // take.
        for (int i = 0; i < 30; i++)
            _idleAndSleep();
    }

    /** Runs what the main looper holds, then gives the servers' answers 10 ms to arrive. */
    private static void _idleAndSleep() {
        // Runs only the tasks due now and does not move the looper's clock; timed work needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown unchecked, so waitFor and settle need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The lobby's level pane; the game cells hold captions with the same id. */
    String levelPane() {
        // Looks for levelTxt beside the progress bar, because a plain lookup on the lobby could
        // return a cell's caption.
        return ((TextView) ((View) lobby.findViewById(R.id.progressBar).getParent()).findViewById(R.id.levelTxt)).getText().toString();
    }

    String text(int id) {
        return ((TextView) lobby.findViewById(id)).getText().toString();
    }

    static void assertDialogSays(String message) {
        // Waits only until some alert dialog has shown; the check below covers just the latest
        // one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    static int dialogsShown() {
        // Counts every dialog shown in this test, dismissed ones included.
        return ShadowDialog.getShownDialogs().size();
    }
}
