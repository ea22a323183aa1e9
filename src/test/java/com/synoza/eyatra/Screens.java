package com.synoza.eyatra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.LoginActivity;
import com.synoza.eyatra.activities.ProfileActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.helpers.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app's screens as a user would and waits for the backend's answers. */
public final class Screens {
    private Screens() {
    }

    // ------------------------------------------------------------------------------------------ waiting and screens

    /** Runs the main looper until the condition holds (backend calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a second of its clock (animations, delayed posts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The activity that `from` started next, built and resumed; fails unless it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until `from` starts an activity of the app (skipping system ones such as permission requests), then opens it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return intent != null;
        });
        return next(from, expected);
    }

    /** Checks that the intent opens the screen with exactly these extras (name, value pairs). */
    public static void opens(Intent intent, Class<? extends Activity> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(extras.length / 2, intent.getExtras().size());
        for (int i = 0; i < extras.length; i += 2) assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
    }

    /** The backend stand-in, fresh, on the port that the app's setting names. */
    public static BackendServer backend() throws IOException {
        // a device creates the manifest's content providers, Robolectric doesn't: PicassoProvider hands Picasso its context
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // a device starts afresh; FileProvider would keep the shared storage folder of an earlier test, each has its own
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BackendServer backend = new BackendServer(Integer.getInteger("eyatra.port", 8017));
        backend.start();
        return backend;
    }

    /** Stops the backend and answers every call on its port with HTTP 500 and no body, as a failing server does; stop it after. */
    public static HttpServer failingServer(BackendServer backend) throws IOException {
        backend.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.getInteger("eyatra.port", 8017)), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Types the user name and password into the sign-in screen and taps its button. */
    public static void login(LoginActivity login, String username, String password) {
        type(login, R.id.frag_login_username_et_username, username);
        type(login, R.id.frag_login_username_et_password, password);
        login.findViewById(R.id.frag_login_username_btn_login).performClick();
    }

