package vbs.dpworld.app.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import vbs.dpworld.app.MainActivity;
import vbs.dpworld.app.MyUtils;
import vbs.dpworld.app.R;

/**
 * Shown after a login from the form: the terms with Accept and Decline.
 */
public class TermsDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.setPreferenceBooleanValue(TermsDialogActivity.this, "FirstTime", false);
                // The login screen below is not kept: Back from the main screen leaves the app.
                Intent intent = new Intent(TermsDialogActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
