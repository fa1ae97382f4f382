/* Stand-in for a Firebase Realtime Database snapshot: a copy of the JSON at one path (stubs/, not the real SDK). */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    /** path: '/'-joined segments; value: the JSON there, or null for nothing. */
    DataSnapshot(String path, JsonElement value) {
        int i = path.lastIndexOf('/');
        this.key = path.isEmpty() ? null : path.substring(i + 1);
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || value.isJsonNull()) return null;
        return FirebaseDatabase.GSON.fromJson(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (!(value instanceof JsonObject)) return out;
        JsonObject o = (JsonObject) value;
        List<String> keys = new ArrayList<>(o.keySet());
        // Plain string order, unlike Firebase, which puts integer-like keys first in numeric
        // order.
        Collections.sort(keys);
        for (String k : keys) out.add(new DataSnapshot(k, o.get(k)));
        return out;
    }
}
