/*
 * Opens a trip's view screen from a list row and checks what it shows and the actions it offers,
 * against a test backend that is started for each test. Setup fetches tokens for asha and ravi,
 * and trips are prepared with direct API calls. The open helper signs asha in, picks the menu
 * entry and tab, taps the row bearing the trip's number, and waits for that number on the view.
 * The tests cover cancel then delete, cancelling a visit's booking by swiping its row, server
 * errors, and the claim buttons of approved trips.
 */
package com.synoza.eyatra;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripClaimFormActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.find;
import static com.synoza.eyatra.Screens.id;
import static com.synoza.eyatra.Screens.map;
import static com.synoza.eyatra.Screens.newLocalTrip;
import static com.synoza.eyatra.Screens.newTrip;
import static com.synoza.eyatra.Screens.number;
import static com.synoza.eyatra.Screens.openList;
import static com.synoza.eyatra.Screens.page;
import static com.synoza.eyatra.Screens.tab;
import static com.synoza.eyatra.Screens.tap;
import static com.synoza.eyatra.Screens.text;
import static com.synoza.eyatra.Screens.texts;
import static com.synoza.eyatra.Screens.token;
import static com.synoza.eyatra.Screens.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip view from a list row: details and visits, and the employee's actions on the trip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TripViewTest {
    private BackendServer backend;
    private String asha, ravi;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        // Both tokens are fetched once per test and used for every API call that sets up or checks
        // trips.
        asha = token("asha", "asha@123");
        ravi = token("ravi", "ravi@123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void showsAnOutstationAndALocalTripWithTheirVisits() {
        JsonObject trip = newTrip(asha, "Self"), local = newLocalTrip(asha);
        // Ravi approves the local trip, and asha then saves it with one claimed travel detail of
        // amount 120. This puts it in the first Claim Status tab.
        call(ravi, "local-trip/verification/approve/" + id(local), null);
        call(asha, "local-trip/save", map("id", id(local), "local_trip_claim", 1, "trip_detail", Arrays.asList(map("travel_mode_id", "11",
                "travel_date", "05-01-2030", "from_place", "Office", "to_place", "Depot", "amount", "120", "description", "Stock check"))));

        List<String> shown = texts(open("Trip Status", 0, "1 Trips", trip));
        // The pending outstation trip shows its details and both visits' cities, modes, booking
        // methods and booking states, with Edit and Cancel Trip but no Delete.
        assertTrue(shown.containsAll(Arrays.asList(number(trip), "Asha Raman/EMP001", "10-01-2030 to 12-01-2030", "3 Days",
                "Customer Visit", "Dealer meet", "Waiting for Manager Approval", "Edit", "Cancel Trip",
                "Chennai", "Bengaluru", "Bus", "Train", "Self", "Agent", "Booked", "Booking Requested")));
        assertFalse(shown.contains("Delete"));

        shown = texts(open("Claim Status", 0, "1 Trips", local));
        // The claimed local trip shows its detail row and these amount texts.
        assertTrue(shown.containsAll(Arrays.asList(number(local), "Training", "Claim Requested",
                "Office", "Depot", "Auto", "Stock check", "120", "150.0", "120.0", "270")));
    }

    @Test
    public void pendingTripIsCancelledThenDeletedOutstationAndLocal() {
        // The same steps run once for outstation trips and once for local trips. Each pass deletes
        // its trip, so the second pass again finds exactly one trip in tabs 0 and 2.
        for (String list : new String[]{"trip/list", "local-trip/list"}) {
            JsonObject trip = list.startsWith("local") ? newLocalTrip(asha) : newTrip(asha, "Self");
            TripViewActivity view = open("Trip Status", 0, "1 Trips", trip);
            tap(find(view.getWindow().getDecorView(), "Cancel Trip"));
            assertEquals("Trip cancelled successfully", success(view));
            // On the server, filtering the list by status id 3032 gives exactly the cancelled
            // trip.
            assertEquals(1, call(asha, list, map("status_ids", "3032")).getAsJsonArray("trips").size());

            // The cancelled trip is reopened from tab 2, where Delete takes the place of Cancel
            // Trip.
            view = open("Trip Status", 2, "1 Trips", trip);
            assertFalse(texts(view).contains("Cancel Trip"));
            tap(find(view.getWindow().getDecorView(), "Delete"));
            assertEquals("Trip deleted successfully", success(view));
            // With an empty status filter, the response no longer contains the deleted trip's
            // number.
            assertFalse(call(asha, list, map("status_ids", "")).toString().contains(number(trip)));
        }
    }

    @Test
    public void swipedVisitBookingIsCancelledThroughItsBookingMethodsEndpoint() {
        JsonObject trip = newTrip(asha, "Self");
        TripViewActivity view = open("Trip Status", 0, "1 Trips", trip);
        RecyclerView visits = view.findViewById(R.id.tv_rv_visit_list);
        for (int row = 0; row < 2; row++) {   // row 0 booked by self, row 1 requested from the agent
            // getChildAt reaches only laid-out rows, so both visit rows must fit on the tall
            // screen set for the class.
            SwipeRevealLayout item = (SwipeRevealLayout) visits.getChildAt(row);
            swipeLeft(item);
            // The swipe must leave the row open, revealing its cancel button.
            assertTrue(item.isOpened());
            item.findViewById(R.id.cancel_visit).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("Are you sure you want to cancel?"));
            dialog.findViewById(R.id.bt_Ok).performClick();
            // The lambda needs an effectively final copy of the count. The wait ends when exactly
            // row + 1 texts read "Cancelled", so 1 after the first row and 2 after the second.
            long cancelled = row + 1;
            Screens.waitFor(() -> texts(view).stream().filter("Cancelled"::equals).count() == cancelled);
        }
        for (int row = 0; row < 2; row++)
            assertEquals(3062, trip(asha, id(trip)).getAsJsonArray("visits")
                    .get(row).getAsJsonObject().get("booking_status_id").getAsInt());
    }

    @Test
    public void aServerErrorOnABookingCancelOrOnLoadingATripIsShown() throws Exception {
        JsonObject trip = newTrip(asha, "Self");
        TripViewActivity view = open("Trip Status", 0, "1 Trips", trip);
        // Screens.failingServer is given the backend and returns a server that is stopped in the
        // finally block, so it does not outlive the test when an assertion fails.
        HttpServer failing = Screens.failingServer(backend);
        try {
            SwipeRevealLayout item = (SwipeRevealLayout) ((RecyclerView) view.findViewById(R.id.tv_rv_visit_list)).getChildAt(0);
            swipeLeft(item);
            item.findViewById(R.id.cancel_visit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_Ok).performClick();
            Screens.awaitText(view, "Server Error");
            // A trip view opened directly while that server runs must also show "Server Error"
            // when it loads.
            Screens.awaitText(Screens.tripView("Trip", id(trip), false), "Server Error");
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void claimButtonOpensTheClaimFormOfAnApprovedTrip() {
        JsonObject trip = newTrip(asha, "Self"), local = newLocalTrip(asha);
        call(ravi, "trip/verification/approve/" + id(trip), null);
        call(ravi, "local-trip/verification/approve/" + id(local), null);

        // Both approved trips sit in tab 1. The outstation trip no longer offers Edit.
        TripViewActivity view = open("Trip Status", 1, "2 Trips", trip);
        assertFalse(texts(view).contains("Edit"));
        tap(find(view.getWindow().getDecorView(), "Add Claim"));
        // getNextStartedActivity returns the intent the tap started, so its target and extras can
        // be checked without launching it.
        Intent form = shadowOf(view).getNextStartedActivity();
        assertEquals(TripClaimFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(id(trip), form.getIntExtra("trip_id", 0));

        view = open("Trip Status", 1, "2 Trips", local);   // a local trip's claim is made in its trip form
        tap(find(view.getWindow().getDecorView(), "Claim"));
        form = shadowOf(view).getNextStartedActivity();
        assertEquals(TripFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(id(local), form.getIntExtra("trip_id", 0));
        // A local trip's claim opens the trip form with trip_id and with the boolean extra "type"
        // set to true.
        assertTrue(form.getBooleanExtra("type", false));
    }

    /** Opens the list from the dashboard menu, the tab, and the trip's row; waits until the trip is shown. */
    private static TripViewActivity open(String menu, int tab, String count, JsonObject trip) {
        // Signs in afresh on every call, so each open starts from a new dashboard.
        TripListActivity list = openList(Screens.signIn("asha", "asha@123"), menu);
        tab(list, tab, count);
        tap(find(page(list, tab), number(trip)));
        TripViewActivity view = Screens.next(list, TripViewActivity.class);
        Screens.waitFor(() -> texts(view).contains(number(trip)));
        return view;
    }

    /** Waits for the outcome screen and returns its message. */
    private static String success(TripViewActivity view) {
        SuccessActivity done = Screens.awaitNext(view, SuccessActivity.class);
        return text(done.getWindow().getDecorView(), R.id.tv_success_message);
    }

    private static void swipeLeft(View row) {
        // The events are 20 ms apart: down at x 150, a move to 80, and up at 20, all at y 10. This
        // is a 130 px drag to the left.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_UP, 20}}) {
            MotionEvent ev = MotionEvent.obtain(t, t += 20, e[0], e[1], 10, 0);
            row.dispatchTouchEvent(ev);
            // Each event is recycled back to the pool once it has been dispatched.
            ev.recycle();
        }
    }
}
