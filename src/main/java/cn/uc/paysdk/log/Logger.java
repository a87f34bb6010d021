/*
 * Writes SDK outcome records as single log lines under tag PaySdkLogger: successes and the general
 * a record at info level, failures at error level. PaySdkTest matches whole lines such as "success
 * key=... gameId=", so changing the spacing or the order of fields breaks those tests.
 */
package cn.uc.paysdk.log;

import android.util.Log;

/**
 * 支付SDK日志: 每条记录写一行日志
 */
public class Logger {
    private static final String TAG = "PaySdkLogger";

    public static void markSuccess(String key, String gameId) {
        Log.i(TAG, "success key=" + key + " gameId=" + gameId);
    }

    public static void markFail(String module, String key, String gameId) {
        Log.e(TAG, "fail module=" + module + " key=" + key + " gameId=" + gameId);
    }

    public static void a(String tag, String module, String key, String value, boolean flag, String gameId) {
        Log.i(TAG, tag + " module=" + module + " " + key + "=" + value + " flag=" + flag + " gameId=" + gameId);
    }
}
