/*
 * Shows a bonus offer with a rotating light animation and the amount passed in the BONUS_VALUE int
 * extra. The collect button returns RESULT_OK with an empty intent. The close button finishes with
 * no result, so the caller decides from the result code whether to grant the bonus. Image
 * drawables are cleared when the activity is destroyed.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class BonusActivity extends Activity implements View.OnClickListener {
//============================================================================================
    static public final String BONUS_VALUE = "BONUS_VALUE";
    //========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);

        View cancelBtn = findViewById(R.id.closeBonusBtn);
        View farmBtn   = findViewById(R.id.getBonusBtn);
        TextView  getBonusTxt = (TextView)findViewById(R.id.getBonusTxt);
        TextView  plusTxt     = (TextView)findViewById(R.id.captionBonusTxt);

        cancelBtn.setOnClickListener(this);
        farmBtn.setOnClickListener(this);

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // The rotation is started once here and runs on the light image while the screen is shown.
        findViewById(R.id.bonusLightImg).startAnimation(rotation);

        PressEffect.applyTo(this, cancelBtn);
        PressEffect.applyTo(this, farmBtn);
        PressEffect.applyTo(this, getBonusTxt);

        ApplyFont.applyTo(getBonusTxt);
        ApplyFont.applyTo(plusTxt);

        ((TextView)findViewById(R.id.digitsBonusTxt)).setText(
              String.valueOf(getIntent().getIntExtra(BonusActivity.BONUS_VALUE, 0)));
    }
    //========================================================================================
    @Override
    public void onClick(View sender) {
        // Both buttons share this listener, and the view id decides whether a result is set before
        // finishing.
        switch (sender.getId()) {
            case R.id.getBonusBtn: {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } break;
            case R.id.closeBonusBtn: {
                finish();
            } break;
        }
    }
    //========================================================================================
    @Override
    public void onDestroy() {
        // Clearing the drawables drops the image views' references to their bitmaps once the
        // activity is gone.
        super.onDestroy();
        ((ImageView)findViewById(R.id.bonusBackImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.particleImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.bonusLightImg)).setImageDrawable(null);
    }
    //========================================================================================
}
