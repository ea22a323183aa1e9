/*
 * Shows the success text passed in the "message" intent extra, and sends the user to
 * DashboardActivity from either the home button or the back key.
 */
package com.synoza.eyatra.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;

public class SuccessActivity extends BaseActivity {

    @BindView(R.id.tv_success_message)
    TextView tv_success_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_success);
        ButterKnife.bind(this);
        // A missing extra gives null here, and the message view is then left empty.
        String message = getIntent().getStringExtra("message");
        tv_success_message.setText(message);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.bt_home) {
            startIntentBackward(DashboardActivity.class);
        }
    }

    /**
     * Back takes the same path as the home button, so this screen does not return to the one
     * before it.
     */
    @Override
    public void onBackPressed() {
        startIntentBackward(DashboardActivity.class);
    }
}
