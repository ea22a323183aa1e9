/*
 * Drives the claim view screen in Robolectric against a local backend server. Each test first
 * builds a claimed trip for asha through the backend's API, then signs in on the app and walks
 * from the lists to TripClaimViewActivity. The employee test reads every tab of the view. The
 * manager tests press approve or fill the reject dialog, then read the trip's status back with
 * ravi's token. Two more tests turn the screen and cut the network. The stored map, filled by
 * upload during setup, carries the server's names for the attachments into the assertions, so
 * claimedTrip must run before any tab is read.
 */
package com.synoza.eyatra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.FailureActivity;
import com.synoza.eyatra.activities.SuccessActivity;
import com.synoza.eyatra.activities.TripClaimViewActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.synoza.eyatra.Screens.call;
import static com.synoza.eyatra.Screens.find;
import static com.synoza.eyatra.Screens.send;
import static com.synoza.eyatra.Screens.tap;
import static com.synoza.eyatra.Screens.texts;
import static com.synoza.eyatra.Screens.token;
import static com.synoza.eyatra.Screens.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claim view of a claimed outstation trip (Chennai to Mumbai, 10-03-2025 to 12-03-2025), and the manager's decision on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClaimViewTest {
    /**
     * Started before each test; a test may replace it with a new server, and stop() then shuts
     * down whichever one the field holds last.
     */
    private BackendServer backend;
    /**
     * API tokens of the employee and her manager, fetched directly from the server and used for
     * setup calls and status checks rather than for the screens.
     */
    private String asha, ravi;
    /**
     * JUnit makes a new test instance per test method, so the map starts empty in each test; a
     * later upload under the same file name overwrites the entry.
     */
    private final Map<String, String> stored = new HashMap<>();   // uploaded file name -> the name the stand-in stored it under

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        // The tokens are fetched from the server started on the line above, so it must come first.
        asha = token("asha", "asha@123");
        ravi = token("ravi", "ravi@123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void employeeSeesEveryPartOfTheClaim() throws Exception {
        // claimedTrip returns the trip as trip/add answered it, so its number is the one the list
        // row shows.
        JsonObject claimed = claimedTrip();
        String number = claimed.get("number").getAsString();
        // A second transport file, a PDF, is added after the claim, so the transport tab lists two
        // attachments and the PDF's link can be tapped.
        upload(claimed.get("id").getAsString(), "is_transport", "ticket.pdf");
        TripListActivity claims = Screens.openList(Screens.signIn("asha", "asha@123"), "Claim Status");
        assertTrue(Screens.tab(claims, 0, "1 Trips").contains("5620"));   // pending with the manager; the row shows the claim amount
        // Tapping the row opens the trip view; its view button is shown only once the trip has
        // loaded, hence the wait before clicking it.
        tap(find(Screens.page(claims, 0), number));
        TripViewActivity trip = Screens.next(claims, TripViewActivity.class);
        Screens.waitFor(() -> trip.findViewById(R.id.bt_view).isShown());
        trip.findViewById(R.id.bt_view).performClick();
        TripClaimViewActivity view = Screens.next(trip, TripClaimViewActivity.class);

        // transport 1800+90, lodging 1500+180, boarding 700, other 150, beta 3 days x 400; advance 1000
        assertTrue(tab(view, 0, "Overall").containsAll(Arrays.asList("1890", "1680", "700", "150", "1200", "5620.0", "1000.0", "4620.0")));
        assertTrue(Screens.texts(view).containsAll(Arrays.asList("Asha Raman / EMP001", "Mumbai", "10-03-2025 to 12-03-2025")));
        // Opened from the employee's trip view, the claim view keeps this layout gone, and the
        // test pins that.
        assertEquals(View.GONE, view.findViewById(R.id.constraintLayout3).getVisibility());
        // ticket.png is the attachment claimedTrip uploaded; the row shows its name on the server,
        // not the uploaded file name.
        assertTrue(tab(view, 1, "Transport").containsAll(Arrays.asList("Chennai", "Mumbai", "10-03-2025 09:00 AM", "12-03-2025 06:00 PM",
                "Train", "1800", "90", "Sleeper", stored.get("ticket.png"))));
        tap(find(view.getWindow().getDecorView(), stored.get("ticket.pdf")));   // the viewer is handed the PDF's address on the server
        // The started intent wraps the viewer's intent under EXTRA_INTENT, as a chooser does, so
        // the data is read from the inner intent.
        Intent viewer = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected URI is the transport storage prefix from Util followed by the name recorded
        // for ticket.pdf.
        assertEquals(Uri.parse(Util.DOMAIN_TRANSPORT_STORAGE + stored.get("ticket.pdf")), viewer.getData());
        // The 2 here is the stayed_days sent in claimedTrip's lodging save.
        assertTrue(tab(view, 2, "Lodging").containsAll(Arrays.asList("Mumbai", "10-03-2025 10:00 AM", "12-03-2025 09:00 AM", "2",
                "Lodge Stay", "1500", "180", "Hotel Sea View", stored.get("hotel.pdf"))));
        assertTrue(tab(view, 3, "Boarding").containsAll(Arrays.asList("Mumbai", "10-03-2025", "11-03-2025", "Meals", "700", stored.get("meals.png"))));
        // This tab is filled by the local travel row sent in claimedTrip's last save.
        assertTrue(tab(view, 4, "Other").containsAll(Arrays.asList("Auto", "Station", "Office", "11-03-2025", "150", "Client pickup")));
        // Justify shows Yes for is_justify_my_trip set to 1, the remarks of that save and the
        // google attachment mail.png.
        assertTrue(tab(view, 5, "Justify").containsAll(Arrays.asList("Yes", "Extra day for the audit", stored.get("mail.png"))));
    }

    @Test
    public void managerApprovesTheClaim() throws Exception {
        // Only one claim exists in this test, so it is row 0 of the manager's list.
        int id = claimedTrip().get("id").getAsInt();
        TripClaimViewActivity view = openForManager(0);
        view.findViewById(R.id.bt_approve).performClick();
        // The success screen follows the server's answer to the approval, so the test waits for it
        // rather than expecting it at once.
        SuccessActivity done = Screens.awaitNext(view, SuccessActivity.class);
        assertTrue(Screens.texts(done).contains("Claim approved successfully "));
        // The status is read back through the server with ravi's token; 3025 is also what the
        // rejection test expects after an approval made through the API.
        assertEquals(3025, trip(ravi, id).get("status_id").getAsInt());

        // Both the home button and back lead from the success screen to the dashboard.
        done.findViewById(R.id.bt_home).performClick();
        Screens.next(done, DashboardActivity.class);
        done.onBackPressed();
        Screens.next(done, DashboardActivity.class);
    }

    @Test
    public void managerRejectsWithAReasonAndARefusalShowsFailure() throws Exception {
        // Two claimed trips are made; the test relies on the second one being row 1 of the
        // manager's list.
        int id = claimedTrip().get("id").getAsInt(), other = claimedTrip().get("id").getAsInt();
        // the other claim, open on the manager's screen, is approved elsewhere meanwhile: the stand-in refuses the rejection
        TripClaimViewActivity stale = openForManager(1);
        // Approving through the API while the screen still shows that claim as pending makes the
        // screen's rejection stale.
        call(ravi, "trip/claim/verification/one/approve/" + other, null);
        reject(stale, "Amount exceeds eligibility", "Too high");
        Screens.awaitNext(stale, FailureActivity.class);
        // The refused rejection leaves the approval in place.
        assertEquals(3025, trip(ravi, other).get("status_id").getAsInt());

        TripClaimViewActivity view = openForManager(0);
        // Both fields are empty and the reason message comes, so the reason is checked before the
        // remarks.
        Dialog dialog = reject(view, "", "");
        Screens.awaitText(view, "Kindly choose reason from drop down list");
        ((AutoCompleteTextView) dialog.findViewById(R.id.stv_reason)).setText("Bills not attached");
        dialog.findViewById(R.id.bt_Submit).performClick();
        // With a valid reason, the empty remarks are caught next.
        Screens.awaitText(view, "Kindly enter reject remarks");
        ((AutoCompleteTextView) dialog.findViewById(R.id.stv_reason)).setText("Bills missing");   // not one of the list
        ((EditText) dialog.findViewById(R.id.ed_reason)).setText("No hotel bill");
        dialog.findViewById(R.id.bt_Submit).performClick();
        // Free text that matches no list entry fails the reason check even with remarks filled, so
        // the reason is compared with the list, not only tested for emptiness.
        assertEquals("Kindly choose reason from drop down list", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());   // no progress left spinning over the dialog
        ((AutoCompleteTextView) dialog.findViewById(R.id.stv_reason)).setText("Bills not attached");
        // Now both checks pass and the rejection goes to the server.
        dialog.findViewById(R.id.bt_Submit).performClick();
        SuccessActivity done = Screens.awaitNext(view, SuccessActivity.class);
        assertTrue(Screens.texts(done).contains("Claim rejected successfully"));
        JsonObject rejected = trip(ravi, id);
        assertEquals(3024, rejected.get("status_id").getAsInt());
        // The saved remarks join the chosen reason and the typed remarks with ": ".
        assertEquals("Bills not attached: No hotel bill", rejected.get("rejection_remarks").getAsString());
    }

    @Test
    public void aTurnedScreenShowsTheClaimAgain() throws Exception {
        // The claim must exist before the screen is built straight from an intent.
        int id = claimedTrip().get("id").getAsInt();
        // asha signs in so that the screen's own loads run under her session.
        Screens.signIn("asha", "asha@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripClaimViewActivity.class)
                .putExtra("list_type", "Claims").putExtra("trip_id", id).putExtra("approval", false);   // as the trip view opens it
        // setup() runs create, start and resume, so the claim loads as on a normal open.
        ActivityController<TripClaimViewActivity> screen = Robolectric.buildActivity(TripClaimViewActivity.class, intent).setup();
        // Lodging is selected before turning, so the restored screen has to bring back a page
        // other than the first.
        tab(screen.get(), 2, "Lodging");
        RuntimeEnvironment.setQualifiers("+land");   // the turned screen is a new one, restored from the old one's saved state
        // configurationChange recreates the activity for the new configuration; visible() attaches
        // its window so the isShown waits in tab can pass.
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        assertTrue(tab(screen.get(), 2, "Lodging").contains("Hotel Sea View"));
    }

    @Test
    public void aFailedDecisionTakesItsProgressAway() throws Exception {
        // Only the claim needs to exist here; the returned trip is not used.
        claimedTrip();
        TripClaimViewActivity view = openForManager(0);
        ConnectivityManager cm = (ConnectivityManager) view.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline part.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);   // offline, the approval and the rejection fail
        view.findViewById(R.id.bt_approve).performClick();
        // The latest dialog is the progress shown for the call; the test waits until it is
        // dismissed, then for the message.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.awaitText(view, "No internet connection");
        // Reason and remarks are valid, so the dialog's checks pass and the rejection then fails
        // on the network like the approval.
        reject(view, "Bills not attached", "No hotel bill");
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Replacing the server also replaces the field, so stop() in @After shuts down the new
        // one.
        backend.stop();
        backend = Screens.backend();   // a restarted server knows no session: the approval is refused with an error body
        view.findViewById(R.id.bt_approve).performClick();
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.awaitText(view, "Server Error ");
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** The manager signs in, opens the claim verification list and taps its row at the position. */
    private TripClaimViewActivity openForManager(int row) {
        DashboardActivity dashboard = Screens.signIn("ravi", "ravi@123");
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Screens.waitFor(() -> find(dashboard.getWindow().getDecorView(), "Claim") != null);
        tap(find(dashboard.getWindow().getDecorView(), "Claim"));
        TripVerificationListActivity list = Screens.next(dashboard, TripVerificationListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_trip_list);
        // Rows arrive after the list loads; waiting until there are more than row children makes
        // getChildAt(row) return a row.
        Screens.waitFor(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        TripClaimViewActivity view = Screens.next(list, TripClaimViewActivity.class);
        // The approve button is present and shown once the claim has loaded for the manager, so
        // callers can click it at once.
        Screens.waitFor(() -> view.findViewById(R.id.bt_approve) != null && view.findViewById(R.id.bt_approve).isShown());
        return view;
    }

    /** Taps reject, fills the reasons dialog and submits it. */
    private static Dialog reject(TripClaimViewActivity view, String reason, String remarks) {
        // Clicking reject opens the reasons dialog, which is then the latest dialog.
        view.findViewById(R.id.bt_reject_overall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.stv_reason)).setText(reason);
        ((EditText) dialog.findViewById(R.id.ed_reason)).setText(remarks);
        // Submitting runs the dialog's checks; the dialog is returned so a caller can refill and
        // resubmit it when a check fails.
        dialog.findViewById(R.id.bt_Submit).performClick();
        return dialog;
    }

    /** Selects the claim view's tab, checks its title and returns the texts its page shows. */
    private static List<String> tab(TripClaimViewActivity view, int i, String title) {
        // Waits until the claim's content is shown, so the tabs exist before they are read.
        Screens.waitFor(() -> view.findViewById(R.id.parent).isShown());
        TabLayout tabs = view.findViewById(R.id.tabLayout);
        // The title is the first text in the tab's custom view.
        assertEquals(title, texts(tabs.getTabAt(i).getCustomView()).get(0));
        tabs.getTabAt(i).select();
        // The page is taken from the pager's adapter by position; the wait below covers its view
        // being laid out and shown after selection.
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) view.findViewById(R.id.viewPager)).getAdapter()).getItem(i);
        Screens.waitFor(() -> page.getView() != null && page.getView().isShown());
        return texts(page.getView());
    }

    /** asha's approved trip with every claim part saved as the claim form sends them, and submitted (3023). */
    private JsonObject claimedTrip() throws Exception {
        // A trip with one visit is added; the trip object in the answer holds the id and number
        // that callers use.
        JsonObject t = call(asha, "trip/add", "{\"purpose_id\":\"3\",\"start_date\":\"10-03-2025\",\"end_date\":\"12-03-2025\",\"advance_received\":\"1000\","
                + "\"visits\":[{\"to_city_id\":\"3\",\"travel_mode_id\":\"2\",\"date\":\"10-03-2025\",\"booking_method_name\":\"Self\"}]}").getAsJsonObject("trip");
        String id = t.get("id").getAsString();
        // The manager approves the trip before any claim part is saved.
        call(ravi, "trip/verification/approve/" + id, null);
        // The visit's id is known only from the stored trip, read back with ravi's token, and the
        // transport claim must name it.
        String visit = trip(ravi, Integer.parseInt(id)).getAsJsonArray("visits").get(0).getAsJsonObject().get("id").getAsString();
        // The first save holds the transport part, keyed to the visit and with no section flag;
        // its total 1890 is amount 1800 plus tax 90.
        call(asha, "trip/claim/save", "{\"trip_id\":\"" + id + "\",\"visits\":[{\"id\":\"" + visit + "\",\"travel_mode_id\":\"2\",\"departure_date\":\"10-03-2025\","
                + "\"departure_time\":\"09:00 AM\",\"arrival_date\":\"12-03-2025\",\"arrival_time\":\"06:00 PM\",\"amount\":\"1800\",\"tax\":\"90\",\"total\":\"1890\","
                + "\"reference_number\":\"PNR1\",\"remarks\":\"Sleeper\",\"toll_fee\":\"0\",\"km_start\":\"0\",\"km_end\":\"0\"}]}");
        // Uploads sit between the saves; upload reads back the last entry of the section's list,
        // so each file is recorded under its own stored name.
        upload(id, "is_transport", "ticket.png");
        // Lodging save: total 1680 is amount 1500 plus tax 180, for the 2 stayed days.
        call(asha, "trip/claim/save", "{\"is_lodging\":\"1\",\"trip_id\":\"" + id + "\",\"lodgings\":[{\"city_id\":\"3\",\"stay_type_id\":\"3340\","
                + "\"lodge_name\":\"Sea View\",\"check_in_date\":\"10-03-2025\",\"check_in_time\":\"10:00 AM\",\"checkout_date\":\"12-03-2025\",\"checkout_time\":\"09:00 AM\","
                + "\"stayed_days\":\"2\",\"amount\":\"1500\",\"tax\":\"180\",\"total\":\"1680\",\"remarks\":\"Hotel Sea View\"}]}");
        upload(id, "is_lodging", "hotel.pdf");
        // Boarding save: amount 700 with tax 0 over the two days from 10-03-2025 to 11-03-2025.
        call(asha, "trip/claim/save", "{\"is_boarding\":\"1\",\"trip_id\":\"" + id + "\",\"boardings\":[{\"city_id\":\"3\",\"expense_name\":\"Meals\","
                + "\"from_date\":\"10-03-2025\",\"to_date\":\"11-03-2025\",\"days\":\"2\",\"amount\":\"700\",\"tax\":\"0\",\"remarks\":\"Lunch and dinner\"}]}");
        upload(id, "is_boarding", "meals.png");
        upload(id, "google_attachment", "mail.png");
        // The last save carries the local travel, the justify flag with its remarks, and
        // is_deviation 0.
        call(asha, "trip/claim/save", "{\"is_local_travel\":\"1\",\"trip_id\":\"" + id + "\",\"is_justify_my_trip\":\"1\",\"remarks\":\"Extra day for the audit\","
                + "\"is_deviation\":0,\"local_travels\":[{\"mode_id\":\"11\",\"date\":\"11-03-2025\",\"from\":\"Station\",\"to\":\"Office\",\"amount\":\"150\","
                + "\"tax\":\"0\",\"description\":\"Client pickup\"}]}");
        return t;
    }

    private void upload(String id, String flag, String name) throws Exception {
        // Builds one multipart form: the trip id, the section flag set to 1 and a three-byte file
        // under attachments[] with the given name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("trip_id", id).addFormDataPart(flag, "1")
                .addFormDataPart("attachments[]", name, RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        send(asha, "trip/claim/get-attachments", body);
        // The trip is read back with ravi's token to learn what name the server gave the file.
        JsonObject t = trip(ravi, Integer.parseInt(id));
        // The list name follows the flag: is_transport loses its first three characters and gives
        // transport_attachments, while google_attachment gives google_attachments.
        String list = flag.equals("google_attachment") ? "google_attachments" : flag.substring(3) + "_attachments";
        // The last entry of that list is taken as the file just sent, and its name is stored under
        // the uploaded file name.
        stored.put(name, t.getAsJsonArray(list).get(t.getAsJsonArray(list).size() - 1).getAsJsonObject().get("name").getAsString());
    }
}
