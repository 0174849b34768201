package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrora.erp.MainActivity;

// Serves the main WebView, or with popup set a popup's throwaway WebView.
public final class PortalWebViewClient extends WebViewClient {
  private final MainActivity activity;
  private final boolean popup;

  public PortalWebViewClient(MainActivity activity, boolean popup) {
    this.activity = activity;
    this.popup = popup;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    final Uri uri = request.getUrl();
    if (!popup) {
      return activity.handleUri(uri);
    }
    if (!activity.handleUri(uri)) {
      activity.navigateTo(uri.toString());
    }
    activity.rootLayout.post(view::destroy);
    return true;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    if (!popup) {
      activity.progressIndicator.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (!popup) {
      activity.progressIndicator.setVisibility(View.GONE);
      if (!activity.showingError) {
        activity.pageLoaded = true;
        activity.lastUrl = url;
      }
    }
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    if (!popup && request.isForMainFrame()) {
      activity.showOfflineError(request.getUrl().toString());
    }
  }
}
