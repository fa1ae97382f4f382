/* Stand-in for the Cloud Firestore type DocumentListenOptions: empty, only used as a field type (stubs/, not the real SDK). */
package com.google.firebase.firestore;

public class DocumentListenOptions {
}
