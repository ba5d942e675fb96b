// Stand-in for Firebase's FirebaseInstanceId: this app install's instance token.
// The token is made on the first getToken() call (a random UUID string) and then kept for the
// life of the process, so every caller sees the same token.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This never returns null, while Firebase's getToken() can return null before its token is
     * ready.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = "stub-token-" + UUID.randomUUID();
        }
        return token;
    }
}
