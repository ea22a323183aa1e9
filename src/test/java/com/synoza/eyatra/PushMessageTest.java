package com.synoza.eyatra;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.firebase.FirebaseMessagingService;
import com.synoza.eyatra.helpers.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message posts a notification that opens the screen for its status and the user, sounds, and is broadcast in the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final List<String> heard = new ArrayList<>();
    private final BroadcastReceiver inApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent.getStringExtra("message"));
        }
    };

    @Before
    public void start() throws Exception {
        Util.TOKEN = "";
        backend = Screens.backend();
        LocalBroadcastManager.getInstance(app).registerReceiver(inApp, new IntentFilter("pushNotification"));
    }

    @After
    public void stop() {
        backend.stop();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(inApp);
    }

    @Test
    public void aMessageNotifiesOpensTheScreenForItsStatusSoundsAndIsBroadcast() throws Exception {
        // the device has a notification sound, and its ringer is up
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));

        // app in front: the employee's trip list; the notification part and the data part are each broadcast, each with its sound
        Screens.signIn("asha", "asha@123");
        push("Your trip is submitted", "3021", "Outstation Trip", "Trip submitted", null);
        Screens.opens(shownAs("Trip submitted"), TripListActivity.class, "position", 0, "fromName", "Trip", "list_type", "", "type", 1);
        assertEquals(Arrays.asList("Your trip is submitted", "Your trip is submitted"), heard);
        assertEquals(2, played(sounds));

        // app in the background: the manager's local trip verification list, and a second notification with the image;
        // only the notification part is broadcast
        Screens.signIn("ravi", "ravi@123");
        shade.cancelAll();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        File image = File.createTempFile("push", ".png");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        push("Trip 7 awaits your approval", "3021", "Local Trip", "New local trip", image.toURI().toString());
        Screens.opens(shownAs("New local trip"), TripVerificationListActivity.class, "list_type", "5", "type", 5);
        Screens.opens(shownAs("DEMS"), TripVerificationListActivity.class, "list_type", "5", "type", 5);
        Notification dems = posted("DEMS");
        assertEquals("Trip 7 awaits your approval", dems.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(40, ((Bitmap) dems.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(Arrays.asList("Your trip is submitted", "Your trip is submitted", "Trip 7 awaits your approval"), heard);
        assertEquals(3, played(sounds));

        // a data-only message (no notification part) is handled too: the manager's claim verification list
        shade.cancelAll();
        push(null, "3023", "Outstation Trip", "Claim submitted", null);
        Screens.opens(shownAs("DEMS"), TripVerificationListActivity.class, "list_type", "4", "type", 4);
    }

    /** A message from the push service, as the service hands it on (with no notification part if body is null). */
    private void push(String body, String status, String tripType, String title, String image) {
        Bundle b = new Bundle();
        if (body != null) b.putString("gcm.notification.body", body);
        b.putString("status_id", status);
        b.putString("trip_type", tripType);
        b.putString("message", title);
        if (image != null) b.putString("image", image);
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
        Screens.waitFor(() -> true);
    }

    private static long played(List<ShadowMediaPlayer> sounds) {
        return sounds.stream().filter(s -> s.getState() == ShadowMediaPlayer.State.STARTED || s.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED).count();
    }

    private Notification posted(String title) {
        for (Notification n : shadowOf(shade).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    /** The screen that tapping the notification with this title opens. */
    private Intent shownAs(String title) {
        Notification n = posted(title);
        assertNotNull("no notification " + title, n);
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
