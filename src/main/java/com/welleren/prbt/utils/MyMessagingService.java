/*
 * Receives Firebase Cloud Messaging pushes, logs the sender and data, and turns each message into
 * a local notification through NotificationHelper. A message with a notification block takes its
 * title, body and link from that block. A data-only message takes them from the "title", "body"
 * and "url" data keys instead. A missing link or url is passed on as an empty string rather than
 * null.
 */
package com.welleren.prbt.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class MyMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //You will receive FCM notifications in this callback method
        Log.e("TAG", "From: " + remoteMessage.getFrom());
        Log.e("TAG", "Data Payload: " + (remoteMessage.getData().toString()));
        Log.wtf("NotificationArrived" , remoteMessage.getData().get("title"));
        Log.wtf("NotificationArrived" , remoteMessage.getData().get("body"));
        Log.wtf("NotificationArrived" , remoteMessage.getData().get("url"));
        //Got notification
         if(remoteMessage.getNotification() != null){
             // getLink returns a Uri, so it is turned into a String, and a null link becomes ""
             // for createNotification.
             new NotificationHelper(getApplicationContext()).createNotification(remoteMessage.getNotification().getTitle(),
                     remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getLink() != null ? String.valueOf(remoteMessage.getNotification().getLink()) : "");

         } else {
             // If the "title" or "body" key is absent, that argument is null. Only the url is
             // given an empty-string default.
             new NotificationHelper(getApplicationContext()).createNotification(remoteMessage.getData().get("title"),
                     remoteMessage.getData().get("body"), remoteMessage.getData().get("url") != null ? Objects.requireNonNull(remoteMessage.getData().get("url")) : "");

         }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Only the arrival is logged. The token value is not stored by this class.
        Log.wtf("NewTokenFire", "New token received");
    }
}
