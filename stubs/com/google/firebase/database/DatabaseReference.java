/* Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree (stubs/, not the real SDK). */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {
    private static long lastPushId;

    private final FirebaseDatabase db;
    private final String path;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        String sub = FirebaseDatabase.normalize(path);
        if (this.path.isEmpty()) return new DatabaseReference(db, sub);
        if (sub.isEmpty()) return this;
        return new DatabaseReference(db, this.path + "/" + sub);
    }

    public DatabaseReference push() {
        long id;
        synchronized (DatabaseReference.class) {
            id = Math.max(System.currentTimeMillis(), lastPushId + 1);
            lastPushId = id;
        }
        // The key is a dash plus the zero-padded millisecond count, unlike Firebase's
        // random-suffixed push ids, though it still sorts by creation order.
        return child("-" + String.format("%019d", id));
    }

    public String getKey() {
        List<String> segs = FirebaseDatabase.segments(path);
        return segs.isEmpty() ? null : segs.get(segs.size() - 1);
    }

    public void setValue(Object value) {
        db.write(path, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        db.write(path, value);
        if (listener == null) return;
        final DatabaseReference self = this;
        // The error is always null here, since this stub never fails a write.
        FirebaseDatabase.post(new Runnable() {
            public void run() { listener.onComplete(null, self); }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        db.addValueListener(path, l);
        return l;
    }

    public void removeEventListener(ValueEventListener l) {
        db.removeValueListener(l);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener l) {
        final DataSnapshot snap = new DataSnapshot(path, db.read(path));
        FirebaseDatabase.post(new Runnable() {
            public void run() { l.onDataChange(snap); }
        });
    }
}
