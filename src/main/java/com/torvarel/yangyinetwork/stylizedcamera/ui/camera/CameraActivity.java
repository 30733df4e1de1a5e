/*
 * Runs a live camera preview with buttons to take a picture and to switch between rear and front
 * cameras, using the android.hardware.Camera API. The camera is opened through restartCamera from
 * onCreate, onResume and camera switches, and released in onPause, on switching and after each
 * capture; mCamera and isGettingCamera together decide whether a new open is needed. Once opened,
 * the camera is handed to the CameraPreview view and the capture button is wired. A captured JPEG
 * is written to a new file in the public Pictures folder and its file Uri is passed to
 * TransferActivity.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.TransferActivity;
import com.torvarel.yangyinetwork.stylizedcamera.utils.ToastUtils;

import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends AppCompatActivity {

    private static final String TAG = "CameraActivity";

    /**
     * Ids passed straight to Camera.open; reverseCamera toggles mCurrentCameraId between them.
     */
    public static final int CAMERA_REAR_ID = 0;
    public static final int CAMERA_FRONT_ID=1;

    private Camera mCamera = null;
    private CameraPreview mCameraPrereview;
    private Camera.PictureCallback mPicture;
    private int mCurrentCameraId = CAMERA_REAR_ID;
    /**
     * Set while an open is in progress and cleared by setCamera, so overlapping restartCamera
     * calls open the camera only once.
     */
    private boolean isGettingCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        Log.d(TAG, "onCreate: ");

        // onResume runs right after this and calls restartCamera again; since the camera is opened
        // synchronously here, that second call sees mCamera set and does nothing unless the open
        // failed.
        restartCamera();

        initView();

    }

    private void initView() {
        Button btnReverseCamera = findViewById(R.id.btn_reverseCamera);
        btnReverseCamera.setOnClickListener(v-> reverseCamera());
    }

    private void reverseCamera() {
        Log.d(TAG, "reverseCamera: ");
        // Releasing first nulls mCamera so the restartCamera below passes isNeededCamera and opens
        // the other id, e.g. rear 0 becomes front 1.
        releaseCamera();

        if(mCurrentCameraId == CAMERA_REAR_ID) {
            mCurrentCameraId = CAMERA_FRONT_ID;
        } else {
            mCurrentCameraId = CAMERA_REAR_ID;
        }

        restartCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        restartCamera();
    }

    private void restartCamera() {
        Log.d(TAG, "restartCamera: ");
        if(isNeededCamera()) {
            isGettingCamera = true;
            checkCameraHardware(()->{
                Log.d(TAG, "onResume: checked");
                initCamera();
            });
        }
    }

    private boolean isNeededCamera() {
        return mCamera == null && !isGettingCamera;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        releaseCamera();
    }

    private void releaseCamera() {
        Log.d(TAG, "releaseCamera: ");
        // mCameraPrereview is never null here, because mCamera only becomes non-null in
        // initCamera, which then attaches the preview view.
        if(mCamera != null) {
            mCameraPrereview.release();
            mCamera = null;
        }
    }

    private void setCamera(Camera camera) {
        Log.d(TAG, "setCamera: ");
        // Clears the in-progress flag even when camera is null, so a failed open can be retried on
        // the next onResume.
        isGettingCamera = false;
        mCamera = camera;
    }

    private void initCamera(){
        Log.d(TAG, "initCamera: ");
        setCamera(getCameraInstance());
        if(mCamera != null) {
            attachCameraWithView();
            initTakingPictureBtn();
        }
    }

    private void initTakingPictureBtn() {
        Log.d(TAG, "initTakingPictureBtn: ");
        Button btnTakePicture = findViewById(R.id.btn_takePicture);

        // Rebuilt on each successful open; on a file or write error the callback returns early and
        // the camera stays held.
        mPicture = (data, camera) -> {
            File pictureFile = MediaFileUtils.getOutputMediaFile(MediaFileUtils.MEDIA_TYPE_IMAGE);
            if (pictureFile == null){
                Log.d(TAG, "Error creating media file, check storage permissions: ");
            } else {
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(data);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "File not found: " + e.getMessage());
                    return;
                } catch (IOException e) {
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                    return;
                }
                // The camera is released before leaving; this activity is not finished, so
                // returning to it runs onResume and reopens the camera.
                releaseCamera();
                gotoTransferActivityWith(pictureFile);
            }

        };

        btnTakePicture.setOnClickListener(
                v-> {
                    if(canTakePicture()) {
                        // The third argument is the JPEG callback, so mPicture receives compressed
                        // image bytes.
                        mCamera.takePicture(null,null, mPicture);
                    }
                }
        );
    }

    private void gotoTransferActivityWith(File pictureFile) {
        Log.d(TAG, "gotoTransferActivityWith: ");
        Intent intent = new Intent(this, TransferActivity.class);
        intent.setData(Uri.fromFile(pictureFile));
        startActivity(intent);
    }

    private boolean canTakePicture() {
        Log.d(TAG, "canTakePicture: ");
        return mCamera != null;
    }

    private void attachCameraWithView() {
        Log.d(TAG, "attachCameraWithView: ");
        if(mCameraPrereview == null) {
            mCameraPrereview = findViewById(R.id.camera_prereview);
        }
        mCameraPrereview.setCamera(mCamera);
        mCameraPrereview.setCameraDisplayOrientation(this, mCurrentCameraId);
    }

    /** Check if this device has a camera */
    private void checkCameraHardware(Action finished) {
        Log.d(TAG, "checkCameraHardware: ");
        CameraUtils.checkCameraHardware(this);
        try {
            finished.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A safe way to get an instance of the Camera object. */
    public Camera getCameraInstance(){
        Log.d(TAG, "getCameraInstance: cameraId = "+mCurrentCameraId );
        Camera c = null;
        try {
            c = Camera.open(mCurrentCameraId);
        }
        catch (Exception e){
            Log.e(TAG, "getCameraInstance: open failed", e);
            ToastUtils.showLong("Camera를 가져올수 없습니다");
            // Camera is not available (in use or does not exist)
        }
        Log.d(TAG, "getCameraInstance: camera="+c);
        return c; // returns null if camera is unavailable
    }


}
