/* Stand-in for Firebase server values: the timestamp placeholder, replaced by the local clock on write (stubs/, not the real SDK). */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
