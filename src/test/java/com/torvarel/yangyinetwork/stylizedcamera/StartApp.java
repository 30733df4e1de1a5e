package com.torvarel.yangyinetwork.stylizedcamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import styletransfer.StyleTransferServer;

/**
 * Starts the app in its host: mvn -B -ntp test -Dtest=StartApp. Plays the device and the user
 * (cameras, granted permissions, the back end), launches the launcher and prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        for (int id = 0; id < 2; id++) { // 0: rear, mounted at 90 degrees; 1: front, at 270
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Application application = RuntimeEnvironment.getApplication();
        // These are granted up front so the splash screen goes on instead of toasting a refusal.
        shadowOf(application).grantPermissions(permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        new StyleTransferServer("gs://YOUR_PROJECT_ID.appspot.com").start();

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity screen = null;
        // Follows each activity that a screen starts. The loop ends on the last screen shown,
        // which is the camera screen after the splash hands over.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        // screen is non-null only if the package has a launch intent.
        System.out.println("Showing " + screen.getClass().getSimpleName()
                + ", camera " + ShadowCamera.getLastOpenedCameraId() + " open");
    }
}
