/*
 * Writable static SDK state shared across the process; tests reset SDK_VERSION before each run.
 */
package cn.uc.paysdk.common;

/**
 * 支付SDK全局变量
 */
public class CommonVars {
    /**
     * 内置SDK版本号, 升级后为已安装的版本号
     */
    public static String SDK_VERSION = "1.0.0";

    public static String GAME_ID = "";
}
