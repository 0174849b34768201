package com.cyrora.erp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrora.app.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import unnamed.FirebaseApps;
import unnamed.UrlPolicy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static final String PORTAL = "https://portal.company.example/";

  static void setOnline(boolean online) {
    final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  static MainActivity start(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  static String loaded(MainActivity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(activity.webView).getLastLoadedUrl();
  }

  static WebResourceRequest request(String url, boolean mainFrame) {
    return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(),
        new Class<?>[]{WebResourceRequest.class},
        (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
  }

  @Test
  public void opensPortalEdgeToEdgeWithInsetPadding() {
    setOnline(true);
    final MainActivity activity = start(null);
    assertEquals(PORTAL, loaded(activity));
    assertEquals(View.GONE, activity.errorLayout.getVisibility());
    final int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
    assertEquals(light, activity.getWindow().getInsetsController().getSystemBarsAppearance() & light);
    activity.rootLayout.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 60, 0, 40)).build());
    assertEquals(60, activity.rootLayout.getPaddingTop());
    assertEquals(40, activity.rootLayout.getPaddingBottom());
  }

  @Test
  public void firstAllowedLinkWinsAtLaunchAndOnTap() {
    setOnline(true);
    final Intent launch = new Intent().putExtra("extra_target_url", "https://evil.example/")
        .putExtra("url", PORTAL + "orders/7");
    final MainActivity activity = start(launch);
    assertEquals(PORTAL + "orders/7", loaded(activity));
    activity.onNewIntent(new Intent().putExtra("link", PORTAL + "invoices"));
    assertEquals(PORTAL + "invoices", loaded(activity));
    activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.company.example/x")));
    assertEquals(PORTAL + "invoices", loaded(activity));
  }

  @Test
  public void offlineShowsErrorAndRetriesWhenNetworkReturnsOrOnButton() {
    setOnline(false);
    final MainActivity activity = start(null);
    assertEquals(activity.getString(R.string.offline_title), activity.errorTitle.getText().toString());
    assertEquals(View.GONE, activity.webView.getVisibility());
    assertNull(loaded(activity));
    setOnline(true);
    final ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
    for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
      callback.onAvailable(cm.getActiveNetwork());
    }
    assertEquals(PORTAL, loaded(activity));
    assertEquals(View.GONE, activity.errorLayout.getVisibility());
    activity.showOfflineError(PORTAL + "orders");
    activity.btnRetry.performClick();
    assertEquals(PORTAL + "orders", loaded(activity));
  }

  @Test
  public void backUsesHistoryThenFinishesAndStateIsRestored() {
    setOnline(true);
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    shadowOf(activity.webView).setCanGoBack(true);
    activity.onBackPressed();
    assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    shadowOf(activity.webView).setCanGoBack(false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());

    shadowOf(activity.webView).pushEntryToHistory(PORTAL + "orders");
    final Bundle state = new Bundle();
    controller.pause().saveInstanceState(state);
    final MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
    assertEquals(PORTAL + "orders", loaded(restored));
  }

  @Test
  public void urlPolicyAllowsOnlyHttpsPortalPages() {
    assertTrue(UrlPolicy.isAllowedUrl(PORTAL + "a?b=1"));
    assertTrue(UrlPolicy.isAllowedUrl("HTTPS://portal.company.example/"));
    assertFalse(UrlPolicy.isAllowedUrl(null));
    assertFalse(UrlPolicy.isAllowedUrl("http://portal.company.example/"));
    assertFalse(UrlPolicy.isAllowedUrl("https://portal.company.example.evil.example/"));
    assertFalse(UrlPolicy.isAllowedUrl("https://portal.company.example@evil.example/"));
    assertFalse(UrlPolicy.isAllowedUrl("javascript:alert(1)"));
  }

  @Test
  public void linksAreRoutedAndPopupsOpenInTheMainWebView() {
    setOnline(true);
    final MainActivity activity = start(null);
    final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
    assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(PORTAL + "orders", true)));
    assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(PORTAL + "docs/Report.PDF", true)));
    assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("mailto:someone@company.example", true)));
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    for (String refused : new String[]{"javascript:alert(1)", "intent:#Intent;end"}) {
      assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(refused, true)));
      assertEquals(activity.getString(R.string.error_untrusted_link), ShadowToast.getTextOfLatestToast());
    }
    final WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
    final Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
    assertTrue(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));
    final WebView popup = transport.getWebView();
    shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request(PORTAL + "help", true));
    assertEquals(PORTAL + "help", loaded(activity));
  }

  @Test
  public void progressLoadStateAndMainFrameErrors() {
    setOnline(true);
    final MainActivity activity = start(null);
    final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
    chrome.onProgressChanged(activity.webView, 40);
    assertEquals(View.VISIBLE, activity.progressIndicator.getVisibility());
    chrome.onProgressChanged(activity.webView, 100);
    assertEquals(View.GONE, activity.progressIndicator.getVisibility());
    final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
    client.onPageFinished(activity.webView, PORTAL);
    activity.retry();
    assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
    client.onReceivedError(activity.webView, request(PORTAL + "logo.png", false), null);
    assertEquals(View.GONE, activity.errorLayout.getVisibility());
    client.onReceivedError(activity.webView, request(PORTAL + "orders", true), null);
    assertEquals(activity.getString(R.string.connection_error_title), activity.errorTitle.getText().toString());
    assertEquals(PORTAL + "orders", activity.lastUrl);
  }

  @Test
  public void fileChooserAnswersEachCallbackOnce() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
    final List<Uri[]> answers = new ArrayList<>();
    final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
      public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
      public int getMode() { return MODE_OPEN_MULTIPLE; }
      public String[] getAcceptTypes() { return new String[0]; }
      public boolean isCaptureEnabled() { return false; }
      public CharSequence getTitle() { return null; }
      public String getFilenameHint() { return null; }
    };
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    final ClipData clip = ClipData.newRawUri(null, Uri.parse("content://files/1"));
    clip.addItem(new ClipData.Item(Uri.parse("content://files/2")));
    final Intent picked = new Intent();
    picked.setClipData(clip);
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
    assertEquals(2, answers.get(0).length);
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    assertNull(answers.get(1));
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertNull(answers.get(2));
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    controller.destroy();
    assertEquals(4, answers.size());
    assertNull(answers.get(3));
  }

  static final class Media extends PermissionRequest {
    String answer;
    public Uri getOrigin() { return Uri.parse(PORTAL); }
    public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
    public void grant(String[] resources) { answer = String.join(",", resources); }
    public void deny() { answer = "denied"; }
  }

  @Test
  public void cameraRequestAsksThenGrantsOrDenies() {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
    final Media granted = new Media();
    chrome.onPermissionRequest(granted);
    final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
    assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted.answer);
    shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    final Media refused = new Media();
    chrome.onPermissionRequest(refused);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
    assertEquals("denied", refused.answer);
    final Media pending = new Media();
    chrome.onPermissionRequest(pending);
    controller.destroy();
    assertEquals("denied", pending.answer);
  }

  @Test
  public void downloadsGoToDownloadManagerOrTheBlobBridge() throws Exception {
    setOnline(true);
    final MainActivity activity = start(null);
    final String url = PORTAL + "files/report.xlsx";
    CookieManager.getInstance().setCookie(url, "sid=42");
    shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "UA/1", "attachment; filename=\"Q3 report.xlsx\"", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 0);
    final DownloadManager manager = activity.getSystemService(DownloadManager.class);
    final String headers = shadowOf(shadowOf(manager).getRequest(0)).getRequestHeaders().toString();
    assertTrue(headers, headers.contains("Cookie sid=42") && headers.contains("User-Agent UA/1"));
    assertEquals("Downloading Q3 report.xlsx", ShadowToast.getTextOfLatestToast());

    activity.downloadHelper.blobBridge.saveBase64("aGVsbG8=", "text/plain", "notes.txt");
    activity.downloadHelper.blobBridge.saveBase64("%%%", "text/plain", "bad.txt");
    activity.downloadHelper.executor.submit(() -> {}).get();
    shadowOf(Looper.getMainLooper()).idle();
    final File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    assertEquals(5, new File(folder, "notes.txt").length());
    assertFalse(new File(folder, "bad.txt").exists());
    assertEquals(activity.getString(R.string.download_failed, "bad.txt"), ShadowToast.getTextOfLatestToast());

    activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
  }

  static String token() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("ds_push_prefs", 0).getString("fcm_token", null);
  }

  @Test
  public void tokenIsStoredAtStartAndReplacedByOnNewToken() throws Exception {
    for (int i = 0; i < 2; i++) {
      start(null);
      FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp()).f.submit(() -> {}).get();
      shadowOf(Looper.getMainLooper()).idle();
      final String stored = token();
      assertTrue(stored != null && !stored.isEmpty());
      assertEquals(stored, FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp()).token);
    }
    Robolectric.buildService(DsFirebaseMessagingService.class,
        new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-2")).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("t-2", token());
  }

  static List<Notification> push(String... extras) {
    final Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
    for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
    Robolectric.buildService(DsFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
  }

  @Test
  public void pushPostsANotificationThatOpensItsPortalPage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    final Notification posted = push("gcm.n.title", "Invoice 42", "gcm.n.body", "Approved", "url", PORTAL + "invoices/42").get(0);
    assertEquals("Invoice 42", posted.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Approved", posted.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("ds_erp_notifications", posted.getChannelId());
    final Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(PORTAL + "invoices/42", tap.getStringExtra("extra_target_url"));
    setOnline(true);
    assertEquals(PORTAL + "invoices/42", loaded(start(tap)));
  }

  @Test
  public void pushFallsBackToAppNameDropsForeignUrlsAndNeedsBodyAndPermission() {
    assertTrue(push("body", "Ping").isEmpty());
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    assertEquals(0, push("title", "No body").size());
    final Notification ping = push("body", "Ping", "url", "https://evil.example/").get(0);
    assertEquals("Cyrora ERP", ping.extras.getString(Notification.EXTRA_TITLE));
    assertNull(shadowOf(ping.contentIntent).getSavedIntent().getStringExtra("extra_target_url"));
  }
}
