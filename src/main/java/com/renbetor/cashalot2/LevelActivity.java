/*
 * Shows a level-up popup. It reads the reached level and the prize coin count from int extras
 * under RICH_NEW_LEVEL and PRIZE_COINS, spins a glow image, and applies the press animation and
 * shared font to its buttons and texts. Both buttons simply close the screen without calling
 * setResult, so the caller always gets the default cancelled result.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LevelActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys for the level and coin values; when an extra is missing, its text shows 0.
     */
    public static final String RICH_NEW_LEVEL = "RICH_NEW_LEVEL";
    public static final String PRIZE_COINS = "PRIZE_COINS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        View levelCloseBtn = findViewById(R.id.levelCloseBtn);
        View levelGetBtn = findViewById(R.id.levelGetBtn);
        TextView levelBtnTxt = (TextView) findViewById(R.id.levelBtnTxt);
        TextView levelTxt = (TextView) findViewById(R.id.levelTxt);
        TextView levelCoin2Txt = (TextView) findViewById(R.id.levelCoin2Txt);

        levelCloseBtn.setOnClickListener(this);
        levelGetBtn.setOnClickListener(this);

        // The rotate animation is loaded and started on the glow image only here, once per
        // creation.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);

        View img = findViewById(R.id.levelGlowImg);
        img.startAnimation(a);

        PressEffect.applyTo(this, levelCloseBtn);
        PressEffect.applyTo(this, levelGetBtn);
        PressEffect.applyTo(this, levelBtnTxt);

        // The font is applied to all five text views, including the two label texts looked up
        // inline below.
        ApplyFont.applyTo(levelTxt);
        ApplyFont.applyTo(levelBtnTxt);


        ApplyFont.applyTo(levelCoin2Txt);
        ApplyFont.applyTo( (TextView) findViewById(R.id.levelCoinTxt) );
        ApplyFont.applyTo( (TextView) findViewById(R.id.levelLevelTxt) );

        levelTxt.setText( String.valueOf(getIntent().getIntExtra(RICH_NEW_LEVEL,0)) );
        levelCoin2Txt.setText( String.valueOf(getIntent().getIntExtra(PRIZE_COINS,0)) );
    }

    @Override
    public void onDestroy()
    {
        // After the base teardown, clears the drawables of the background, glow and particle
        // images so those views stop holding their images.
        super.onDestroy();

        ((ImageView)findViewById(R.id.levelBackImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.levelGlowImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.levelParticlesImg)).setImageDrawable(null);
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.levelCloseBtn:
                finish();
                break;
            case R.id.levelGetBtn:
                finish();
                break;
        }
    }
}
