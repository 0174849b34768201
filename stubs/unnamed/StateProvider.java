// Stand-in for AppCompat's saved-state provider.
package unnamed;

public final class StateProvider {
  public StateProvider(Object activity) {
  }
}
