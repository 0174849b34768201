// Stand-in for Firebase's FirebaseMessagingService: messages and tokens come as intents.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PushMessage;

public abstract class FirebaseMessagingService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    final String action = intent.getAction();
    if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
      onMessageReceived(new PushMessage(intent.getExtras()));
    } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
      onNewToken(intent.getStringExtra("token"));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  public void onMessageReceived(PushMessage message) {
  }

  public void onNewToken(String token) {
  }
}
