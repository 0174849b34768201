// Stand-in for AppCompat's context-available listener.
package unnamed;

public final class ContextReadyListener {
  public ContextReadyListener(Object activity) {
  }
}
