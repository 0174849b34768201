// Stand-in for AndroidX's AppCompatActivity: back dispatch and the result registry, on the framework Activity.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.webkit.ValueCallback;

public class BaseCompatActivity extends Activity {
  public static final class SavedStateController {
    public final Object registry = new ValueHolder((Object) null);
  }

  public final SavedStateController savedStateController = new SavedStateController();
  private final SparseArray<ValueCallback<Intent>> resultCallbacks = new SparseArray<>();
  private BackPressCallback backPressCallback;

  // AppCompat's listener installs its view factory; the framework's inflater needs none.
  public final void addContextReadyListener(ContextReadyListener listener) {
  }

  public final BaseCompatActivity getOnBackPressedDispatcher() {
    return this;
  }

  public final void addCallback(BackPressCallback callback, BaseCompatActivity owner) {
    backPressCallback = callback;
  }

  // The callback gets the result intent (null unless RESULT_OK), or null after a permission request.
  public final void registerForResult(int requestCode, ValueCallback<Intent> callback) {
    resultCallbacks.put(requestCode, callback);
  }

  @Override
  public void onBackPressed() {
    if (backPressCallback != null) {
      backPressCallback.handleOnBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    deliver(requestCode, resultCode == RESULT_OK ? data : null);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    deliver(requestCode, null);
  }

  private void deliver(int requestCode, Intent data) {
    final ValueCallback<Intent> callback = resultCallbacks.get(requestCode);
    if (callback != null) {
      callback.onReceiveValue(data);
    }
  }
}
