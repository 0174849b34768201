// Stand-in for AndroidX's WindowInsetsControllerCompat and ContextCompat.checkPermission.
package unnamed;

import android.content.Context;
import android.os.Process;
import android.view.Window;

public abstract class InsetsController {
  final Window window;

  protected InsetsController(Window window) {
    this.window = window;
  }

  /**
   * Only ever turns light bars on, while AndroidX's setter takes a boolean and can clear them.
   */
  public abstract void applyStatusBarAppearance();

  public abstract void applyNavigationBarAppearance();

  public static int checkPermission(Context context, String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }
}
