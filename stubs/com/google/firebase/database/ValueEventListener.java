/* Stand-in for the Firebase Realtime Database: the tree is read from the JSON file that the system property firebase.database.file names, and is empty without it. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);
    void onCancelled(DatabaseError databaseError);
}
