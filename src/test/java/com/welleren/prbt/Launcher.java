package com.welleren.prbt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welleren.R;
import com.welleren.prbt.activities.MainActivity;
import com.welleren.prbt.activities.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app under Robolectric as Android would (the manifest's DemoApplication,
 * then MainActivity from the launcher intent, then the relaunch that WeberBuilder asks for) and
 * prints what the screen holds. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity first = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.relaunch(first)).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        StringBuilder tabs = new StringBuilder();
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (bar.getVisibility() == View.VISIBLE && menu.getItem(i).isVisible()) {
                tabs.append(' ').append(menu.getItem(i).getTitle());
            }
        }
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Loaded URL: " + shadowOf(MainActivity.webView).getLastLoadedUrl());
        System.out.println("Bottom navigation tabs shown:" + (tabs.length() == 0 ? " none" : tabs));
        System.out.println("Error overlay shown: " + (main.findViewById(R.id.errorbind).getVisibility() == View.VISIBLE));
    }
}
