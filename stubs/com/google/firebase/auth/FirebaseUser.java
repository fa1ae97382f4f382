/* Stand-in for a Firebase user: one fixed local user id (stubs/, not the real SDK). */
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }

    /**
     * Fixed id, unlike Firebase.
     */
    public String getUid() {
        return "local-user";
    }
}
