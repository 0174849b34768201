// Stand-in for AndroidX's Pair and SavedStateRegistry.
package unnamed;

public final class ValueHolder {
  public final Object first;
  public final Object second;

  public ValueHolder(Object first) {
    this.first = first;
    this.second = null;
  }

  public ValueHolder(NotificationPayload payload) {
    this.first = payload.title;
    this.second = payload.body;
  }

  /**
   * Ignores both arguments, while AndroidX throws on a duplicate key.
   */
  public void registerProvider(String key, StateProvider provider) {
  }
}
