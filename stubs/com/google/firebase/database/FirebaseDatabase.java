/* Stand-in for the Firebase Realtime Database client: an in-memory tree for this process (stubs/, not the real SDK). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * Data lives only in this object's memory and is lost with the process, unlike Firebase, which
     * syncs and can persist it.
     */
    private JsonObject root = new JsonObject();
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final Map<ValueEventListener, JsonElement> lastGiven = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    // ---- helpers used by DatabaseReference ----

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        if (path == null) return "";
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    static List<String> segments(String path) {
        if (path.isEmpty()) return new ArrayList<>();
        return Arrays.asList(path.split("/"));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Deep copy of the value at path, or null when nothing is stored there. */
    synchronized JsonElement read(String path) {
        JsonElement node = root;
        for (String s : segments(path)) {
            if (!(node instanceof JsonObject)) return null;
            node = ((JsonObject) node).get(s);
            if (node == null) return null;
        }
        return node.deepCopy();
    }

    synchronized void write(String path, Object value) {
        JsonElement el;
        if (value == null) el = null;
        else if (value instanceof JsonElement) el = ((JsonElement) value).deepCopy();
        else el = GSON.toJsonTree(value);
        // Server timestamps take the device clock at write time, unlike Firebase, where the server
        // fills them.
        el = clean(el, System.currentTimeMillis());
        JsonElement result = put(root, segments(path), 0, el);
        root = result instanceof JsonObject ? (JsonObject) result : new JsonObject();
        for (Map.Entry<ValueEventListener, String> e : new ArrayList<>(listeners.entrySet())) {
            final ValueEventListener l = e.getKey();
            JsonElement now = read(e.getValue());
            if (Objects.equals(now, lastGiven.get(l))) continue;
            lastGiven.put(l, now);
            final DataSnapshot snap = new DataSnapshot(e.getValue(), now);
            post(new Runnable() {
                public void run() { if (listens(l)) l.onDataChange(snap); }
            });
        }
    }

    synchronized void addValueListener(String path, final ValueEventListener l) {
        listeners.put(l, path);
        JsonElement now = read(path);
        lastGiven.put(l, now);
        final DataSnapshot snap = new DataSnapshot(path, now);
        post(new Runnable() {
            public void run() { if (listens(l)) l.onDataChange(snap); }
        });
    }

    synchronized void removeValueListener(ValueEventListener l) {
        listeners.remove(l);
        lastGiven.remove(l);
    }

    /** A removed listener gets no more calls, not even those already posted. */
    private synchronized boolean listens(ValueEventListener l) {
        return listeners.containsKey(l);
    }

    /** Replaces server timestamps, drops nulls and empty objects; returns null for "nothing". */
    private static JsonElement clean(JsonElement e, long now) {
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has(".sv") && new JsonPrimitive("timestamp").equals(o.get(".sv"))) {
            return new JsonPrimitive(now);
        }
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement c = clean(o.get(k), now);
            if (c == null) o.remove(k);
            else o.add(k, c);
        }
        return o.size() == 0 ? null : o;
    }

    /** Sets value (null = remove) below node; returns the new node, null if it became empty. */
    private static JsonElement put(JsonElement node, List<String> segs, int i, JsonElement value) {
        if (i == segs.size()) return value;
        JsonObject obj;
        if (node instanceof JsonObject) obj = (JsonObject) node;
        else if (value == null) return node;
        else obj = new JsonObject();
        String key = segs.get(i);
        JsonElement child = put(obj.get(key), segs, i + 1, value);
        if (child == null) obj.remove(key);
        else obj.add(key, child);
        return obj.size() == 0 ? null : obj;
    }
}
