package com.synoza.eyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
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

    /** The stand-in announces version code 2 (the app is 1), so the update dialog is due. */
    @Before
    public void start() throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("version").addProperty("code", 2);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
        System.setProperty("backend.seed", file.getPath());
        try {
            backend = Screens.backend();
        } finally {
            System.clearProperty("backend.seed");
        }
        firstTab();
    }

    @After
    public void stop() throws Exception {
        backend.stop();
        firstTab();
    }

    /** The dashboard's last chosen menu tab is static and outlives the screen (and the signed-in user). */
    static void firstTab() throws Exception {
        Field tab = DashboardActivity.class.getDeclaredField("TAB_TAG");
        tab.setAccessible(true);
        tab.set(null, 0);
    }

    @Test
    public void showsTheEmployeeCountsUpdateAndOpensEachMenuEntry() throws Exception {
        DashboardActivity d = Screens.signIn("asha", "asha@123");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_update) != null);
        assertTrue(Screens.texts(d).containsAll(Arrays.asList("Asha Raman", "Sales Executive", "Trips", "Claims")));
        assertFalse(Screens.texts(d).contains("Verification"));
        assertEquals(Arrays.asList("0", "0"), counts(d));

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("A newer version is available. Please update the app.", ((TextView) update.findViewById(R.id.tv_desc)).getText().toString());
        update.findViewById(R.id.bt_update).performClick();
        assertEquals("market://details?id=com.synoza.eyatra", shadowOf(d).getNextStartedActivity().getDataString());

        // two trips of hers, one approved by ravi and claimed in part: pull to refresh shows 2 trips, 1 claim pending
        int first = tripId(api(Util.TOKEN, "trip/add", "{\"purpose_id\":1,\"visits\":[{\"to_city_id\":2,\"travel_mode_id\":1,\"date\":\"10-01-2030\"}]}"));
        api(Util.TOKEN, "trip/add", "{\"purpose_id\":2,\"visits\":[{\"to_city_id\":3,\"travel_mode_id\":2,\"date\":\"12-01-2030\"}]}");
        String ravi = api("", "login", "{\"username\":\"ravi\",\"password\":\"ravi@123\"}").getAsJsonObject("user").get("token").getAsString();
        api(ravi, "trip/verification/approve/" + first, "{}");
        api(Util.TOKEN, "trip/claim/save", "{\"trip_id\":" + first + ",\"is_boarding\":1,\"boardings\":[]}");
        pull(d.findViewById(R.id.swipe));
        Screens.waitFor(() -> counts(d).equals(Arrays.asList("2", "1")));

        opens(pick(d, 0, "New Trip"), TripFormActivity.class, "from", "new");
        opens(pick(d, 0, "Trip Status"), TripListActivity.class, "fromName", "Trip", "list_type", "", "type", 1, "position", 0);
        opens(pick(d, 0, "Completed"), TripVerificationListActivity.class, "list_type", "6", "type", 6);
        opens(pick(d, 1, "New Claim"), TripListActivity.class, "fromName", "Claims", "list_type", "Claim Request", "type", 2, "position", 0);
        opens(pick(d, 1, "Claim Status"), TripListActivity.class, "fromName", "Claims", "list_type", "", "type", 2, "position", 0);
        opens(pick(d, 1, "Completed"), TripVerificationListActivity.class, "list_type", "2", "type", 2);
        opens(tile(d, R.id.tv_total_trips), TripVerificationListActivity.class, "list_type", "6", "type", 6);
        opens(tile(d, R.id.tv_total_claims_pending), TripListActivity.class, "fromName", "Claims", "list_type", "", "type", 2, "position", 0);
        opens(tile(d, R.id.tv3), TripListActivity.class, "fromName", "Trip", "list_type", "", "type", 1, "position", 0);

        DashboardActivity manager = Screens.signIn("ravi", "ravi@123");
        Screens.awaitText(manager, "Regional Manager");
        assertTrue(Screens.texts(manager).containsAll(Arrays.asList("Ravi Kumar", "Trips", "Claims", "Verification")));
        opens(pick(manager, 2, "Verification"), TripVerificationListActivity.class, "list_type", "1", "type", 1);
        opens(pick(manager, 2, "Trips"), TripVerificationListActivity.class, "list_type", "3", "type", 3);
        opens(pick(manager, 2, "Local Trip"), TripVerificationListActivity.class, "list_type", "5", "type", 5);
        opens(pick(manager, 2, "Claim"), TripVerificationListActivity.class, "list_type", "4", "type", 4);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static java.util.List<String> counts(DashboardActivity d) {
        return Arrays.asList(((TextView) d.findViewById(R.id.tv_total_trips)).getText().toString(),
                ((TextView) d.findViewById(R.id.tv_total_claims_pending)).getText().toString());
    }

    /**
     * A finger dragged down the screen and lifted. The spinner then animates into place, and its view's onAnimationEnd
     * (which a drawn frame calls; Robolectric draws none) tells the screen to refresh.
     */
    static void pull(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 650; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        idle();
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        end.invoke(spinner.get(swipe));
    }

    /** Taps the menu tab, then the entry with the label in that tab's list; the screen the dashboard then starts. */
    static Intent pick(DashboardActivity d, int tab, String label) {
        TabLayout tabs = d.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        idle();
        ViewPager pager = d.findViewById(R.id.viewPager);
        View row = find(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), label);
        ((View) row.getParent()).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    static Intent tile(DashboardActivity d, int id) {
        View v = d.findViewById(id);
        (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void opens(Intent intent, Class<? extends Activity> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(extras.length / 2, intent.getExtras().size());
        for (int i = 0; i < extras.length; i += 2) assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
    }

    static int tripId(JsonObject res) {
        return res.getAsJsonObject("trip").get("id").getAsInt();
    }

    /** A call to the backend stand-in's API, as the given user. */
    static JsonObject api(String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMAIN + "api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(UTF_8));
        }
        try (InputStream i = c.getInputStream()) {
            JsonObject res = new JsonParser().parse(new String(i.readAllBytes(), UTF_8)).getAsJsonObject();
            assertTrue(res.toString(), res.get("success").getAsBoolean());
            return res;
        }
    }
}
