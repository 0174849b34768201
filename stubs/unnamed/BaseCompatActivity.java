// Stand-in for AndroidX's AppCompatActivity.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

public class BaseCompatActivity extends Activity {
  public static final class SavedStateController {
    public final ValueHolder registry = new ValueHolder((Object) null);
  }

  public final SavedStateController savedStateController = new SavedStateController();
  private BackPressCallback backPressCallback;
  public ValueCallback<Intent> resultCallback;
  public Runnable permissionsCallback;

  public final void addContextReadyListener(ContextReadyListener listener) {
  }

  public final BaseCompatActivity getOnBackPressedDispatcher() {
    return this;
  }

  public final void addCallback(BackPressCallback callback, BaseCompatActivity owner) {
    backPressCallback = callback;
  }

  @Override
  public void onBackPressed() {
    backPressCallback.handleOnBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    resultCallback.onReceiveValue(resultCode == RESULT_OK ? data : null);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    permissionsCallback.run();
  }
}
