package com.synoza.eyatra;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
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
        pull(page(list, 0));
        assertTrue(tab(list, 0, "3 Trips").contains(later));
        assertTrue(tab(list, 1, "1 Trips").contains(number(approved)));
        assertTrue(tab(list, 2, "1 Trips").contains(number(cancelled)));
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
        assertTrue(tab(status, 0, "1 Trips").contains(number(inProgress)));
        assertTrue(tab(status, 1, "1 Trips").contains(number(claimed)));
        assertEquals(Arrays.asList("0 Trips"), tab(status, 2, "0 Trips"));

        TripListActivity claim = openList(dashboard, "New Claim");
        assertEquals(View.GONE, claim.findViewById(R.id.f1).getVisibility());
        assertTrue(tab(claim, 0, "1 Trips").contains(number(approved)));
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Taps a dashboard menu entry and opens the list it starts. */
    static TripListActivity openList(DashboardActivity dashboard, String menu) {
        Screens.waitFor(() -> find(dashboard.getWindow().getDecorView(), menu) != null);
        tap(find(dashboard.getWindow().getDecorView(), menu));
        return Screens.next(dashboard, TripListActivity.class);
    }

    /** Opens a tab as a user taps it and waits until its count shows; returns the tab's shown texts. */
    static List<String> tab(TripListActivity list, int i, String count) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        Screens.waitFor(() -> page(list, i) != null && !((SwipeRefreshLayout) page(list, i).findViewById(R.id.swipe)).isRefreshing()
                && texts(page(list, i)).contains(count) && rows(page(list, i)) == Integer.parseInt(count.split(" ")[0]));
        return texts(page(list, i));
    }

    static View page(TripListActivity list, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
    }

    static int rows(View page) {
        return ((ViewGroup) page.findViewById(R.id.rv1)).getChildCount();
    }

    static List<String> tabTitles(TripListActivity list) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        return out;
    }

    /**
     * Pulls the list down past the refresh threshold. Robolectric draws nothing, so the spinner's view animation
     * never reaches its end by itself: its end is signalled as drawing would.
     */
    static void pull(View page) throws Exception {
        ViewGroup swipe = page.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            MotionEvent ev = MotionEvent.obtain(t, t += 20, e[0], 100, e[1], 0);
            swipe.dispatchTouchEvent(ev);
            ev.recycle();
        }
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(0) == page.findViewById(R.id.rv1) ? swipe.getChildAt(1) : swipe.getChildAt(0));
    }

    /** Taps the view, or its nearest parent that reacts to taps. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    // ------------------------------------------------------------------------------------------ backend API

    static String token(String username, String password) {
        return call("", "login", map("username", username, "password", password)).getAsJsonObject("user").get("token").getAsString();
    }

    /** A new outstation trip of two visits (Chennai to Bengaluru by bus, back by train), booked as given. */
    static JsonObject newTrip(String token, String booking) {
        Object visits = Arrays.asList(
                map("from_city_id", "1", "to_city_id", "2", "travel_mode_id", "1", "date", "10-01-2030", "booking_method_name", booking),
                map("from_city_id", "2", "to_city_id", "1", "travel_mode_id", "2", "date", "12-01-2030", "booking_method_name", "Agent"));
        return call(token, "trip/add", map("purpose_id", "1", "description", "Dealer meet", "start_date", "10-01-2030",
                "end_date", "12-01-2030", "visits", visits)).getAsJsonObject("trip");
    }

    static JsonObject newLocalTrip(String token) {
        return call(token, "local-trip/save", map("purpose_id", "2", "description", "Branch visit", "start_date", "05-01-2030",
                "end_date", "05-01-2030")).getAsJsonObject("trip");
    }

    static String number(JsonObject trip) {
        return trip.get("number").getAsString();
    }

    static int id(JsonObject trip) {
        return trip.get("id").getAsInt();
    }

    static JsonObject call(String token, String path, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMAIN + "api/" + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(new Gson().toJson(body).getBytes(UTF_8));
            }
            return new JsonParser().parse(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
