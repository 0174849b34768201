// Stand-in for AndroidX's insets controller on API 26 to 29.
package unnamed;

import android.view.View;
import android.view.Window;

public class InsetsControllerApi26 extends InsetsControllerApi20 {
  public InsetsControllerApi26(Window window) {
    super(window);
  }

  @Override
  public void applyNavigationBarAppearance() {
    addFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
  }
}
