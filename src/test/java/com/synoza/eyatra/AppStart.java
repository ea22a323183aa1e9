/*
 * Starts the test backend, builds the launcher activity, then follows the app from screen to
 * screen. Each pass waits 50 ms and checks whether the current screen has started another
 * activity; if so, that activity is built from the same intent and becomes the current screen.
 * Once 100 passes in a row start nothing, it prints the last screen's class name and each text on
 * it, and then stops the backend.
 */
package com.synoza.eyatra;

import android.app.Activity;
import android.content.Intent;

import com.synoza.eyatra.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: the backend stand-in, then the launcher activity; prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = Screens.backend();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int i = 0; i < 100; i++) {
                Screens.waitFor(() -> true);
                Thread.sleep(50);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    // Set to 0 here, the loop's i++ makes it 1, so 99 more quiet passes, about 5
                    // seconds of sleeping, are needed after the latest start.
                    i = 0;
                }
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Screens.texts(screen)) System.out.println("  " + text);
        } finally {
            // In finally, so the backend stops even when a screen fails to build.
            backend.stop();
        }
    }
}
