// Stand-in for AndroidX's ContextCompat.registerReceiver and Firebase's FirebaseApp.initializeApp.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ContextHelpers {
  public static void registerReceiverApi33(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
  }

  public static void registerReceiverApi26(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    context.registerReceiver(receiver, filter, null, null, 0);
  }

  public static void initializeFirebase(Context context) {
    synchronized (FirebaseApps.lock) {
      FirebaseApps.instances.putIfAbsent("[DEFAULT]", new FirebaseApps());
    }
  }
}
