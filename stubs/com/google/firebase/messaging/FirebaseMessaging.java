// Stand-in for Firebase's FirebaseMessaging: one per app, with its executor f and its token.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FirebaseApps;

public final class FirebaseMessaging {
  private static final Map<FirebaseApps, FirebaseMessaging> instances = new HashMap<>();
  public final ExecutorService f = Executors.newSingleThreadExecutor();
  public String token;

  public static synchronized FirebaseMessaging getInstance(FirebaseApps app) {
    return instances.computeIfAbsent(app, key -> new FirebaseMessaging());
  }
}
