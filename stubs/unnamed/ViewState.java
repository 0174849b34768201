// Stand-in for AndroidX ViewCompat's per-view state map.
package unnamed;

import java.util.WeakHashMap;

public final class ViewState {
  public static final WeakHashMap viewMap = new WeakHashMap();
}
