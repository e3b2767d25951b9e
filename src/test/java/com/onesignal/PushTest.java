/*
 * Checks the push paths end to end under Robolectric. Firebase messages go through
 * MyMessagingService to a shown notification and WeberManager.deepUrl, and tapping the
 * notification starts a MainActivity that loads the link. An in-app message click is fed straight
 * to the OneSignal click handler, and the next MainActivity built loads its URL.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.welleren.prbt.activities.MainActivity;
import com.welleren.prbt.activities.MainActivityTest;
import com.welleren.prbt.utils.MyMessagingService;
import com.welleren.prbt.utils.WeberManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In OneSignal's package, to fire the in-app click handler as the SDK does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void startTheApp() {
        // The shared configuration is cleared so each test starts from the app's first run.
        WeberManager.url = WeberManager.firstUrl = WeberManager.deepUrl = null;
        // Runs the first launch and its relaunch, so the configuration is filled before the
        // messages arrive.
        MainActivityTest.start();
    }

    /**
     * Arguments alternate key and value, for example ("title", "x") gives one entry; an odd count
     * makes the last key read past the array.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aNotificationOrDataMessageIsShownAndItsTapOpensTheLink() {
        MyMessagingService service = Robolectric.setupService(MyMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Plain keys with no notification marker form a data-only message, which still has to
        // produce a notification and set the deep link.
        service.onMessageReceived(message("title", "data only", "url", "http://app.example/data"));
        assertEquals("data only", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        assertEquals("http://app.example/data", WeberManager.deepUrl);
        // Cleared so the next message's notification is the only one and sits at index 0.
        manager.cancelAll();

        // The gcm.n. keys make up a notification payload with title, body and an Android link,
        // which the service must turn into a notification the same way.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Kampanya", "gcm.n.body", "Yeni ürünler",
                "gcm.n.link_android", "http://app.example/news"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Kampanya", shadowOf(notification).getContentTitle());
        assertEquals("Yeni ürünler", shadowOf(notification).getContentText());

        // The intent saved inside the notification's PendingIntent is what Android would start on
        // a tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Launching with that intent loads the link stored from the notification message.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals("http://app.example/news", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void anInAppMessageClickOpensItsUrlNext() throws Exception {
        // Calls the handler registered at init directly, as the SDK does on a click; the URL is
        // then loaded by the next MainActivity set up.
        OneSignal.mInitBuilder.mInAppMessageClickHandler.inAppMessageClicked(
                new OSInAppMessageAction(new JSONObject().put("url", "http://app.example/offer")));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("http://app.example/offer", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }
}
