/*
 * Settings dialog with one sound toggle, backed by static getters and setters on
 * BackgroundSoundService. The toggle shows the stored value when the screen opens. Each flip
 * stores the new value and calls playIdle with it right away, so the ok and close buttons only
 * need to finish the screen.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        View closeBtn = findViewById(R.id.closeSettingsBtn);
        View okBtn = findViewById(R.id.okBtn);
        TextView okTxt = (TextView) findViewById(R.id.okTxt);

        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        PressEffect.applyTo(this, okTxt);
        PressEffect.applyTo(this, okBtn);
        PressEffect.applyTo(this, closeBtn);

        ApplyFont.applyTo(okTxt);
        ApplyFont.applyTo((TextView)findViewById(R.id.settingsTxt));
        ApplyFont.applyTo((TextView)findViewById(R.id.soundTxt));

        boolean isOn = BackgroundSoundService.getPlaySound();
        ToggleButton tb = (ToggleButton)findViewById(R.id.toggleButton);
        // setChecked runs before the listener is attached, so showing the stored value does not
        // call setPlaySound or playIdle.
        tb.setChecked(isOn);

        tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                BackgroundSoundService.setPlaySound(isChecked);

                // Playback follows the toggle at once, using the same value just stored.
                BackgroundSoundService.playIdle(isChecked);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Releases the background image's drawable after the base teardown.
        super.onDestroy();

        ((ImageView)findViewById(R.id.settingBackImg)).setImageDrawable(null);
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.closeSettingsBtn:
            case R.id.okBtn:
                finish();
                break;
        }
    }
}
