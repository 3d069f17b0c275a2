/*
 * Shows an unlock offer for one game, using an image name, a price text and a game ID that the
 * caller passes as extras, under a rotating glow. Pressing unlock returns RESULT_OK with the same
 * gameID extra and finishes. Pressing close finishes without setting a result, so the caller
 * receives RESULT_CANCELED.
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

public class UnlockActivity extends Activity implements View.OnClickListener {

    /**
     * Set only from the incoming extras; if the intent has no extras it stays null, and unlock
     * then returns null as the gameID.
     */
    String _gameID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);

        // get view reference
        View closeUnlockBtn = this.findViewById(R.id.closeUnlockBtn);
        View unlockBtn = this.findViewById(R.id.unlockBtn);
        TextView priceTxt = (TextView)findViewById(R.id.priceTxt);
        TextView capTxt = (TextView)findViewById(R.id.captionUnlockTxt);

        // attach clicks
        closeUnlockBtn.setOnClickListener(this);
        unlockBtn.setOnClickListener(this);

        // start rotate
        Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        View iv = findViewById(R.id.unlockGlowImg);
        iv.startAnimation(myRotation);

        // apply press effect
        PressEffect.applyTo(this, unlockBtn);
        PressEffect.applyTo(this, priceTxt);
        PressEffect.applyTo(this, closeUnlockBtn);

        // apply fonts
        ApplyFont.applyTo(priceTxt);
        ApplyFont.applyTo(capTxt);

        // deal with incoming data
        Bundle b = getIntent().getExtras();
        // With no extras, the image and price keep whatever the layout defines.
        if (b != null) {
            // incoming image name
            String imgName = b.getString("imageName");
            // get resource id
            int id = this.getResources().getIdentifier(imgName, "drawable", this.getPackageName());
            // apply image
            ImageView imageView = (ImageView)findViewById(R.id.gameUnlockImg);
            // The drawable is looked up by name at runtime, so imageName must match a drawable
            // resource name in this package; getIdentifier returns 0 when nothing matches.
            imageView.setImageResource(id);
            // apply price
            priceTxt.setText(b.getString("price"));
            // save gameID
            _gameID = b.getString("gameID");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // free memory
        ImageView backUnlockImg = (ImageView)findViewById(R.id.backUnlockImg);
        // Clears the background drawable after destruction so the view stops holding the image.
        backUnlockImg.setImageDrawable(null);
    }

    @Override
    public void onClick(View sender) {
        // which button was pressed?
        switch (sender.getId()) {
            case R.id.unlockBtn:
                Intent data = new Intent();
                data.putExtra("gameID", _gameID);
                // The gameID extra echoes the value received in onCreate, so the caller can tell
                // which game was unlocked.
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.closeUnlockBtn:
                finish();
                break;
        }
    }
}
