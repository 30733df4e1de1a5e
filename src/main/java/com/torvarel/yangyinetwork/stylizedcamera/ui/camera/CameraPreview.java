/*
 * Shows a Camera's live picture on this SurfaceView. The view registers itself as its own holder
 * callback, and startPreview runs only once a camera has come in through setCamera and
 * surfaceCreated has set mHasSurface, so whichever of the two arrives last starts the preview.
 * surfaceChanged restarts the preview and surfaceDestroyed stops it, while release stops and frees
 * the camera. setCameraDisplayOrientation and release need a camera to have been set.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera it is given; the preview starts once both the camera and the
 * surface are there.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    /**
     * Null until setCamera is called, and null again after release.
     */
    private Camera mCamera;
    private boolean mHasSurface = false;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        Log.d(TAG, "setCamera: ");
        mCamera = camera;
        startPreview();
    }

    /**
     * Turns the preview by the camera's mounting angle against the screen's rotation; a front
     * camera's preview is mirrored, so its angle is counted the other way.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives the screen's quarter turns from 0 to 3, so this is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera mounted at 270 with the screen unrotated gives (360 - 270 % 360) %
            // 360 = 90, the angle CameraJobsTest expects.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // A rear camera at 90 with the screen at 0 gives (90 - 0 + 360) % 360 = 90. The added
            // 360 keeps the result from going negative when the screen is turned past the mount
            // angle.
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.d(TAG, "setCameraDisplayOrientation: result = " + result);
        mCamera.setDisplayOrientation(result);
    }

    public void release() {
        Log.d(TAG, "release: ");
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void startPreview() {
        if (mCamera == null || !mHasSurface) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // A failure is only logged, and the preview stays off until the next start attempt.
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // The running preview is stopped before startPreview sets the holder again for the
            // surface's new size.
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
