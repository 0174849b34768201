/*
 * Shows an incoming push message as a system notification and stores refreshed push tokens.
 * onMessageReceived returns early when notification permission is missing on API 33+ or when no
 * body text exists. Otherwise it resolves a title, a body and an optional allowed target URL. It
 * wraps that URL in a PendingIntent that reopens MainActivity, where onCreate or onNewIntent reads
 * the "extra_target_url" extra. onNewToken only saves the token to private preferences.
 */
package com.cyrora.erp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.cyrora.app.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.ContextHelpers;
import unnamed.NotificationPayload;
import unnamed.ExpandedTextStyle;
import unnamed.PushMessage;
import unnamed.ValueHolder;
import unnamed.NotificationBuilder;
import unnamed.UrlPolicy;
import unnamed.InsetsController;
import unnamed.SideChannelTask;
import unnamed.SideChannelManager;
import unnamed.NotificationManagerHelper;

public final class DsFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(final PushMessage fcmRemoteMessage) {
        final Context context = this.getApplicationContext();
        ContextHelpers.initializeFirebase(context);
        if (Build.VERSION.SDK_INT >= 33 && InsetsController.checkPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Title: notification part first, then the data payload, then the app name
        final Bundle titleBundle = fcmRemoteMessage.bundle;
        // When the message has no notification part, one is built from the raw bundle and cached
        // on the message, so the body lookup below reuses it.
        if (fcmRemoteMessage.notification == null && NotificationPayload.isNotification(titleBundle)) {
            fcmRemoteMessage.notification = new ValueHolder(new NotificationPayload(titleBundle));
        }
        final ValueHolder titleFields = fcmRemoteMessage.notification;
        String title;
        // The holder's first field is read as the title; a missing value falls back to the data
        // "title" key and then to the app name, so a title always exists.
        if (titleFields == null || (title = (String) titleFields.first) == null) {
            title = fcmRemoteMessage.getData().get("title");
            if (title == null) {
                title = this.getString(R.string.app_name);
            }
        }
        // Body: notification part first, then the data payload; no body means no notification
        final Bundle bodyBundle = fcmRemoteMessage.bundle;
        if (fcmRemoteMessage.notification == null && NotificationPayload.isNotification(bodyBundle)) {
            fcmRemoteMessage.notification = new ValueHolder(new NotificationPayload(bodyBundle));
        }
        final ValueHolder bodyFields = fcmRemoteMessage.notification;
        String body;
        // The holder's second field is the body; unlike the title there is no final fallback, and
        // a message with neither source is dropped silently.
        if (bodyFields == null || (body = (String) bodyFields.second) == null) {
            body = fcmRemoteMessage.getData().get("body");
            if (body == null) {
                return;
            }
        }
        // "url" wins over "link"; a candidate rejected by UrlPolicy is cleared, so the
        // notification still opens the app but without a target page.
        String targetUrl = fcmRemoteMessage.getData().get("url");
        if (targetUrl == null) {
            targetUrl = fcmRemoteMessage.getData().get("link");
        }
        if (!UrlPolicy.isAllowedUrl(targetUrl)) {
            targetUrl = null;
        }
        final Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (targetUrl != null) {
            i.putExtra("extra_target_url", targetUrl);
        }
        // Masking with 0x7FFFFFFF keeps the low 31 bits, so the id is never negative. It doubles
        // as the PendingIntent request code: intents differing only in extras compare equal, so
        // sharing one code would let FLAG_UPDATE_CURRENT overwrite an older notification's target
        // URL.
        final int pushNotificationId = (int)(System.currentTimeMillis() & 0x7FFFFFFFL);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, pushNotificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationBuilder b = new NotificationBuilder(this, "ds_erp_notifications");
        b.notification.icon = R.mipmap.ic_launcher;
        b.contentTitle = NotificationBuilder.limitLength(title);
        b.contentText = NotificationBuilder.limitLength(body);
        final ExpandedTextStyle style = new ExpandedTextStyle();
        style.bigText = NotificationBuilder.limitLength(body);
        b.setStyle(style);
        b.setAutoCancel(true);
        // High priority, used where channels do not apply.
        b.priority = Notification.PRIORITY_HIGH;
        b.contentIntent = contentIntent;
        final Notification notification = b.build();
        final NotificationManagerHelper m = new NotificationManagerHelper(this);
        // The channel must exist before the post.
        if (Build.VERSION.SDK_INT >= 26) m.manager.createNotificationChannel(new android.app.NotificationChannel("ds_erp_notifications", this.getString(R.string.notification_channel_name), android.app.NotificationManager.IMPORTANCE_HIGH));
        // Notifications flagged for the side channel are posted through it instead of directly
        if (notification.extras != null && notification.extras.getBoolean("android.support.useSideChannel")) {
            // The side-channel manager is created lazily under the shared lock, so concurrent
            // messages build only one.
            final SideChannelTask task = new SideChannelTask(this.getPackageName(), pushNotificationId, notification);
            synchronized (NotificationManagerHelper.sideChannelLock) {
                if (NotificationManagerHelper.sideChannelManager == null) {
                    NotificationManagerHelper.sideChannelManager = new SideChannelManager(this.getApplicationContext());
                }
                NotificationManagerHelper.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
            }
            // A directly posted notification with the same id is cancelled, so only the
            // side-channel copy remains.
            m.manager.cancel(null, pushNotificationId);
        }
        else {
            m.manager.notify(null, pushNotificationId, notification);
        }
    }
    
    @Override
    public final void onNewToken(final String token) {
        final Context context = this.getApplicationContext();
        // apply() writes asynchronously; the token is kept under "fcm_token" for later reads.
        context.getSharedPreferences("ds_push_prefs", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
    }
}
