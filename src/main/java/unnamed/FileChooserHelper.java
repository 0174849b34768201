package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.cyrora.erp.MainActivity;

public final class FileChooserHelper {
  private final MainActivity activity;
  private ValueCallback<Uri[]> pendingCallback;

  public FileChooserHelper(MainActivity activity) {
    this.activity = activity;
    activity.resultCallback = data -> answer(data == null ? null : chosenUris(data));
  }

  public boolean show(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
    answer(null);
    pendingCallback = callback;
    activity.startActivityForResult(params.createIntent(), 1);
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
