package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class UrlPolicy {
  public static final List<String> externalSchemes = Arrays.asList("https", "mailto", "tel");

  public static boolean isAllowedUrl(String url) {
    return url != null && isPortalUri(Uri.parse(url));
  }

  public static boolean isPortalUri(Uri uri) {
    return "https".equalsIgnoreCase(uri.getScheme()) && "portal.company.example".equalsIgnoreCase(uri.getHost());
  }
}
