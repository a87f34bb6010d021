/*
 * Only logs, at debug level under tag SDKInstall, that the install directory was updated.
 */
package cn.uc.paysdk.b;

import cn.uc.paysdk.d.c;

/**
 * 支付SDK安装状态
 */
public class a {
    private static final String TAG = "SDKInstall";

    /**
     * 升级包已替换安装目录
     */
    public static void d() {
        c.a(TAG, "SDK安装目录已更新");
    }
}
