package unnamed;

import android.webkit.DownloadListener;

import com.cyrora.erp.MainActivity;

public final class PortalDownloadListener implements DownloadListener {
  private final MainActivity activity;

  public PortalDownloadListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    activity.downloadHelper.download(url, contentDisposition, mimeType, userAgent);
  }
}
