/* Stand-in for the Firebase Realtime Database: the tree is read from the JSON file that the system property firebase.database.file names, and is empty without it. */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /**
     * Needs no FirebaseApp, unlike Firebase.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }
}
