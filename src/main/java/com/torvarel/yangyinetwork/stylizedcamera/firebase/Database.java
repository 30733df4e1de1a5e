/*
 * Wraps the Firebase Realtime Database as a lazily created singleton for reading styles and
 * submitting jobs. getStyles reads the children of the "styles" node once and hands a list of
 * Style objects, named by child key, to a callback. uploadJob writes a Job under a fresh push key
 * in "uploaded_tasks" and then watches the same key under "done_tasks", so the result arrives only
 * after some other writer fills that node. Exceptions thrown by callbacks are printed and
 * swallowed.
 */
package com.torvarel.yangyinetwork.stylizedcamera.firebase;

import android.net.Uri;
import android.util.Log;

import com.torvarel.yangyinetwork.stylizedcamera.domain.Job;
import com.torvarel.yangyinetwork.stylizedcamera.domain.Style;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Database {
    private static final String TAG = "Database";

    private static Database sInstance;

    private FirebaseDatabase mFirebaseDb;
    private ValueEventListener mListener;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Database getInstance() {
        if(sInstance == null) {
            sInstance = new Database();
        }
        return sInstance;
    }

    private Database() {
        Log.d(TAG, "Database: ");
        mFirebaseDb = FirebaseDatabase.getInstance();
    }

    public void getStyles(Consumer<List<Style>> finished) {
        Log.d(TAG, "getStyles: ");

        DatabaseReference ref = mFirebaseDb.getReference("styles");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Style> results = new ArrayList<>();
                // Only each child's key is used, and it becomes the style's name, e.g. a child
                // "mosaic" yields a Style named "mosaic".
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    String key = data.getKey();
                    data.getValue();

                    Style style = new Style();
                    style.setName(key);
                    results.add(style);
                }

                // The callback gets the list even when it is empty, which happens if the node has
                // no children.
                try {
                    finished.accept(results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void uploadJob(Uri downloadUrl, String stylename, Consumer<String> jobFinished) {
        Log.d(TAG, "uploadJob: ");

        DatabaseReference rootRef = mFirebaseDb.getReference("uploaded_tasks");
        Job job = new Job(downloadUrl.toString(), stylename);
        // The push key ties the upload to its result, because the same key is looked up under
        // done_tasks.
        DatabaseReference ref = rootRef.push();// new key generated
        String key = ref.getKey();
        ref.setValue(job);
        addDoneListener(key, jobFinished);
    }

    /**
     * Only the latest listener is kept in mListener; each listener removes itself once its job is
     * done.
     */
    private void addDoneListener(String key, Consumer<String> jobFinished) {
        DatabaseReference ref = mFirebaseDb.getReference("done_tasks").child(key);
        mListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires on attach with no value while the job isn't done yet; it
                // waits until the node holds data, then reads that node's uploadedUrl field.
                if(dataSnapshot.getValue()!= null) {
                    String uploadedUrl = (String) ((HashMap<String,Object>)dataSnapshot.getValue()).get("uploadedUrl");
                    try {
                        jobFinished.accept(uploadedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ref.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        ref.addValueEventListener(mListener);
    }
}
