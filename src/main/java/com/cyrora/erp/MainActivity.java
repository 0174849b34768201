/*
 * Hosts the company portal in a WebView and routes push taps, links and downloads around it.
 * onCreate configures edge-to-edge drawing, the file, media and download helpers, an optional
 * Firebase token request and the WebView clients. It then loads the first allowed URL from the
 * launch intent or the portal home. navigateTo, retry and showOfflineError toggle between the
 * WebView and the error layout through the shared fields pageLoaded, showingError and lastUrl.
 * Registrations are paired: the network callback in onStart/onStop, and the download receiver and
 * JavaScript bridge in onCreate/onDestroy.
 */
package com.cyrora.erp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrora.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import unnamed.FirebaseApps;
import unnamed.DownloadCompleteReceiver;
import unnamed.CollectionHelpers;
import unnamed.ActivityAction;
import unnamed.EdgeToEdge;
import unnamed.StateProvider;
import unnamed.ContextHelpers;
import unnamed.ContextReadyListener;
import unnamed.BaseCompatActivity;
import unnamed.TaskCompletion;
import unnamed.PortalDownloadListener;
import unnamed.MainThreadExecutors;
import unnamed.ViewInsets;
import unnamed.RetryClickListener;
import unnamed.TaskListener;
import unnamed.PortalWebViewClient;
import unnamed.InsetsListener;
import unnamed.PortalChromeClient;
import unnamed.NetworkStateCallback;
import unnamed.ValueHolder;
import unnamed.BackPressCallback;
import unnamed.UrlPolicy;
import unnamed.TaskRunnable;
import unnamed.InsetsController;
import unnamed.FileChooserHelper;
import unnamed.InsetsControllerApi20;
import unnamed.InsetsControllerApi26;
import unnamed.DownloadHelper;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.MediaPermissionHelper;

public final class MainActivity extends BaseCompatActivity {

  public static final int INITIAL_STATE = 0;

  private static final String PORTAL_URL = "https://portal.company.example/";

  public View rootLayout;
  public WebView webView;
  public LinearProgressIndicator progressIndicator;
  public View errorLayout;
  public TextView errorTitle;
  public TextView errorMessage;
  public MaterialButton btnRetry;
  public FileChooserHelper fileChooserHelper;
  public MediaPermissionHelper mediaPermissionHelper;
  public DownloadHelper downloadHelper;
  public ValueHolder lifecycleHelper;
  public ConnectivityManager connectivityManager;

  public boolean networkCallbackRegistered;
  /**
   * Read by navigateTo and retry to skip redundant loads; showOfflineError resets it to false.
   */
  public boolean pageLoaded;
  public boolean showingError;
  /**
   * URL that retry reloads; showOfflineError records the page that failed here.
   */
  public String lastUrl;
  /**
   * Created once in the constructor, so the same instance is registered in onStart and
   * unregistered in onStop.
   */
  public final NetworkStateCallback networkCallback;

