package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;

import com.cyrora.erp.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class MediaPermissionHelper {
  private final MainActivity activity;
  public PermissionRequest pendingRequest;

  public MediaPermissionHelper(MainActivity activity) {
    this.activity = activity;
    activity.permissionsCallback = () -> {
      if (pendingRequest != null) {
        answer(pendingRequest);
        pendingRequest = null;
      }
    };
  }

  public void request(PermissionRequest request) {
    final List<String> missing = resources(request, false);
    if (missing.isEmpty()) {
      answer(request);
    } else {
      pendingRequest = request;
      activity.requestPermissions(missing.toArray(new String[0]), 1);
    }
  }

  private void answer(PermissionRequest request) {
    final List<String> granted = resources(request, true);
    if (granted.isEmpty()) {
      request.deny();
    } else {
      request.grant(granted.toArray(new String[0]));
    }
  }

  private List<String> resources(PermissionRequest request, boolean granted) {
    final List<String> found = new ArrayList<>();
    for (final String resource : request.getResources()) {
      final String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
          : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
      if (permission != null && (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) == granted) {
        found.add(granted ? resource : permission);
      }
    }
    return found;
  }
}
