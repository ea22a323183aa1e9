/*
 * Drives the claim form of an approved trip through its four tabs, each test checking both what
 * the screens show and what the backend stored. Before each test, the backend starts, the
 * claimant's token is fetched, a trip is created and approved, and the app is signed in; after
 * each test, the backend stops. Setup that the test does not look at goes straight to the backend
 * through call and send. Rows are then filled through the helpers at the end, which pick dates
 * from drop-downs, choose from list dialogs, answer the file picker and tap tabs by touch. The
 * results are read back with trip() and compared through join's dotted paths, and the current tab
 * is read from the form's static viewPager.
 */
package com.synoza.eyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripClaimFormActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.fragments.BoardingFragment;
import com.synoza.eyatra.fragments.LocalFragment;
import com.synoza.eyatra.fragments.LodgingFragment;
import com.synoza.eyatra.fragments.TravelExpensesTab;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.fragment;
import static com.synoza.eyatra.Screens.send;
import static com.synoza.eyatra.Screens.text;
import static com.synoza.eyatra.Screens.time;
import static com.synoza.eyatra.Screens.token;
import static com.synoza.eyatra.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claim form of an approved outstation trip (Chennai to Mumbai, 10-03-2025 to 12-03-2025), one test a tab. */
@RunWith(RobolectricTestRunner.class)
public class ClaimFormTest {
    /**
     * Started in start and stopped in stop, so each test gets its own backend.
     */
    private BackendServer backend;
    /**
     * The claimant's bearer token for direct backend calls; the app screens use their own sign-in,
     * done in start.
     */
    private String asha;
    /**
     * Tests that need another trip replace this before opening the form, since openForm, trip()
     * and every save call read it.
     */
    private int tripId;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        asha = token("asha", "asha@123");
        // The default trip runs 10-03-2025 to 12-03-2025 with one self-booked visit.
        tripId = approvedTrip("12-03-2025", "{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"}");
        Screens.signIn("asha", "asha@123");
        SessionData.getInstance().setDeviation_check(0);
    }

    @After
    public void stop() {
        // JUnit runs @After even when the test fails, so the backend is never left running into
        // the next test.
        backend.stop();
    }

    @Test
    public void transportFareSavedWithEligibilityAndAttachment() throws Exception {
        TripClaimFormActivity form = openForm();
        View row = ((ViewGroup) form.findViewById(R.id.addView_of_transport)).getChildAt(0);
        // The eligible fare arrives after the form opens, so this polls for it rather than reading
        // it once.
        Screens.waitFor(() -> text(row, R.id.tv_eligible_amt).equals("1500"));   // grade G1, Mumbai
        choose(row.findViewById(R.id.tv_visit_departure_date), "10-03-2025");
        // Each date pick is followed by a time: departure 10-03 09:00 and arrival 12-03 18:00 span
        // 57 hours, which the next assertion expects as 3 days, a part day counting whole.
        time(9, 0);
        choose(row.findViewById(R.id.tv_arrival_date), "12-03-2025");
        time(18, 0);
        assertEquals("3 Days", text(form.getWindow().getDecorView(), R.id.tv_total_days));   // as the reopened form counts them
        View transport = fragment(form, TravelExpensesTab.class);
        transport.findViewById(R.id.bt_lodging_next).performClick();
        // Next with no amount keeps the form on this tab and shows the missing-amount message.
        Screens.awaitText(form, "Please add the Amount");

        type(row, R.id.et_visit_amount, "1800");
        type(row, R.id.et_tax_amount, "90");
        type(row, R.id.et_Ref_No, "PNR123");
        // 1800 plus 90 tax is 1890, shown with a decimal point.
        assertEquals("1890.0", text(transport, R.id.tv_Total_Claim_amount));
        // Leaves three bills on the transport tab: file 2, file 3 and file 4.
        attachBills(form, transport.findViewById(R.id.cl_transport_attach_files), true, transport.findViewById(R.id.add_lodging_view_attachments));
        transport.findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Transport Saved Successfully");
        // A successful save moves the pager to tab 1, lodging.
        assertEquals(1, TripClaimFormActivity.viewPager.getCurrentItem());

        JsonObject trip = trip();
        JsonObject fare = trip.getAsJsonArray("visits").get(0).getAsJsonObject().getAsJsonObject("self_booking");
        // The backend returns the amount, tax and total as decimals and the eligible amount as a
        // whole number.
        assertEquals("1800.0 90.0 1890.0 PNR123 1500", join(fare, "amount", "tax", "total", "reference_number", "eligible_amount"));
        // Three, not four: the bill deleted before saving was never uploaded.
        assertEquals(3, trip.getAsJsonArray("transport_attachments").size());
        assertEquals(3033, trip.get("status_id").getAsInt());

        tapTab(0);   // back to the fare and on again: the uploaded files are not sent twice
        transport.findViewById(R.id.bt_lodging_next).performClick();
        Screens.waitFor(() -> TripClaimFormActivity.viewPager.getCurrentItem() == 1);
        assertEquals(3, trip().getAsJsonArray("transport_attachments").size());
    }

    @Test
    public void agentBookedVisitIsClaimedAtTheDesksFare() throws Exception {
        // Replaces the trip made in start with an agent-booked one; the earlier trip is left
        // unused.
        tripId = approvedTrip("12-03-2025", "{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Agent\"}");
        // The fare is booked before the form opens, so the form loads it already filled in.
        desk(trip().getAsJsonArray("visits").get(0).getAsJsonObject().get("id").getAsString(), "2400", "PNR7");

        TripClaimFormActivity form = openForm();
        View row = ((ViewGroup) form.findViewById(R.id.addView_of_transport)).getChildAt(0);
        assertEquals("2400 PNR7", text(row, R.id.et_visit_amount, R.id.et_Ref_No));
        choose(row.findViewById(R.id.tv_visit_departure_date), "10-03-2025");
        time(9, 0);
        choose(row.findViewById(R.id.tv_arrival_date), "10-03-2025");
        // A same-day journey, 09:00 to 21:00.
        time(21, 0);
        fragment(form, TravelExpensesTab.class).findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Transport Saved Successfully");
        JsonObject fare = trip().getAsJsonArray("visits").get(0).getAsJsonObject().getAsJsonObject("self_booking");
        // The claim keeps the desk's fare and reference rather than anything typed.
        assertEquals("2400.0 PNR7", join(fare, "amount", "reference_number"));
    }

    @Test
    public void eachVisitsDepartureIsCheckedAgainstItsOwnArrival() {
        // Two visits on the same trip: the outbound one on 10-03 and a return from its destination
        // on 12-03.
        tripId = approvedTrip("13-03-2025", "{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"},"
                + "{\"from_city_id\":\"3\",\"to_city_id\":\"1\",\"travel_mode_id\":\"2\",\"date\":\"12-03-2025\",\"booking_method_name\":\"Self\"}");
        TripClaimFormActivity form = openForm();
        ViewGroup rows = form.findViewById(R.id.addView_of_transport);
        choose(rows.getChildAt(0).findViewById(R.id.tv_visit_departure_date), "10-03-2025");
        time(9, 0);
        choose(rows.getChildAt(0).findViewById(R.id.tv_arrival_date), "11-03-2025");
        time(10, 0);
        choose(rows.getChildAt(1).findViewById(R.id.tv_visit_departure_date), "12-03-2025");
        time(8, 0);   // after visit 1's arrival, and visit 2 has none yet
        // Lets the form finish its date checks before the absence of the error is asserted.
        Screens.idle();
        // Visit 2's departure must be checked against its own arrival, still unset here, not
        // against visit 1's arrival.
        assertFalse(Screens.texts(form).contains("Invalid Arrival date "));
        choose(rows.getChildAt(1).findViewById(R.id.tv_arrival_date), "13-03-2025");
        time(18, 0);
        // 10-03 09:00 to 13-03 18:00 is 81 hours, which the form counts as 4 days.
        assertEquals("4 Days", text(form.getWindow().getDecorView(), R.id.tv_total_days));

        choose(rows.getChildAt(1).findViewById(R.id.tv_arrival_date), "12-03-2025");
        time(7, 0);   // before its own departure
        // The error text ends in a space, and the match must include it.
        Screens.awaitText(form, "Invalid Arrival date ");
        // With an arrival before its departure, the form shows 0 total days.
        assertEquals("0 Days", text(form.getWindow().getDecorView(), R.id.tv_total_days));
    }

    @Test
    public void aReopenedFareCountsAsSavedWithItsDaysAndOpensItsSavedPdf() throws Exception {
        // A one-visit trip ending 11-03, so the saved fare's dates fall inside it.
        tripId = approvedTrip("11-03-2025", "{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"}");
        String visit = trip().getAsJsonArray("visits").get(0).getAsJsonObject().get("id").getAsString();
        // Saved through the backend, 10-03 09:00 to 11-03 18:00, so the form opens on a fare that
        // is already saved.
        call(asha, "trip/claim/save", "{\"trip_id\":\"" + tripId + "\",\"visits\":[{\"id\":\"" + visit + "\",\"travel_mode_id\":\"2\","
                + "\"departure_date\":\"10-03-2025\",\"departure_time\":\"09:00 AM\",\"arrival_date\":\"11-03-2025\",\"arrival_time\":\"06:00 PM\","
                + "\"amount\":\"1800\",\"reference_number\":\"PNR1\"}]}");
        call(asha, "trip/claim/save", "{\"is_lodging\":\"1\",\"trip_id\":\"" + tripId + "\",\"lodgings\":[{\"city_id\":\"3\",\"stay_type_id\":\"3340\",\"stayed_days\":\"1\",\"amount\":\"1000\"}]}");
        // Uploads a PDF as a multipart form, the way the app does, with is_transport set to 1 and
        // the file in attachments[].
        send(asha, "trip/claim/get-attachments", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("trip_id", "" + tripId)
                .addFormDataPart("is_transport", "1").addFormDataPart("attachments[]", "ticket.pdf", RequestBody.create(MediaType.parse("application/pdf"), "%PDF")).build());
        // The backend names stored files itself, so the name is read back rather than assumed.
        String pdf = trip().getAsJsonArray("transport_attachments").get(0).getAsJsonObject().get("name").getAsString();

        TripClaimFormActivity form = openForm();
        assertEquals("2 Days", text(form.getWindow().getDecorView(), R.id.tv_total_days));   // 33 hours
        View transport = fragment(form, TravelExpensesTab.class);
        // The saved attachments load after the form shows, so this polls until the file name
        // appears.
        Screens.waitFor(() -> Screens.find(transport, pdf) != null);
        Screens.find(transport, pdf).performClick();
        // The tap opens a chooser, and the viewer intent is inside it as EXTRA_INTENT.
        Intent viewer = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Util.DOMAIN_TRANSPORT_STORAGE + pdf, viewer.getDataString());   // from the server
        tapTab(1);   // the saved fare lets her on to lodging
        transport.findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Transport Saved Successfully");
        assertEquals("3600", call(asha, "trip/claim/view/" + tripId, null).get("total_amount").getAsString());   // fare 1800, stay 1000, 2 days x 400
    }

    @Test
    public void aServerErrorOnSavingTheFareIsShown() throws Exception {
        TripClaimFormActivity form = openFormPastTransport();
        // Stopped in finally with no delay, so a failed assertion does not leave the failing
        // server running.
        HttpServer down = Screens.failingServer(backend);
        try {
            fragment(form, TravelExpensesTab.class).findViewById(R.id.bt_lodging_next).performClick();
            Screens.awaitText(form, "Server Error");
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void lodgingStaysSavedAndComeBackWithTheirIds() throws Exception {
        TripClaimFormActivity form = openFormPastTransport();
        View lodging = fragment(form, LodgingFragment.class);
        ViewGroup rows = lodging.findViewById(R.id.ll_root);
        // Next on an empty stay row names the city as the first missing field.
        lodging.findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Please select the City");

        View row = rows.getChildAt(0);
        row.findViewById(R.id.stv_city).performClick();
        pick("Mumbai");
        row.findViewById(R.id.stv_type).performClick();
        pick("Home Stay");
        // The daily eligible amount arrives only after the stay type is chosen, so this polls for
        // it.
        Screens.waitFor(() -> text(row, R.id.tv_eligible_amt).equals("300"));   // home stay, grade G1
        choose(row.findViewById(R.id.tv_check_in_date), "10-03-2025");
        time(10, 0);
        choose(row.findViewById(R.id.stv_check_out_date), "12-03-2025");
        time(9, 0);
        type(row, R.id.et_no_of_days, "2");
        // Typing 2 days doubles the daily 300 to 600.
        assertEquals("600", text(row, R.id.tv_eligible_amt));
        addAndCloseARow(lodging, row);
        type(row, R.id.et_visit_amount, "1500");
        type(row, R.id.et_tax, "180");
        // 1800 fare plus 1500 plus 180 tax is 3480.
        assertEquals("3480.0", text(lodging, R.id.tv_Total_Claim_amount));   // fare 1800 and this stay
        attachBills(form, lodging);
        lodging.findViewById(R.id.bt_lodging_next).performClick();
        Screens.waitFor(() -> TripClaimFormActivity.viewPager.getCurrentItem() == 2);   // on to boarding
        // The pager moves on before the attachment upload ends, so its message is awaited
        // separately.
        Screens.awaitText(form, "Attachments Saved Successfully");
        assertEquals(0, ((ViewGroup) lodging.findViewById(R.id.add_lodging_view_attachments)).getChildCount());   // sent: the next save sends them no more

        JsonObject saved = trip().getAsJsonArray("lodgings").get(0).getAsJsonObject();
        // The row's tag now holds the id the server gave the stay; because getAsInt boxes to an
        // Integer, the tag must be an Integer equal to that id.
        assertEquals(saved.get("id").getAsInt(), rows.getChildAt(0).getTag());
        assertEquals("Home Stay 1500 180 600", join(saved, "stay_type.name", "amount", "tax", "eligible_amount"));
        assertEquals(3, trip().getAsJsonArray("lodging_attachments").size());

        // A fresh form is opened, and its first lodging row must be rebuilt from the saved stay.
        View again = ((ViewGroup) fragment(openForm(), LodgingFragment.class).findViewById(R.id.ll_root)).getChildAt(0);
        assertEquals("Mumbai Home Stay 10-03-2025 10:00 AM 12-03-2025 09:00 AM 2 1500", text(again, R.id.stv_city, R.id.stv_type,
                R.id.tv_check_in_date, R.id.tv_check_in_time, R.id.stv_check_out_date, R.id.tv_check_out_time, R.id.et_no_of_days, R.id.et_visit_amount));
        Screens.waitFor(() -> again.findViewById(R.id.tv_eligible_amt).getTag() != null);   // its amount a day comes anew
        assertEquals("600", text(again, R.id.tv_eligible_amt));   // for its 2 days
    }

    @Test
    public void aClosedLodgingLeavesTheOthersTheirOwnIds() throws Exception {
        // A template with %s for the amount, so the two stays differ only in amount, 1000 and
        // 1200.
        String stay = "{\"city_id\":\"3\",\"stay_type_id\":\"3340\",\"check_in_date\":\"10-03-2025\",\"check_in_time\":\"10:00 AM\","
                + "\"checkout_date\":\"11-03-2025\",\"checkout_time\":\"09:00 AM\",\"stayed_days\":\"1\",\"amount\":\"%s\",\"tax\":\"0\"}";
        call(asha, "trip/claim/save", "{\"trip_id\":\"" + tripId + "\",\"is_lodging\":\"1\",\"lodgings\":["
                + String.format(stay, "1000") + "," + String.format(stay, "1200") + "]}");
        // The second stay's id, kept so the test can show it survives closing the first stay.
        String second = trip().getAsJsonArray("lodgings").get(1).getAsJsonObject().get("id").getAsString();

        TripClaimFormActivity form = openFormPastTransport();
        View lodging = fragment(form, LodgingFragment.class);
        ((ViewGroup) lodging.findViewById(R.id.ll_root)).getChildAt(0).findViewById(R.id.imageClose).performClick();
        // Lets the removal settle before the save reads the remaining rows.
        Screens.idle();
        lodging.findViewById(R.id.bt_lodging_next).performClick();
        Screens.waitFor(() -> TripClaimFormActivity.viewPager.getCurrentItem() == 2);
        assertEquals(1, trip().getAsJsonArray("lodgings").size());
        // The remaining stay keeps its own id and amount; closing the row above did not move the
        // first stay's id onto it.
        assertEquals(second + " 1200", join(trip().getAsJsonArray("lodgings").get(0).getAsJsonObject(), "id", "amount"));
    }

    @Test
    public void boardingDaysAndAmountsSavedAgainstEligibility() throws Exception {
        TripClaimFormActivity form = openFormPastTransport();
        // Tab 2 is boarding.
        tapTab(2);
        View boarding = fragment(form, BoardingFragment.class);
        View row = ((ViewGroup) boarding.findViewById(R.id.ll_root)).getChildAt(0);
        row.findViewById(R.id.stv_city).performClick();
        pick("Mumbai");
        // The daily eligible amount comes after the city is chosen.
        Screens.awaitText(form, "Eligible Amount - 500");   // a day, grade G1
        choose(row.findViewById(R.id.stv_FromDate), "10-03-2025");
        choose(row.findViewById(R.id.stv_ToDate), "11-03-2025");
        // 10-03 to 11-03 counts both ends, 2 days, and 2 × 500 is 1000.
        assertEquals("2 1000", text(row, R.id.et_no_of_days, R.id.tv_eligible_amt));
        boarding.findViewById(R.id.bt_add_more).performClick();
        View typed = ((ViewGroup) boarding.findViewById(R.id.ll_root)).getChildAt(1);
        type(typed, R.id.stv_FromDate, "10 March");   // typed, not one of the trip's dates
        choose(typed.findViewById(R.id.stv_ToDate), "11-03-2025");
        // A typed date that is not one of the trip's dates leaves the eligible amount empty.
        assertEquals("", text(typed, R.id.tv_eligible_amt));   // none has come for it yet
        // This row must be closed first, because addAndCloseARow expects exactly two rows after it
        // adds one.
        typed.findViewById(R.id.imageClose).performClick();
        addAndCloseARow(boarding, row);
        type(row, R.id.stv_ExpenseName, "Meals");
        type(row, R.id.et_visit_amount, "900");
        type(row, R.id.et_tax, "45");
        // 1800 fare plus 900 plus 45 tax is 2745.
        assertEquals("2745.0", text(boarding, R.id.tv_Total_Claim_amount));   // fare 1800 and the meals
        type(row, R.id.et_no_of_days, "4");
        boarding.findViewById(R.id.bt_lodging_next).performClick();
        // 4 boarding days on a 3-day trip are refused.
        Screens.awaitText(form, "Total boarding days should be less than total trip days");   // the trip's 3 days

        type(row, R.id.et_no_of_days, "2");
        // A row's own attach area opens the picker directly, without the library menu.
        attach(form, row.findViewById(R.id.cl_attach_files), false);   // the row's own bill
        attachBills(form, boarding);
        boarding.findViewById(R.id.bt_lodging_next).performClick();
        Screens.waitFor(() -> TripClaimFormActivity.viewPager.getCurrentItem() == 3);   // on to the others tab
        ViewGroup bills = boarding.findViewById(R.id.add_lodging_view_attachments);
        Screens.waitFor(() -> bills.getChildCount() == 0);   // uploaded, so the next save sends them no more
        JsonObject trip = trip(), saved = trip.getAsJsonArray("boardings").get(0).getAsJsonObject();
        assertEquals("Mumbai Meals 2 900 45 1000", join(saved, "city.name", "expense_name", "days", "amount", "tax", "eligible_amount"));
        // Three tab bills plus the row's one bill.
        assertEquals(4, trip.getAsJsonArray("boarding_attachments").size());   // the row's bill too
        // Read again from the list, since the row shown is now a new view rebuilt from the saved
        // boarding.
        View rebuilt = ((ViewGroup) boarding.findViewById(R.id.ll_root)).getChildAt(0);   // from the saved boarding
        Screens.waitFor(() -> rebuilt.findViewById(R.id.tv_eligible_amt).getTag() != null);   // its amount a day comes anew
        assertEquals("1000", text(rebuilt, R.id.tv_eligible_amt));   // for its 2 days
    }

    @Test
    public void aFailedBoardingSaveOrUploadEndsItsProgress() throws Exception {
        TripClaimFormActivity form = openFormPastTransport();
        tapTab(2);
        View boarding = fragment(form, BoardingFragment.class);
        ((ViewGroup) boarding.findViewById(R.id.ll_root)).getChildAt(0).findViewById(R.id.imageClose).performClick();   // no boarding to claim
        // A bill is attached so that this save also has an upload to do.
        attach(form, boarding.findViewById(R.id.cl_lodging_attach_files), true);
        String token = Util.TOKEN;
        Util.TOKEN = "ended";   // the session has ended elsewhere: the save is refused (401)
        boarding.findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Server Error");
        // The progress dialog must be closed after the refusal, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The real token is restored so that the second save is accepted.
        Util.TOKEN = token;
        View bill = ((ViewGroup) boarding.findViewById(R.id.add_lodging_view_attachments)).getChildAt(0);
        assertTrue(new File((String) bill.findViewById(R.id.tv_Attach_Files).getTag()).delete());   // gone when sent: the upload fails, as offline
        boarding.findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "No internet connection");
        // After the failed upload, the progress dialog is closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pdfBillsOpenFromTheServerOrThroughTheAppsFileProvider() throws Exception {
        // The server holds one saved stay, one lodging PDF and one boarding PDF.
        String[] parts = savedStayAndBills();
        JsonObject trip = trip();
        File pdf = new File(Environment.getExternalStorageDirectory(), "bill.pdf");
        pdf.getParentFile().mkdirs();
        // A small local PDF that every tab's attach area uses.
        Files.write(pdf.toPath(), "%PDF".getBytes());

        TripClaimFormActivity form = openFormPastTransport();
        View transport = fragment(form, TravelExpensesTab.class);
        // The transport tab first; the loop below covers lodging and boarding.
        opensThroughTheFileProvider(form, transport.findViewById(R.id.cl_transport_attach_files), true, transport.findViewById(R.id.add_lodging_view_attachments), pdf);
        // Pass 0 is lodging; pass 1 taps to boarding first. parts[i] gives both the JSON key, e.g.
        // "lodging_attachments", and the storage folder in the file's address.
        for (int i = 0; i < 2; i++) {
            if (i == 1) tapTab(2);
            View tab = fragment(form, i == 0 ? LodgingFragment.class : BoardingFragment.class);
            RecyclerView saved = tab.findViewById(R.id.rv1);
            Screens.waitFor(() -> saved.getChildCount() > 0);
            String name = join(trip.getAsJsonArray(parts[i] + "_attachments").get(0).getAsJsonObject(), "name");
            // Files already saved open from their storage address on the server.
            assertEquals(Util.DOMAIN + "storage/" + parts[i] + "/" + name, viewer(form, saved.getChildAt(0).findViewById(R.id.tv_Attach_Files)).getData().toString());

            // A newly attached local PDF in the same tab goes through the FileProvider instead.
            opensThroughTheFileProvider(form, tab.findViewById(R.id.cl_lodging_attach_files), true, tab.findViewById(R.id.add_lodging_view_attachments), pdf);
        }
        tapTab(3);
        // Next on the others tab opens the justification dialog, whose attach area has no library
        // menu.
        fragment(form, LocalFragment.class).findViewById(R.id.bt_lodging_next).performClick();
        Dialog justify = ShadowDialog.getLatestDialog();
        opensThroughTheFileProvider(form, justify.findViewById(R.id.cl_attach_files), false, justify.findViewById(R.id.add_lodging_view_attachments), pdf);
    }

    @Test
    public void savedBillsShowOnceAfterTheScreenTurns() {
        savedStayAndBills();
        TripViewActivity view = Screens.tripView("", tripId, false);
        Screens.waitFor(() -> view.findViewById(R.id.bt_claim).isShown());
        view.findViewById(R.id.bt_claim).performClick();
        // Built through an ActivityController so that recreate can rebuild the activity as a
        // configuration change does.
        ActivityController<TripClaimFormActivity> form = Robolectric.buildActivity(TripClaimFormActivity.class, shadowOf(view).getNextStartedActivity()).setup();
        // Pass 0 checks the first creation and pass 1 checks after recreate; each time, each tab
        // must list its one saved bill exactly once.
        for (int turned = 0; turned < 2; turned++) {
            if (turned == 1) form.recreate();   // the tabs are kept across it
            Screens.waitFor(() -> form.get().findViewById(R.id.parent).isShown());
            for (Class<? extends Fragment> tab : Arrays.asList(LodgingFragment.class, BoardingFragment.class))
                assertEquals(1, ((RecyclerView) fragment(form.get(), tab).findViewById(R.id.rv1)).getAdapter().getItemCount());
        }
    }

    @Test
    public void localTravelSavedAndTheClaimSubmitted() throws Exception {
        TripClaimFormActivity form = openFormPastTransport();
        tapTab(3);
        View others = fragment(form, LocalFragment.class);
        View row = ((ViewGroup) others.findViewById(R.id.ll_root)).getChildAt(0);
        // Local rows have no day-count field, so the helper checks only the row count and that the
        // first row is unchanged.
        addAndCloseARow(others, row);
        choose(row.findViewById(R.id.tv_date), "11-03-2025");
        type(row, R.id.stv_from_place, "Hotel");
        type(row, R.id.stv_to_place, "Office");
        type(row, R.id.et_visit_amount, "250");
        // 1800 fare plus the 250 ride is 2050.
        assertEquals("2050.0", text(others, R.id.tv_Total_Claim_amount));   // fare 1800 and the ride
        // Next here opens the justification dialog rather than saving at once.
        others.findViewById(R.id.bt_lodging_next).performClick();

        Dialog justify = ShadowDialog.getLatestDialog();
        justify.findViewById(R.id.bt_Submit).performClick();
        // Submitting before the ride's expense type is chosen is refused with this message.
        Screens.awaitText(form, "Please select valid Expense Type");
        row.findViewById(R.id.stv_expense_type).performClick();
        pick("Auto");
        justify.findViewById(R.id.checkbox_justify_my_trip).performClick();
        // The reason field sits in the dialog's content view, so that view is given to type as the
        // parent.
        type(justify.findViewById(android.R.id.content), R.id.ed_reason, "Client asked for a second day");
        attachBills(form, justify.findViewById(R.id.cl_attach_files), false, justify.findViewById(R.id.add_lodging_view_attachments));
        justify.findViewById(R.id.bt_Submit).performClick();
        // A successful submit opens the success screen from the form.
        SuccessActivity done = Screens.awaitNext(form, SuccessActivity.class);
        assertEquals("Claim Raised Successfully", text(done.getWindow().getDecorView(), R.id.tv_success_message));

        // Polled, not read once, as the justification bills may still be uploading when the
        // success screen opens.
        Screens.waitFor(() -> trip().getAsJsonArray("google_attachments").size() == 3);
        JsonObject trip = trip(), ride = trip.getAsJsonArray("local_travels").get(0).getAsJsonObject();
        assertEquals(3023, trip.get("status_id").getAsInt());   // claim requested
        assertEquals("Auto 11-03-2025 Hotel Office 250", join(ride, "travel_mode.name", "date", "from", "to", "amount"));
        // Each value, in the order of the paths given to join: justification ticked, the reason,
        // the deviation flag, and the local total of 250.
        assertEquals("1 Client asked for a second day 1 250.0", join(trip, "employee.trip_employee_claim.is_justify_my_trip",
                "employee.trip_employee_claim.remarks", "employee.trip_employee_claim.is_deviation",   // the fare is above its eligible 1500
                "employee.trip_employee_claim.total_local_travel_amount"));
    }

    @Test
    public void closingASavedRideKeepsTheOtherRidesIds() throws Exception {
        // Three rides saved through the backend, differing only in destination.
        call(asha, "trip/claim/save", "{\"is_local_travel\":\"1\",\"trip_id\":\"" + tripId + "\",\"local_travels\":[" + ride("Hotel") + "," + ride("Office") + "," + ride("Station") + "]}");
        JsonArray saved = trip().getAsJsonArray("local_travels");
        TripClaimFormActivity form = openFormPastTransport();
        tapTab(3);
        View others = fragment(form, LocalFragment.class);
        ((ViewGroup) others.findViewById(R.id.ll_root)).getChildAt(1).findViewById(R.id.imageClose).performClick();   // the middle ride
        Screens.idle();
        others.findViewById(R.id.bt_lodging_next).performClick();
        // Submits with nothing else changed, so only the closed ride differs.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Submit).performClick();
        Screens.awaitNext(form, SuccessActivity.class);
        JsonArray rides = trip().getAsJsonArray("local_travels");
        // The first and third rides keep their ids and destinations in order; closing the middle
        // ride did not renumber them.
        assertEquals(join(saved.get(0).getAsJsonObject(), "id", "to") + " " + join(saved.get(2).getAsJsonObject(), "id", "to"),
                join(rides.get(0).getAsJsonObject(), "id", "to") + " " + join(rides.get(1).getAsJsonObject(), "id", "to"));
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /**
     * Adds a row, types a day count into it where the tab has one (which recomputes every row's eligible amount), closes it,
     * and checks that the first row stands unchanged.
     */
    private static void addAndCloseARow(View tab, View first) {
        ViewGroup rows = tab.findViewById(R.id.ll_root);
        // Tabs without a day-count field skip the eligibility check below.
        boolean days = first.findViewById(R.id.et_no_of_days) != null;
        String before = days ? text(first, R.id.tv_eligible_amt) : "";
        tab.findViewById(R.id.bt_add_more).performClick();
        assertEquals(2, rows.getChildCount());
        View added = rows.getChildAt(1);
        if (days) {
            // Typing days into the added row must not change the eligible amount shown in the
            // first row.
            type(added, R.id.et_no_of_days, "1");
            assertEquals(before, text(first, R.id.tv_eligible_amt));
        }
        added.findViewById(R.id.imageClose).performClick();
        assertEquals(1, rows.getChildCount());
        // assertSame checks that the first row is the very same view, not a rebuilt copy with
        // equal content.
        assertSame(first, rows.getChildAt(0));
    }

    /** A local ride to this place, as the local travel part saves it. */
    private static String ride(String to) {
        // Every field except the destination is fixed, so the rides can be told apart by their
        // "to" alone.
        return "{\"mode_id\":\"11\",\"date\":\"11-03-2025\",\"from\":\"Airport\",\"to\":\"" + to + "\",\"amount\":\"100\"}";
    }

    /** The travel desk, outside the app, books the visit at this fare. */
    private static void desk(String visit, String fare, String reference) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"amount\":\"" + fare + "\",\"reference_number\":\"" + reference + "\"}");
        // A bare OkHttpClient, without the app's interceptor, sends no bearer token and skips the
        // connectivity check; try-with-resources closes the response.
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(Util.DOMAIN + "desk/book/" + visit).post(body).build()).execute()) {
            // Success is judged by the success flag appearing in the body text.
            assertTrue(res.body().string().contains("\"success\":true"));
        }
    }

    /** Taps a tab of the form (a touch, which the form checks before it lets the tab change). */
    private static void tapTab(int index) {
        // A TabLayout's first child is the strip that holds one view per tab, in tab order.
        View tab = ((ViewGroup) TripClaimFormActivity.tabLayout.getChildAt(0)).getChildAt(index);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, 50 ms apart, make a tap through the touch path;
        // performClick would skip the touch the form checks.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.waitFor(() -> TripClaimFormActivity.viewPager.getCurrentItem() == index);
    }

    /** Saves the fare through the backend, opens the form and saves its transport tab again, which moves on to lodging. */
    private TripClaimFormActivity openFormPastTransport() {
        String visit = trip().getAsJsonArray("visits").get(0).getAsJsonObject().get("id").getAsString();
        // Saves the fare from 10-03 09:00 to 12-03 18:00 at 1800 with reference PNR1; that 1800 is
        // the fare later totals add.
        call(asha, "trip/claim/save", "{\"trip_id\":\"" + tripId + "\",\"visits\":[{\"id\":\"" + visit + "\",\"travel_mode_id\":\"2\","
                + "\"departure_date\":\"10-03-2025\",\"departure_time\":\"09:00 AM\",\"arrival_date\":\"12-03-2025\",\"arrival_time\":\"06:00 PM\","
                + "\"amount\":\"1800\",\"reference_number\":\"PNR1\"}]}");
        TripClaimFormActivity form = openForm();
        // Next on an already saved fare saves it again and moves to lodging.
        fragment(form, TravelExpensesTab.class).findViewById(R.id.bt_lodging_next).performClick();
        Screens.awaitText(form, "Transport Saved Successfully");
        return form;
    }

    /** Saves a stay, then a PDF bill for lodging and one for boarding, as the app does; the parts' names. */
    private String[] savedStayAndBills() {
        call(asha, "trip/claim/save", "{\"trip_id\":\"" + tripId + "\",\"is_lodging\":\"1\",\"lodgings\":[{\"city_id\":\"3\",\"stay_type_id\":\"3340\","
                + "\"check_in_date\":\"10-03-2025\",\"check_in_time\":\"10:00 AM\",\"checkout_date\":\"11-03-2025\",\"checkout_time\":\"09:00 AM\",\"stayed_days\":\"1\",\"amount\":\"1000\"}]}");
        String[] parts = {"lodging", "boarding"};
        // One upload for each part, flagged is_lodging or is_boarding.
        for (String part : parts)
            Screens.send(asha, "trip/claim/get-attachments", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("trip_id", "" + tripId)
                    .addFormDataPart("is_" + part, "1").addFormDataPart("attachments[]", "bill.pdf", RequestBody.create(MediaType.parse("application/pdf"), "%PDF")).build());
        // Index 0 is lodging and 1 is boarding; the PDF test's loop relies on this order.
        return parts;
    }

    /** Opens the trip view as the trip list does, taps its claim button and waits for the form. */
    private TripClaimFormActivity openForm() {
        TripViewActivity view = Screens.tripView("", tripId, false);
        // The claim button shows only after the trip view has loaded, so the test polls for it
        // before tapping.
        Screens.waitFor(() -> view.findViewById(R.id.bt_claim).isShown());
        view.findViewById(R.id.bt_claim).performClick();
        TripClaimFormActivity form = Screens.awaitNext(view, TripClaimFormActivity.class);
        Screens.waitFor(() -> form.findViewById(R.id.parent).isShown());
        return form;
    }

    /** asha's trip from 10-03-2025 to the end date with these visits (JSON objects), approved by ravi; its id. */
    private int approvedTrip(String end, String visits) {
        // The add call returns the new trip under "trip"; only its id is kept.
        int id = call(asha, "trip/add", "{\"purpose_id\":\"1\",\"start_date\":\"10-03-2025\",\"end_date\":\"" + end + "\",\"visits\":[" + visits + "]}")
                .getAsJsonObject("trip").get("id").getAsInt();
        // Approval is given with the second user's token, fetched anew on each call.
        call(token("ravi", "ravi@123"), "trip/verification/approve/" + id, null);
        return id;
    }

    private JsonObject trip() {
        // Fetched from the backend on each call, so a result held across a save is stale.
        return Screens.trip(asha, tripId);
    }

    /** The values at the given (dotted) paths of a backend object, space-separated. */
    private static String join(JsonObject o, String... paths) {
        StringBuilder out = new StringBuilder();
        for (String path : paths) {
            JsonObject at = o;
            String[] keys = path.split("\\.");
            // Steps through every key but the last as a nested object:
            // "employee.trip_employee_claim.remarks" goes into employee, then trip_employee_claim,
            // then reads remarks. A missing key ends in a NullPointerException.
            for (int i = 0; i < keys.length - 1; i++) at = at.getAsJsonObject(keys[i]);
            // Puts a space only between values, never before the first.
            out.append(out.length() > 0 ? " " : "").append(at.get(keys[keys.length - 1]).getAsString());
        }
        return out.toString();
    }

    /** Picks a date from a field's drop-down of the trip's dates. */
    private static void choose(AutoCompleteTextView field, String item) {
        // The list popup must be showing before an item in it can be clicked.
        field.showDropDown();
        // Clicks each index whose item matches; if none matches, the assertion that follows fails.
        for (int i = 0; i < field.getAdapter().getCount(); i++)
            if (field.getAdapter().getItem(i).equals(item)) ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
        assertEquals(item, field.getText().toString());
    }

    /** Picks an entry in the drop-down dialog that opened. */
    private static void pick(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.recyclerView);
        // The list fills after the dialog opens, so this polls for its first rows.
        Screens.waitFor(() -> list.getChildCount() > 0);
        // Only rows the RecyclerView has laid out are children, so an entry further down the list
        // is not found and the AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.new_trip_menu)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no " + name);
    }

    /** Taps an attach area, chooses from the library when asked, and answers the picker with a small image file. */
    private static void attach(Activity a, View area, boolean menu) throws Exception {
        // A new temporary folder on each call, so bills from earlier calls are never overwritten.
        File file = new File(Files.createTempDirectory("bills").toFile(), "bill.png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        attach(a, area, menu, file);
    }

    /** Taps an attach area, chooses from the library when asked, and answers the picker with the file. */
    private static void attach(Activity a, View area, boolean menu, File file) {
        area.performClick();
        // With the menu, item index 1 is chosen: the library, as the comment above this method
        // says.
        if (menu) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The picker request is taken from the activity, and the file comes back as RESULT_OK with
        // a file: URI.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Attaches three bills to the tab, deletes the first and attaches one more, which takes a number of its own. */
    private static void attachBills(Activity form, View tab) throws Exception {
        // The lodging and boarding tabs use the same ids for their attach area and file list.
        attachBills(form, tab.findViewById(R.id.cl_lodging_attach_files), true, tab.findViewById(R.id.add_lodging_view_attachments));
    }

    /** Attaches three bills through the area, deletes the first and attaches one more, which takes a number of its own. */
    private static void attachBills(Activity form, View area, boolean menu, ViewGroup files) throws Exception {
        // Bills are named file 1 to file 3; after the first is deleted, the new one is file 4, so
        // numbers are not reused.
        for (int i = 0; i < 3; i++) attach(form, area, menu);
        files.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        attach(form, area, menu);
        assertEquals(Arrays.asList("file 2", "file 3", "file 4"), Screens.texts(files));
    }

    /** Attaches the PDF through the area and taps it: it goes to the viewer through the app's FileProvider, with read access. */
    private static void opensThroughTheFileProvider(Activity form, View area, boolean menu, ViewGroup files, File pdf) {
        attach(form, area, menu, pdf);
        // The first child is taken as the PDF just attached, so the list must hold no file before.
        Intent local = viewer(form, files.getChildAt(0));
        assertEquals("content://com.synoza.eyatra.fileprovider/external/bill.pdf", local.getData().toString());   // no file:// uri leaves the app
        // Checks the read-permission bit within the flags, whatever other flags are set.
        assertTrue((local.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Taps a file and returns the viewer intent that the chooser it opens offers. */
    private static Intent viewer(Activity form, View file) {
        // Clears earlier starts so that the next started activity is the chooser from this tap.
        shadowOf(form).clearNextStartedActivities();
        file.performClick();
        return shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
