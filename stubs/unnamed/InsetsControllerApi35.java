// Stand-in for AndroidX's insets controller from API 35.
package unnamed;

import android.view.Window;

public final class InsetsControllerApi35 extends InsetsControllerApi30 {
  public InsetsControllerApi35(Window window) {
    super(window);
  }
}
