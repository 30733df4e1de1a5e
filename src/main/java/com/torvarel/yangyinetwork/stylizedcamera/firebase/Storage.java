/*
 * Wraps Firebase Storage as a lazily created singleton for the two file transfers the app needs.
 * saveImage uploads a local image under upload_images/ and hands the resulting download URL to a
 * callback, while getStyleImageUri resolves the download URL of a style's preview image under
 * styles/. Both report through RxJava Consumers, and exceptions thrown by a consumer are printed
 * rather than propagated.
 */
package com.torvarel.yangyinetwork.stylizedcamera.firebase;

import android.net.Uri;
import android.util.Log;

import com.torvarel.yangyinetwork.stylizedcamera.domain.UniqueStyle;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.reactivex.functions.Consumer;

public class Storage {
    private static final String TAG = "Storage";

    private static Storage sInstance;

    private FirebaseStorage mFirebaseStorage;

    public static Storage getInstance() {
        if(sInstance == null) {
            sInstance = new Storage();
        }
        return sInstance;
    }

    private Storage() {
        Log.d(TAG, "Storage: ");
        mFirebaseStorage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com");
    }

    public void saveImage(Uri imageUri, Consumer<Uri> finished ) {
        StorageReference storageRef = mFirebaseStorage.getReference();

        // The stored object takes the local file's last path segment as its name, e.g.
        // .../IMG_1.jpg becomes upload_images/IMG_1.jpg.
        String filename = imageUri.getLastPathSegment();
        StorageReference fileRef = storageRef.child("upload_images/" + filename);
        UploadTask uploadTask = fileRef.putFile(imageUri);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnFailureListener(exception -> {
            // upload failures are ignored
        }).addOnSuccessListener(taskSnapshot -> {
            Uri downloadUrl = taskSnapshot.getDownloadUrl();
            Log.d(TAG, "onSuccess() called with: downloadUrl = [" + downloadUrl.toString() + "]");
            try {
                finished.accept(downloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void getStyleImageUri(UniqueStyle style, Consumer<Uri> finished) {
        StorageReference storageRef = mFirebaseStorage.getReference();
        String styleName = style.getName();
        String ext = ".jpg";
        // Style images are looked up by name with a fixed .jpg suffix, e.g. a style named "wave"
        // maps to styles/wave.jpg.
        String path = "styles/"+styleName+ext;
        Log.d(TAG, "getStyleImageUri: path = "+path );
        StorageReference fileRef = storageRef.child(path);

        Task<Uri> downloadUrl = fileRef.getDownloadUrl();
        downloadUrl.addOnCompleteListener(uri -> {
            Log.d(TAG, "getStyleImageUri: completed" );
            Uri result = null;
            try {
                // getResult throws RuntimeExecutionException when the lookup failed, e.g. for a
                // missing file, leaving result null; the callback is still invoked with null, so
                // callers must handle that.
                result = uri.getResult();
            } catch (RuntimeExecutionException e) {
                e.printStackTrace();
                Log.d(TAG, "getStyleImageUri() called with: fail path = ["+ path +"]");
            }
            try {
                finished.accept(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
