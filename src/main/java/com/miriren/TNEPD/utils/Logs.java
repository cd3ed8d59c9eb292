/*
 * Writes error messages to the Android log under the fixed tag "Logs".
 */
package com.miriren.TNEPD.utils;

import android.util.Log;

public class Logs {
    private static final String TAG = "Logs";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
