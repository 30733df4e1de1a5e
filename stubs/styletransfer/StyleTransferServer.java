// Stand-in for the style-transfer back end (a server and a renderer), which is not rebuilt here.
// It watches "uploaded_tasks"; for each job not yet done it stores the uploaded picture under a
// new name as the result and writes "done_tasks/<key>" with the job's fields and "uploadedUrl".
// Whoever runs the app starts it.
package styletransfer;

import android.net.Uri;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StyleTransferServer implements ValueEventListener {
    private final DatabaseReference mJobs = FirebaseDatabase.getInstance().getReference("uploaded_tasks");
    private final DatabaseReference mDone = FirebaseDatabase.getInstance().getReference("done_tasks");
    private final StorageReference mResults;
    private final Set<String> mTaken = new HashSet<>();

    /** bucketUrl: "gs://<bucket>" where the results are stored */
    public StyleTransferServer(String bucketUrl) {
        mResults = FirebaseStorage.getInstance(bucketUrl).getReference().child("results");
    }

    public void start() {
        mJobs.addValueEventListener(this);
    }

    public void stop() {
        mJobs.removeEventListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataChange(DataSnapshot jobs) {
        for (DataSnapshot job : jobs.getChildren()) {
            String key = job.getKey();
            if (!mTaken.add(key)) {
                continue;
            }
            Map<String, Object> done = new HashMap<>((Map<String, Object>) job.getValue());
            Uri picture = Uri.parse((String) done.get("downloadUrl"));
            // This stub stores the uploaded picture unchanged as the result, unlike the real back
            // end, which renders a styled image.
            mResults.child(key + ".jpg").putFile(picture).addOnSuccessListener(snapshot -> {
                done.put("uploadedUrl", snapshot.getDownloadUrl().toString());
                mDone.child(key).setValue(done);
            });
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
