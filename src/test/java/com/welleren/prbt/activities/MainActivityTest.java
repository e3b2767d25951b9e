/*
 * Robolectric tests of MainActivity together with Weber and WeberBuilder. start() and relaunch()
 * reproduce Android's launch: a first activity fills WeberManager, asks for permissions, finishes
 * and starts a second, which holds the configured web view. The tests then act on the static
 * MainActivity.webView through its shadow, driving client callbacks by hand and checking loads,
 * overlays, dialogs and system requests. Tests that change WeberManager fields after start() build
 * one more activity so the new values are read.
 */
package com.welleren.prbt.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welleren.R;
import com.welleren.prbt.utils.WeberBuilder;
import com.welleren.prbt.utils.WeberManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noConfiguration() {
        // Static configuration survives between tests, so it is cleared so every test begins as a
        // first launch.
        WeberManager.url = WeberManager.firstUrl = WeberManager.deepUrl = null;
    }

    /** Starts as Android's launcher does and follows WeberBuilder's relaunch. */
    public static MainActivity start() {
        // With no configuration this first activity fills it, requests permissions and starts the
        // real one.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granting the permissions lets the relaunched activity run as if the user had accepted.
        shadowOf(first.getApplication()).grantPermissions(MainActivity.DEFAULT_PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class, relaunch(first)).setup().get();
    }

    /** The intent that WeberBuilder started, behind the permission request. */
    public static Intent relaunch(Activity first) {
        Intent next;
        // Started intents without a component are skipped until the explicit relaunch; at least
        // one such intent is assumed to exist.
        do {
            next = shadowOf(first).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    /**
     * These helpers read the static web view, so they always see the last activity built.
     */
    private static ShadowWebView web() {
        return shadowOf(MainActivity.webView);
    }

    private static WebViewClient client() {
        return web().getWebViewClient();
    }

    private static WebChromeClient chrome() {
        return web().getWebChromeClient();
    }

    @Test
    public void firstStartFillsTheConfigurationAndRelaunches() {
        // The configuration is empty at this point, so this launch takes the first-run path.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("http://app.example/mobile", WeberManager.url);
        assertTrue(first.get().isFinishing());
        assertArrayEquals(MainActivity.DEFAULT_PERMISSIONS, shadowOf(first.get()).getLastRequestedPermission().requestedPermissions);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch(first.get())).setup().get();
        assertEquals(WeberManager.url, web().getLastLoadedUrl());
        View bar = main.findViewById(R.id.bottom_navigation);
        assertEquals(View.GONE, bar.getVisibility());
        // The bar is both hidden and given zero height when navigation is off.
        assertEquals(0, bar.getLayoutParams().height);
        assertFalse(main.getSupportActionBar().isShowing());

        // The first activity's end leaves the new web view alone; the new one's end destroys it
        first.destroy();
        assertFalse(web().wasDestroyCalled());
        // A later activity takes over the static web view, and its pause, stop and destroy reach
        // that view.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(web().wasOnPauseCalled() && web().wasOnResumeCalled() && web().wasDestroyCalled());
    }

    @Test
    public void tabsTakeTheirLabelsAndATapLoadsItsUrl() {
        start();
        // These values are read only by an activity built after they change, hence the extra build
        // below.
        WeberManager.navigation = true;
        WeberManager.nav3 = null;
        WeberManager.secondUrl = "http://app.example/second";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("B", bar.getMenu().findItem(R.id.navigation_sms).getTitle());
        // A null nav3 hides the third tab.
        assertFalse(bar.getMenu().findItem(R.id.navigation_third).isVisible());

        bar.setSelectedItemId(R.id.navigation_sms);
        assertEquals("http://app.example/second", web().getLastLoadedUrl());
    }

    @Test
    public void pageSettingsProgressAndOutsideLinks() {
        MainActivity main = start();
        assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(MainActivity.webView.getSettings().getDomStorageEnabled());
        assertTrue(MainActivity.webView.getSettings().getAllowFileAccess());

        View bar = main.findViewById(R.id.progressbar);
        // 40 is below 100, so the bar shows; 100 hides it.
        chrome().onProgressChanged(MainActivity.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome().onProgressChanged(MainActivity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A tel: link is handed to another app as ACTION_VIEW with the same data.
        assertTrue(client().shouldOverrideUrlLoading(MainActivity.webView, "tel:5551234"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:5551234", outside.getDataString());

        // An ordinary page URL stays in the web view and starts nothing.
        assertFalse(client().shouldOverrideUrlLoading(MainActivity.webView, "http://app.example/page"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadShowsTheOverlayUntilAGoodOne() throws InterruptedException {
        MainActivity main = start();
        LottieAnimationView overlay = main.findViewById(R.id.errorbind);
        // The Lottie composition loads asynchronously; this waits up to 100 rounds of 20 ms, about
        // two seconds, idling the main looper each round.
        for (int i = 0; i < 100 && overlay.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView view = MainActivity.webView;
        // Started, error, finished: the failure flag set by the error stops the finish from
        // reporting success.
        client().onPageStarted(view, WeberManager.url, null);
        client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", WeberManager.url);
        client().onPageFinished(view, WeberManager.url);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear1).getVisibility());
        assertEquals("Bağlantı Hatası", ShadowToast.getTextOfLatestToast());

        // A new start clears the flag, so the next finish reports success and restores the
        // content.
        client().onPageStarted(view, WeberManager.url, null);
        client().onPageFinished(view, WeberManager.url);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear1).getVisibility());
        assertEquals("Bağlantı Kuruldu!", ShadowToast.getTextOfLatestToast());

        // After another error, a tap on the overlay reloads once and hides it.
        client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", WeberManager.url);
        overlay.performClick();
        assertEquals(1, web().getReloadInvocations());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aPullReloadsAndTheSpinnerStopsWithThePage() {
        MainActivity main = start();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeWidget);
        assertTrue(swipe.isEnabled());
        swipe.setRefreshing(true);
        // The listener field is private, so it is read by reflection and fired as a pull would
        // fire it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, web().getReloadInvocations());
        // The finished page is what stops the spinner started above.
        client().onPageFinished(MainActivity.webView, WeberManager.url);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void backGoesThroughHistoryThenAsksToExit() {
        MainActivity main = start();
        web().setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());

        web().setCanGoBack(false);
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadLinksAndLongPressedImagesGoToTheDownloadManager() {
        MainActivity main = start();
        // An empty content-disposition leaves the file name to the URL and MIME type.
        web().getDownloadListener().onDownloadStart("http://app.example/file.pdf", "agent", "", "application/pdf", 10);
        web().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://app.example/cat.png"));
        // Creating the menu runs the activity's context-menu hook, which adds the save item for
        // the image hit; item 0 is that item.
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        MainActivity.webView.createContextMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);

        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two requests are expected in order: the link download, then the image.
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse("http://app.example/file.pdf"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        assertEquals(Uri.parse("http://app.example/cat.png"), shadowOf(shadowOf(manager).getRequest(1)).getUri());
    }

    @Test
    public void aChosenFileReachesThePageAndACancelGivesNothing() {
        MainActivity main = start();
        // One slot per chooser run captures what the page receives.
        Uri[][] chosen = new Uri[2][];
        // Minimal params whose intent is a plain ACTION_GET_CONTENT for any type.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        Uri file = Uri.parse("content://files/photo.jpg");
        assertTrue(chrome().onShowFileChooser(MainActivity.webView, uris -> chosen[0] = uris, params));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // Pre-filled with a non-null value so the later null check proves null was delivered, not
        // just left untouched.
        chosen[1] = new Uri[0];
        chrome().onShowFileChooser(MainActivity.webView, uris -> chosen[1] = uris, params);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[1]);
    }

    @Test
    public void aPagesPermissionRequestIsGranted() {
        start();
        String[][] granted = new String[1][];
        chrome().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(WeberManager.url); }
            // The page asks only for audio capture, and exactly that array must be granted.
            public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted[0]);
    }

    @Test
    public void aDeepUrlIsLoadedAndTheDebugDialogTellsIt() {
        start();
        // With debugTest set the new activity shows a dialog naming the deep link it loads.
        WeberManager.debugTest = true;
        WeberManager.deepUrl = "http://app.example/deep";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("http://app.example/deep", web().getLastLoadedUrl());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("http://app.example/deep"));
    }

    @Test
    public void facebookLinksFollowTheInstalledApp() {
        MainActivity main = start();
        String page = "https://www.facebook.com/welleren";
        // Without the Facebook app installed the page URL comes back unchanged.
        assertEquals(page, main.getFacebookPageURL(main, page));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // At this version code the facewebmodal form is expected; one lower, the page form built
        // from the URL's path.
        facebook.versionCode = 3002850;
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + page, main.getFacebookPageURL(main, page));
        facebook.versionCode = 3002849;
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/welleren", main.getFacebookPageURL(main, page));
    }

    @Test
    public void theSplashWaitsBeforeStartingMain() throws InterruptedException {
        MainActivity main = start();
        WeberBuilder builder = new WeberBuilder(main, main);
        // With splash on, the start of MainActivity is delayed: nothing is started at once, and
        // after 1.7 s and an idle it has been.
        WeberManager.splash = true;
        builder.navigatioToMain();
        assertNull(shadowOf(main).getNextStartedActivity());
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
