/*
 * Configures one activity's WebView and routes its events. Chained setters install the settings, a
 * chrome client (progress, file chooser, permissions), a page client (outside links, error state,
 * pull-to-refresh) and a download listener, each returning this. The static web view, activity and
 * pending chooser callback are overwritten by every constructor, so the static lifecycle and
 * result calls always act on the most recently built Weber. setProgressBar and
 * onErrorResponseListener must be called before pages start loading, because the clients read
 * those fields on every progress, error and finish event.
 */
package com.welleren.prbt;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welleren.prbt.utils.WeberManager;

/**
 * Wraps the activity's WebView: its clients, settings, downloads, file upload and lifecycle.
 * The web view, its activity and a pending file chooser are static, for the static calls that
 * MainActivity makes from its lifecycle and result methods.
 */
public class Weber {

    /**
     * Request code for the chooser started in onShowFileChooser; onResult ignores results carrying
     * any other code.
     */
    private static final int FILE_CHOOSER = 1;

    /**
     * Replaced by each new Weber, so onStop, onResume and onDestroy reach the latest activity's
     * view, not the one of an older activity still finishing.
     */
    private static WebView webView;
    private static Activity activity;
    /**
     * At most one page file input waits for a result; it is set when the chooser opens and cleared
     * once answered or when no chooser app exists.
     */
    private static ValueCallback<Uri[]> filePathCallback;

    private final Context context;
    private ProgressBar progressBar;
    private OnErrorResponse onErrorResponse;
    /**
     * Reset by onPageStarted and set by onReceivedError; onPageFinished reports success only while
     * it is still false. Started, error, finished gives one onError(true) and no onError(false);
     * started, finished gives onError(false).
     */
    private boolean failed;

    // A link that the app hands over to another app
    private final OnShouldOverride openOutside = url -> {
        // Any URL matched in shouldOverrideUrlLoading goes to whichever app handles ACTION_VIEW;
        // when none does, only an error toast appears and the web view stays where it was.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastModal.showError(activity, "Bu bağlantıyı açacak uygulama bulunamadı");
        }
    };

    // Pull to refresh is allowed or not, and its spinner stops
    private final Refresh refresh = (view, isRefreshable) -> {
        // The view is cast to SwipeRefreshLayout, so only that widget may be passed; stopping the
        // spinner here is how both setup and each finished page end a pull.
        view.setEnabled(isRefreshable);
        ((SwipeRefreshLayout) view).setRefreshing(false);
    };

    public Weber(WebView webView, Activity activity, Context context) {
        Weber.webView = webView;
        Weber.activity = activity;
        this.context = context;
    }

    public Weber setUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    public Weber setChrome() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 keeps the bar shown, so progress 40 shows it and 100 hides
                // it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still waiting is answered with null first, so the earlier file input
                // is released before the new callback replaces it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // The chosen file comes back through the activity's result method, which hands
                    // it to onResult with this same request code.
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    filePathCallback = null;
                    ToastModal.showError(context, "Dosya seçilemiyor");
                    // Returning false tells the WebView no chooser is shown; the callback is
                    // dropped so onResult cannot fire it later.
                    return false;
                }
                return true;
            }

            // MainActivity asked for the runtime permissions at start
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Every resource the page asks for, such as audio capture, is granted without a
                // prompt.
                request.grant(request.getResources());
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The origin is allowed, and the false retain flag means the choice is not
                // remembered, so the prompt callback runs again on later requests.
                callback.invoke(origin, true, false);
            }
        });
        return this;
    }

    public Weber setWeber(final SwipeRefreshLayout swipeRefreshLayout, Boolean refreshable) {
        // Applies the refreshable flag and stops any spinner once at setup; onPageFinished repeats
        // this after every page.
        refresh.onRefresh(swipeRefreshLayout, refreshable);
        // A pull reloads the current page; the spinner it starts is stopped in onPageFinished.
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is lowercased but each overrideUrls entry is used as it stands, so only
                // lowercase entries can match; the first entry found inside the URL sends it
                // outside, as with a tel: link.
                for (String outside : WeberManager.overrideUrls) {
                    if (url.toLowerCase().contains(outside)) {
                        openOutside.onShouldOverride(url);
                        return true;
                    }
                }
                // False lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            // Called for main-frame errors only
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                // Only the error path calls onError(true); the listener must already be set.
                onErrorResponse.onError(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after failed loads as well, so the spinner stops either way.
                refresh.onRefresh(swipeRefreshLayout, refreshable);
                if (!failed) {
                    onErrorResponse.onError(false);
                }
            }
        });
        return this;
    }

    public Weber setSettings() {
        // JavaScript, DOM storage, geolocation and file access are all switched on for the pages
        // shown.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        return this;
    }

    public Weber setDownload() {
        // The file name is guessed from the URL, content-disposition header and MIME type, and the
        // same name is used as the saved file's title.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                download(context, url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType));
        // Without it MainActivity.onCreateContextMenu never runs for the web view
        activity.registerForContextMenu(webView);
        return this;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void onErrorResponseListener(OnErrorResponse onErrorResponse) {
        this.onErrorResponse = onErrorResponse;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    public boolean isOnline() {
        // A null active network, as with no connection at all, yields false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adds a context-menu item that saves the long-pressed image, when the web view's hit is one.
     */
    public static void setImageDownload(WebView webView, ContextMenu contextMenu, View view,
                                        ContextMenu.ContextMenuInfo contextMenuInfo, final Context context) {
        // The hit test describes the element last touched, which for a long press is the one the
        // menu is for.
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only plain images and linked images qualify; any other hit leaves the menu without this
        // item.
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return;
        }
        // For both accepted hit types the extra holds the image URL.
        final String url = result.getExtra();
        contextMenu.setHeaderTitle("Resim");
        contextMenu.add("Resmi kaydet").setOnMenuItemClickListener(item -> {
            // With no header or MIME type, the file name is guessed from the image URL alone.
            download(context, url, URLUtil.guessFileName(url, null, null), null);
            return true;
        });
    }

    private static void download(Context context, String url, String fileName, String mimeType) {
        // Queues the URL with the system DownloadManager, keeps a notification through completion
        // and stores the file in the public Downloads folder under fileName; a null MIME type is
        // passed on as is.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ToastModal.showMessage(context, "İndiriliyor: " + fileName);
    }

    /**
     * Hands the file chosen for a page's file input back to the page; nothing when cancelled.
     */
    public static void onResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no chooser is pending, are ignored.
        if (requestCode != FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancel, missing data or data without a Uri all give the page null instead of an empty
        // array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a later result cannot answer the same file input twice.
        filePathCallback = null;
    }

    public static void onStop() {
        // Pauses the web view on the activity's stop rather than its pause.
        webView.onPause();
    }

    public static void onResume() {
        webView.onResume();
    }

    // An activity that finishes after the next one has made its Weber leaves that web view alone
    public static void onDestroy() {
        // The static activity is the most recent one, so only a destroy that happens while it is
        // itself destroyed frees the view.
        if (activity.isDestroyed()) {
            webView.destroy();
        }
    }
}
