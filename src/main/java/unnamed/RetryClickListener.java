package unnamed;

import android.view.View;

import com.cyrora.erp.MainActivity;

public final class RetryClickListener implements View.OnClickListener {
  private final MainActivity activity;

  public RetryClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.retry();
  }
}
