/*
 * Plays a looping idle track from a started service and keeps the user's sound choice in
 * SecurePreferences. Callers use the static playIdle to start or stop the service. playIdle
 * consults getPlaySound first, so a disabled setting always leads to a stop. The player is created
 * in onCreate, started on each start command, and stopped and released in onDestroy.
 */
package com.renbetor.cashalot2;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundSoundService extends Service {
//============================================================================================
    static final String IS_SOUND_CHECKED = "IS_SOUND_CHECKED";
    private static final String TAG = BackgroundSoundService.class.getSimpleName();
    MediaPlayer _player;

//============================================================================================
    @Override    public IBinder onBind(Intent arg0) {
        // Binding is refused by returning null, so the service is only used in started mode.
        return null;
    }

    @Override    public void onCreate() {
        super.onCreate();
        _player = MediaPlayer.create(this, R.raw.idle);
        _player.setLooping(true); // Set looping
        _player.setVolume(100, 100);
    }

    @Override    public int onStartCommand(Intent intent, int flags, int startId) {
        _player.start();
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service starts the loop again.
        return START_STICKY;
    }

    public IBinder onUnBind(Intent arg0) {
        return null;
    }
    /**
     * Service has no onStop or onPause callbacks, so these two run only when called directly.
     */
    public void onStop() {
        _player.stop();
    }
    public void onPause() {
        _player.pause();
    }
    @Override    public void onDestroy() {
        _player.stop();
        _player.release();
    }

    /**
     * With sound enabled, play chooses between start and stop; with sound disabled, the service is
     * stopped whatever play says.
     */
    public static void playIdle(boolean play) {
        if (getPlaySound()) {
            Intent objIntent = new Intent(MyApplication.getAppContext(), BackgroundSoundService.class);
            if (play)
                MyApplication.getAppContext().startService(objIntent);
            else
                MyApplication.getAppContext().stopService(objIntent);
        } else {
            Intent objIntent = new Intent(MyApplication.getAppContext(), BackgroundSoundService.class);
            MyApplication.getAppContext().stopService(objIntent);
        }
    }
    //========================================================================================
    static public void setPlaySound(boolean play) {
        // The choice is persisted, so later playIdle calls follow it.
        SecurePreferences pref = new SecurePreferences(MyApplication.getAppContext());
        pref.edit().putBoolean(IS_SOUND_CHECKED, play).commit();
    }
    //========================================================================================
    static public boolean getPlaySound() {
        return new SecurePreferences(MyApplication.getAppContext()).getBoolean(IS_SOUND_CHECKED, true);
    }
    //========================================================================================
}
