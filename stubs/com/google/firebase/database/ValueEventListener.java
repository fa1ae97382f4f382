/* Stand-in for the Firebase Realtime Database value listener interface (stubs/, not the real SDK). */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    /**
     * This stub never calls this.
     */
    void onCancelled(DatabaseError databaseError);
}
