/*
 * With no stored token, launching the splash screen must lead to the login screen, where the
 * username field, the password field and the login button are each present and shown.
 */
package com.synoza.eyatra;

import android.view.View;

import com.synoza.eyatra.activities.LoginActivity;
import com.synoza.eyatra.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutTokenTheLauncherOpensSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Screens.awaitNext(splash, LoginActivity.class);
        for (int id : new int[]{R.id.frag_login_username_et_username, R.id.frag_login_username_et_password,
                R.id.frag_login_username_btn_login}) {
            View view = login.findViewById(id);
            // isShown also needs every parent to be visible, so a field inside a hidden container
            // fails this check.
            assertTrue(view != null && view.isShown());
        }
    }
}
