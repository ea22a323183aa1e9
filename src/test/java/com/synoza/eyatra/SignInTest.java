/*
 * Drives the sign-in screens against a test backend that each test starts in its setup and stops
 * afterwards. Signing in through Screens stores the token in Util.TOKEN and in the activity's
 * preferences. The splash screen reads those preferences on a cold start. The tests cover a launch
 * with a stored token, the login form's checks, the forgot-password code flow and a password
 * change made from the profile.
 */
package com.synoza.eyatra;

import android.content.Context;

import com.synoza.eyatra.activities.ChangePasswordActivity;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.ForgotPasswordActivitity;
import com.synoza.eyatra.activities.LoginActivity;
import com.synoza.eyatra.activities.ProfileActivity;
import com.synoza.eyatra.activities.SplashActivity;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start with a stored token, sign in, forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // Util.TOKEN is static and outlives each test's activities, so it is cleared here. The
        // refusal test relies on this when it asserts that the token is still empty at the end.
        Util.TOKEN = "";
        backend = Screens.backend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void storedTokenStartsOnTheDashboard() {
        Screens.signIn("asha", "asha@123");
        // Only the in-memory token is cleared and the saved one is kept. Reaching the dashboard
        // therefore shows that the splash screen restored the token from storage, and the last
        // assertion checks that it was loaded back into memory.
        Util.TOKEN = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashboardActivity dashboard = Screens.awaitNext(splash, DashboardActivity.class);
        assertTrue(Screens.texts(dashboard).contains("Asha Raman"));
        assertTrue(!Util.TOKEN.isEmpty());
    }

    @Test
    public void rightPasswordStoresTokenAndUserAndOpensTheDashboard() {
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");
        assertTrue(Screens.texts(dashboard).containsAll(java.util.Arrays.asList("Asha Raman", "Sales Executive")));
        // The token in memory must match the one saved under "token". The saved "user" JSON must
        // also carry the username as a string field.
        assertEquals(Util.TOKEN, dashboard.getPreferenceString("token"));
        assertTrue(dashboard.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).getString("user", "").contains("\"username\":\"asha\""));
    }

    @Test
    public void blankFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // All three attempts reuse one login screen. The two blank-field messages are awaited as
        // on-screen text, while the wrong password's answer arrives as a toast.
        Screens.login(login, "", "asha@123");
        Screens.awaitText(login, "Username cannot be blank");
        Screens.login(login, "asha", "");
        Screens.awaitText(login, "Password cannot be blank");
        Screens.login(login, "asha", "wrong");
        // The toast can appear after the request returns, so the test waits for one to exist
        // before reading its text.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username / password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Util.TOKEN);
    }

    @Test
    public void forgotPasswordCodeLeadsToANewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.frag_login_username_tv_forgetPassword).performClick();
        ForgotPasswordActivitity forgot = Screens.next(login, ForgotPasswordActivitity.class);
        Screens.type(forgot, R.id.act_generate_opt_et_mobileNumber, "9876500001");
        Screens.type(forgot, R.id.act_generate_opt_et_seCode, "EMP002");
        forgot.findViewById(R.id.act_generate_opt_btn_sendOTP).performClick();
        // The right mobile number with another employee's code is refused, and the backend has no
        // code texted to that number.
        Screens.awaitText(forgot, "No employee has this mobile number and employee code");
        assertNull(backend.textedCode("9876500001"));

        Screens.type(forgot, R.id.act_generate_opt_et_seCode, "EMP001");
        forgot.findViewById(R.id.act_generate_opt_btn_sendOTP).performClick();
        // The six code boxes become visible only once a code has been sent.
        Screens.waitFor(() -> forgot.findViewById(R.id.et1).isShown());
        // the code goes only to the phone; the server checks the one typed when the new password is set
        String code = backend.textedCode("9876500001"), wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6};
        for (int i = 0; i < 6; i++) Screens.type(forgot, boxes[i], wrong.substring(i, i + 1));
        // A wrong code still opens the password screen. Only the confirm step is refused, with the
        // server's message.
        ChangePasswordActivity refused = Screens.next(forgot, ChangePasswordActivity.class);
        Screens.type(refused, R.id.act_change_password_et_enter_pass, "asha@789");
        Screens.type(refused, R.id.act_change_password_et_re_enter_pass, "asha@789");
        refused.findViewById(R.id.act_change_password_btn_confirm).performClick();
        Screens.awaitText(refused, "Not a valid OTP");

        // Typing the real code into the same boxes opens a second password screen from the same
        // forgot-password screen.
        for (int i = 0; i < 6; i++) Screens.type(forgot, boxes[i], code.substring(i, i + 1));
        ChangePasswordActivity change = Screens.next(forgot, ChangePasswordActivity.class);

        Screens.type(change, R.id.act_change_password_et_enter_pass, "asha@789");
        Screens.type(change, R.id.act_change_password_et_re_enter_pass, "asha@789");
        change.findViewById(R.id.act_change_password_btn_confirm).performClick();
        // Setting the new password returns the app to sign-in, and the new password must then open
        // the dashboard.
        Screens.awaitNext(change, LoginActivity.class);
        Screens.signIn("asha", "asha@789");
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        ProfileActivity profile = Screens.profile("asha", "asha@123");
        profile.findViewById(R.id.bt_Change_Password).performClick();
        ChangePasswordActivity change = Screens.next(profile, ChangePasswordActivity.class);
        Screens.type(change, R.id.act_change_password_et_enter_pass, "asha@456");
        Screens.type(change, R.id.act_change_password_et_re_enter_pass, "asha@456");
        change.findViewById(R.id.act_change_password_btn_confirm).performClick();
        // After the change the app returns to sign-in. The old password is then refused with the
        // toast, and the new one reaches the dashboard.
        LoginActivity login = Screens.awaitNext(change, LoginActivity.class);

        Screens.login(login, "asha", "asha@123");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username / password", ShadowToast.getTextOfLatestToast());
        Screens.login(login, "asha", "asha@456");
        Screens.awaitNext(login, DashboardActivity.class);
    }
}
