// Stand-in for Firebase's FirebaseApp: the initialized apps by name.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApps {
  public static final String DEFAULT_APP_NAME = "[DEFAULT]";
  public static final Object lock = new Object();
  public static final Map<String, FirebaseApps> instances = new HashMap<>();

  public static FirebaseApps getDefaultApp() {
    synchronized (lock) {
      final FirebaseApps app = instances.get(DEFAULT_APP_NAME);
      if (app == null) {
        throw new IllegalStateException("Default FirebaseApp is not initialized");
      }
      return app;
    }
  }
}
