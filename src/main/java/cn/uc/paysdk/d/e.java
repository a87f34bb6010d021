/*
 * Writes each statistics event as one info line under tag PaySdkStat: the event and six values
 * joined by "|", with null printed as "null".
 */
package cn.uc.paysdk.d;

import android.util.Log;

/**
 * 支付SDK统计事件: 每个事件写一行日志
 */
public class e {
    private static final String TAG = "PaySdkStat";

    public static void a(String event, String a1, String a2, String a3, String a4, String a5, String a6) {
        Log.i(TAG, event + "|" + a1 + "|" + a2 + "|" + a3 + "|" + a4 + "|" + a5 + "|" + a6);
    }
}
