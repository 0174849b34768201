// Stand-in for AndroidX's insets controller from API 30.
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public class InsetsControllerApi30 extends InsetsController {
  public InsetsControllerApi30(Window window) {
    super(window);
  }

  @Override
  public void applyStatusBarAppearance() {
    setLight(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  @Override
  public void applyNavigationBarAppearance() {
    setLight(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }

  private void setLight(int appearance) {
    // Only sets the appearance bit, while AndroidX on API 30 also sets the matching decor-view
    // flag.
    window.getInsetsController().setSystemBarsAppearance(appearance, appearance);
  }
}
