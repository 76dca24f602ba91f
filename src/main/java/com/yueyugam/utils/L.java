/*
 * Writes error messages to the Android log under the tag "L".
 */
package com.yueyugam.utils;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
