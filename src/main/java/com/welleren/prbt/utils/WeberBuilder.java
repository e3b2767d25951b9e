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

    private final ObjectAnimator oa = new ObjectAnimator();
    Context context;
    Activity activity;

    private ImageView image;
    private final Timer _timer = new Timer();

    private final Intent intent = new Intent();


    public WeberBuilder(Context context, Activity activity) {


        this.context = context;
        this.activity = activity;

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
        WeberManager.nav1Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav2 = "B";
        WeberManager.nav2Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav3 = "C";
        WeberManager.nav3Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav4 = "D";
        WeberManager.nav4Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        WeberManager.nav5 = "E";
        WeberManager.nav5Icon = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_out_home, null);
        addList();

    }


    public void deepLinking(String endings){

        WeberManager.deepUrl = endings;
    }

    public void addList(){
        WeberManager.overrideUrls = new ArrayList<>();
        WeberManager.overrideUrls.add("twitter".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("facebook".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("youtube".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("instagram".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("gmail".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("whatsapp".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("snapchat".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("skype".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("telegram".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("play.google".concat(".com").trim().toLowerCase());
        WeberManager.overrideUrls.add("tel".concat(":").trim().toLowerCase());
        WeberManager.overrideUrls.add("smsto".concat(":").trim().toLowerCase());
        WeberManager.overrideUrls.add("sms".concat(":").trim().toLowerCase());
        WeberManager.overrideUrls.add("mms".concat(":").trim().toLowerCase());
        WeberManager.overrideUrls.add("mmsto".concat(":").trim().toLowerCase());
        WeberManager.overrideUrls.add("mailto".concat(":").trim().toLowerCase());
    }

    public void navigatioToMain(){
        if(WeberManager.splash) {
            oa.setTarget(image);
            oa.setPropertyName("alpha");
            oa.setFloatValues((float) (50), (float) (100));
            oa.setDuration((long) (150));
            oa.setInterpolator(new LinearInterpolator());
            oa.start();

            TimerTask timer = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(() -> setScreen());
                }
            };
            _timer.schedule(timer, (int) (1500));
        }
        else {
            setScreen();
        }
    }

    private void setScreen(){
        _timer.cancel();
        intent.setClass(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
