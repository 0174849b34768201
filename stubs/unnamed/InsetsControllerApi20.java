// Stand-in for AndroidX's insets controller below API 26.
package unnamed;

import android.view.View;
import android.view.Window;

public class InsetsControllerApi20 extends InsetsController {
  public InsetsControllerApi20(Window window) {
    super(window);
  }

  protected final void addFlag(int flag) {
    final View decorView = window.getDecorView();
    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
  }

  @Override
  public void applyStatusBarAppearance() {
    // Only ORs in this flag, while AndroidX also adjusts the window's bar-background flags.
    addFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  @Override
  public void applyNavigationBarAppearance() {
  }
}
