/*
 * Posts a system notification for each incoming Firebase message, choosing which screen it opens
 * from the data payload's status_id and the stored "initial_navigation" preference.
 * onMessageReceived always calls showNotification first, which builds the notification itself. It
 * then sends any notification body as a local broadcast with a sound. For a data payload,
 * handleDataMessage either does the same broadcast or calls callBackgroundActions, which repeats
 * the status routing and shows a second notification through NotificationUtils. The
 * notificationUtils field is set by the two show-message helpers.
 */
package com.synoza.eyatra.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.DashboardActivity;
import com.synoza.eyatra.activities.SplashActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.helpers.Util;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * Extends the Firebase messaging service; the messaging library calls onMessageReceived once per
 * delivered message, and all the work below happens inside that call.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Log tag used by the Log.e calls in onMessageReceived and handleDataMessage; the routing
     * methods log under literal tags instead.
     */
    private static final String TAG = "RoundedImageView";

    /**
     * Holds the NotificationUtils created by the most recent showNotificationMessage or
     * showNotificationMessageWithBigImage call; handleNotification and handleDataMessage create
     * local instances that shadow it.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Runs first and for every message, so a notification is posted even when the data map is
        // empty; status_id then reads as "" and routing falls back to the dashboard or splash
        // screen.
        showNotification(remoteMessage);
        // A message that carries both a notification part and data takes this path and the data
        // path below, so its body is broadcast and sounded twice.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // Wrapping the data map lets the later code use optString, which returns "" for a
                // missing key instead of throwing.
                JSONObject json = new JSONObject(remoteMessage.getData());
                // The text passed on is the notification part's body, not a value from the data
                // map; a data-only message has none.
                handleDataMessage(json, remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null);
            } catch (Exception e) {
                // A failure here is only logged; the notification from showNotification has
                // already been posted by this point.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
    //Whenever app is in foreground message come into this methode
    private void handleNotification(String message) {
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
    }

    /**
     * On API 29 (Q) and above, chooses between a foreground broadcast and callBackgroundActions
     * depending on whether the app is in the background. Below Q, it always calls
     * callBackgroundActions; for example, on Android 9 with the app open, a second notification is
     * still shown.
     */
    private void handleDataMessage(JSONObject json, String body) {
        try {
           if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                   Intent pushNotification = new Intent("pushNotification");
                   // body is null for a data-only message, so receivers then get a null "message"
                   // extra.
                   pushNotification.putExtra("message", body);
                   LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                   NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                   notificationUtils.playNotificationSound();
               } else {
                   callBackgroundActions(json,body);
               }
           }
            else {
                callBackgroundActions(json,body);
            }
           } catch (Exception e) {
                // Any exception from the background check or routing is logged and swallowed, so
                // nothing further is shown for this message.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }


    /**
     * Uses the same status_id table as showNotification, then hands the chosen intent to
     * NotificationUtils with the title "DEMS" and an empty timestamp. Unlike showNotification, an
     * unmatched status leaves intent null here, with no dashboard fallback.
     */
    private void callBackgroundActions(JSONObject json,String body) {
        Intent intent;
        new Util();
        // getPreferenceString returns "" for an empty preference file and "No data" for a missing
        // key. Only a stored value whose string form is "true" enables status routing; anything
        // else opens SplashActivity.
        String token_value=getPreferenceString("initial_navigation");

        if(token_value.equals("true")){
            // status_id is trimmed, so " 3021 " matches, but trip_type below is compared untrimmed
            // and case-sensitively.
            if (json.optString("status_id").trim().equals("3021")) {
                Log.e("Enteressssss", "-=-=-=-=-=-=");
                // Without the verification permission named by this string resource, the user gets
                // TripListActivity at position 0 with fromName "Trip". With it,
                // TripVerificationListActivity gets list_type/type 3 for "Outstation Trip" and 5
                // for any other trip_type. The string list_type and the int type always carry the
                // same number.
                if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), TripListActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("fromName", "Trip");
                    intent.putExtra("list_type", "");
                    intent.putExtra("type", 1);
                } else {
                    intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                    if (json.optString("trip_type").equals("Outstation Trip")) {
                        intent.putExtra("list_type", "3");
                        intent.putExtra("type", 3);
                    } else {
                        intent.putExtra("list_type", "5");
                        intent.putExtra("type", 5);
                    }
                }
            } else if (json.optString("status_id").trim().equals("3028")) {
                // 3028 and 3022 need no permission check and open the "Trip" list at positions 1
                // and 2.
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("fromName", "Trip");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 1);
            } else if (json.optString("status_id").trim().equals("3022")) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("fromName", "Trip");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 1);

            }else if (json.optString("status_id").trim().equals("3032")) {
                // Same permission split as 3021, but the verification side always uses type 6
                // whatever the trip_type.
                if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), TripListActivity.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("fromName", "Trip");
                    intent.putExtra("list_type", "");
                    intent.putExtra("type", 1);
                } else {
                    intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                    intent.putExtra("list_type", "6");
                    intent.putExtra("type", 6);
                }
            } else if (json.optString("status_id").trim().equals("3023")) {
                // The claims counterpart of 3021: fromName "Claims" with type 2 at position 1, or
                // verification type 4 for "Outstation Trip" and 5 otherwise.
                if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), TripListActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("fromName", "Claims");
                    intent.putExtra("list_type", "");
                    intent.putExtra("type", 2);
                } else {
                    intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                    if (json.optString("trip_type").equals("Outstation Trip")) {
                        intent.putExtra("list_type", "4");
                        intent.putExtra("type", 4);
                    } else {
                        intent.putExtra("list_type", "5");
                        intent.putExtra("type", 5);
                    }
                }
            } else if (json.optString("status_id").trim().equals("3029") || json.optString("status_id").trim().equals("3033")) {
                // Claims statuses share positions: 3029 and 3033 use position 0, the five statuses
                // below use 1, and 3024 uses 2.
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 2);
            } else if (json.optString("status_id").trim().equals("3025") || json.optString("status_id").trim().equals("3034") || json.optString("status_id").trim().equals("3030")
                || json.optString("status_id").trim().equals("3031") || json.optString("status_id").trim().equals("3035")) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 2);
            } else if (json.optString("status_id").trim().equals("3024")) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 2);
            } else if (json.optString("status_id").trim().equals("3026")) {
                // 3026 goes straight to verification list type 2 with no permission check, so
                // users without the permission are also sent there.
                intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                intent.putExtra("list_type", "2");
                intent.putExtra("type", 2);

            } else {
                // Any other status, including a missing status_id (read as ""), leaves intent
                // null.
                intent = null;
            }
        }else {
            Log.e("Token not matched", "");
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        }
        // optString returns "" when "image" is absent, which selects the plain layout; otherwise
        // the value is passed on as the image URL.
        if(json.optString("image").isEmpty()){
            showNotificationMessage(getApplicationContext(), "DEMS", body, "", intent);
        }else {
            showNotificationMessageWithBigImage(getApplicationContext(), "DEMS", body, "", intent, json.optString("image"));
        }
    }
    /**
     * Builds and posts the notification directly through NotificationManager rather than
     * NotificationUtils. The title comes from the data "message" value, the text is the app name,
     * and the icon is a platform drawable. Because everything is inside the try, any exception is
     * only printed and no notification appears.
     */
    private void showNotification(RemoteMessage remoteMessage) {

        try {
            JSONObject json = new JSONObject(remoteMessage.getData());
            Intent intent ;
        new Util();
        // token_value is kept for the fallback check after the routing table.
        String token_value=getPreferenceString("initial_navigation");
    Log.e("token -=-=-", token_value);
    if(getPreferenceString("initial_navigation").equals("true")) {
        if (json.optString("status_id").trim().equals("3021")) {
            Log.e("Enteressssss", "-=-=-=-=-=-=");
            if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("fromName", "Trip");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 1);
            } else {
                intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                if (json.optString("trip_type").equals("Outstation Trip")) {
                    intent.putExtra("list_type", "3");
                    intent.putExtra("type", 3);
                } else {
                    intent.putExtra("list_type", "5");
                    intent.putExtra("type", 5);
                }
            }
        } else if (json.optString("status_id").trim().equals("3028")) {
            intent = new Intent(getApplicationContext(), TripListActivity.class);
            intent.putExtra("position", 1);
            intent.putExtra("fromName", "Trip");
            intent.putExtra("list_type", "");
            intent.putExtra("type", 1);
        } else if (json.optString("status_id").trim().equals("3022")) {
            intent = new Intent(getApplicationContext(), TripListActivity.class);
            intent.putExtra("position", 2);
            intent.putExtra("fromName", "Trip");
            intent.putExtra("list_type", "");
            intent.putExtra("type", 1);

        } else if (json.optString("status_id").trim().equals("3032")) {
            if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("fromName", "Trip");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 1);
            } else {
                intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                intent.putExtra("list_type", "6");
                intent.putExtra("type", 6);
            }
        } else if (json.optString("status_id").trim().equals("3023")) {
            if (!Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), getApplicationContext())) {
                intent = new Intent(getApplicationContext(), TripListActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "");
                intent.putExtra("type", 2);
            } else {
                intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
                if (json.optString("trip_type").equals("Outstation Trip")) {
                    intent.putExtra("list_type", "4");
                    intent.putExtra("type", 4);
                } else {
                    intent.putExtra("list_type", "5");
                    intent.putExtra("type", 5);
                }
            }
        } else if (json.optString("status_id").trim().equals("3029") || json.optString("status_id").trim().equals("3033")) {
            intent = new Intent(getApplicationContext(), TripListActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("fromName", "Claims");
            intent.putExtra("list_type", "");
            intent.putExtra("type", 2);
        } else if (json.optString("status_id").trim().equals("3025") || json.optString("status_id").trim().equals("3034") || json.optString("status_id").trim().equals("3030")
                || json.optString("status_id").trim().equals("3031") || json.optString("status_id").trim().equals("3035")) {
            intent = new Intent(getApplicationContext(), TripListActivity.class);
            intent.putExtra("position", 1);
            intent.putExtra("fromName", "Claims");
            intent.putExtra("list_type", "");
            intent.putExtra("type", 2);
        } else if (json.optString("status_id").trim().equals("3024")) {
            intent = new Intent(getApplicationContext(), TripListActivity.class);
            intent.putExtra("position", 2);
            intent.putExtra("fromName", "Claims");
            intent.putExtra("list_type", "");
            intent.putExtra("type", 2);
        } else if (json.optString("status_id").trim().equals("3026")) {
            intent = new Intent(getApplicationContext(), TripVerificationListActivity.class);
            intent.putExtra("list_type", "2");
            intent.putExtra("type", 2);

        } else {
            intent = null;
        }
    }else {
            Log.e("Token not matched", "");
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        }
    // Unknown statuses fall back to the dashboard for logged-in users
    if (token_value.equals("true") && intent == null) {
        intent = new Intent(getApplicationContext(), DashboardActivity.class);
    } else if (intent == null) {
        intent = new Intent(getApplicationContext(), SplashActivity.class);
    }
    // This flag is overwritten later, because both branches call setFlags, which replaces all
    // flags with SINGLE_TOP|CLEAR_TOP.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon_new);

    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationManager notificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);
    Random rand = new Random();
    // nextInt(8999) yields 0..8998, so n falls in 1000..9998. Each notification gets a random id,
    // so a new one rarely replaces an earlier one; if an id repeats, the newer notification
    // replaces the older one.
    int n = rand.nextInt(8999) + 1000;
    NotificationCompat.Builder notificationBuilder = null;
    // Notification channels exist from API 26 (O). Channel "DEMS@1" is created only when it is
    // missing; once it exists, Android keeps its importance and vibration settings, so editing the
    // values here does not change an installed channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelId = "DEMS@1";
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channelId, "DEMS", importance);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating; the rest alternate between vibrate
            // and pause durations in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // getBaseContext() is used for the builder and the PendingIntent, while routing used
        // getApplicationContext(); both come from this service.
        notificationBuilder = new NotificationCompat.Builder(getBaseContext(), channelId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                getBaseContext(),
                0,
                intent,
                0
        );
        // The title is the data "message" value, which is "" when absent, and the ticker repeats
        // it. setAutoCancel removes the notification once it is tapped.
        notificationBuilder.setContentTitle(json.optString("message"))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentText(getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setTicker(json.optString("message"))
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
    } else {

        // Below API 26 the compat builder ignores the channel id, so setPriority(PRIORITY_HIGH)
        // here takes the place of the channel's importance.
        notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "DEMS@1");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                getBaseContext(),
                0,
                intent,
                0
        );
        notificationBuilder.setContentTitle(json.optString("message"))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentText(getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setTicker(json.optString("message"))
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setPriority(Notification.PRIORITY_HIGH);
    }
    // Posts under the random id n, so notifications stack instead of replacing one another.
    notificationManager.notify(n, notificationBuilder.build());
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Showing notification message
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification message with big image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Reads every entry of the private "Preference" file. It returns "" when the file has no
     * entries, "No data" when other keys exist but this one does not, and otherwise the value's
     * toString(). For example, a stored Boolean true comes back as "true", and that value is what
     * enables routing above.
     */
    public String getPreferenceString(String key) {

        SharedPreferences sharedPref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
        HashMap<String, ?> map = (HashMap<String, ?>) sharedPref.getAll();
        if (map.size() != 0) {
            return map.containsKey(key) ? map.get(key).toString() : "No data";
        }
        return "";
    }
  }
