// Stand-in for Play services' Task.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskResult {
  private final List<Runnable> listeners = new ArrayList<>();
  public Object result;

  public synchronized void addCompleteListener(Executor executor, TaskListener listener) {
    listeners.add(() -> executor.execute(() -> listener.onComplete(this)));
    // A null result counts as unfinished, unlike Play services tasks.
    if (result != null) {
      setResult(result);
    }
  }

  public synchronized void setResult(Object value) {
    result = value;
    for (final Runnable listener : listeners) {
      listener.run();
    }
    listeners.clear();
  }
}
