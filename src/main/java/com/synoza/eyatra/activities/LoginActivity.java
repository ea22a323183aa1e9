/*
 * Shows the sign-in screen and stores the running activity in the static context before adding the
 * fragment that reads it.
 */
package com.synoza.eyatra.activities;

import android.content.Context;
import android.os.Bundle;

import com.synoza.eyatra.R;
import com.synoza.eyatra.fragments.AuthLoginFragment;
import com.synoza.eyatra.helpers.BaseActivity;

/**
 * Hosts the sign-in fragment, which reads this activity through the static context.
 */
public class LoginActivity extends BaseActivity {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login, new AuthLoginFragment())
                    .commit();
        }
    }
}
