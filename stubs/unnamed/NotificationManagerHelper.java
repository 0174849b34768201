// Stand-in for AndroidX's NotificationManagerCompat.
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHelper {
  public static final Object sideChannelLock = new Object();
  /**
   * Stays null until assigned, while AndroidX creates it on first use.
   */
  public static SideChannelManager sideChannelManager;
  public final NotificationManager manager;

  public NotificationManagerHelper(Context context) {
    manager = context.getSystemService(NotificationManager.class);
  }
}
