package com.synoza.eyatra.activities;

import android.os.Bundle;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.BaseActivity;

/**
 * Launcher: a user with a stored token goes to the dashboard, anyone else to sign-in.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // getPreferenceString gives "" or "No data" when no token is stored.
        String token = getPreferenceString("token");
        if (token.isEmpty() || token.equals("No data")) {
            startIntentForward(LoginActivity.class);
        } else {
            startIntentForward(DashboardActivity.class);
        }
        finish();
    }
}
