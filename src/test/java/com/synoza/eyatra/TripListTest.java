/*
 * Checks the trip and claim list screens against a test backend that is started for each test.
 * Trips are created and moved between states through direct API calls made with each user's token.
 * The list is then opened from the signed-in dashboard, and each tab's texts are compared with the
 * trip numbers. tab(list, index, count) is given the expected count text, such as "2 Trips", and
 * yields the texts on that page. Other tests cover pull-to-refresh, a row reused while scrolling,
 * newest-first order, a failed load and a screen rotation.
 */
package com.synoza.eyatra;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.TripListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import static com.synoza.eyatra.Screens.tap;
import static com.synoza.eyatra.Screens.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Ravi approves one of asha's trips and asha cancels another. Tab 0 then holds the pending
        // outstation trip and the local trip, tab 1 the approved trip and tab 2 the cancelled one.
        // Ravi's own trip must not appear in any of them.
        String pending = number(newTrip(asha, "Self")), local = number(newLocalTrip(asha)), ravis = number(newTrip(ravi, "Self"));
        JsonObject approved = newTrip(asha, "Self"), cancelled = newTrip(asha, "Self");
        call(ravi, "trip/verification/approve/" + id(approved), null);
        call(asha, "trip/cancel/" + id(cancelled), null);

        TripListActivity list = openList(Screens.signIn("asha", "asha@123"), "Trip Status");
        // The "Trip Status" menu entry opens a list titled "Trip".
        assertEquals("Trip", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        List<String> pendingTab = tab(list, 0, "2 Trips");
        assertTrue(pendingTab.containsAll(Arrays.asList(pending, local)));
        assertFalse(pendingTab.contains(ravis));
        // This trip is created after the list has loaded. It appears only after the pull makes the
        // tab reload, which raises the count from 2 to 3.
        String later = number(newTrip(asha, "Agent"));
        pull(page(list, 0).findViewById(R.id.swipe));
        assertTrue(tab(list, 0, "3 Trips").contains(later));
        assertTrue(tab(list, 1, "1 Trips").contains(number(approved)));
        assertTrue(tab(list, 2, "1 Trips").contains(number(cancelled)));

        // Signed in as ravi, the same entry lists only his single trip and not the pending trip he
        // can approve.
        List<String> ravisTab = tab(openList(Screens.signIn("ravi", "ravi@123"), "Trip Status"), 0, "1 Trips");   // a manager's own trips only
        assertTrue(ravisTab.contains(ravis));
        assertFalse(ravisTab.contains(pending));
    }

    @Test
    public void claimListsShowTheirTabsAndAnEmptyTabShowsNoTrips() {
        String asha = token("asha", "asha@123"), ravi = token("ravi", "ravi@123");
        JsonObject approved = newTrip(asha, "Self"), inProgress = newTrip(asha, "Self"), claimed = newTrip(asha, "Self");
        // All three trips are approved, then a claim is saved for two of them: one with only the
        // trip id, the other marked as local travel with an empty list. New Claim's first tab
        // therefore shows just the remaining trip.
        for (JsonObject t : Arrays.asList(approved, inProgress, claimed)) call(ravi, "trip/verification/approve/" + id(t), null);
        call(asha, "trip/claim/save", map("trip_id", id(inProgress)));
        call(asha, "trip/claim/save", map("trip_id", id(claimed), "is_local_travel", 1, "local_travels", new ArrayList<>()));
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");

        TripListActivity status = openList(dashboard, "Claim Status");
        // Claim Status has exactly these three tabs in this order. An empty tab's texts are only
        // its "0 Trips" count, with no rows.
        assertEquals(Arrays.asList("Pending", "Payment", "Rejected"), tabTitles(status));
        assertTrue(tab(status, 0, "2 Trips").containsAll(Arrays.asList(number(inProgress), number(claimed))));   // a submitted claim waits too
        assertEquals(Arrays.asList("0 Trips"), tab(status, 1, "0 Trips"));

        TripListActivity claim = openList(dashboard, "New Claim");
        // The view with id f1 must be GONE on this list, and also on the second list that the
        // filter icon opens.
        assertEquals(View.GONE, claim.findViewById(R.id.f1).getVisibility());
        assertTrue(tab(claim, 0, "1 Trips").contains(number(approved)));
        tap(claim.findViewById(R.id.iv_filter));   // opens the same list again
        assertEquals(View.GONE, Screens.next(claim, TripListActivity.class).findViewById(R.id.f1).getVisibility());
    }

    @Test
    @Config(qualifiers = "ja-h1600dp")   // the device in Japanese; the server's dates are in English
    public void tripsAreListedNewestFirstWhateverTheDevicesLanguage() throws Exception {
        String asha = token("asha", "asha@123");
        JsonObject older = newTrip(asha, "Self"), newer = newTrip(asha, "Self");
        // The backend keeps trips in a private map keyed by trip id. Setting "created" through
        // reflection backdates the older trip well before the newer one, so the order cannot come
        // from creation order alone.
        Field trips = BackendServer.class.getDeclaredField("trips");
        trips.setAccessible(true);
        ((Map<Integer, JsonObject>) trips.get(backend)).get(id(older)).addProperty("created", "2026-01-05T09:30");   // made months ago
        List<String> shown = tab(openList(Screens.signIn("asha", "asha@123"), "Trip Status"), 0, "2 Trips");
        // The order is checked by position in the page's texts. On failure, the message prints the
        // whole list.
        assertTrue(shown.toString(), shown.indexOf(number(newer)) < shown.indexOf(number(older)));
    }

    @Test
    @Config(qualifiers = "h470dp")   // a row at a time: scrolling down reuses the rows scrolled away
    public void aReusedRowShowsItsTripsAdvance() {
        String asha = token("asha", "asha@123");
        newTrip(asha, "Self");
        newTrip(asha, "Self");
        // Two trips have no advance and three share this visit with an advance of 1500, which a
        // row shows as "1500.0". That makes five trips in all.
        Object visit = Arrays.asList(map("from_city_id", "1", "to_city_id", "2", "travel_mode_id", "1", "date", "10-01-2030", "booking_method_name", "Self"));
        for (int i = 0; i < 3; i++) call(asha, "trip/add", map("purpose_id", "1", "description", "Dealer meet", "start_date", "10-01-2030",
                "end_date", "10-01-2030", "advance_received", "1500", "visits", visit));
        TripListActivity list = openList(Screens.signIn("asha", "asha@123"), "Trip Status");
        Screens.waitFor(() -> page(list, 0) != null && Screens.texts(page(list, 0)).contains("5 Trips"));
        RecyclerView rows = page(list, 0).findViewById(R.id.rv1);
        // Sixty steps of 40 px give 2400 px of scrolling on a screen about one row tall. The row
        // at position 4 is therefore bound into a recycled view, and it must show its own 1500.0.
        for (int i = 0; i < 60; i++) rows.scrollBy(0, 40);   // as a finger drags the list up
        assertTrue(Screens.texts(rows.findViewHolderForAdapterPosition(4).itemView).contains("1500.0"));
    }

    @Test
    public void aListThatCantBeLoadedStopsItsSpinner() {
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");
        // Stopping the backend after sign-in makes the list's load fail. The error text must
        // appear and the swipe spinner must stop.
        backend.stop();
        TripListActivity list = openList(dashboard, "Trip Status");
        Screens.awaitText(list, "No internet connection");
        assertFalse(((SwipeRefreshLayout) page(list, 0).findViewById(R.id.swipe)).isRefreshing());
    }

    @Test
    public void aTurnedListShowsItsTripsAgain() {
        String trip = number(newTrip(token("asha", "asha@123"), "Self"));
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");
        tap(dashboard.getWindow().getDecorView(), "Trip Status");
        // The list is built from the intent the dashboard started, through an ActivityController,
        // so that the test can drive a configuration change on it.
        ActivityController<TripListActivity> list = Robolectric.buildActivity(TripListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        assertTrue(tab(list.get(), 0, "1 Trips").contains(trip));
        RuntimeEnvironment.setQualifiers("+land");   // the turned screen is a new one, restored from the old one's saved state
        // After the change, list.get() returns the recreated activity, which must show the trip
        // again.
        list.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        Screens.waitFor(() -> Screens.texts(list.get()).contains(trip));
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** The titles of the list's tabs, in order. */
    static List<String> tabTitles(TripListActivity list) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        // Each tab must have a custom view holding a tab_text TextView. For a tab without one,
        // getCustomView() returns null and this line throws.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        return out;
    }
}
