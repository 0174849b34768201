package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrora.erp.MainActivity;

// Kind 0 serves the main WebView, kind 1 a popup's throwaway WebView.
public final class PortalWebViewClient extends WebViewClient {
  private final MainActivity activity;
  private final byte kind;

  public PortalWebViewClient(MainActivity activity, byte kind) {
    this.activity = activity;
    this.kind = kind;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    final Uri uri = request.getUrl();
    if (kind == 0) {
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
    if (kind == 0) {
      activity.progressIndicator.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (kind == 0) {
      activity.progressIndicator.setVisibility(View.GONE);
      if (!activity.showingError) {
        activity.pageLoaded = true;
        activity.lastUrl = url;
      }
    }
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    if (kind == 0 && request.isForMainFrame()) {
      activity.showOfflineError(request.getUrl().toString());
    }
  }
}
