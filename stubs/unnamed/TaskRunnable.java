// Stand-in for Firebase's token job.
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public final class TaskRunnable implements Runnable {
  private final FirebaseMessaging messaging;
  private final TaskCompletion source;

  public TaskRunnable(FirebaseMessaging messaging, TaskCompletion source) {
    this.messaging = messaging;
    this.source = source;
  }

  @Override
  public void run() {
    if (messaging.token == null) {
      // A random UUID replaces the token Firebase fetches from its server.
      messaging.token = UUID.randomUUID().toString();
    }
    source.task.setResult(messaging.token);
  }
}
