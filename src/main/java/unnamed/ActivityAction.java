package unnamed;

import android.content.Context;

import com.cyrora.erp.MainActivity;

public final class ActivityAction {
  private final MainActivity activity;

  public ActivityAction(MainActivity activity) {
    this.activity = activity;
  }

  public void accept(Object token) {
    activity.getSharedPreferences("ds_push_prefs", Context.MODE_PRIVATE).edit().putString("fcm_token", (String) token).apply();
  }
}
