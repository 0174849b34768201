// Stand-in for Firebase's FirebaseMessaging.
package com.google.firebase.messaging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FirebaseApps;

public final class FirebaseMessaging {
  private static FirebaseMessaging instance;
  public final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
  public String token;

  public static synchronized FirebaseMessaging getInstance(FirebaseApps app) {
    if (instance == null) {
      instance = new FirebaseMessaging();
    }
    return instance;
  }
}
