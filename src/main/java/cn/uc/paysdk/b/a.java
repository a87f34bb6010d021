package cn.uc.paysdk.b;

import cn.uc.paysdk.d.c;

/**
 * 支付SDK安装状态
 */
public class a {
    private static final String a = "SDKInstall";

    /**
     * 升级包已替换安装目录
     */
    public static void d() {
        c.a(a, "SDK安装目录已更新");
    }
}
