// Stand-in for Firebase's RemoteMessage.
package unnamed;

import android.os.Bundle;

public final class PushMessage {
  public final Bundle bundle;
  public ValueHolder notification;

  public PushMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  public DataMap getData() {
    final DataMap data = new DataMap();
    for (final String key : bundle.keySet()) {
      final Object value = bundle.get(key);
      if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")) {
        data.put(key, (String) value);
      }
    }
    return data;
  }
}
