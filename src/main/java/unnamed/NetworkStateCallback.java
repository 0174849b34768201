package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.cyrora.erp.MainActivity;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
  private final MainActivity activity;

  public NetworkStateCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAvailable(Network network) {
    activity.runOnUiThread(() -> {
      if (activity.showingError) {
        activity.retry();
      }
    });
  }
}
