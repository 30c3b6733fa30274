/*
 * Logs any throwable at error level with its stack trace under one fixed tag, and does not rethrow
 * it.
 */
package com.soltevan.ex;

import android.util.Log;

/**
 * 异常输出 Utils
 */
public class ExUtils {
    private static final String TAG = "BaseLib Ex";

    public static void printThrowableInfo(Throwable throwable) {
        Log.e(TAG, "printThrowableInfo: " + throwable, throwable);
    }
}
