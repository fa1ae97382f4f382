/* Stand-in for the Cloud Firestore type DocumentReference: empty, only used as a field type (stubs/, not the real SDK). */
package com.google.firebase.firestore;

public class DocumentReference {
}
