// Stand-in for AndroidX's side-channel notify task.
package unnamed;

import android.app.Notification;

public final class SideChannelTask {
  public final int id;
  public final Notification notification;

  public SideChannelTask(String packageName, int id, Notification notification) {
    this.id = id;
    this.notification = notification;
  }
}
