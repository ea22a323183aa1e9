package com.synoza.eyatra;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.TripListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.id;
import static com.synoza.eyatra.Screens.map;
import static com.synoza.eyatra.Screens.newLocalTrip;
import static com.synoza.eyatra.Screens.newTrip;
import static com.synoza.eyatra.Screens.number;
import static com.synoza.eyatra.Screens.openList;
import static com.synoza.eyatra.Screens.page;
import static com.synoza.eyatra.Screens.pull;
import static com.synoza.eyatra.Screens.tab;
import static com.synoza.eyatra.Screens.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trip and claim lists: the employee's trips by status tab, outstation and local merged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")   // tall enough to show every row of a tab
public class TripListTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void tripStatusTabsShowOwnTripsByStatusAndPullReloads() throws Exception {
        String asha = token("asha", "asha@123"), ravi = token("ravi", "ravi@123");
        String pending = number(newTrip(asha, "Self")), local = number(newLocalTrip(asha)), ravis = number(newTrip(ravi, "Self"));
        JsonObject approved = newTrip(asha, "Self"), cancelled = newTrip(asha, "Self");
        call(ravi, "trip/verification/approve/" + id(approved), null);
        call(asha, "trip/cancel/" + id(cancelled), null);

        TripListActivity list = openList(Screens.signIn("asha", "asha@123"), "Trip Status");
        assertEquals("Trip", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        List<String> pendingTab = tab(list, 0, "2 Trips");
        assertTrue(pendingTab.containsAll(Arrays.asList(pending, local)));
        assertFalse(pendingTab.contains(ravis));
        String later = number(newTrip(asha, "Agent"));
        pull(page(list, 0).findViewById(R.id.swipe));
        assertTrue(tab(list, 0, "3 Trips").contains(later));
        assertTrue(tab(list, 1, "1 Trips").contains(number(approved)));
        assertTrue(tab(list, 2, "1 Trips").contains(number(cancelled)));

        List<String> ravisTab = tab(openList(Screens.signIn("ravi", "ravi@123"), "Trip Status"), 0, "1 Trips");   // a manager's own trips only
        assertTrue(ravisTab.contains(ravis));
        assertFalse(ravisTab.contains(pending));
    }

    @Test
    public void claimListsShowTheirTabsAndAnEmptyTabShowsNoTrips() {
        String asha = token("asha", "asha@123"), ravi = token("ravi", "ravi@123");
        JsonObject approved = newTrip(asha, "Self"), inProgress = newTrip(asha, "Self"), claimed = newTrip(asha, "Self");
        for (JsonObject t : Arrays.asList(approved, inProgress, claimed)) call(ravi, "trip/verification/approve/" + id(t), null);
        call(asha, "trip/claim/save", map("trip_id", id(inProgress)));
        call(asha, "trip/claim/save", map("trip_id", id(claimed), "is_local_travel", 1, "local_travels", new ArrayList<>()));
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");

        TripListActivity status = openList(dashboard, "Claim Status");
        assertEquals(Arrays.asList("Pending", "Payment", "Rejected"), tabTitles(status));
        assertTrue(tab(status, 0, "2 Trips").containsAll(Arrays.asList(number(inProgress), number(claimed))));   // a submitted claim waits too
        assertEquals(Arrays.asList("0 Trips"), tab(status, 1, "0 Trips"));

        TripListActivity claim = openList(dashboard, "New Claim");
        assertEquals(View.GONE, claim.findViewById(R.id.f1).getVisibility());
        assertTrue(tab(claim, 0, "1 Trips").contains(number(approved)));
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** The titles of the list's tabs, in order. */
    static List<String> tabTitles(TripListActivity list) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        return out;
    }
}
