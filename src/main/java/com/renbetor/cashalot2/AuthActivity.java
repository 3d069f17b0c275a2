/*
 * Shows a sign-in screen with e-mail and password fields, using the shared press effect and font.
 * The e-mail field can be prefilled from the launching intent's "email" extra. The close button
 * finishes with no result data. The sign button returns RESULT_OK with "email" and "pass" extras
 * for the caller to read when the activity returns.
 */
package com.renbetor.cashalot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class AuthActivity extends Activity implements View.OnClickListener {
    //========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        View cancelBtn = findViewById(R.id.closeAuthBtn);
        View signBtn = findViewById(R.id.signAuthBtn);
        TextView signTxt = (TextView) findViewById(R.id.signAuthBtnTxt);
        TextView mailCaption = (TextView) findViewById(R.id.emailAuthTxt);
        TextView passCaption = (TextView) findViewById(R.id.passwordAuthTxt);
        EditText mailEdit = (EditText) findViewById(R.id.emailAuthEdit);
        EditText passEdit = (EditText) findViewById(R.id.editAuthPass);

        cancelBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);

        PressEffect.applyTo(this, cancelBtn);
        PressEffect.applyTo(this, signBtn);
        PressEffect.applyTo(this, signTxt);

        ApplyFont.applyTo(signTxt);
        ApplyFont.applyTo(mailEdit);
        ApplyFont.applyTo(passEdit);
        ApplyFont.applyTo(mailCaption);
        ApplyFont.applyTo(passCaption);

        // Extras are optional, and a missing "email" key leaves the field without prefilled text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String email = bundle.getString("email");
            mailEdit.setText(email);
        }
    }
    //========================================================================================
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //========================================================================================
    @Override
    public void onClick(View sender) {
        // Both buttons share this listener, so the view id picks the action; any other id does
        // nothing.
        switch (sender.getId()) {
            case R.id.closeAuthBtn: {
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
            } break;
            case R.id.signAuthBtn: {

                // The fields are returned exactly as typed, with no trimming or checks, so the
                // caller has to validate them.
                Intent intent = new Intent();
                intent.putExtra("email", ((EditText) findViewById(R.id.emailAuthEdit)).getText().toString());
                intent.putExtra("pass",  ((EditText) findViewById(R.id.editAuthPass)).getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } break;
        }
    }
    //========================================================================================
}
