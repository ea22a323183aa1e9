/*
 * Posts a notification that opens the given Intent when tapped, adding a picture when an image URL
 * loads, on a channel created on first use on Android 8 and later. playNotificationSound plays the
 * default notification sound on its own, and isAppIsInBackground checks the running processes for
 * this package in the foreground.
 */
package com.synoza.eyatra.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.synoza.eyatra.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Posts the push notifications that open a screen, plays the notification sound, and tells
 * whether the app is in the background. The time stamp passed in is not shown: the notification
 * carries the time it is posted.
 */
public class NotificationUtils {

    /**
     * All notifications share this one channel; on Android 8 and later its importance is fixed
     * once the channel exists.
     */
    private static final String CHANNEL_ID = "DEMS@1";

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    //With an image URL the notification shows the picture, when it can be loaded
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Tapping starts the activity the Intent names; FLAG_UPDATE_CURRENT makes a matching
        // pending intent take this Intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel only when it is missing leaves an existing channel's settings
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "DEMS", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon_new)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // The image is fetched on the calling thread before posting; when it cannot be loaded, the
        // message is shown as expandable text instead.
        Bitmap bitmap = imageUrl == null ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(bitmap));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        // The current time, cut to an int, is the id, so notifications posted at different moments
        // stand side by side instead of replacing each other.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        // try-with-resources closes the stream; any failure, from a bad URL to bytes that do not
        // decode, gives null.
        try (InputStream input = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //True unless one of the app's processes is in the foreground
    public static boolean isAppIsInBackground(Context context) {
        // With no process list the app counts as in the background; only foreground-importance
        // processes are checked, and only for this app's package name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
