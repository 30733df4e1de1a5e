// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the tree of
// FirebaseDatabase in this process.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public String getKey() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, mPath + "/" + path);
    }

    /** A child under a fresh key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(mDatabase.nextPushKey());
    }

    /**
     * Returns nothing here, whereas Firebase returns a Task that completes on write.
     */
    public void setValue(Object value) {
        mDatabase.set(mPath, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, false);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }
}
