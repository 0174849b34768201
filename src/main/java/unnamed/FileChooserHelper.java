package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.cyrora.erp.MainActivity;

/** Runs the page's file chooser and answers each callback once: the chosen URIs, or null. */
public final class FileChooserHelper {
  private static final int REQUEST_CODE = 7101;

  private final MainActivity activity;
  private ValueCallback<Uri[]> pendingCallback;

  public FileChooserHelper(MainActivity activity) {
    this.activity = activity;
    activity.registerForResult(REQUEST_CODE, data -> answer(data == null ? null : chosenUris(data)));
  }

  public boolean show(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
    answer(null);
    pendingCallback = callback;
    try {
      activity.startActivityForResult(params.createIntent(), REQUEST_CODE);
    } catch (ActivityNotFoundException e) {
      answer(null);
    }
    return true;
  }

  public void release() {
    answer(null);
  }

  private void answer(Uri[] uris) {
    final ValueCallback<Uri[]> callback = pendingCallback;
    pendingCallback = null;
    if (callback != null) {
      callback.onReceiveValue(uris);
    }
  }

  private static Uri[] chosenUris(Intent data) {
    final ClipData clip = data.getClipData();
    if (clip == null) {
      return data.getData() != null ? new Uri[]{data.getData()} : null;
    }
    final Uri[] uris = new Uri[clip.getItemCount()];
    for (int i = 0; i < uris.length; i++) {
      uris[i] = clip.getItemAt(i).getUri();
    }
    return uris;
  }
}
