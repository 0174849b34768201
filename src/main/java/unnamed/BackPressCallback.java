package unnamed;

import com.cyrora.erp.MainActivity;

public final class BackPressCallback {
  private final MainActivity activity;

  public BackPressCallback(MainActivity activity) {
    this.activity = activity;
  }

  public void handleOnBackPressed() {
    if (activity.webView.canGoBack()) {
      activity.webView.goBack();
    } else {
      activity.finish();
    }
  }
}
