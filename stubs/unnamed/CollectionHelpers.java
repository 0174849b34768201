// Stand-in for Kotlin's CollectionsKt.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionHelpers {
  public static <T> List<T> listOfNotNull(T[] elements) {
    return CollectionsKt.listOfNotNull(elements);
  }
}
