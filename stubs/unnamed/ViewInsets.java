// Stand-in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener.
package unnamed;

import android.view.View;

/**
 * Passes a platform listener straight to the view, unlike ViewCompat, whose listener gets
 * WindowInsetsCompat.
 */
public final class ViewInsets {
  public static void setOnApplyListener(View view, View.OnApplyWindowInsetsListener listener) {
    view.setOnApplyWindowInsetsListener(listener);
  }
}
