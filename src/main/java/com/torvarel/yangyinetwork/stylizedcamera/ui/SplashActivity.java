/*
 * Shows a splash screen that asks for camera and external storage permissions and hands off to the
 * camera screen once they are granted. The permission result arrives through an RxPermissions
 * subscription; success starts CameraActivity and closes the splash, while failure leaves the user
 * on the splash with a toast. It also gives ToastUtils the application context for later use.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.ui.camera.CameraActivity;
import com.torvarel.yangyinetwork.stylizedcamera.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        permissionChk();
        initToastUtils();

    }

    private void initToastUtils(){
        ToastUtils.setContext(getApplicationContext());
    }

    private void permissionChk() {
        Log.d(TAG, "permissionChk: ");
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single combined boolean for this request, true only when all three
        // permissions are granted.
        rxPermissions.request(
                permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE,
                permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    Log.d(TAG, "rxPermission.subscribe granted="+granted);
                    if(granted) {
                        permissionSuccess();
                        Log.d(TAG, "permissionChk: ");
                    } else {
                        permissionFail();
                    }
                });
    }

    private void permissionSuccess() {
        Log.d(TAG, "permissionSuccess: ");
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back on the camera screen
        // does not return here.
        finish();
    }

    @SuppressLint("ShowToast")
    private void permissionFail() {
        Log.d(TAG, "permissionFail: ");
        Toast.makeText(this, "권한을 받는데 실패하였습니다.", Toast.LENGTH_LONG).show();
    }
}
