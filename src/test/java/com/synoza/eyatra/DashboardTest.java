/*
 * Tests the dashboard against a backend started from an altered copy of the seed file. The first
 * test checks asha's name, counts and update dialog, then taps each menu entry and tile and checks
 * the intent each one starts, and does the same for ravi's verification menu. The second test
 * checks a user with no menu permission and a dashboard that is recreated. pick and tile click the
 * way a user would and return the intent taken from the activity's shadow.
 */
package com.synoza.eyatra;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private BackendServer backend;

    /** The stand-in announces version code 2 (the app is 1), so the update dialog is due; it also has mira, like asha but with no menu permission. */
    @Before
    public void start() throws Exception {
        // The seed is read from the stubs folder under the working directory and parsed as one
        // JSON object.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("version").addProperty("code", 2);
        // deepCopy leaves the first employee's entry untouched while the copy's id, username and
        // permissions are rewritten; its password stays, which is why mira signs in with asha's.
        JsonObject mira = seed.getAsJsonArray("employees").get(0).getAsJsonObject().deepCopy();
        mira.addProperty("id", 3);
        mira.addProperty("username", "mira");
        mira.add("permissions", new JsonArray());
        seed.getAsJsonArray("employees").add(mira);
        // The altered seed goes to a temp file that is removed when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
        // The property points at the file only while the server starts; clearing it in finally
        // keeps later servers on the default seed even if start-up throws.
        System.setProperty("backend.seed", file.getPath());
        try {
            backend = Screens.backend();
        } finally {
            System.clearProperty("backend.seed");
        }
        Screens.firstTab();
    }

    @After
    public void stop() throws Exception {
        backend.stop();
        Screens.firstTab();
    }

    @Test
    public void showsTheEmployeeCountsUpdateAndOpensEachMenuEntry() throws Exception {
        DashboardActivity d = Screens.signIn("asha", "asha@123");
        // Waits until the latest dialog is the one holding bt_update.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_update) != null);
        assertTrue(Screens.texts(d).containsAll(Arrays.asList("Asha Raman", "Sales Executive", "Trips", "Claims")));
        // asha's permissions give no Verification menu, unlike ravi's below.
        assertFalse(Screens.texts(d).contains("Verification"));
        assertEquals(Arrays.asList("1", "0"), Screens.counts(d));   // her past trip in the seed, its claim paid

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("A newer version is available. Please update the app.", ((TextView) update.findViewById(R.id.tv_desc)).getText().toString());
        update.findViewById(R.id.bt_update).performClick();
        // Update opens the store page for the app's package through a market URI.
        assertEquals("market://details?id=com.synoza.eyatra", shadowOf(d).getNextStartedActivity().getDataString());

        // two more trips of hers, one approved by ravi and claimed in part: pull to refresh shows 3 trips, 1 claim pending
        int first = tripId(Screens.call(Util.TOKEN, "trip/add", "{\"purpose_id\":1,\"visits\":[{\"to_city_id\":2,\"travel_mode_id\":1,\"date\":\"10-01-2030\"}]}"));
        Screens.call(Util.TOKEN, "trip/add", "{\"purpose_id\":2,\"visits\":[{\"to_city_id\":3,\"travel_mode_id\":2,\"date\":\"12-01-2030\"}]}");
        String ravi = Screens.token("ravi", "ravi@123");
        Screens.call(ravi, "trip/verification/approve/" + first, "{}");
        // A claim save with an empty boarding list is enough for the trip to count as a pending
        // claim.
        Screens.call(Util.TOKEN, "trip/claim/save", "{\"trip_id\":" + first + ",\"is_boarding\":1,\"boardings\":[]}");
        Screens.pull(d.findViewById(R.id.swipe));
        // 3 trips: the one in the seed plus the two added; 1 claim pending.
        Screens.waitFor(() -> Screens.counts(d).equals(Arrays.asList("3", "1")));

        // Each entry is checked by the intent it starts: the target activity and the extras listed
        // as name and value.
        Screens.opens(pick(d, 0, "New Trip"), TripFormActivity.class, "from", "new");
        Screens.opens(pick(d, 0, "Trip Status"), TripListActivity.class, "fromName", "Trip", "list_type", "", "type", 1, "position", 0);
        Screens.opens(pick(d, 0, "Completed"), TripVerificationListActivity.class, "list_type", "6", "type", 6);
        Screens.opens(pick(d, 1, "New Claim"), TripListActivity.class, "fromName", "Claims", "list_type", "Claim Request", "type", 2, "position", 0);
        Screens.opens(pick(d, 1, "Claim Status"), TripListActivity.class, "fromName", "Claims", "list_type", "", "type", 2, "position", 0);
        Intent completed = pick(d, 1, "Completed");
        Screens.opens(completed, TripVerificationListActivity.class, "list_type", "2", "type", 2);
        // Building the completed list from that intent shows the seed's trip number.
        Screens.awaitText(Robolectric.buildActivity(TripVerificationListActivity.class, completed).setup().get(), "TRP00013");
        // The tiles start the same screens as menu entries: total trips like Trips Completed,
        // pending claims like Claim Status, tv3 like Trip Status.
        Screens.opens(tile(d, R.id.tv_total_trips), TripVerificationListActivity.class, "list_type", "6", "type", 6);
        Screens.opens(tile(d, R.id.tv_total_claims_pending), TripListActivity.class, "fromName", "Claims", "list_type", "", "type", 2, "position", 0);
        Screens.opens(tile(d, R.id.tv3), TripListActivity.class, "fromName", "Trip", "list_type", "", "type", 1, "position", 0);

        DashboardActivity manager = Screens.signIn("ravi", "ravi@123");
        Screens.awaitText(manager, "Regional Manager");
        assertTrue(Screens.texts(manager).containsAll(Arrays.asList("Ravi Kumar", "Trips", "Claims", "Verification")));
        // Tab 2 exists only for ravi; its entries start the verification list with list_type and
        // type 1, 3, 5 and 4.
        Intent closed = pick(manager, 2, "Verification");
        Screens.opens(closed, TripVerificationListActivity.class, "list_type", "1", "type", 1);
        Screens.awaitText(Robolectric.buildActivity(TripVerificationListActivity.class, closed).setup().get(), "TRP00011");   // his closed trip
        Screens.opens(pick(manager, 2, "Trips"), TripVerificationListActivity.class, "list_type", "3", "type", 3);
        Screens.opens(pick(manager, 2, "Local Trip"), TripVerificationListActivity.class, "list_type", "5", "type", 5);
        Screens.opens(pick(manager, 2, "Claim"), TripVerificationListActivity.class, "list_type", "4", "type", 4);
    }

    @Test
    public void opensWithNoMenuTabAndKeepsItsMenuWhenTurned() throws Exception {
        // mira's permission list is empty, so the dashboard builds no menu tabs.
        DashboardActivity none = Screens.signIn("mira", "asha@123");
        assertEquals(0, ((TabLayout) none.findViewById(R.id.tabLayout)).getTabCount());

        Screens.signIn("asha", "asha@123");
        // recreate() destroys the dashboard and builds a new one from its saved state, as a turned
        // screen would.
        ActivityController<DashboardActivity> turned = Robolectric.buildActivity(DashboardActivity.class).setup().recreate();
        Screens.idle();
        ((View) Screens.find(turned.get().findViewById(R.id.viewPager), "New Trip").getParent()).performClick();
        Screens.opens(shadowOf(turned.get()).getNextStartedActivity(), TripFormActivity.class, "from", "new");
    }

    /** Taps the menu tab, then the entry with the label in that tab's list; the screen the dashboard then starts. */
    static Intent pick(DashboardActivity d, int tab, String label) {
        TabLayout tabs = d.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        // Idling lets the selected tab's page be built before it is searched.
        Screens.idle();
        ViewPager pager = d.findViewById(R.id.viewPager);
        // The fragment comes from the pager's adapter by tab position, and the label is looked up
        // in its view.
        View row = Screens.find(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), label);
        ((View) row.getParent()).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each pick returns the
        // intent its own click started.
        return shadowOf(d).getNextStartedActivity();
    }

    /**
     * Clicks a dashboard tile, the view itself when it has a click listener or else its parent,
     * and returns the intent that click started.
     */
    static Intent tile(DashboardActivity d, int id) {
        View v = d.findViewById(id);
        (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    static int tripId(JsonObject res) {
        return res.getAsJsonObject("trip").get("id").getAsInt();
    }
}
