// Stand-in for Play services' TaskExecutors.MAIN_THREAD.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutors {
  public static final Executor executor = command -> new Handler(Looper.getMainLooper()).post(command);
}
