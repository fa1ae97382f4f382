/* Stand-in for Firebase Authentication: always one signed-in local user, no real sign-in (stubs/, not the real SDK). */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase, where signed-out gives null.
     */
    public FirebaseUser getCurrentUser() {
        return user;
    }
}
