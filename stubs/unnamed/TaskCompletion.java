// Stand-in for Play services' TaskCompletionSource.
package unnamed;

public final class TaskCompletion {
  public final TaskResult task = new TaskResult();
}
