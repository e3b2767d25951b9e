/*
 * Turns taps on the bottom navigation bar into page changes. One shared listener checks the tapped
 * item's id and passes the matching tab URL from WeberManager to MainActivity.weberView.setUrl.
 * WeberBuilder must have filled those URLs before the first tap.
 */
package com.welleren.prbt.utils;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welleren.R;
import com.welleren.prbt.activities.MainActivity;

public class BottomNavigationProperties {
    /**
     * Static, so any screen can attach this one instance. It reads MainActivity.weberView through
     * a static field, so that view must exist before a tap arrives.
     */
    public static BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    MainActivity.weberView.setUrl(WeberManager.firstUrl);
                    return true;
                case R.id.navigation_sms:
                    MainActivity.weberView.setUrl(WeberManager.secondUrl);
                    return true;
                case R.id.navigation_third:
                    MainActivity.weberView.setUrl(WeberManager.thirdUrl);
                    return true;
                case R.id.navigation_four:
                    MainActivity.weberView.setUrl(WeberManager.fourthUrl);
                    return true;
                case R.id.navigation_five:
                    MainActivity.weberView.setUrl(WeberManager.fifthUrl);
                    return true;
            }
            // Any id outside the five cases returns false, which tells BottomNavigationView not to
            // mark the item as selected.
            return false;
        }
    };



}
