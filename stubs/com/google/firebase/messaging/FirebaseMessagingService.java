// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the base class of the app's
// push-message service. Nothing here receives pushes; a run delivers a message by building the
// app's service and calling onMessageReceived itself (that is the push server's part).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called when this install gets a new instance token. */
    public void onNewToken(String token) {
    }

    /** Called with each push message delivered to the app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
