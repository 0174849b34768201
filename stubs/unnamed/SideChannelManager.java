// Stand-in for AndroidX's side channel: with no side-channel listeners here, a task posts its notification.
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SideChannelManager {
  public final Handler handler;

  public SideChannelManager(Context context) {
    final NotificationManager manager = context.getSystemService(NotificationManager.class);
    handler = new Handler(Looper.getMainLooper(), message -> {
      final SideChannelTask task = (SideChannelTask) message.obj;
      manager.notify(task.id, task.notification);
      return true;
    });
  }
}
