// Stand-in for AndroidX's side channel, which serves only APIs below 19: it drops the tasks.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SideChannelManager {
  public final Handler handler = new Handler(Looper.getMainLooper());

  public SideChannelManager(Context context) {
  }
}
