package unnamed;

public final class TaskListener {
  private final ActivityAction action;

  public TaskListener(ActivityAction action) {
    this.action = action;
  }

  public void onComplete(TaskResult task) {
    if (task.result != null) {
      action.accept(task.result);
    }
  }
}
