// Stand-in for Firebase Cloud Messaging (Google services are not here): asking for a push token
// fails, as it does on a device without Google services.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.failed(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> deleteToken() {
        return Task.failed(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
