/*
 * Robolectric tests that drive the local trip tab of the trip form through its screens and then
 * check what the backend stored, by calling its API directly with the signed-in user's token.
 * start starts a BackendServer and signs in one user, and stop shuts that server down. Trips that
 * are only needed as a starting point are created through the API by newTrip. They are then opened
 * the way the trip list does it, through editFromView, so form loading is tested apart from form
 * entry. attach writes a real file to shared storage and hands its uri back to the form as a
 * picker result.
 */
package com.synoza.eyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.fragments.TripFormLocalTripFragment;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.find;
import static com.synoza.eyatra.Screens.fragment;
import static com.synoza.eyatra.Screens.pickDate;
import static com.synoza.eyatra.Screens.tap;
import static com.synoza.eyatra.Screens.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New local trip from the trip form's local tab; editing it; its claim with visits, expenses and attachments. */
@RunWith(RobolectricTestRunner.class)
public class LocalTripTest {
    private BackendServer backend;
    /**
     * Token of the user signed in by start; every API check below acts as that user unless another
     * token is fetched with Screens.token.
     */
    private String token;
    private DashboardActivity dashboard;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        dashboard = Screens.signIn("asha", "asha@123");
        // Util.TOKEN is read only after signIn has run, and the tests reuse it for their direct
        // API calls.
        token = Util.TOKEN;
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void newLocalTripIsCheckedSavedAndListed() throws Exception {
        tap(dashboard.getWindow().getDecorView(), "New Trip");
        TripFormActivity form = Screens.awaitNext(dashboard, TripFormActivity.class);
        tap(form.getWindow().getDecorView(), "Local Trip");
        View local = localForm(form);
        // Taps on the purpose field before it has a click listener would do nothing, so the test
        // waits until the fragment has wired it up.
        Screens.waitFor(() -> local.findViewById(R.id.stv_selectPurpose).hasOnClickListeners());

        // With nothing filled in, the purpose check is the first one to fail; each later tap on
        // Add Request is followed by the next failing check.
        tap(local, "Add Request");
        Screens.awaitText(form, "Please select purpose of travel");
        tap(local.findViewById(R.id.stv_selectPurpose));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Training");
        tap(local.findViewById(R.id.cl_StartDate));
        // pickDate takes a zero-based month, so (2025, 2, 10) is the 10th of March and comes back
        // from the API as "10-03-2025".
        pickDate(2025, 2, 10);
        tap(local.findViewById(R.id.cl_EndDate));
        // An end date a day before the start date is what triggers the "Invalid Date" message
        // below.
        pickDate(2025, 2, 9);
        tap(local, "Add Request");
        Screens.awaitText(form, "Invalid Date");
        tap(local.findViewById(R.id.cl_EndDate));
        pickDate(2025, 2, 11);
        tap(local, "Add Request");
        Screens.awaitText(form, "Please enter the description");
        ((EditText) local.findViewById(R.id.ed_Description)).setText("Dealer meetings");
        tap(local, "Add Request");

        SuccessActivity done = Screens.awaitNext(form, SuccessActivity.class);
        assertTrue(Screens.texts(done).contains("Trip Added Successfully"));
        // Exactly one trip in the list shows the form saved once; its id is then used to fetch the
        // full view.
        JsonArray trips = call(token, "local-trip/list", "{}").getAsJsonArray("trips");
        assertEquals(1, trips.size());
        JsonObject trip = call(token, "local-trip/view/" + trips.get(0).getAsJsonObject().get("id").getAsInt(), null).getAsJsonObject("trip");
        // The fields are joined into one string so that a mismatch shows every value at once.
        assertEquals("Training|10-03-2025|11-03-2025|Dealer meetings|3021", trip.get("purpose_name").getAsString() + "|"
                + trip.get("start_date").getAsString() + "|" + trip.get("end_date").getAsString() + "|"
                + trip.get("description").getAsString() + "|" + trip.get("status_id").getAsInt());
    }

