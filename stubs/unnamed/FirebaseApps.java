// Stand-in for Firebase's FirebaseApp.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApps {
  public static final Object lock = new Object();
  public static final Map<String, FirebaseApps> instances = new HashMap<>();

  public static FirebaseApps getDefaultApp() {
    synchronized (lock) {
      // Gives null when no default app exists, unlike Firebase, which throws.
      return instances.get("[DEFAULT]");
    }
  }
}