    /** Signs in through the sign-in screen and returns the dashboard it opens. */
    public static DashboardActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, username, password);
        return awaitNext(login, DashboardActivity.class);
    }

    /** Signs in and opens the profile from the dashboard's photo. */
    public static ProfileActivity profile(String username, String password) {
        DashboardActivity dashboard = signIn(username, password);
        dashboard.findViewById(R.id.civ_profile).performClick();
        return next(dashboard, ProfileActivity.class);
    }

    /** The trip view as a trip list opens it, for the trip (a local one when `local`) under that list type. */
    public static TripViewActivity tripView(String listType, int id, boolean local) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripViewActivity.class)
                .putExtra("list_type", listType).putExtra("trip_id", id).putExtra("type", local);
        return Robolectric.buildActivity(TripViewActivity.class, intent).setup().get();
    }

    /** The view of the activity's fragment of the given type; fails if it has none. */
    public static View fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ------------------------------------------------------------------------------------------ texts, finding, tapping

    /** The texts of the shown TextViews (buttons, fields, snackbars) of the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under the view (the view included), depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Waits until the activity shows the given text (a snackbar, a label, a field). */
    public static void awaitText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }

    /** The texts of the views with these ids under the parent, space-separated. */
    public static String text(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
        return out.toString();
    }

    /** Types the value into the field with this id under the parent. */
    public static void type(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    /** Types the value into the screen's field with this id. */
    public static void type(Activity screen, int id, String value) {
        type(screen.getWindow().getDecorView(), id, value);
    }

    /** The first view under root (root included) that matches, depth first; null if none. */
    public static View find(View root, Predicate<View> which) {
        if (which.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), which);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown TextView under root whose text is exactly this; null if none. */
    public static TextView find(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the view, or its nearest parent that reacts to taps, and runs what the tap posted. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        waitFor(() -> true);
    }

    /** Waits until root shows the text, then taps it as tap(View) does. */
    public static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        tap(find(root, text));
    }

    /** Sets the date (month from 0) in the date picker that opened and confirms it. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Sets the time in the time picker that opened and confirms it. */
    public static void time(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Drags down the SwipeRefreshLayout, checks that it refreshes, and ends its spinner's animation as a drawn frame would. */
    public static void pull(ViewGroup swipe) throws Exception {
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

    // ------------------------------------------------------------------------------------------ dashboard and trip lists

    /** Resets the dashboard's last chosen menu tab, which is static and outlives the screen (and the signed-in user). */
    public static void firstTab() throws Exception {
        Field tab = DashboardActivity.class.getDeclaredField("TAB_TAG");
        tab.setAccessible(true);
        tab.set(null, 0);
    }

    /** The dashboard's trip count and pending-claim count, as shown. */
    public static List<String> counts(DashboardActivity d) {
        return Arrays.asList(((TextView) d.findViewById(R.id.tv_total_trips)).getText().toString(),
                ((TextView) d.findViewById(R.id.tv_total_claims_pending)).getText().toString());
    }

    /** Taps a dashboard menu entry and opens the list it starts. */
    public static TripListActivity openList(DashboardActivity dashboard, String menu) {
        tap(dashboard.getWindow().getDecorView(), menu);
        return next(dashboard, TripListActivity.class);
    }

    /** Opens a tab of the list as a user taps it, waits until its count and rows show; returns the tab's shown texts. */
    public static List<String> tab(TripListActivity list, int i, String count) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        waitFor(() -> page(list, i) != null && !((SwipeRefreshLayout) page(list, i).findViewById(R.id.swipe)).isRefreshing()
                && texts(page(list, i)).contains(count) && ((ViewGroup) page(list, i).findViewById(R.id.rv1)).getChildCount() == Integer.parseInt(count.split(" ")[0]));
        return texts(page(list, i));
    }

    /** The view of the list's tab page i (null until it is made). */
    public static View page(TripListActivity list, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
    }

    // ------------------------------------------------------------------------------------------ backend API

    /** A call to the backend stand-in's API as the token's holder (none if null): POST with the body (JSON text, or an object as JSON), GET without; checks it succeeded. */
    public static JsonObject call(String token, String path, Object body) {
        String json = body == null || body instanceof String ? (String) body : new Gson().toJson(body);
        return send(token, path, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
    }

    /** A call to the backend stand-in's API with any request body (GET if null); checks it succeeded. */
    public static JsonObject send(String token, String path, RequestBody body) {
        Request.Builder r = new Request.Builder().url(Util.DOMAIN + "api/" + path);
        if (token != null) r.header("Authorization", "Bearer " + token);
        try (okhttp3.Response res = new OkHttpClient().newCall(body == null ? r.build() : r.post(body).build()).execute()) {
            JsonObject out = new JsonParser().parse(res.body().string()).getAsJsonObject();
            assertTrue(path + ": " + out, out.get("success").getAsBoolean());
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The token that signing in as this user hands out. */
    public static String token(String username, String password) {
        return call(null, "login", map("username", username, "password", password)).getAsJsonObject("user").get("token").getAsString();
    }

    /** The outstation trip with this id as the token's holder sees it. */
    public static JsonObject trip(String token, int id) {
        return call(token, "trip/view/" + id, null).getAsJsonObject("trip");
    }

    /** A new outstation trip of two visits (Chennai to Bengaluru by bus, back by train), booked as given. */
    public static JsonObject newTrip(String token, String booking) {
        Object visits = Arrays.asList(
                map("from_city_id", "1", "to_city_id", "2", "travel_mode_id", "1", "date", "10-01-2030", "booking_method_name", booking),
                map("from_city_id", "2", "to_city_id", "1", "travel_mode_id", "2", "date", "12-01-2030", "booking_method_name", "Agent"));
        return call(token, "trip/add", map("purpose_id", "1", "description", "Dealer meet", "start_date", "10-01-2030",
                "end_date", "12-01-2030", "visits", visits)).getAsJsonObject("trip");
    }

    /** A new local trip (Training, Branch visit, 05-01-2030). */
    public static JsonObject newLocalTrip(String token) {
        return call(token, "local-trip/save", map("purpose_id", "2", "description", "Branch visit", "start_date", "05-01-2030",
                "end_date", "05-01-2030")).getAsJsonObject("trip");
    }

    /** The trip's number, as its lists show it. */
    public static String number(JsonObject trip) {
        return trip.get("number").getAsString();
    }

    /** The trip's id. */
    public static int id(JsonObject trip) {
        return trip.get("id").getAsInt();
    }

    /** A map of the name, value pairs, as a JSON body. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
