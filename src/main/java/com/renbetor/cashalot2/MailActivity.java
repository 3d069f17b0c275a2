/*
 * Shows a yes/no confirmation with a close button. Only the no button sets RESULT_OK. Yes and
 * close finish without a result, so the caller sees the default RESULT_CANCELED for both and must
 * read OK as the no answer.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MailActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);

        View closeBtn = findViewById(R.id.closeHardBtn);
        View noBtn = findViewById(R.id.noHardBtn);
        View yesBtn = findViewById(R.id.yesHardBtn);
        TextView yesTxt = (TextView) findViewById(R.id.yesTxt);
        TextView noTxt = (TextView) findViewById(R.id.noTxt);

        closeBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);

        // The press animation goes on both the texts and their buttons, so whichever part is
        // touched animates.
        PressEffect.applyTo(this, yesTxt);
        PressEffect.applyTo(this, noTxt);
        PressEffect.applyTo(this, yesBtn);
        PressEffect.applyTo(this, noBtn);
        PressEffect.applyTo(this, closeBtn);

        ApplyFont.applyTo(noTxt);
        ApplyFont.applyTo(yesTxt);
        ApplyFont.applyTo((TextView)findViewById(R.id.resetMsgTxt));

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        // Drops the reset image's drawable once the base teardown has run.
        super.onDestroy();

        ((ImageView)findViewById(R.id.hardresetImg)).setImageDrawable(null);
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.closeHardBtn:
            case R.id.yesHardBtn:
                finish();
                break;
            case R.id.noHardBtn:
                // The returned intent carries no extras; only the result code tells the caller
                // which button was pressed.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
