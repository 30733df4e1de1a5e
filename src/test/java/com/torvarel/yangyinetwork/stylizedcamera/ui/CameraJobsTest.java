/*
 * Robolectric tests of the splash and camera screens. Before each test, ShadowCamera is given a
 * rear camera mounted at 90 degrees and a front camera at 270. The tests then drive CameraActivity
 * through its controller and read camera state from the shadows. startCameraScreen stores the
 * controller in mController, which openCamera and the test bodies then use, so that helper must
 * run first. openCamera reads the activity's private mCamera field by reflection, so it returns
 * whichever camera is open at that moment.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.ui.camera.CameraActivity;
import com.torvarel.yangyinetwork.stylizedcamera.ui.camera.MediaFileUtils;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.TransferActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private ActivityController<CameraActivity> mController;

    @Before
    public void addCameras() {
        // These run before each test, so the camera info exists before any activity opens a
        // camera.
        addCamera(CameraActivity.CAMERA_REAR_ID, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(CameraActivity.CAMERA_FRONT_ID, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    @Test
    public void launcherWithPermissionsGrantedOpensCameraScreen() {
        Application application = RuntimeEnvironment.getApplication();
        // With all three permissions granted, the splash screen must start the camera screen and
        // finish itself.
        shadowOf(application).grantPermissions(permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherWithPermissionDeniedToastsAndStays() {
        // Only the camera permission is granted. The storage permissions are missing, so the
        // splash screen must show the failure toast and neither start another screen nor finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.CAMERA);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertEquals("권한을 받는데 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void previewShowsRearCameraAndIsReleasedWhilePaused() {
        Camera camera = startCameraScreen();
        assertEquals(CameraActivity.CAMERA_REAR_ID, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // The expected 90 follows from the rear mount angle of 90 with an unrotated screen: (90 -
        // 0 + 360) % 360.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // Pausing must release the camera. Resuming must open a different Camera object and
        // preview on it, which assertNotSame and isPreviewing check.
        mController.pause();
        assertTrue(shadowOf(camera).isReleased());

        mController.resume();
        Camera reopened = openCamera();
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
    }

    @Test
    public void reverseButtonSwitchesBetweenRearAndFront() {
        Camera rear = startCameraScreen();

        // One click must release the open rear camera and open the front one under its own id.
        mController.get().findViewById(R.id.btn_reverseCamera).performClick();
        Camera front = openCamera();
        assertTrue(shadowOf(rear).isReleased());
        assertEquals(CameraActivity.CAMERA_FRONT_ID, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());
        // mirrored: a front camera mounted at 270 degrees is turned by 90
        assertEquals(90, shadowOf(front).getDisplayOrientation());

        // A second click swaps back, releasing the front camera and reopening the rear id.
        mController.get().findViewById(R.id.btn_reverseCamera).performClick();
        assertTrue(shadowOf(front).isReleased());
        assertEquals(CameraActivity.CAMERA_REAR_ID, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void takePictureSavesFileAndOpensTransferScreen() {
        Camera camera = startCameraScreen();

        // After taking a picture, the camera must be released and TransferActivity started with
        // the saved file's Uri. The file must lie in a folder named MyCameraApp under a name of
        // IMG_, eight digits, an underscore, six digits and .jpg.
        mController.get().findViewById(R.id.btn_takePicture).performClick();

        assertTrue(shadowOf(camera).isReleased());
        Intent next = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        File picture = new File(next.getData().getPath());
        assertTrue(picture.isFile());
        assertEquals("MyCameraApp", picture.getParentFile().getName());
        assertTrue(picture.getName(), picture.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(Uri.fromFile(picture), next.getData());
    }

    @Test
    public void mediaFileNamesVideosAndRejectsUnknownTypes() {
        assertTrue(MediaFileUtils.getOutputMediaFile(MediaFileUtils.MEDIA_TYPE_VIDEO).getName()
                .matches("VID_\\d{8}_\\d{6}\\.mp4"));
        // 2 is treated here as an unknown media type, and both the file and the Uri lookup must
        // give null for it.
        assertNull(MediaFileUtils.getOutputMediaFile(2));
        assertNull(MediaFileUtils.getOutputMediaFileUri(2));
    }

    /**
     * Registers camera info with the given facing and mount angle under the given id, where
     * Camera.getCameraInfo will find it.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the camera screen and creates its preview surface, as the device does. */
    private Camera startCameraScreen() {
        // setup takes the activity through create, start and resume.
        mController = Robolectric.buildActivity(CameraActivity.class).setup();
        SurfaceView preview = mController.get().findViewById(R.id.camera_prereview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback registered on the preview's holder gets surfaceCreated, so a preview
        // waiting for its surface can start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return openCamera();
    }

    private Camera openCamera() {
        // The name "mCamera" must match the activity's field, or these tests get no camera.
        return ReflectionHelpers.getField(mController.get(), "mCamera");
    }
}
