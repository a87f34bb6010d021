/*
 * Thin wrappers over android.util.Log. a logs at debug level, and b and both c overloads log at
 * error level; the three-argument c puts the code first, so code 5 gives "[5] msg".
 */
package cn.uc.paysdk.d;

import android.util.Log;

/**
 * 支付SDK日志输出
 */
public class c {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, int code, String msg) {
        Log.e(tag, "[" + code + "] " + msg);
    }
}
