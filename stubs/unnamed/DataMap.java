// Stand-in for AndroidX's ArrayMap.
package unnamed;

import java.util.HashMap;

public final class DataMap extends HashMap<String, String> {
}
