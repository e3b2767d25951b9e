/*
 * Posts a notification for an incoming message and records its link for MainActivity. On Android O
 * and later the notification channel is created before each post. The link is not carried in the
 * tap intent but stored in the shared WeberManager.deepUrl, so the most recent non-empty link is
 * the one MainActivity loads when any of these notifications is tapped.
 */
package com.welleren.prbt.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welleren.R;
import com.welleren.prbt.activities.MainActivity;

public class NotificationHelper {

    /**
     * Every notification goes to this one channel.
     */
    private static final String CHANNEL_ID = "weber";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Posts a system notification; its tap opens MainActivity, which loads a non-empty url as the
     * deep link.
     */
    public void createNotification(String title, String body, String url) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id again only updates it, so calling this on
            // every notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Bildirimler", NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (url != null && !url.isEmpty()) {
            // Null or empty urls keep the earlier deep link, which then applies to this
            // notification's tap as well.
            WeberManager.deepUrl = url;
        }
        // CLEAR_TOP brings a running MainActivity forward instead of stacking another over it.
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and an extra-free intent make every notification share one PendingIntent;
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_out_home)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id comes from the current time truncated to int, so notifications posted at
        // different milliseconds stack instead of replacing each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
