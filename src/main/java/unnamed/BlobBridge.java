package unnamed;

import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.cyrora.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BlobBridge {
  private final DownloadHelper helper;

  public BlobBridge(DownloadHelper helper) {
    this.helper = helper;
  }

  @JavascriptInterface
  public void saveBase64(String base64, String mimeType, String fileName) {
    helper.executor.execute(() -> {
      int messageId = R.string.download_saved;
      try {
        if (!base64.matches("[A-Za-z0-9+/=\\s]*")) {
          throw new IOException("bad base-64");
        }
        final byte[] content = Base64.decode(base64, Base64.DEFAULT);
        final File folder = helper.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
          out.write(content);
        }
      } catch (IllegalArgumentException | IOException e) {
        messageId = R.string.download_failed;
      }
      final int shownId = messageId;
      helper.rootLayout.post(() -> helper.toast(shownId, fileName));
    });
  }
}
