/*
 * Shows the picture given by the launching intent's data URI, lists the available styles in a
 * horizontal strip, and on a tap runs a remote style transfer whose result goes into a second
 * image view. Styles come from Database.getStyles and are reduced to one entry per name prefix
 * before they reach StyleAdapter. A tap uploads the picture through Storage, passes the returned
 * download URL and the style name to Database.uploadJob, and loads the URL that job reports back.
 * The two setWorking overloads share the progress bar and its detail text, which each step
 * updates.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.domain.Style;
import com.torvarel.yangyinetwork.stylizedcamera.domain.UniqueStyle;
import com.torvarel.yangyinetwork.stylizedcamera.firebase.Database;
import com.torvarel.yangyinetwork.stylizedcamera.firebase.Storage;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.StyleAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends AppCompatActivity {
    private static final String TAG = "TransferActivity";
    private ImageView mIvOrigin;
    private ImageView mIvResult;
    private RecyclerView mRecyclerViewStyles;
    private StyleAdapter mStyleAdapter;
    private ProgressBar mProgress;
    private TextView mTvProgressDetail;

    /**
     * Source picture URI; process reads it on every style tap as the upload source.
     */
    private Uri mImageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        Log.d(TAG, "onCreate: ");

        // findViewById
        initView();

        // load styles to recyclerview
        loadData();

        // set origin imageview
        Intent intent = getIntent();
        mImageUri = intent.getData();
        Picasso.with(this)
                .load(mImageUri)
                .into(mIvOrigin);

    }


    /**
     * initView must run first, because both setWorking and the callback use the views and the
     * adapter it creates.
     */
    private void loadData() {
        Log.d(TAG, "loadData: ");

        setWorking("스타일 목록 받아오는중");

        Database.getInstance().getStyles(results -> {
            Log.d(TAG, "loadData: results=" + results);
            List<UniqueStyle> uniqueStyles = removeDuplicatedStyles(results);
            Log.d(TAG, "loadData: uniqueresults=" + uniqueStyles.toString());
            setWorking(false);
            mStyleAdapter.setItems(uniqueStyles);
        });
    }


    /**
     * Keeps the first style for each name prefix before the first underscore, in input order; for
     * example "candy_1", "candy_2", "wave" give "candy" and "wave". Each kept entry is a new
     * UniqueStyle that carries only that prefix, and an empty input gives an empty list.
     */
    private List<UniqueStyle> removeDuplicatedStyles(List<Style> styles) {
        List<UniqueStyle> results = new ArrayList<>();
        List<String> names = new ArrayList<>();

        for (Style each : styles) {
            String name = each.getName().split("_")[0];
            if (names.contains(name)) {
                Log.d(TAG, "removeDuplicatedStyles: duplicated = " + name);
                continue;
            }

            UniqueStyle uniqueStyle = new UniqueStyle();
            uniqueStyle.setName(name);
            results.add(uniqueStyle);
            names.add(name);
        }

        return results;
    }

    private void initView() {
        Log.d(TAG, "initView: ");
        mIvOrigin = findViewById(R.id.iv_origin);
        mIvResult = findViewById(R.id.iv_result);


        mRecyclerViewStyles = findViewById(R.id.recyclerview_styles);
        // The tap passes on the prefix name, which process then sends as the style for the job.
        mStyleAdapter = new StyleAdapter(item -> {
            Log.d(TAG, "onStyleClicked: item=" + item.getName());
            process(item.getName());
        });
        mRecyclerViewStyles.setAdapter(mStyleAdapter);

        mRecyclerViewStyles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mProgress = findViewById(R.id.progress);
        mTvProgressDetail = findViewById(R.id.tv_progressDetail);

    }


    /**
     * The job needs the download URL, so it is queued only inside the upload callback. The detail
     * text changes at each stage, so the later setWorking(false) marks the last stage as done.
     */
    private void process(String stylename) {
        Log.d(TAG, "process: ");
        setWorking("사진 업로드 진행중");
        Storage.getInstance().saveImage(mImageUri, downloadUrl -> {
            setWorking("변환작업 진행중");
            Database.getInstance().uploadJob(downloadUrl, stylename, this::loadResultPicture);
        });
    }

    private void setWorking(String s) {
        Log.d(TAG, "setWorking() called with: s = [" + s + "]");
        mTvProgressDetail.setText(s);
        setWorking(true);

    }

    private void loadResultPicture(String uploadedUrl) {
        Log.d(TAG, "loadResultPicture: uploadedUrl=" + uploadedUrl);
        setWorking(false);
        Picasso.with(this)
                .load(uploadedUrl)
                .into(mIvResult);
    }

    /**
     * Hiding the bar appends a completion suffix to whatever text is showing, so the most recent
     * stage text is the one marked done.
     */
    private void setWorking(boolean isWorking) {
        Log.d(TAG, "setWorking() called with: isWorking = [" + isWorking + "]");
        if (isWorking) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
            mTvProgressDetail.setText(String.format("%s - 완료", mTvProgressDetail.getText()));
        }
    }
}