  public MainActivity() {
    // Registered in the constructor, before onCreate runs, so saved state can be restored during
    // creation.
    savedStateController.registry.registerProvider("androidx:appcompat", new StateProvider(this));
    addContextReadyListener(new ContextReadyListener(this));
    networkCallback = new NetworkStateCallback(this);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Draw edge to edge behind white system bars
    if (Build.VERSION.SDK_INT >= 35) {
      EdgeToEdge.enableApi35(getWindow());
    }
    else if (Build.VERSION.SDK_INT >= 30) {
      EdgeToEdge.enableApi30(getWindow());
    }
    else {
      final View decorView = getWindow().getDecorView();
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    getWindow().setStatusBarColor(Color.WHITE);
    getWindow().setNavigationBarColor(Color.WHITE);
    final Window insetsWindow = getWindow();
    // The result is discarded; getDecorView installs the decor view if it does not exist yet,
    // before the controller below wraps the window.
    getWindow().getDecorView();
    final InsetsController windowInsetsControllerCompat;
    // Picks the highest matching API level, so API 31 gets InsetsControllerApi30 and API 28 gets
    // InsetsControllerApi26.
    if (Build.VERSION.SDK_INT >= 35) {
      windowInsetsControllerCompat = new InsetsControllerApi35(insetsWindow);
    }
    else if (Build.VERSION.SDK_INT >= 30) {
      windowInsetsControllerCompat = new InsetsControllerApi30(insetsWindow);
    }
    else if (Build.VERSION.SDK_INT >= 26) {
      windowInsetsControllerCompat = new InsetsControllerApi26(insetsWindow);
    }
    else {
      windowInsetsControllerCompat = new InsetsControllerApi20(insetsWindow);
    }
    windowInsetsControllerCompat.applyStatusBarAppearance();
    windowInsetsControllerCompat.applyNavigationBarAppearance();

    setContentView(R.layout.activity_main);

    rootLayout = findViewById(R.id.rootLayout);
    webView = findViewById(R.id.webView);
    progressIndicator = findViewById(R.id.progressIndicator);
    errorLayout = findViewById(R.id.errorLayout);
    errorTitle = findViewById(R.id.errorTitle);
    errorMessage = findViewById(R.id.errorMessage);
    btnRetry = findViewById(R.id.btnRetry);

    final InsetsListener insetsListener = new InsetsListener();
    ViewInsets.setOnApplyListener(rootLayout, insetsListener);
    // Requesting insets right away makes the listener run for the first layout instead of waiting
    // for the next inset change.
    rootLayout.requestApplyInsets();

    fileChooserHelper = new FileChooserHelper(this);
    mediaPermissionHelper = new MediaPermissionHelper(this);
    final DownloadHelper createdDownloadHelper = new DownloadHelper(this, rootLayout, webView);

    // Listen for finished DownloadManager downloads
    if (!createdDownloadHelper.receiverRegistered) {
      final IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
      final DownloadCompleteReceiver receiver = createdDownloadHelper.completeReceiver;
      if (Build.VERSION.SDK_INT >= 33) {
        ContextHelpers.registerReceiverApi33(this, receiver, filter);
      }
      else if (Build.VERSION.SDK_INT >= 26) {
        ContextHelpers.registerReceiverApi26(this, receiver, filter);
      }
      else {
        registerReceiver(receiver, filter, null, null);
      }
      createdDownloadHelper.receiverRegistered = true;
    }
    this.downloadHelper = createdDownloadHelper;
    this.lifecycleHelper = new ValueHolder(this);

    // Request the FCM token only when a Firebase app is available
    ContextHelpers.initializeFirebase(this);
    boolean firebaseReady = false;
    try {
      final ArrayList<FirebaseApps> apps;
      // Instances are copied under the Firebase lock; any exception leaves firebaseReady false,
      // and the token request is then skipped.
      synchronized (FirebaseApps.lock) {
        apps = new ArrayList<>(FirebaseApps.instances.values());
      }
      firebaseReady = !apps.isEmpty();
    } catch (Exception ignored) {}
    if (firebaseReady) {
      try {
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
          messaging = FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp());
        }
        final TaskCompletion tokenSource = new TaskCompletion();
        // The token task runs on the messaging executor, while its completion listener is
        // delivered on the main-thread executor to ActivityAction.
        messaging.taskExecutor.execute(new TaskRunnable(messaging, tokenSource));
        tokenSource.task.addCompleteListener(MainThreadExecutors.executor, new TaskListener(new ActivityAction(this)));
      } catch (Exception ignored) {}
    }

    final Object systemService = getSystemService(Context.CONNECTIVITY_SERVICE);
    // If no ConnectivityManager is found, isNetworkAvailable reports online and the network
    // callback is never registered.
    connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;

