package com.cyrora.erp;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Insets;
import android.net.*;
import android.os.*;
import android.view.WindowInsets;
import android.webkit.*;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.FirebaseApps;
import unnamed.UrlPolicy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static final String PORTAL = "https://portal.company.example/";

  static void setOnline(boolean online) {
    var cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    var caps = ShadowNetworkCapabilities.newInstance();
    if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  static MainActivity start(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  static MainActivity open() {
    setOnline(true);
    return start(null);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String loaded(MainActivity activity) {
    idle();
    return shadowOf(activity.webView).getLastLoadedUrl();
  }

  static String toast() {
    idle();
    return ShadowToast.getTextOfLatestToast();
  }

  static WebResourceRequest request(String url, boolean mainFrame) {
    return (WebResourceRequest) Proxy.newProxyInstance(MainActivity.class.getClassLoader(),
        new Class<?>[]{WebResourceRequest.class},
        (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
  }

  @Test
  public void opensPortalEdgeToEdgeWithInsetPaddingAndProgress() {
    var activity = open();
    assertEquals(PORTAL, loaded(activity));
    assertEquals(8, activity.getWindow().getInsetsController().getSystemBarsAppearance() & 8);
    activity.rootLayout.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 60, 0, 40)).build());
    assertEquals(60, activity.rootLayout.getPaddingTop());
    assertEquals(40, activity.rootLayout.getPaddingBottom());
    var chrome = shadowOf(activity.webView).getWebChromeClient();
    chrome.onProgressChanged(activity.webView, 40);
    assertEquals(VISIBLE, activity.progressIndicator.getVisibility());
    chrome.onProgressChanged(activity.webView, 100);
    assertEquals(GONE, activity.progressIndicator.getVisibility());
  }

  @Test
  public void firstAllowedPortalLinkWinsAtLaunchAndOnTap() {
    setOnline(true);
    var activity = start(new Intent().putExtra("extra_target_url", "https://evil.example/").putExtra("url", PORTAL + "orders/7"));
    assertEquals(PORTAL + "orders/7", loaded(activity));
    activity.onNewIntent(new Intent().putExtra("link", PORTAL + "invoices"));
    assertEquals(PORTAL + "invoices", loaded(activity));
    activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.company.example/x")));
    assertEquals(PORTAL + "invoices", loaded(activity));
    assertTrue(UrlPolicy.isAllowedUrl("HTTPS://portal.company.example/a"));
    assertFalse(UrlPolicy.isAllowedUrl(null));
    assertFalse(UrlPolicy.isAllowedUrl("https://portal.company.example@evil.example/"));
  }

  @Test
  public void offlineOrFailedLoadShowsErrorAndRetriesWhenNetworkReturnsOrOnButton() {
    setOnline(false);
    var activity = start(null);
    assertEquals("You are offline", activity.errorTitle.getText().toString());
    assertEquals(GONE, activity.webView.getVisibility());
    setOnline(true);
    var cm = activity.getSystemService(ConnectivityManager.class);
    shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(cm.getActiveNetwork()));
    assertEquals(PORTAL, loaded(activity));
    activity.showOfflineError(PORTAL + "orders");
    activity.btnRetry.performClick();
    assertEquals(PORTAL + "orders", loaded(activity));
    var client = shadowOf(activity.webView).getWebViewClient();
    client.onPageFinished(activity.webView, PORTAL + "orders");
    activity.retry();
    assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
    client.onReceivedError(activity.webView, request(PORTAL + "logo.png", false), null);
    assertEquals(GONE, activity.errorLayout.getVisibility());
    client.onReceivedError(activity.webView, request(PORTAL + "orders", true), null);
    assertEquals("Connection error", activity.errorTitle.getText().toString());
  }

  @Test
  public void backUsesHistoryThenFinishesAndStateIsRestored() {
    setOnline(true);
    var controller = Robolectric.buildActivity(MainActivity.class).setup();
    var activity = controller.get();
    shadowOf(activity.webView).setCanGoBack(true);
    activity.onBackPressed();
    assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    shadowOf(activity.webView).setCanGoBack(false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    shadowOf(activity.webView).pushEntryToHistory(PORTAL + "orders");
    var state = new Bundle();
    controller.pause().saveInstanceState(state);
    assertEquals(PORTAL + "orders", loaded(Robolectric.buildActivity(MainActivity.class).setup(state).get()));
  }

  @Test
  public void linksAreRoutedAndPopupsOpenInTheMainWebView() {
    var activity = open();
    var web = activity.webView;
    var client = shadowOf(web).getWebViewClient();
    assertFalse(client.shouldOverrideUrlLoading(web, request(PORTAL + "orders", true)));
    assertTrue(client.shouldOverrideUrlLoading(web, request(PORTAL + "docs/Report.PDF", true)));
    assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:someone@company.example", true)));
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    for (String refused : new String[]{"javascript:alert(1)", "intent:#Intent;end"}) {
      assertTrue(client.shouldOverrideUrlLoading(web, request(refused, true)));
      assertEquals("This link cannot be opened.", toast());
    }
    var transport = web.new WebViewTransport();
    shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true,
        Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
    WebView popup = transport.getWebView();
    shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request(PORTAL + "help", true));
    assertEquals(PORTAL + "help", loaded(activity));
  }

  static class CameraRequest extends PermissionRequest {
    String answer;
    public Uri getOrigin() { return null; }
    public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
    public void grant(String[] resources) { answer = resources[0]; }
    public void deny() { answer = "denied"; }
  }

  @Test
  public void fileChooserAnswersOnceAndCameraIsAskedThenGrantedOrDenied() {
    var controller = Robolectric.buildActivity(MainActivity.class).setup();
    var activity = controller.get();
    var chrome = shadowOf(activity.webView).getWebChromeClient();
    List<Uri[]> answers = new ArrayList<>();
    var params = new WebChromeClient.FileChooserParams() {
      public Intent createIntent() { return new Intent(); }
      public int getMode() { return MODE_OPEN_MULTIPLE; }
      public String[] getAcceptTypes() { return null; }
      public boolean isCaptureEnabled() { return false; }
      public CharSequence getTitle() { return null; }
      public String getFilenameHint() { return null; }
    };
    var shadow = shadowOf(activity);
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    var picked = new Intent();
    picked.setClipData(ClipData.newRawUri(null, Uri.parse("content://files/1")));
    picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://files/2")));
    shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, picked);
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    chrome.onShowFileChooser(activity.webView, answers::add, params);
    assertEquals(2, answers.get(0).length);
    assertNull(answers.get(1));

    var granted = new CameraRequest();
    var refused = new CameraRequest();
    var pending = new CameraRequest();
    chrome.onPermissionRequest(granted);
    var asked = shadow.getLastRequestedPermission();
    assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
    assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted.answer);
    shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    chrome.onPermissionRequest(refused);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
    assertEquals("denied", refused.answer);
    chrome.onPermissionRequest(pending);
    controller.destroy();
    assertEquals(3, answers.size());
    assertNull(answers.get(2));
    assertEquals("denied", pending.answer);
  }

  @Test
  public void downloadsGoToDownloadManagerOrTheBlobBridge() throws Exception {
    var activity = start(null);
    var url = PORTAL + "files/report.xlsx";
    CookieManager.getInstance().setCookie(url, "sid=42");
    shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "UA/1",
        "attachment; filename=\"Q3 report.xlsx\"", null, 0);
    var headers = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0)).getRequestHeaders().toString();
    assertTrue(headers, headers.contains("Cookie sid=42") && headers.contains("User-Agent UA/1"));
    assertEquals("Downloading Q3 report.xlsx", toast());

    activity.downloadHelper.blobBridge.saveBase64("aGVsbG8=", "text/plain", "notes.txt");
    activity.downloadHelper.blobBridge.saveBase64("%%%", "text/plain", "bad.txt");
    activity.downloadHelper.executor.submit(() -> {}).get();
    assertEquals("Could not download bad.txt", toast());
    var folder = activity.getExternalFilesDir("Download");
    assertEquals(5, new File(folder, "notes.txt").length());
    assertFalse(new File(folder, "bad.txt").exists());

    activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    assertEquals("Download complete", toast());
  }

  static String token() {
    idle();
    return RuntimeEnvironment.getApplication().getSharedPreferences("ds_push_prefs", 0).getString("fcm_token", "");
  }

  @Test
  public void tokenIsStoredAtStartKeptAndReplacedByOnNewToken() throws Exception {
    start(null);
    var messaging = FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp());
    messaging.taskExecutor.submit(() -> {}).get();
    var first = token();
    assertFalse(first.isEmpty());
    start(null);
    messaging.taskExecutor.submit(() -> {}).get();
    assertEquals(first, token());
    Robolectric.buildService(DsFirebaseMessagingService.class,
        new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-2")).create().startCommand(0, 1);
    assertEquals("t-2", token());
  }

  static List<Notification> push(String... extras) {
    var manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    manager.cancelAll();
    var intent = new Intent("com.google.firebase.MESSAGING_EVENT");
    for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
    Robolectric.buildService(DsFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    return shadowOf(manager).getAllNotifications();
  }

  @Test
  public void pushNeedsPermissionAndBodyAndPostsANotificationThatOpensItsPortalPage() {
    assertTrue(push("body", "Ping").isEmpty());
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    var posted = push("gcm.n.title", "Invoice 42", "gcm.n.body", "Approved", "url", PORTAL + "invoices/42").get(0);
    assertEquals("Invoice 42", posted.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Approved", posted.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("ds_erp_notifications", RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
        .getNotificationChannel(posted.getChannelId()).getId());
    setOnline(true);
    assertEquals(PORTAL + "invoices/42", loaded(start(shadowOf(posted.contentIntent).getSavedIntent())));
    assertTrue(push("title", "No body").isEmpty());
    var ping = push("body", "Ping", "url", "https://evil.example/").get(0);
    assertEquals("Cyrora ERP", ping.extras.getString(Notification.EXTRA_TITLE));
    assertFalse(shadowOf(ping.contentIntent).getSavedIntent().hasExtra("extra_target_url"));
  }
}
