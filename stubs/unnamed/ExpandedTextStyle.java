// Stand-in for AndroidX's NotificationCompat.BigTextStyle.
package unnamed;

public final class ExpandedTextStyle {
  public CharSequence bigText;
}
