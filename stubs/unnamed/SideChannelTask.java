// Stand-in for AndroidX's side-channel notify task.
package unnamed;

import android.app.Notification;

public final class SideChannelTask {
  public SideChannelTask(String packageName, int id, Notification notification) {
  }
}
