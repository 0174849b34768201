// Stand-in for AndroidX's EdgeToEdge.
package unnamed;

import android.view.Window;

public final class EdgeToEdge {
  public static void enableApi30(Window window) {
    window.setDecorFitsSystemWindows(false);
  }

  public static void enableApi35(Window window) {
    enableApi30(window);
  }
}
