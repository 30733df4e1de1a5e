// Stand-in for Firebase Storage, whose server can't be had here: each bucket is a local folder,
// named after the bucket, under the folder that the system property "firebase.storage.dir" names
// (by default firebase-storage in the temporary folder). Only the members that the app calls.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private final File mBucket;

    private FirebaseStorage(File bucket) {
        mBucket = bucket;
    }

    /** url: "gs://<bucket>" */
    public static FirebaseStorage getInstance(String url) {
        // Creates a new instance per call, whereas Firebase reuses one per bucket.
        File root = new File(System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
        return new FirebaseStorage(new File(root, Uri.parse(url).getHost()));
    }

    public StorageReference getReference() {
        return new StorageReference(mBucket);
    }
}
