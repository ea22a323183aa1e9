/*
 * Checks how the dashboard handles losing and regaining the network. With asha signed in, the test
 * switches the shadowed active network off and on, broadcasts the connectivity change each time,
 * and pulls to refresh in both states. snackbars records every snackbar message from the moment it
 * is called. So the final assertion also shows that no message appears when the network returns,
 * while the trip counts show whether a refresh reached the server.
 */
package com.synoza.eyatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With the connection gone, calls fail with their message and the screen asks for one; with it back, calls go through. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // Resets the static token held in Util, which lives on between tests in the same JVM.
        Util.TOKEN = "";
        backend = Screens.backend();
        Screens.firstTab();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void offlineCallsFailAndTheScreenAsksForAConnectionUntilItIsBack() throws Exception {
        DashboardActivity d = Screens.signIn("asha", "asha@123");
        // The counts load after sign-in; snackbars are watched only from then on.
        Screens.waitFor(() -> Screens.counts(d).equals(Arrays.asList("1", "0")));
        List<String> snacks = snackbars(d);
        // A trip is added on the server, but the screen keeps showing 1 until a refresh succeeds.
        Screens.call(Util.TOKEN, "trip/add", "{\"purpose_id\":1,\"visits\":[{\"to_city_id\":2,\"travel_mode_id\":1,\"date\":\"10-01-2030\"}]}");

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Dropping the active network alone changes nothing on screen; the broadcast announces the
        // change to the app.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> snacks.contains("Please connect to internet"));
        // A refresh while offline fails with its own message and leaves the counts as they were.
        Screens.pull(d.findViewById(R.id.swipe));
        Screens.waitFor(() -> snacks.contains("No internet connection"));
        assertEquals(Arrays.asList("1", "0"), Screens.counts(d));

        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.pull(d.findViewById(R.id.swipe));
        // Back online, the refresh reaches the server and counts the added trip: 2 trips, 0
        // claims.
        Screens.waitFor(() -> Screens.counts(d).equals(Arrays.asList("2", "0")));
        // Exactly two messages were recorded, so the broadcast that restored the network showed
        // none.
        assertEquals(Arrays.asList("Please connect to internet", "No internet connection"), snacks);
    }

    /** The messages of the snackbars that the screen shows from now on, each as it appears (it may be gone by the next look). */
    static List<String> snackbars(Activity screen) {
        List<String> shown = new ArrayList<>();
        ((ViewGroup) screen.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(R.id.snackbar_text);
                // Added children without a snackbar text are ignored.
                if (text != null) shown.add(text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The list keeps filling as snackbars appear, so callers hold on to it and look at it
        // later.
        return shown;
    }
}
