/*
 * Collects an email, password and currency choice in a form. The email is prefilled from the
 * launching intent's extras when present, and the buttons and labels get the shared press effect
 * and font. A toggle listener keeps the currency flag current, and the button handlers turn the
 * form into a result for the caller. Close finishes with the default cancelled result.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Registration form. regBtn returns the email, password and currency flag with RESULT_OK. signBtn
 * returns RESULT_FIRST_USER, so the caller can tell it apart from OK and cancel.
 */
public class RegActivity extends Activity implements View.OnClickListener {

    /**
     * Currency flag returned as the usd extra; it starts false and changes only through the toggle
     * listener below.
     */
    private boolean _isUsd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        View closeBtn = findViewById(R.id.closeRegBtn);
        View signBtn = findViewById(R.id.signBtn);
        View regBtn = findViewById(R.id.regBtn);
        TextView signBtnTxt = (TextView) findViewById(R.id.signBtnTxt);
        TextView regBtnTxt = (TextView) findViewById(R.id.regBtnTxt);
        TextView emailTxt = (TextView) findViewById(R.id.emailTxt);
        TextView passTxt = (TextView) findViewById(R.id.passwordTxt);
        TextView currencyTxt = (TextView) findViewById(R.id.currencyTxt);
        EditText mailEdit = (EditText)findViewById(R.id.emailEdit);
        EditText editPass = (EditText)findViewById(R.id.editPass);

        closeBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);

        PressEffect.applyTo(this, closeBtn);
        PressEffect.applyTo(this, signBtn);
        PressEffect.applyTo(this, regBtn);
        PressEffect.applyTo(this, signBtnTxt);
        PressEffect.applyTo(this, regBtnTxt);

        ApplyFont.applyTo(regBtnTxt);
        ApplyFont.applyTo(signBtnTxt);
        ApplyFont.applyTo(mailEdit);
        ApplyFont.applyTo(editPass);
        ApplyFont.applyTo(emailTxt);
        ApplyFont.applyTo(passTxt);
        ApplyFont.applyTo(currencyTxt);

        Bundle b = getIntent().getExtras();
        // When the extras bundle exists, its email entry fills the email field; the password field
        // is not prefilled.
        if( b != null )
            mailEdit.setText( b.getString("email") );

        final ToggleButton tb = (ToggleButton)findViewById(R.id.currencySwitch);
        tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            // Writes the activity field rather than a local, so the value is still there when the
            // register button reads it later.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _isUsd = isChecked;
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.closeRegBtn:
                finish();
                break;
            case R.id.regBtn:
                Intent data = new Intent();

                // Both fields are read again by id at click time, so the result holds whatever is
                // typed then, under the keys email, pass and usd.
                data.putExtra("email", ((EditText)findViewById(R.id.emailEdit)).getText().toString() );
                data.putExtra("pass", ((EditText)findViewById(R.id.editPass)).getText().toString() );
                data.putExtra("usd", _isUsd );

                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.signBtn:
                Intent data2 = new Intent();
                // This path returns an empty intent, so no form data reaches the caller.
                setResult(RESULT_FIRST_USER, data2);
                finish();
                break;
        }
    }
}
