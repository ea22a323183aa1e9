/*
 * Robolectric tests of the outstation trip form: a new trip with two visits, editing a rejected
 * trip, removing a middle visit of a multi-city trip, and keeping the new form across a screen
 * rotation. start and stop bracket each test with a BackendServer, and each test signs in its own
 * user. Trips for the edit tests are added through the API from JSON built by trip and visit, then
 * opened from the trip view the way a user would. Results are read back with Screens.trip and
 * compared visit by visit in assertVisit. click finds rows in lists by scrolling the first shown
 * RecyclerView until the text is bound.
 */
package com.synoza.eyatra;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SelectCityActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import backend.BackendServer;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.find;
import static com.synoza.eyatra.Screens.pickDate;
import static com.synoza.eyatra.Screens.tap;
import static com.synoza.eyatra.Screens.text;
import static com.synoza.eyatra.Screens.time;
import static com.synoza.eyatra.Screens.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new outstation trip with its visits, and editing a saved one from the trip view. */
@RunWith(RobolectricTestRunner.class)
public class OutstationTripTest {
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
    public void newTripWithTwoVisitsIsSaved() throws Exception {
        DashboardActivity dashboard = Screens.signIn("ravi", "ravi@123");
        click(dashboard.getWindow().getDecorView(), "New Trip");
        TripFormActivity form = Screens.awaitNext(dashboard, TripFormActivity.class);
        ViewGroup rows = form.findViewById(R.id.cl_addView);
        // The form starts with one visit row, which must exist before its fields are read.
        Screens.waitFor(() -> rows.getChildCount() == 1);

        pick(form.findViewById(R.id.stv_selectPurpose), "Training");
        ((EditText) form.findViewById(R.id.ed_Description)).setText("Quarterly review");
        ((EditText) form.findViewById(R.id.ed_travelAdvance)).setText("2500");
        LocalDate today = LocalDate.now();
        // Dates are taken from today, and the expected travel period below is built from the same
        // values.
        setDate(form.findViewById(R.id.cl_EndDate), today.plusDays(3));
        // After switching to multi-city, adding a visit with an empty row fails on the To City,
        // and submitting fails on the City.
        form.findViewById(R.id.radio_multi).performClick();
        form.findViewById(R.id.tv_addVisit).performClick();
        Screens.awaitText(form, "Please select the To City");
        form.findViewById(R.id.bt_travel_req_form_add_req).performClick();
        Screens.awaitText(form, "Please select City");

        View first = rows.getChildAt(0);
        // For this user the first row's from city starts filled in as Bengaluru; for the user in
        // the rotation test it is Chennai.
        assertEquals("Bengaluru", text(first, R.id.stv_fromCity));
        first.findViewById(R.id.stv_toCity).performClick();
        SelectCityActivity cities = Screens.next(form, SelectCityActivity.class);
        click(cities.findViewById(R.id.rv_Popular_Cities), "Mumbai");
        // Choosing a city finishes the city screen, which returns the choice to the row.
        assertTrue(cities.isFinishing());
        pick(first.findViewById(R.id.stv_TravelMode), "Train");
        setDate(first.findViewById(R.id.cl_DepartDate), today);
        // Agent booking shows the notes and preferred time fields, and switching back to Self
        // hides them again.
        first.findViewById(R.id.bt_Agent).performClick();
        assertTrue(first.findViewById(R.id.ed_Notes).isShown() && first.findViewById(R.id.stv_prefered_departure_time).isShown());
        first.findViewById(R.id.bt_Self).performClick();
        assertTrue(!first.findViewById(R.id.ed_Notes).isShown() && !first.findViewById(R.id.stv_prefered_departure_time).isShown());

        form.findViewById(R.id.tv_addVisit).performClick();
        View second = rows.getChildAt(1);
        // A new row starts from the previous row's to city.
        assertEquals("Mumbai", text(second, R.id.stv_fromCity));
        second.findViewById(R.id.stv_toCity).performClick();
        // The city screen is built by hand from the started intent and given window focus, so the
        // search field and its drop-down behave as on a shown screen.
        cities = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(form).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        AutoCompleteTextView search = cities.findViewById(R.id.ed_Search_City);
        search.requestFocus();
        search.setText("Madu");
        // Typing into the search hides the popular cities list.
        assertTrue(!cities.findViewById(R.id.rv_Popular_Cities).isShown());
        // "Madu" has to narrow the suggestions to exactly one before it is picked.
        Screens.waitFor(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        // The main looper is idled after showing the drop-down and after selecting, so both have
        // taken effect before performCompletion.
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        search.performCompletion();
        assertEquals("Madurai", text(second, R.id.stv_toCity));
        pick(second.findViewById(R.id.stv_TravelMode), "Bus");
        setDate(second.findViewById(R.id.cl_DepartDate), today.plusDays(2));
        second.findViewById(R.id.bt_Agent).performClick();
        ((EditText) second.findViewById(R.id.ed_Notes)).setText("Window seat");

        form.findViewById(R.id.bt_travel_req_form_add_req).performClick();
        assertTrue(Screens.texts(Screens.awaitNext(form, SuccessActivity.class)).contains("Trip Added Successfully"));

        // The list is filtered by status 3021, the status the tests expect of a newly saved trip.
        JsonArray trips = call(Util.TOKEN, "trip/list", "{\"status_ids\":\"3021\"}").getAsJsonArray("trips");
        assertEquals(1, trips.size());
        JsonObject trip = Screens.trip(Util.TOKEN, trips.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(3021, trip.get("status_id").getAsInt());
        assertEquals("Training", trip.get("purpose_name").getAsString());
        assertEquals(day(today) + " to " + day(today.plusDays(3)), trip.get("travel_period").getAsString());
        assertEquals(2500, trip.get("advance_received").getAsInt());
        assertVisit(trip, 0, "Bengaluru", "Mumbai", "Train", "Self", day(today), "");
        assertVisit(trip, 1, "Mumbai", "Madurai", "Bus", "Agent", day(today.plusDays(2)), "Window seat");
    }

    @Test
    public void editingARejectedTripSavesThatTrip() throws Exception {
        Screens.signIn("asha", "asha@123");
        // A first trip is added so that the list later holds two trips, which shows the edit
        // replaced only the rejected one.
        call(Util.TOKEN, "trip/add", trip("single", "Audit", visit(1, 4, 1, "Self")));
        // City ids 1, 2, 3 and 4 come back as Chennai, Bengaluru, Mumbai and Madurai, and mode 1
        // as Bus and mode 2 as Train, as the assertions here show.
        int id = call(Util.TOKEN, "trip/add", trip("multiple", "Client meetings", visit(1, 3, 2, "Self"), visit(3, 1, 1, "Self")))
                .getAsJsonObject("trip").get("id").getAsInt();
        // Another user rejects the trip through the API, which makes its edit button available to
        // the owner.
        call(token("ravi", "ravi@123"), "trip/verification/reject", "{\"trip_id\":" + id + ",\"reject_id\":2,\"remarks\":\"Fix the return\"}");

        TripViewActivity tripView = Screens.tripView("Trip", id, false);
        Screens.waitFor(() -> tripView.findViewById(R.id.bt_edit).isShown());
        tripView.findViewById(R.id.bt_edit).performClick();
        TripFormActivity form = Screens.awaitNext(tripView, TripFormActivity.class);
        ViewGroup rows = form.findViewById(R.id.cl_addView);
        Screens.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(Screens.texts(form).containsAll(Arrays.asList("Edit Trip Request", "Submit", "Customer Visit", "Client meetings")));
        View second = rows.getChildAt(1);
        assertEquals("Mumbai", text(second, R.id.stv_fromCity));
        assertEquals("Chennai", text(second, R.id.stv_toCity));
        assertEquals("Bus", text(second, R.id.stv_TravelMode));
        // The travel advance field is hidden when an existing trip is edited.
        assertTrue(!form.findViewById(R.id.ed_travelAdvance).isShown());

        second.findViewById(R.id.stv_toCity).performClick();
        // Madurai is picked from the frequently travelled list this time.
        click(Screens.next(form, SelectCityActivity.class).findViewById(R.id.rv_Frequently_Travelled), "Madurai");
        second.findViewById(R.id.bt_Agent).performClick();
        ((EditText) second.findViewById(R.id.ed_Notes)).setText("Aisle seat");
        form.findViewById(R.id.bt_travel_req_form_add_req).performClick();
        // Agent booking needs a preferred time, so the first submit fails.
        Screens.awaitText(form, "Please select Prefered Time");
        second.findViewById(R.id.cl_prefered_departure_time).performClick();
        // 18:30 from the time picker is stored as "06:30 PM".
        time(18, 30);
        form.findViewById(R.id.bt_travel_req_form_add_req).performClick();
        Screens.awaitNext(form, SuccessActivity.class);

        // Two trips with that status: the first one added and the edited trip saved over itself.
        assertEquals(2, call(Util.TOKEN, "trip/list", "{\"status_ids\":\"3021\"}").getAsJsonArray("trips").size());
        JsonObject trip = Screens.trip(Util.TOKEN, id);
        assertEquals(3021, trip.get("status_id").getAsInt());
        // The first visit is unchanged by the edit.
        assertVisit(trip, 0, "Chennai", "Mumbai", "Train", "Self", "10-01-2027", "");
        assertVisit(trip, 1, "Mumbai", "Madurai", "Bus", "Agent", "12-01-2027", "Aisle seat");
        assertEquals("06:30 PM", trip.getAsJsonArray("visits").get(1).getAsJsonObject().get("prefered_departure_time").getAsString());
    }

    @Test
    public void removingAMiddleVisitOfAMultiCityTripKeepsTheOtherVisitsIds() {
        Screens.signIn("asha", "asha@123");
        int id = call(Util.TOKEN, "trip/add", trip("multiple", "Dealer tour", visit(1, 3, 1, "Self"), visit(3, 4, 1, "Self"),
                visit(4, 2, 1, "Self"), visit(2, 1, 1, "Self"))).getAsJsonObject("trip").get("id").getAsInt();
        JsonArray before = Screens.trip(Util.TOKEN, id).getAsJsonArray("visits");
        TripViewActivity tripView = Screens.tripView("Trip", id, false);
        Screens.waitFor(() -> tripView.findViewById(R.id.bt_edit).isShown());
        tripView.findViewById(R.id.bt_edit).performClick();
        TripFormActivity form = Screens.awaitNext(tripView, TripFormActivity.class);
        ViewGroup rows = form.findViewById(R.id.cl_addView);
        Screens.waitFor(() -> rows.getChildCount() == 4);
        rows.getChildAt(2).findViewById(R.id.iv_close).performClick();   // Madurai to Bengaluru
        form.findViewById(R.id.bt_travel_req_form_add_req).performClick();
        Screens.awaitNext(form, SuccessActivity.class);

        JsonObject trip = Screens.trip(Util.TOKEN, id);
        // The rows were Chennai→Mumbai, Mumbai→Madurai, Madurai→Bengaluru and Bengaluru→Chennai;
        // after removing index 2, the former last visit moves to index 2.
        assertVisit(trip, 2, "Bengaluru", "Chennai", "Bus", "Self", "12-01-2027", "");
        // Each pair is {new index, old index}; the kept visits must keep their ids rather than
        // being re-created.
        for (int[] kept : new int[][]{{0, 0}, {1, 1}, {2, 3}})
            assertEquals(before.get(kept[1]).getAsJsonObject().get("id"), trip.getAsJsonArray("visits").get(kept[0]).getAsJsonObject().get("id"));
    }

    @Test
    public void theNewTripFormIsShownAgainAfterTheScreenTurns() {
        DashboardActivity dashboard = Screens.signIn("asha", "asha@123");
        click(dashboard.getWindow().getDecorView(), "New Trip");
        // Built from the dashboard's started intent so the controller can put the form through a
        // configuration change.
        ActivityController<TripFormActivity> form = Robolectric.buildActivity(TripFormActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        // The landscape qualifier is set before configurationChange, so the activity goes through
        // a real rotation.
        RuntimeEnvironment.setQualifiers("+land");
        form.configurationChange();
        ViewGroup rows = form.get().findViewById(R.id.cl_addView);
        Screens.waitFor(() -> rows.getChildCount() == 1);
        // After the rotation the row still shows this user's starting city.
        assertEquals("Chennai", text(rows.getChildAt(0), R.id.stv_fromCity));
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static String trip(String type, String description, String... visits) {
        // Builds trip JSON with purpose 1 and fixed start and end dates that the visit dates fall
        // on.
        return "{\"purpose_id\":\"1\",\"description\":\"" + description + "\",\"trip_type\":\"" + type
                + "\",\"start_date\":\"10-01-2027\",\"end_date\":\"12-01-2027\",\"visits\":[" + String.join(",", visits) + "]}";
    }

    private static String visit(int from, int to, int mode, String booking) {
        // A visit from city 1 is dated on the trip's first day and any other on its last day.
        return "{\"from_city_id\":\"" + from + "\",\"to_city_id\":\"" + to + "\",\"travel_mode_id\":\"" + mode
                + "\",\"date\":\"" + (from == 1 ? "10-01-2027" : "12-01-2027") + "\",\"booking_method_name\":\"" + booking + "\"}";
    }

    private static String day(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Taps the field, then the entry with the given text in the dialog it opens. */
    private static void pick(View field, String entry) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
    }

    /** Taps the date field and sets the date in the picker it opens. */
    private static void setDate(View field, LocalDate date) {
        field.performClick();
        // LocalDate months run from 1, while pickDate takes a zero-based month, hence the minus
        // one.
        pickDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /** Taps the view showing the text (scrolling the list under root to it), or the clickable view holding it. */
    private static void click(View root, String text) {
        // Scrolls the first shown RecyclerView under root one position at a time until the text is
        // bound or the items run out, then taps it.
        RecyclerView list = (RecyclerView) find(root, v -> v instanceof RecyclerView && v.isShown());
        for (int i = 0; list != null && list.getAdapter() != null && find(root, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(root, text);
        // Screens.idle lets the work posted by the tap run before the caller goes on.
        Screens.idle();
    }

    private static void assertVisit(JsonObject trip, int n, String from, String to, String mode, String booking, String date, String notes) {
        JsonObject v = trip.getAsJsonArray("visits").get(n).getAsJsonObject();
        // Compares one space-joined string, so a failure shows the whole visit at once.
        assertEquals(from + " " + to + " " + mode + " " + booking + " " + date + " " + notes,
                v.getAsJsonObject("from_city").get("name").getAsString() + " " + v.getAsJsonObject("to_city").get("name").getAsString() + " "
                        + v.getAsJsonObject("travel_mode").get("name").getAsString() + " " + v.get("booking_method_name").getAsString() + " "
                        + v.get("departure_date").getAsString() + " " + v.get("notes_to_agent").getAsString());
    }
}
