package com.synoza.eyatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app's screens as a user would and waits for the backend's answers. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds (backend calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity that `from` started next, built and resumed; fails unless it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until `from` starts an activity of the app (skipping system ones such as permission requests), then opens it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return intent != null;
        });
        return next(from, expected);
    }

    /** The backend stand-in, fresh, on the port that the app's setting names. */
    public static BackendServer backend() throws IOException {
        // a device creates the manifest's content providers, Robolectric doesn't: PicassoProvider hands Picasso its context
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        BackendServer backend = new BackendServer(Integer.getInteger("eyatra.port", 8017));
        backend.start();
        return backend;
    }

    /** Signs in through the sign-in screen and returns the dashboard it opens. */
    public static DashboardActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.frag_login_username_et_username)).setText(username);
        ((EditText) login.findViewById(R.id.frag_login_username_et_password)).setText(password);
        login.findViewById(R.id.frag_login_username_btn_login).performClick();
        return awaitNext(login, DashboardActivity.class);
    }

    /** The texts of the shown TextViews (buttons, fields, snackbars) of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Waits until the activity shows the given text (a snackbar, a label, a field). */
    public static void awaitText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }
}
