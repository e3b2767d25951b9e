package com.welleren.prbt.utils;

import android.app.Application;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.onesignal.OSInAppMessageAction;
import com.onesignal.OneSignal;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // No content provider does it here: MainActivity's Firebase set-up needs the default app
        FirebaseApp.initializeApp(this);

        // Clicked in-app messages hand their URL over as the deep link
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .setInAppMessageClickHandler(new OneSignal.InAppMessageClickHandler() {
                    @Override
                    public void inAppMessageClicked(OSInAppMessageAction result) {
                        Log.wtf("result" , result.clickUrl);
                        WeberManager.deepUrl = result.clickUrl;
                    }
                })
                .init();
        OneSignal.enableVibrate(true);
        OneSignal.enableSound(true);
        // Verbose Logging set to help debug issues, remove before releasing your app.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
    }

}
