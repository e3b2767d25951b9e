/*
 * Fills WeberManager's static configuration and then moves to the main screen. The constructor
 * writes the feature flags, the start and tab URLs, the tab labels and icons, and the link list.
 * It must therefore run before MainActivity or the navigation listener read those fields.
 * navigatioToMain then opens MainActivity and finishes the calling activity. When the splash flag
 * is false this happens at once; when it is true it follows a fade and a 1500 ms delay.
 */
package com.welleren.prbt.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.welleren.R;
import com.welleren.prbt.activities.MainActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WeberBuilder {

    /**
     * A single animator, used for the splash fade and started only when splash is true.
     */
    private final ObjectAnimator oa = new ObjectAnimator();
    Context context;
    Activity activity;

    private ImageView image;
    /**
     * The only task ever scheduled on this timer opens the main screen. setScreen cancels the
     * timer.
     */
    private final Timer timer = new Timer();

    /**
     * The same Intent is reused for every call to setScreen.
     */
    private final Intent intent = new Intent();


    public WeberBuilder(Context context, Activity activity) {


        this.context = context;
        this.activity = activity;

        // Each construction resets these flags, replacing whatever an earlier instance stored.
        WeberManager.splash = false;
        WeberManager.navigation = false;
        WeberManager.firebase = true;
        WeberManager.debugTest = false;
        WeberManager.swipeRefresh = true;




        WeberManager.url = "http://app.example/mobile";
        WeberManager.firstUrl = "http://app.example/mobile";
        WeberManager.secondUrl = "http://app.example/mobile";
        WeberManager.thirdUrl = "http://app.example/mobile";
        WeberManager.fourthUrl = "http://app.example/mobile";
        WeberManager.fifthUrl = "http://app.example/mobile";

        WeberManager.nav1 = "A";
        // Icons are loaded from the activity's resources with no theme, and every tab gets the
        // same drawable.
        WeberManager.nav1Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav2 = "B";
        WeberManager.nav2Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav3 = "C";
        WeberManager.nav3Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav4 = "D";
        WeberManager.nav4Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav5 = "E";
        WeberManager.nav5Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        // Runs last. The list is replaced rather than appended to, so building twice still leaves
        // one copy of each entry.
        addList();

    }


    /**
     * Writes the same shared field that clicked in-app messages set in DemoApplication.
     */
    public void deepLinking(String endings){

        WeberManager.deepUrl = endings;
    }

    /**
     * Holds host names and URI scheme prefixes as plain strings. How they are matched against
     * links is decided by the code that reads overrideUrls.
     */
    public void addList(){
        WeberManager.overrideUrls = new ArrayList<>();
        WeberManager.overrideUrls.add("twitter.com");
        WeberManager.overrideUrls.add("facebook.com");
        WeberManager.overrideUrls.add("youtube.com");
        WeberManager.overrideUrls.add("instagram.com");
        WeberManager.overrideUrls.add("gmail.com");
        WeberManager.overrideUrls.add("whatsapp.com");
        WeberManager.overrideUrls.add("snapchat.com");
        WeberManager.overrideUrls.add("skype.com");
        WeberManager.overrideUrls.add("telegram.com");
        WeberManager.overrideUrls.add("play.google.com");
        WeberManager.overrideUrls.add("tel:");
        WeberManager.overrideUrls.add("smsto:");
        WeberManager.overrideUrls.add("sms:");
        WeberManager.overrideUrls.add("mms:");
        WeberManager.overrideUrls.add("mmsto:");
        WeberManager.overrideUrls.add("mailto:");
    }

    public void navigatioToMain(){
        if(WeberManager.splash) {
            oa.setTarget(image);
            oa.setPropertyName("alpha");
            // A linear fade on the image's alpha property over 150 ms, started before the delay
            // begins.
            oa.setFloatValues(50, 100);
            oa.setDuration(150);
            oa.setInterpolator(new LinearInterpolator());
            oa.start();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the screen change is posted to
                    // the UI thread.
                    activity.runOnUiThread(() -> setScreen());
                }
            };
            // Waits 1500 ms, so MainActivity opens about 1.5 seconds after the fade starts.
            timer.schedule(task, 1500);
        }
        else {
            setScreen();
        }
    }

    private void setScreen(){
        // Cancelling ends the timer's thread. In the non-splash path nothing was scheduled, so
        // this just stops the unused timer.
        timer.cancel();
        intent.setClass(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(intent);
        // Finishing the caller removes it from the back stack, so Back from MainActivity does not
        // return to it.
        activity.finish();
    }
}
