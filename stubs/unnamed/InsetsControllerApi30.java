// Stand-in for AndroidX's insets controller from API 30.
package unnamed;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;

import android.view.Window;

public class InsetsControllerApi30 extends InsetsController {
  public InsetsControllerApi30(Window window) {
    super(window);
  }

  @Override
  public void applyStatusBarAppearance() {
    window.getInsetsController().setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS);
  }

  @Override
  public void applyNavigationBarAppearance() {
    window.getInsetsController().setSystemBarsAppearance(APPEARANCE_LIGHT_NAVIGATION_BARS, APPEARANCE_LIGHT_NAVIGATION_BARS);
  }
}
