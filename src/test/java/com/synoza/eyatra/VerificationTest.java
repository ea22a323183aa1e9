/*
 * Runs the manager's approve and reject steps through the app against a test backend. Asha's trips
 * are created by direct API calls, and ravi signs in as her manager. The menu helper selects a
 * dashboard tab, waits for its page view, taps the row with a given label and returns the list
 * that starts. openTrip then taps a trip's row in that list and returns the trip view. Rows are
 * found by matching the text of any TextView inside each laid-out child of a RecyclerView, and the
 * results are checked both on the server and in the employee's own list.
 */
package com.synoza.eyatra;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.fragments.ViewPagerAdapter;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.token;
import static com.synoza.eyatra.Screens.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The manager's side: verification lists, approving and rejecting trips and local trips of a reportee. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private BackendServer backend;
    private String asha;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        asha = token("asha", "asha@123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void managerApprovesTripAndLocalTrip() throws Exception {
        // The request bodies are raw JSON strings: the outstation trip has one visit and the local
        // trip has none. The private number helper reads the number from the response's "trip"
        // object.
        String trip = number(call(asha, "trip/add", "{\"purpose_id\":\"1\",\"start_date\":\"10-03-2025\",\"end_date\":\"12-03-2025\","
                + "\"visits\":[{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"}]}"));
        String local = number(call(asha, "local-trip/save", "{\"purpose_id\":\"2\",\"start_date\":\"14-03-2025\",\"end_date\":\"14-03-2025\"}"));
        DashboardActivity dashboard = Screens.signIn("ravi", "ravi@123");

        // The manager's verification entries are on dashboard tab 2.
        TripViewActivity view = openTrip(menu(dashboard, 2, "Trips"), trip);
        // Each approval must reach the success screen with exactly the given message, and the
        // expected text differs between the two kinds of trip.
        approve(view, "");
        TripViewActivity localView = openTrip(menu(dashboard, 2, "Local Trip"), local);
        approve(localView, "Trip Approved Successfully");

        // gone from the pending lists, and approved for the employee
        assertEquals(0, call(Util.TOKEN, "trip/verification/get-list", null).getAsJsonArray("trips").size());
        // Util.TOKEN still holds ravi's token from his sign-in, so these calls read the manager's
        // pending lists. Asha's lists are read with her own token.
        assertEquals(0, call(Util.TOKEN, "local-trip/verification/get-list", "{}").getAsJsonArray("trips").size());
        assertEquals("Manager Approved", call(asha, "trip/list", "{\"status_ids\":\"3028\"}").getAsJsonArray("trips").get(0).getAsJsonObject().get("status_name").getAsString());
        assertEquals("Manager Approved", call(asha, "local-trip/list", "{\"status_ids\":\"3028\"}").getAsJsonArray("trips").get(0).getAsJsonObject().get("status_name").getAsString());
        // the employee's "Completed" list of the Trips tab shows both trips, now approved
        TripVerificationListActivity done = menu(Screens.signIn("asha", "asha@123"), 0, "Completed");
        // The count covers both the outstation trip and the local trip.
        Screens.awaitText(done, "2 Trips");
        assertTrue(Screens.texts(done).containsAll(Arrays.asList(trip, local, "Manager Approved")));
    }

    @Test
    public void managerRejectsWithAReason() throws Exception {
        String trip = number(call(asha, "trip/add", "{\"purpose_id\":\"1\",\"start_date\":\"10-03-2025\",\"end_date\":\"11-03-2025\","
                + "\"visits\":[{\"to_city_id\":\"4\",\"travel_mode_id\":\"1\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"}]}"));
        TripViewActivity view = openTrip(menu(Screens.signIn("ravi", "ravi@123"), 2, "Trips"), trip);
        // The first submit has typed text but no reason chosen from the list, so it is refused
        // with a message on the view.
        view.findViewById(R.id.bt_reject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView reason = dialog.findViewById(R.id.stv_reason);
        ((EditText) dialog.findViewById(R.id.ed_reason)).setText("Dates clash with the audit");
        dialog.findViewById(R.id.bt_Submit).performClick();
        Screens.awaitText(view, "Kindly choose reason from drop down list");
        // The reason adapter is filled later, so the test waits for it. Setting the field's text
        // to item 1 counts as choosing that item.
        Screens.waitFor(() -> reason.getAdapter() != null);
        reason.setText((String) reason.getAdapter().getItem(1));
        dialog.findViewById(R.id.bt_Submit).performClick();
        SuccessActivity done = Screens.awaitNext(view, SuccessActivity.class);
        assertTrue(Screens.texts(done).contains("Trip Rejected Successfully"));
        // A successful submit must also close the dialog.
        assertFalse(dialog.isShowing());

        JsonObject seen = call(asha, "trip/list", "{\"status_ids\":\"3022\"}").getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals("Manager Rejected", seen.get("status_name").getAsString());
        // The stored remarks join the chosen reason and the typed text with ": ".
        assertEquals("Dates are not valid: Dates clash with the audit",
                trip(asha, seen.get("id").getAsInt()).get("rejection_remarks").getAsString());
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** Taps the menu entry with this label on the dashboard's tab and opens the list it starts. */
    private static TripVerificationListActivity menu(DashboardActivity dashboard, int tab, String label) {
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        // A page fragment has a view only after the pager has created it, so the test waits before
        // looking up its rv list.
        Screens.waitFor(() -> ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        clickRow(page.findViewById(R.id.rv), label);
        return Screens.next(dashboard, TripVerificationListActivity.class);
    }

    /** Waits for the trip's row in the list, taps it and opens the trip view. */
    private static TripViewActivity openTrip(TripVerificationListActivity list, String number) {
        Screens.awaitText(list, number);
        clickRow(list.findViewById(R.id.rv_trip_list), number);
        return Screens.next(list, TripViewActivity.class);
    }

    private static void approve(TripViewActivity view, String message) {
        // Both buttons being shown means the trip has loaded. The success message is then compared
        // exactly.
        Screens.waitFor(() -> view.findViewById(R.id.bt_approve).isShown() && view.findViewById(R.id.bt_reject).isShown());
        view.findViewById(R.id.bt_approve).performClick();
        SuccessActivity done = Screens.awaitNext(view, SuccessActivity.class);
        assertEquals(message, ((TextView) done.findViewById(R.id.tv_success_message)).getText().toString());
    }

    private static void clickRow(RecyclerView rv, String text) {
        // Rows appear only after the list has loaded, so the test waits until one matches.
        Screens.waitFor(() -> row(rv, text) != null);
        row(rv, text).performClick();
    }

    private static View row(RecyclerView rv, String text) {
        // Only children currently attached to the RecyclerView are searched, so a row scrolled off
        // screen is not found. The first child with an exact text match is returned, or null if
        // none matches.
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            collect(rv.getChildAt(i), shown);
            if (shown.contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // Walks the views depth first and adds the text of every TextView, subclasses such as
        // EditText included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Used for both the trip/add and local-trip/save responses, each of which wraps the trip in a
     * "trip" object.
     */
    private static String number(JsonObject saved) {
        return saved.getAsJsonObject("trip").get("number").getAsString();
    }
}