    @Test
    public void pendingLocalTripIsLoadedIntoTheFormAndSavedOver() throws Exception {
        // The trip is saved through the API with purpose_id 1, which the form shows as "Customer
        // Visit" when it loads.
        int id = newTrip();
        TripFormActivity form = editFromView(id, "Edit");
        // The description is awaited first as a sign that the saved trip has loaded; the other
        // fields are checked once it has.
        Screens.waitFor(() -> Screens.texts(form).contains("Dealer meetings"));
        List<String> shown = Screens.texts(form);
        assertTrue(shown.toString(), shown.containsAll(List.of("Customer Visit", "10-03-2025", "11-03-2025")));

        tap(localForm(form).findViewById(R.id.stv_selectPurpose));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Training");
        tap(localForm(form).findViewById(R.id.cl_EndDate));
        pickDate(2025, 2, 12);
        ((EditText) localForm(form).findViewById(R.id.ed_Description)).setText("Dealer meetings and stock audit");
        tap(localForm(form), "Submit");
        Screens.awaitNext(form, SuccessActivity.class);
        JsonArray trips = call(token, "local-trip/list", "{}").getAsJsonArray("trips");
        // Still one trip after Submit, so the form saved over the loaded trip rather than adding a
        // new one.
        assertEquals(1, trips.size());
        JsonObject trip = call(token, "local-trip/view/" + id, null).getAsJsonObject("trip");
        assertEquals("Training|12-03-2025|Dealer meetings and stock audit|3021", trip.get("purpose_name").getAsString() + "|"
                + trip.get("end_date").getAsString() + "|" + trip.get("description").getAsString() + "|" + trip.get("status_id").getAsInt());
    }

