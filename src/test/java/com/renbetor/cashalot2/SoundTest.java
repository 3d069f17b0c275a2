/*
 * Checks the sound setting and the background music under Robolectric: the settings toggle stores
 * the flag and stops or starts BackgroundSoundService, the service plays its player looped, and
 * phone call states stop and restart it. Service starts and stops are read back from the shadow
 * application's queues of intents. Those queues are drained before each checked step, so a test
 * sees only the intents that its own step caused.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings and the idle music (J10, J11). */
public class SoundTest extends AppTestBase {

    /**
     * Removes the oldest queued start intent and gives its target class name, or null once the
     * queue is empty.
     */
    private String nextStartedService() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String nextStoppedService() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Repeats until both queues give null. Each call removes one entry, so intents left over from
     * opening the lobby cannot be mistaken for those this test checks.
     */
    private void drainServices() {
        while (nextStartedService() != null || nextStoppedService() != null) ;
    }

    @Test
    public void settingsToggleSavesTheSoundAndStopsOrStartsTheMusic() {
        openLobby();
        lobby.findViewById(R.id.settingsBtn).performClick();
        SettingsActivity settings = open(SettingsActivity.class, started("com.vulkan.action.clicksettings"));
        ToggleButton toggle = settings.findViewById(R.id.toggleButton);
        assertTrue(toggle.isChecked());
        // Draining after the screens open means the next stopped intent read can only come from
        // the toggle.
        drainServices();

        toggle.performClick();
        assertFalse(BackgroundSoundService.getPlaySound());
        assertEquals(BackgroundSoundService.class.getName(), nextStoppedService());

        BackgroundSoundService.playIdle(true); // sound off: the music stays off
        // Null here also depends on the earlier drain, since nothing was left in the start queue
        // before playIdle ran.
        assertNull(nextStartedService());

        toggle.performClick();
        assertTrue(BackgroundSoundService.getPlaySound());
        assertEquals(BackgroundSoundService.class.getName(), nextStartedService());
    }

    @Test
    public void serviceLoopsTheIdleMusic() {
        // Every data source gets a length of 2000 ms and no preparation delay, so the shadow
        // player knows the media and can prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as a real start
        // would.
        BackgroundSoundService service = Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1).get();
        assertTrue(service._player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service._player).getState());
    }

    @Test
    public void callsPauseTheMusicAndIdleResumesIt() {
        openLobby();
        drainServices();
        TelephonyManager phone = (TelephonyManager) lobby.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook each stop the service, and idle starts it again; each change is
        // checked right after it is set.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(BackgroundSoundService.class.getName(), nextStoppedService());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(BackgroundSoundService.class.getName(), nextStartedService());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(BackgroundSoundService.class.getName(), nextStoppedService());
    }
}
