// Stand-in for Firebase's RemoteMessage over the delivered Bundle.
package unnamed;

import android.os.Bundle;

public final class PushMessage {
  public final Bundle bundle;
  public ValueHolder notification;

  public PushMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  // The string extras not reserved by the messaging protocol.
  public DataMap getData() {
    final DataMap data = new DataMap();
    for (final String key : bundle.keySet()) {
      final Object value = bundle.get(key);
      if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
        data.put(key, (String) value);
      }
    }
    return data;
  }
}
