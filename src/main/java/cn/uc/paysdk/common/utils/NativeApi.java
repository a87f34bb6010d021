/*
 * Locates and copies the payment SDK's native library, which ships as an asset named
 * libucpaysdk.so and is copied into the app's files directory. getLoadSDKPath gives the asset name
 * and getSoFullPath the destination. Initialize is implemented in native code and takes the
 * context, parameters, asset manager and files directory path.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 支付SDK动态库: 随包放在assets中, 复制到files目录后加载
 */
public class NativeApi {
    private static final String SO_NAME = "libucpaysdk.so";

    /**
     * 动态库的安装路径
     */
    public static String getSoFullPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + SO_NAME;
    }

    /**
     * 动态库在assets中的路径
     */
    public static String getLoadSDKPath(Context context) {
        // The context is not used: the asset sits at the asset root, so its path equals the file
        // name.
        return SO_NAME;
    }

    /**
     * 从assets复制文件, 成功返回true
     */
    public static boolean copyFileFromAssets(Context context, String src, String dst) {
        // FileOutputStream replaces any existing file at dst, and both streams close even when
        // copying fails midway.
        try (InputStream in = context.getAssets().open(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            // Failures are reported through the false return, with the stack trace printed, not
            // thrown.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化动态库: 0成功, -1图片不存在, -2解码器错误, -3参数无效, -4格式无效
     */
    public static native int Initialize(Context context, Bundle params, AssetManager assets, String filesDir);
}
