/*
 * Exposes the running Application through a static weak reference so code without a Context can
 * reach the application context.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public class GlobalApplication extends Application {
    private static final String TAG = "GlobalApplication";
    private static WeakReference<GlobalApplication> sInstance;

    public static GlobalApplication getInstance() {
        Log.d(TAG, "getInstance: ");
        // Gives null before onCreate, after onTerminate, or once the referent has been collected.
        return sInstance == null ? null : sInstance.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        sInstance = new WeakReference<>(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        sInstance = null;
    }

    public Context getGlobalContext() {
        return getApplicationContext();
    }

}
