/*
 * Static helpers that show long or short toasts using a single context stored by setContext, which
 * must be called before either show method.
 */
package com.torvarel.yangyinetwork.stylizedcamera.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shared by all calls and kept until setContext replaces it.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(String message, int length) {
        Toast.makeText(mContext, message, length).show();
    }

}
