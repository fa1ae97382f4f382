/* Stand-in for a Firebase Realtime Database error: just a message (stubs/, not the real SDK). */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
