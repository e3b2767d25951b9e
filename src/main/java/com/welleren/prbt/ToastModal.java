/*
 * Shows short info, error and success toasts through Toasty, and keeps the application context in
 * a static field once onCreate runs.
 */
package com.welleren.prbt;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class ToastModal extends Application {

    private final AppCompatActivity activity;
    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static Context context;

    public ToastModal(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Each show method uses the context passed in, not the stored one; the trailing true asks
     * Toasty to draw its icon.
     */
    public static void showMessage(Context context, String message) {
        Toasty.info(context, message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showError(Context context, String message) {
        Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showSuccess(Context context, String message) {
                Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();
    }
}