    final WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // File and content URLs are blocked, and scripts may not open windows on their own, though
    // multiple windows are still supported.
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);
    settings.setSupportMultipleWindows(true);
    CookieManager.getInstance().setAcceptCookie(true);

    // The name must match the removeJavascriptInterface call in onDestroy.
    webView.addJavascriptInterface(downloadHelper.blobBridge, "DsBlobBridge");

    webView.setWebViewClient(new PortalWebViewClient(this, false));
    webView.setWebChromeClient(new PortalChromeClient(this));
    webView.setDownloadListener(new PortalDownloadListener(this));

    btnRetry.setOnClickListener(new RetryClickListener(this));

    getOnBackPressedDispatcher().addCallback(new BackPressCallback(this), this);

    // First allowed URL among the launch extras and data
    final Intent launchIntent = getIntent();
    String launchTargetUrl = null;
    if (launchIntent != null) {
      // Candidates are tried in order: push extra, "url", "link", then data URI, with nulls
      // dropped. If "url" is rejected but "link" is allowed, "link" is loaded.
      final Iterator<String> iterator = CollectionHelpers.listOfNotNull(new String[]{
          launchIntent.getStringExtra("extra_target_url"),
          launchIntent.getStringExtra("url"),
          launchIntent.getStringExtra("link"),
          launchIntent.getDataString()}).iterator();
      while (iterator.hasNext()) {
        final String candidate = iterator.next();
        if (UrlPolicy.isAllowedUrl(candidate)) {
          launchTargetUrl = candidate;
          break;
        }
      }
    }
    // On a fresh start the launch URL or the portal home is loaded. After recreation the restored
    // history stays unless an allowed launch URL exists; the portal is loaded only when
    // restoreState returns null.
    if (savedInstanceState == null) {
      navigateTo(launchTargetUrl != null ? launchTargetUrl : PORTAL_URL);
    } else {
      final WebBackForwardList restoredHistory = webView.restoreState(savedInstanceState);
      if (launchTargetUrl != null) {
        navigateTo(launchTargetUrl);
      } else if (restoredHistory == null) {
        navigateTo(PORTAL_URL);
      }
    }
  }

  @Override
  public final void onDestroy() {
    final DownloadHelper helper = this.downloadHelper;
    if (helper.receiverRegistered) {
      // IllegalArgumentException is ignored so an already-removed receiver does not crash
      // teardown.
      try { helper.activity.unregisterReceiver(helper.completeReceiver); } catch (IllegalArgumentException ignored) {}
      helper.receiverRegistered = false;
    }
    // shutdownNow drops queued tasks and interrupts running ones, so no work outlives the
    // activity.
    helper.executor.shutdownNow();

    fileChooserHelper.release();

    final PermissionRequest pendingPermissionRequest = mediaPermissionHelper.pendingRequest;
    if (pendingPermissionRequest != null) {
      // The page's pending camera or microphone request is denied, so it is not left waiting on a
      // dead activity.
      pendingPermissionRequest.deny();
    }
    mediaPermissionHelper.pendingRequest = null;

    webView.stopLoading();
    webView.removeJavascriptInterface("DsBlobBridge");
    final ViewParent webViewParent = webView.getParent();
    final ViewGroup parentGroup = webViewParent instanceof ViewGroup ? (ViewGroup) webViewParent : null;
    if (parentGroup != null) {
      // The WebView is detached from its parent before destroy().
      parentGroup.removeView(webView);
    }
    webView.destroy();
    super.onDestroy();
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Updating the stored intent means getIntent in a later recreation sees the newest tapped URL.
    setIntent(intent);
    String tappedUrl = null;
    final Iterator<String> iterator = CollectionHelpers.listOfNotNull(new String[]{
        intent.getStringExtra("extra_target_url"),
        intent.getStringExtra("url"),
        intent.getStringExtra("link"),
        intent.getDataString()}).iterator();
    while (iterator.hasNext()) {
      final String candidate = iterator.next();
      if (UrlPolicy.isAllowedUrl(candidate)) {
        tappedUrl = candidate;
        break;
      }
    }
    // If no candidate is allowed, the current page is left as it is.
    if (tappedUrl != null) {
      navigateTo(tappedUrl);
    }
  }

  @Override
  public final void onPause() {
    // Flushing writes session cookies to disk, so a login survives the process being killed while
    // in the background.
    CookieManager.getInstance().flush();
    webView.onPause();
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // WebView history is saved into the same bundle that onCreate passes to restoreState.
    webView.saveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // If registration throws, the flag stays false and the next onStart tries again.
    if (!networkCallbackRegistered) {
      final ConnectivityManager cm = connectivityManager;
      if (cm != null) {
        try {
          cm.registerDefaultNetworkCallback(networkCallback);
          networkCallbackRegistered = true;
        } catch (Exception ignored) {
          networkCallbackRegistered = false;
        }
      }
    }
  }

  @Override
  public final void onStop() {
    if (networkCallbackRegistered) {
      final ConnectivityManager cm = connectivityManager;
      if (cm != null) {
        try {
          cm.unregisterNetworkCallback(networkCallback);
        } catch (Exception ignored) {
        } finally {
          // The flag is cleared even when unregistering throws, so onStart can register afresh.
          networkCallbackRegistered = false;
        }
      }
    }
    super.onStop();
  }

  public final void showWebView() {
    showingError = false;
    errorLayout.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);
  }

  public final boolean isNetworkAvailable() {
    final ConnectivityManager cm = connectivityManager;
    // No manager is treated as online. Otherwise an active network with the INTERNET capability is
    // required, which does not prove the connection actually works.
    if (cm == null) return true;
    final Network activeNetwork = cm.getActiveNetwork();
    if (activeNetwork == null) return false;
    final NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
    if (capabilities == null) return false;
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
  }

  public final void navigateTo(String url) {
    // Disallowed URLs are dropped silently. When offline, the URL is stored as lastUrl so retry
    // can load it once connectivity returns.
    if (!UrlPolicy.isAllowedUrl(url)) return;
    if (!isNetworkAvailable()) {
      showOfflineError(url);
      return;
    }
    // Avoids reloading a page that is already fully shown at the same URL.
    if (pageLoaded && Objects.equals(webView.getUrl(), url)) return;
    showWebView();
    webView.loadUrl(url);
  }

  public final void retry() {
    // Retry does nothing while a page counts as loaded.
    if (pageLoaded) return;
    String target = lastUrl;
    // Fallback chain: lastUrl, then the WebView's current URL if allowed, then the portal home. If
    // lastUrl is null and the WebView shows a disallowed page, the portal home loads.
    if (target == null || !UrlPolicy.isAllowedUrl(target)) {
      String currentUrl = webView.getUrl();
      if (currentUrl == null || !UrlPolicy.isAllowedUrl(currentUrl)) {
        currentUrl = null;
      }
      target = currentUrl != null ? currentUrl : PORTAL_URL;
    }
    showWebView();
    // The same URL is reloaded rather than loaded again, so the existing history entry is reused.
    if (Objects.equals(webView.getUrl(), target)) {
      webView.reload();
    } else {
      webView.loadUrl(target);
    }
  }

  /**
   * Returning true means the URI was handled here; false lets the WebView load it. A null URI is
   * treated as handled, so nothing loads.
   */
  public final boolean handleUri(Uri uri) {
    if (uri == null) {
      return true;
    }
    // Portal links stay in the WebView, except PDFs which are downloaded
    if (UrlPolicy.isPortalUri(uri)) {
      final String path = uri.getPath();
      // Only the path is checked, so "/docs/Report.PDF?x=1" has the path "/docs/Report.PDF",
      // lowercases to ".pdf" and is downloaded.
      final String pathLower = (path != null ? path : "").toLowerCase(Locale.ROOT);
      if (pathLower.endsWith(".pdf")) {
        downloadHelper.download(uri.toString(), null, "application/pdf", webView.getSettings().getUserAgentString());
        return true;
      }
      return false;
    }
    // Other links open externally only for allowed schemes
    final String scheme = uri.getScheme();
    // The scheme is matched case-insensitively against UrlPolicy.externalSchemes; anything else is
    // blocked with a toast.
    final boolean schemeAllowed = scheme != null && UrlPolicy.externalSchemes.contains(scheme.toLowerCase(Locale.ROOT));
    if (!schemeAllowed) {
      Toast.makeText(this, R.string.error_untrusted_link, Toast.LENGTH_SHORT).show();
      return true;
    }
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, R.string.error_external_link, Toast.LENGTH_SHORT).show();
    } catch (Exception ignored) {}
    return true;
  }

  public final void showOfflineError(String url) {
    showingError = true;
    pageLoaded = false;
    // A null url keeps the previous lastUrl, defaulting to the portal home, so retry always has a
    // target.
    if (url == null) { if (lastUrl == null) { lastUrl = PORTAL_URL; } }
    else { lastUrl = url; }

    progressIndicator.setVisibility(View.GONE);
    webView.setVisibility(View.GONE);

    // Connectivity is checked again: if a network is present, the failure is shown as a connection
    // error rather than offline.
    final boolean isOffline = !isNetworkAvailable();
    errorTitle.setText(isOffline ? R.string.offline_title : R.string.connection_error_title);
    errorMessage.setText(isOffline ? R.string.offline_message : R.string.connection_error_message);
    errorLayout.setVisibility(View.VISIBLE);
  }
}
