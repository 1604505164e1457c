/* Stand-in for the Firebase Realtime Database: the tree is read from the JSON file that the system property firebase.database.file names, and is empty without it. */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A Map for an object node, a List for an array, a String, Long, Double or Boolean for a leaf,
     * null where nothing is stored.
     */
    public Object getValue() {
        return value;
    }
}
