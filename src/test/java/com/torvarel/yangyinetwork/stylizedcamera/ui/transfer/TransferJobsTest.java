/*
 * Robolectric tests of the transfer screen against the in-process database and storage. setUp
 * empties the three database nodes the app uses and writes a small photo. Each test then seeds
 * styles, starts TransferActivity with the photo's Uri, and checks the style rows, the upload, the
 * posted job or the result. Database listeners are delivered by posts to the main looper, so idle
 * must run before reading anything they deliver. read fetches a node with a single-value listener,
 * and onlyChild asserts that a node has exactly one child.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.firebase.Database;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.StyleAdapter;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.viewholder.StyleViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import styletransfer.StyleTransferServer;

@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    /**
     * The StyleTransferServer in the upload test is built from the same bucket, so the test and
     * the server read and write the same storage.
     */
    private static final String BUCKET = "gs://YOUR_PROJECT_ID.appspot.com";

    /**
     * getInstance hands out one database for the whole process, so data written in one test
     * remains for the next unless setUp clears it.
     */
    private final FirebaseDatabase mDb = FirebaseDatabase.getInstance();
    private final StorageReference mStorage = FirebaseStorage.getInstance(BUCKET).getReference();
    private Uri mPhoto;

    @Before
    public void setUp() throws IOException {
        // Setting null removes a node, so every test starts with no styles, no jobs and no
        // results.
        for (String node : new String[]{"styles", "uploaded_tasks", "done_tasks"}) {
            mDb.getReference(node).setValue(null);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_test.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A decodable 4x4 image, so the origin ImageView can end up with a BitmapDrawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mPhoto = Uri.fromFile(file);
    }

    @Test
    public void styleListShowsEachBaseNameOnceWithItsPreview() {
        // wave_1 and wave_2 share the base name wave, so the list must show two rows: mosaic at
        // position 0 and wave at position 1.
        for (String style : new String[]{"wave_1", "wave_2", "mosaic"}) {
            mDb.getReference("styles").child(style).setValue(true);
        }
        // Only wave gets a preview file. The mosaic row therefore keeps a GradientDrawable instead
        // of a bitmap.
        mStorage.child("styles/wave.jpg").putFile(mPhoto);

        TransferActivity activity = startTransfer();

        // Waits for the photo to be decoded before the list is checked.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.iv_origin)).getDrawable() instanceof BitmapDrawable);
        RecyclerView styles = activity.findViewById(R.id.recyclerview_styles);
        assertEquals(2, styles.getAdapter().getItemCount());
        View mosaic = styles.findViewHolderForAdapterPosition(0).itemView;
        View wave = styles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("mosaic", ((TextView) mosaic.findViewById(R.id.tv_stylename)).getText().toString());
        assertEquals("wave", ((TextView) wave.findViewById(R.id.tv_stylename)).getText().toString());
        // The wave preview arrives through an asynchronous load, so it is waited for separately.
        waitUntil(() -> ((ImageView) wave.findViewById(R.id.iv_styleimage)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) mosaic.findViewById(R.id.iv_styleimage)).getDrawable() instanceof GradientDrawable);
        assertDone(activity, "스타일 목록 받아오는중 - 완료");

        // the wave row, recycled for mosaic before its wave lookup answers, shows no wave picture
        StyleAdapter adapter = (StyleAdapter) styles.getAdapter();
        StyleViewHolder holder = (StyleViewHolder) styles.findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        // Runs the answers still pending from both binds, so the wave answer arrives only after
        // the holder shows mosaic.
        idle();
        assertTrue(((ImageView) wave.findViewById(R.id.iv_styleimage)).getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void emptyStyleListStillCompletes() {
        // With no styles at all, there are zero rows, but the progress text must still reach
        // completion and the progress view must be hidden.
        TransferActivity activity = startTransfer();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview_styles)).getAdapter().getItemCount());
        assertDone(activity, "스타일 목록 받아오는중 - 완료");
    }

    @Test
    public void tappingStyleUploadsPhotoPostsJobAndShowsResult() {
        mDb.getReference("styles").child("wave_1").setValue(true);
        // The test expects this server to answer the posted job with a done_tasks entry holding
        // uploadedUrl. The server is stopped in finally so it does not outlive a failing test.
        StyleTransferServer server = new StyleTransferServer(BUCKET);
        server.start();
        try {
            TransferActivity activity = startTransfer();
            RecyclerView styles = activity.findViewById(R.id.recyclerview_styles);
            styles.findViewHolderForAdapterPosition(0).itemView.performClick();

            ImageView result = activity.findViewById(R.id.iv_result);
            waitUntil(() -> result.getDrawable() instanceof BitmapDrawable);
            Map<String, Object> job = onlyChild(read("uploaded_tasks"));
            // The photo is expected under upload_images with its own file name. getResult needs no
            // wait because getDownloadUrl here returns an already finished task.
            Uri uploaded = mStorage.child("upload_images/IMG_test.jpg").getDownloadUrl().getResult();
            assertEquals(uploaded.toString(), job.get("downloadUrl"));
            // The job carries the base name wave, not the stored key wave_1.
            assertEquals("wave", job.get("stylename"));
            assertTrue(onlyChild(read("done_tasks")).containsKey("uploadedUrl"));
            assertDone(activity, "변환작업 진행중 - 완료");
        } finally {
            server.stop();
        }
    }

    @Test
    public void doneEntryWrittenAfterListenerIsDeliveredOnce() {
        List<String> results = new ArrayList<>();
        // No server is running, so no done entry appears, and after idle the callback must not yet
        // have been called.
        Database.getInstance().uploadJob(mPhoto, "wave", results::add);
        idle();
        assertTrue(results.isEmpty());

        // The key of the single job that uploadJob posted.
        String key = read("uploaded_tasks").keySet().iterator().next();
        Map<String, Object> done = new HashMap<>();
        done.put("uploadedUrl", "file:///result.jpg");
        mDb.getReference("done_tasks").child(key).setValue(done);
        idle();
        // The same done entry is written a second time. results must still hold the URL once, so
        // the listener must not deliver again after its first result.
        mDb.getReference("done_tasks").child(key).setValue(done);
        idle();

        assertEquals(List.of("file:///result.jpg"), results);
    }

    private TransferActivity startTransfer() {
        return Robolectric.buildActivity(TransferActivity.class, new Intent().setData(mPhoto)).setup().get();
    }

    private static void assertDone(TransferActivity activity, String text) {
        assertEquals(text, ((TextView) activity.findViewById(R.id.tv_progressDetail)).getText().toString());
        // The progress view must be GONE, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(String path) {
        // A one-slot array that the anonymous listener can write into.
        Object[] value = new Object[1];
        mDb.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Runs the posted delivery. Without it, value[0] would still be null. If the node does not
        // exist, null is returned.
        idle();
        return (Map<String, Object>) value[0];
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyChild(Map<String, Object> node) {
        assertEquals(1, node.size());
        return (Map<String, Object>) node.values().iterator().next();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picasso decodes on its own threads; lets them and the main looper run for up to 10 s. */
    private static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds costs no wait.
        // Each round sleeps in real time for the loading threads, then advances the main looper's
        // clock by the same 50 ms so the callbacks those threads posted can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