    @Test
    public void approvedLocalTripIsClaimedWithVisitsExpensesAndAttachments() throws Exception {
        int id = newTrip();
        // A second user approves the trip through the API, after which the view's button reads
        // "Claim" (checked in editFromView).
        call(token("ravi", "ravi@123"), "local-trip/verification/approve/" + id, null);
        TripFormActivity form = editFromView(id, "Claim");
        View local = localForm(form);
        ViewGroup visits = local.findViewById(R.id.cl_addView), expenses = local.findViewById(R.id.cl_addView_);
        // The claim part of the form starts with one visit row and one expense row, and both must
        // exist before their fields are used.
        Screens.waitFor(() -> visits.getChildCount() == 1 && expenses.getChildCount() == 1);
        // Submitting the empty rows fails first on the missing travel mode.
        tap(local, "Submit");
        Screens.awaitText(form, "Please select Travel Mode");

        View visit = visits.getChildAt(0), expense = expenses.getChildAt(0);
        // The depart date field is opened with a raw touch event through touch rather than
        // performClick.
        touch(visit.findViewById(R.id.cl_DepartDate));
        pickDate(2025, 2, 10);
        ((EditText) visit.findViewById(R.id.et_tocity)).setText("Dealer");
        tap(visit.findViewById(R.id.stv_TravelMode));
        Dialog modes = ShadowDialog.getLatestDialog();
        ((RecyclerView) modes.findViewById(R.id.rv_travel_mode)).scrollToPosition(2);
        tap(modes.getWindow().getDecorView(), "Own Bike");
        ((EditText) visit.findViewById(R.id.et_frm_km)).setText("100");
        ((EditText) visit.findViewById(R.id.et_visit_details)).setText("Stock review");
        tap(local, "Submit");
        // With a from reading of 100 and no to reading, the check asks for a larger to value.
        Screens.awaitText(form, "Please enter the to KM more than 100");
        ((EditText) visit.findViewById(R.id.et_to_km)).setText("130");
        touch(expense.findViewById(R.id.tv_date));
        pickDate(2025, 2, 11);
        ((EditText) expense.findViewById(R.id.et_amount)).setText("50");
        ((EditText) expense.findViewById(R.id.et_remarks)).setText("Parking");
        attach(form, local.findViewById(R.id.recyclerView_attachments), "bill.png");
        attach(form, local.findViewById(R.id.recyclerView_attachments), "ticket.pdf");
        tap(find(local, "ticket.pdf"));
        // Tapping an attachment starts a chooser whose EXTRA_INTENT holds the viewing intent; its
        // uri and read grant are checked.
        Intent picked = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.synoza.eyatra.fileprovider/external/ticket.pdf", picked.getData().toString());   // no file:// uri leaves the app
        assertTrue((picked.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // From 100 to 130 km is 30 km, and the visit row's amount reads 120 for it.
        assertEquals("120", ((TextView) visit.findViewById(R.id.et_amount)).getText().toString());
        // The total is the sum of the parts saved below: 150 + 120 + 50 = 320.
        assertEquals("320.0", ((TextView) local.findViewById(R.id.tv4_value)).getText().toString());

        tap(local, "Submit");
        // Submitting the filled claim opens the justify dialog instead of saving at once.
        Dialog justify = ShadowDialog.getLatestDialog();
        tap(justify.findViewById(R.id.checkbox_justify_my_trip));
        ((EditText) justify.findViewById(R.id.ed_reason)).setText("Urgent stock issue");
        // The dialog's attachment list uses the same picker, and its result is delivered to the
        // form activity.
        attach(form, justify.findViewById(R.id.rv1), "note.pdf");
        tap(justify.findViewById(R.id.bt_Submit));
        Screens.awaitNext(form, SuccessActivity.class);

        JsonObject trip = call(token, "local-trip/view/" + id, null).getAsJsonObject("trip");
        JsonObject saved = trip.getAsJsonArray("visit_details").get(0).getAsJsonObject();
        assertEquals("Chennai|Dealer|13|120", saved.get("from_place").getAsString() + "|" + saved.get("to_place").getAsString() + "|"
                + saved.get("travel_mode_id").getAsString() + "|" + saved.get("amount").getAsString());
        // "1" for is_justify_my_trip follows from the checkbox ticked in the dialog, and the
        // remarks come from its reason field.
        assertEquals("3023|320|150.0|120.0|50.0|1|Urgent stock issue", trip.get("status_id") + "|" + trip.get("claim_amount").getAsString()
                + "|" + trip.get("beta_amount") + "|" + trip.get("travel_amount") + "|" + trip.get("other_expense_amount")
                + "|" + trip.get("is_justify_my_trip").getAsString() + "|" + trip.get("remarks").getAsString());
        String bill = trip.getAsJsonArray("expense_attachments").get(0).getAsJsonObject().get("name").getAsString();
        String ticket = trip.getAsJsonArray("expense_attachments").get(1).getAsJsonObject().get("name").getAsString();
        String note = trip.getAsJsonArray("google_attachments").get(0).getAsJsonObject().get("name").getAsString();
        // The stored files are fetched from their storage URLs; their bodies match what attach
        // wrote.
        assertEquals("file bill.png", get(Util.DOMAIN_STORAGE_EXPENSES + bill));
        assertEquals("file note.pdf", get(Util.DOMAIN_STORAGE_GOOGLE + note));

        // the saved claim comes back into the form; the stored bill is removed and the claim saved over
        TripFormActivity again = editFromView(id, "Edit");
        View form2 = localForm(again);
        // The stored bill's name appearing marks that the saved claim has been loaded back into
        // the form.
        Screens.waitFor(() -> Screens.texts(again).contains(bill));
        List<String> shown = Screens.texts(again);
        assertTrue(shown.toString(), shown.containsAll(List.of("Chennai", "Dealer", "Own Bike", "120", "Stock review", "50.0", "Parking", "320.0")));
        tap(find(form2, ticket));
        Intent viewer = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Once stored, an attachment is opened by its storage URL, not through the file provider.
        assertEquals(Util.DOMAIN_STORAGE_EXPENSES + ticket, viewer.getData().toString());
        ((View) find(form2, bill).getParent()).findViewById(R.id.iv_delete).performClick();
        tap(form2, "Submit");
        // Submit opens the justify dialog again; it is sent as it comes, without changes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_Submit));
        Screens.awaitNext(again, SuccessActivity.class);
        trip = call(token, "local-trip/view/" + id, null).getAsJsonObject("trip");
        // The claim stays 320, one attachment is left after the delete, and the justify flag is
        // kept.
        assertEquals("320|1|1", trip.get("claim_amount").getAsString() + "|" + trip.getAsJsonArray("expense_attachments").size()
                + "|" + trip.get("is_justify_my_trip").getAsString());
    }

    @Test
    public void aFormThatCantBeLoadedShowsAServerError() throws Exception {
        int id = newTrip();
        TripViewActivity view = Screens.tripView("", id, true);
        Screens.waitFor(() -> view.findViewById(R.id.bt_edit).isShown());
        // The edit button was shown while the trip still existed, so the form opens for a trip the
        // backend no longer has.
        call(token, "local-trip/delete/" + id, null);   // deleted meanwhile, from another device
        tap(view.findViewById(R.id.bt_edit));
        // The form shows "Server Error" when the trip it was opened for cannot be loaded.
        Screens.awaitText(Screens.awaitNext(view, TripFormActivity.class), "Server Error");

        HttpServer failing = Screens.failingServer(backend);
        try {
            tap(dashboard.getWindow().getDecorView(), "New Trip");
            TripFormActivity form = Screens.awaitNext(dashboard, TripFormActivity.class);
            // The condition also needs a second to pass, so the wait doesn't end on the first
            // tab's error alone.
            long both = System.currentTimeMillis() + 1000;   // the outstation and the local tab's answers
            Screens.waitFor(() -> Screens.texts(form).contains("Server Error") && System.currentTimeMillis() > both);
        } finally {
            // Stopped in finally, so it is shut down even when the wait fails.
            failing.stop(0);
        }
    }

    /**
     * Saves a trip directly through the API, with purpose 1 and the 10th to the 11th of March
     * 2025, and returns its id; the tests then approve, edit or delete it.
     */
    private int newTrip() throws Exception {
        return call(token, "local-trip/save", "{\"purpose_id\":\"1\",\"description\":\"Dealer meetings\",\"start_date\":\"10-03-2025\",\"end_date\":\"11-03-2025\"}")
                .getAsJsonObject("trip").get("id").getAsInt();
    }

    /** Opens the trip as the local trip list does and presses its edit (or claim) button. */
    private static TripFormActivity editFromView(int id, String button) {
        // The button label is asserted before tapping, so each test also checks which action the
        // trip's state offers.
        TripViewActivity view = Screens.tripView("", id, true);
        TextView edit = view.findViewById(R.id.bt_edit);
        Screens.waitFor(() -> edit.isShown());
        assertEquals(button, edit.getText().toString());
        tap(edit);
        return Screens.awaitNext(view, TripFormActivity.class);
    }

    private static View localForm(TripFormActivity form) {
        return fragment(form, TripFormLocalTripFragment.class);
    }

    /** Picks a file of that name through the attachment list's picker ("Choose from Library"). */
    private static void attach(Activity form, View list, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);   // shared storage, where a picked file is
        // The external storage directory may not exist yet in the test environment, so it is
        // created before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("file " + name).getBytes(UTF_8));
        tap(list, "+ Attach Files");
        // Item 1 of the picker dialog is the "Choose from Library" entry the javadoc names.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(form);
        // The picker's intent is answered with RESULT_OK and a file uri, as a gallery app would
        // return it.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Returns only once the picked file's name is shown in the list.
        Screens.waitFor(() -> find(list, name) != null);
    }

    private static void touch(View v) {
        // Only an ACTION_DOWN at (0, 0) is sent; the date fields this is used on open their picker
        // on it, as the pickDate after each call shows.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs Screens.waitFor with a condition already true, so whatever waitFor does before
        // checking runs once after the touch.
        Screens.waitFor(() -> true);
    }

    private static String get(String url) throws Exception {
        // Plain GET that reads the whole body as UTF-8 text.
        return new String(new URL(url).openStream().readAllBytes(), UTF_8);
    }
}
