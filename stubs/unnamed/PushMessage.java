// Stand-in for Firebase's RemoteMessage.
package unnamed;

import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public final class PushMessage {
  public final Bundle bundle;
  public ValueHolder notification;

  public PushMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  public Map<String, String> getData() {
    final Map<String, String> data = new ArrayMap<>();
    for (final String key : bundle.keySet()) {
      final Object value = bundle.get(key);
      // Keeps from, message_type and collapse_key, which Firebase's getData drops.
      if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")) {
        data.put(key, (String) value);
      }
    }
    return data;
  }
}
