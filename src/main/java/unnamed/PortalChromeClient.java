package unnamed;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyrora.erp.MainActivity;

public final class PortalChromeClient extends WebChromeClient {
  private final MainActivity activity;

  public PortalChromeClient(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    activity.progressIndicator.setProgress(newProgress);
    activity.progressIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    final WebView popup = new WebView(activity);
    popup.setWebViewClient(new PortalWebViewClient(activity, true));
    ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
    resultMsg.sendToTarget();
    return true;
  }

  @Override
  public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
    return activity.fileChooserHelper.show(filePathCallback, params);
  }

  @Override
  public void onPermissionRequest(PermissionRequest request) {
    activity.mediaPermissionHelper.request(request);
  }

  @Override
  public void onPermissionRequestCanceled(PermissionRequest request) {
    if (activity.mediaPermissionHelper.pendingRequest == request) {
      activity.mediaPermissionHelper.pendingRequest = null;
    }
  }
}
