// Stand-in for RxPermissions, which no registry here serves. It asks no one: the answer is what
// the system has already granted, which in the host stands for the user's choice.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits once: true only if every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        // This stub only checks existing grants and never prompts, unlike RxPermissions, which
        // shows the system request dialog.
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
