/*
 * Robolectric tests that sign in against a fresh backend server and open the profile from the
 * dashboard's photo, then check the profile's details, the photo upload, navigation to change
 * password, both payment modes and sign out. The setup method starts the server and resets the
 * dashboard's static tab before each test, and the teardown method stops the server after it.
 * storedUser reads the signed-in user back from shared preferences, and the photo test polls it
 * until the upload has been saved.
 */
package com.synoza.eyatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.synoza.eyatra.activities.BankPaymentActivity;
import com.synoza.eyatra.activities.ChangePasswordActivity;
import com.synoza.eyatra.activities.LoginActivity;
import com.synoza.eyatra.activities.ProfileActivity;
import com.synoza.eyatra.activities.SplashActivity;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.collections.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile opened from the dashboard's photo, its payment mode screen and sign out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // Screens.backend registers Picasso's provider, clears FileProvider's cached roots and
        // starts a new server on the port named by the eyatra.port property, 8017 by default.
        backend = Screens.backend();
        // The dashboard's chosen tab is a static field, so without this reset a tab picked in an
        // earlier test would carry over into this one.
        Screens.firstTab();
    }

    @After
    public void stop() {
        // Frees the port so that the next test's setup can bind a new server to it.
        backend.stop();
    }

    @Test
    public void showsTheEmployeeUploadsAPhotoAndOpensChangePassword() throws Exception {
        ProfileActivity profile = Screens.profile("asha", "asha@123");
        assertTrue(Screens.texts(profile).containsAll(Arrays.asList("Asha Raman", "asha", "Sales Executive", "Chennai Central",
                "9876500001", "asha.raman@example.com", "12 Lake View Road, Chennai", "Ravi Kumar", "14-02-1992", "Bank Transfer",
                "ABCPR1234K", "4321 8765 1234", "Retail", "Consumer Goods", "Version 1.0")));

        profile.findViewById(R.id.iv_camera).performClick();
        // The camera icon must start a content-picking intent; the test answers that intent itself
        // instead of running a picker.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // Copies an app icon into the temp file, so the uploaded bytes are known and can be
        // compared with what the server stores.
        Files.copy(Paths.get("src/main/res/mipmap/app_icon_new.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Returns the chosen file to the profile as the picker's result, as if the user had picked
        // it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.awaitText(profile, "Profile photo updated");
        ImageView shown = profile.findViewById(R.id.iv_profile_photo);
        // Waits for both the saved image name and a decoded bitmap in the view, because the upload
        // and the image load finish on other threads.
        Screens.waitFor(() -> storedUser().getProfileImage() != null && shown.getDrawable() instanceof BitmapDrawable);
        String stored = storedUser().getProfileImage();
        // The stored name is appended to the profile storage base URL, and the downloaded bytes
        // must match the uploaded file exactly.
        try (InputStream in = new URL(Util.DOMAIN_STORAGE_PROFILE + stored).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        profile.findViewById(R.id.bt_Change_Password).performClick();
        Screens.next(profile, ChangePasswordActivity.class);
        profile.findViewById(R.id.iv_back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void paymentModeShowsTheDetailsOfBankAndCheque() {
        BankPaymentActivity bank = payment("asha", "asha@123");
        assertTrue(Screens.texts(bank).containsAll(Arrays.asList("Mode of Payment", "Bank Transfer", "Bank Name", "State Bank",
                "Branch Name", "Anna Nagar", "Account Number", "30012345678", "IFSC Code", "SBIN0001234")));
        // Bank transfer puts four children in l2, while cheque puts one.
        assertEquals(4, ((LinearLayout) bank.findViewById(R.id.l2)).getChildCount());

        BankPaymentActivity cheque = payment("ravi", "ravi@123");
        assertTrue(Screens.texts(cheque).containsAll(Arrays.asList("Mode of Payment", "Cheque", "Cheque in Favour of", "Ravi Kumar")));
        assertEquals(1, ((LinearLayout) cheque.findViewById(R.id.l2)).getChildCount());
    }

    /**
     * Signs in as the given user and opens the payment mode screen from the profile; fails if that
     * button opens any other screen.
     */
    static BankPaymentActivity payment(String username, String password) {
        ProfileActivity profile = Screens.profile(username, password);
        profile.findViewById(R.id.bt_Payment_Mode).performClick();
        return Screens.next(profile, BankPaymentActivity.class);
    }

    @Test
    public void signOutForgetsTheUserAndTheNextStartOpensSignIn() {
        ProfileActivity profile = Screens.profile("asha", "asha@123");
        profile.findViewById(R.id.bt_Logout).performClick();
        LoginActivity login = Screens.next(profile, LoginActivity.class);
        assertTrue(login.findViewById(R.id.frag_login_username_btn_login).isShown());
        // Sign out must clear the static token, store an empty token in "Preference" and remove
        // the saved user from "loginPreference".
        assertEquals("", Util.TOKEN);
        assertEquals("", profile.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("token", null));
        assertFalse(profile.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).contains("user"));

        // A fresh splash screen must route to sign-in now that no user is saved; awaitNext skips
        // system intents such as permission requests.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.awaitNext(splash, LoginActivity.class);
    }

    static User storedUser() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Parses the user JSON that sign-in saves in "loginPreference" under "user", reading it
        // from the application context.
        return new Gson().fromJson(app.getSharedPreferences("loginPreference", Context.MODE_PRIVATE).getString("user", ""), User.class);
    }
}
