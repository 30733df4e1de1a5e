package com.torvarel.yangyinetwork.stylizedcamera.ui.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /** Check if this device has a camera */
    public static boolean checkCameraHardware(Context context){
        Log.d(TAG, "checkCameraHardware: ");
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

}
