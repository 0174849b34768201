package unnamed;

import com.cyrora.erp.MainActivity;

public final class ActivityAction {
  private final MainActivity activity;

  public ActivityAction(MainActivity activity) {
    this.activity = activity;
  }

  public void accept(Object token) {
    activity.getSharedPreferences("ds_push_prefs", 0).edit().putString("fcm_token", (String) token).apply();
  }
}
