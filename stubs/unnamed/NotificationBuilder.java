// Stand-in for AndroidX's NotificationCompat.Builder.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilder {
  private final Context context;
  private final String channelId;
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public int priority;
  public PendingIntent contentIntent;
  private ExpandedTextStyle style;
  private boolean autoCancel;

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  public static CharSequence limitLength(CharSequence text) {
    return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
  }

  public void setStyle(ExpandedTextStyle style) {
    this.style = style;
  }

  public void setAutoCancel(boolean autoCancel) {
    this.autoCancel = autoCancel;
  }

  public Notification build() {
    final Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    // Title and text go in unshortened, while AndroidX's setters cut them to the 5120 limit.
    builder.setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
        .setPriority(priority).setContentIntent(contentIntent).setAutoCancel(autoCancel);
    if (style != null) {
      builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
    }
    return builder.build();
  }
}
