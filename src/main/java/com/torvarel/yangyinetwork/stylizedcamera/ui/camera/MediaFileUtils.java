package com.torvarel.yangyinetwork.stylizedcamera.ui.camera;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds timestamped file paths under the public Pictures/MyCameraApp directory.
 */
public class MediaFileUtils {
    private static final String TAG = "MediaFileUtils";

    /**
     * Create a file Uri for saving an image or video
     */
    public static Uri getOutputMediaFileUri(int type){
        // Gives null, as getOutputMediaFile does, for an unknown type or a directory that cannot
        // be made.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Only these two type values produce a file; any other type returns null.
     */
    public final static int MEDIA_TYPE_IMAGE = 1;
    public final static int MEDIA_TYPE_VIDEO = 3;

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
            Log.d(TAG,"failed to create directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String pathname;
            if (type == MEDIA_TYPE_IMAGE){
                pathname = mediaStorageDir.getPath() + File.separator +
                        "IMG_"+ timeStamp + ".jpg";
                mediaFile = new File(pathname);
            } else if(type == MEDIA_TYPE_VIDEO) {
                pathname = mediaStorageDir.getPath() + File.separator +
                        "VID_"+ timeStamp + ".mp4";
                mediaFile = new File(pathname);
            } else {
                return null;
            }
            Log.d(TAG, "getOutputMediaFile: pathname = "+pathname);
        }

        return mediaFile;
    }

}
