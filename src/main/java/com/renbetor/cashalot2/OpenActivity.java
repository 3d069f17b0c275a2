/*
 * Offers to open one game. The caller's extras supply the icon's drawable name under imageName and
 * the id under gameID. The icon is resolved by name and a glow view rotates. The open button hands
 * the same gameID back with RESULT_OK, while close finishes with the default cancelled result.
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

public class OpenActivity extends Activity implements View.OnClickListener {

    /**
     * Set from the launching intent's extras; it stays null when there are none and is then
     * returned as null.
     */
    String _gameID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);

        View closeBtn = findViewById(R.id.openCloseBtn);
        View openBtn = findViewById(R.id.openBtn);
        TextView openBtnTxt = (TextView) findViewById(R.id.openBtnTxt);

        closeBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);

        Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);

        View img = findViewById(R.id.openGlowImg);
        img.startAnimation(a);

        PressEffect.applyTo(this, closeBtn);
        PressEffect.applyTo(this, openBtn);
        PressEffect.applyTo(this, openBtnTxt);

        ApplyFont.applyTo(openBtnTxt);
        ApplyFont.applyTo( (TextView)findViewById(R.id.openMessageTxt) );

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imgName = bundle.getString("imageName");
            // getIdentifier returns 0 when no drawable matches the name, and that id is passed
            // straight to setImageResource.
            int imgResource = getResources().getIdentifier(imgName , "drawable", getPackageName());
            ((ImageView)findViewById(R.id.openIconImg)).setImageResource(imgResource);

            _gameID = bundle.getString("gameID");
        }
    }

    @Override
    public void onDestroy()
    {
        // Releases the glow, particle and background drawables after teardown.
        super.onDestroy();

        ((ImageView)findViewById(R.id.openGlowImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.particlesOpenImg)).setImageDrawable(null);
        ((ImageView)findViewById(R.id.openBackImg)).setImageDrawable(null);

    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.openCloseBtn:
                finish();
                break;
            case R.id.openBtn:
                Intent data = new Intent();
                // Echoes the gameID received at launch, so the caller can tell which item was
                // confirmed.
                data.putExtra("gameID", _gameID);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
