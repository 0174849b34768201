// Stand-in for AndroidX's ArrayMap holding a message's data.
package unnamed;

import java.util.HashMap;

public final class DataMap extends HashMap<String, String> {
}
