package unnamed;

public final class TaskListener {
  private final ActivityAction action;

  public TaskListener(ActivityAction action, byte kind) {
    this.action = action;
  }

  public void onComplete(TaskResult task) {
    if (task.result != null) {
      action.accept(task.result);
    }
  }
}
