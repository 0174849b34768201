// Stand-in for Firebase's notification part.
package unnamed;

import android.os.Bundle;

public final class NotificationPayload {
  public final String title;
  public final String body;

  public NotificationPayload(Bundle bundle) {
    title = bundle.getString("gcm.n.title");
    body = bundle.getString("gcm.n.body");
  }

  public static boolean isNotification(Bundle bundle) {
    // Firebase instead checks the gcm.n.e flag.
    return bundle.containsKey("gcm.n.title") || bundle.containsKey("gcm.n.body");
  }
}
