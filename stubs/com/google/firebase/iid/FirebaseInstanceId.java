// Plain stand-in for Firebase's FirebaseInstanceId (members under the shortened names its callers
// use): no instance id is registered, the token answers null.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    /** The instance. */
    public static FirebaseInstanceId a() {
        return sInstance;
    }

    /** The token. */
    public String c() {
        return null;
    }
}
