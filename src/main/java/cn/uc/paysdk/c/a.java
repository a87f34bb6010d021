package cn.uc.paysdk.c;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.a.b;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.d.c;

import java.io.File;

/**
 * 支付SDK升级控制类
 * 比对临时空间和安装目录中entry.xml的版本号,
 * 如果临时空间的版本比已安装的版本高, 则删除原版本, 将临时空间的UCPaySDK文件夹重命名为sdk安装目录
 */
public class a {
    public static final String ENTRY_XML = "entry.xml";
    public static final String JARS_DIR = "jars";
    public static final String SDK_DIR = "UCPaySDK";
    private static final String ROOT_DIR = "ucpaysdk";
    private static final String TEMP_DIR = "temp";
    private static final String TAG = "SDKUpgradeCtrl";
    private static boolean sHasChecked = false;
    /**
     * ucpaysdk/temp 临时路径
     */
    private final String mTempPath;
    /**
     * 临时空间下的UCPaySDK文件夹
     */
    private final String mTempSdkPath;
    /**
     * 临时空间entry.xml文件路径
     */
    private final String mTempEntryPath;
    /**
     * UCPaySDK安装路径
     */
    private final String mInstallPath;
    /**
     * 安装路径entry.xml文件路径
     */
    private final String mInstallEntryPath;

    /**
     * 构造函数
     *
     * @param activity 当前Activity
     */
    public a(Activity activity) {
        // Paths are fixed here. The temp root is filesDir/ucpaysdk/temp, the staged package is
        // temp/UCPaySDK and its version file is temp/UCPaySDK/jars/entry.xml.
        mTempPath = activity.getFilesDir() + File.separator + ROOT_DIR
                + File.separator + TEMP_DIR;
        mTempSdkPath = mTempPath + File.separator + SDK_DIR;
        mTempEntryPath = mTempSdkPath + File.separator + JARS_DIR
                + File.separator + ENTRY_XML;
        // The installed package lives at filesDir/UCPaySDK, with its version file at
        // UCPaySDK/jars/entry.xml.
        mInstallPath = activity.getFilesDir().getAbsolutePath()
                + File.separator + SDK_DIR;
        mInstallEntryPath = mInstallPath + File.separator + JARS_DIR
                + File.separator + ENTRY_XML;
    }

    /**
     * 检查SDK版本 检查安装版本和新版本
     */
    public void a() {
        // False only when a staged package could not be renamed into the install path.
        boolean renamed = true;
        try {
            // sHasChecked is static. Once a check has completed with the temp directory present,
            // later calls on any instance return here until the process restarts or an exception
            // clears it.
            if (sHasChecked) {
                c.a(TAG, "已经检查升级信息!不需要再检查!");
                return;
            }

            String installVersion = a(mInstallEntryPath);
            // 如果当前版本大于程序里用的版本,则使用当前版本初始化SDK
            if (!TextUtils.isEmpty(installVersion)) {
                // The installed version can only raise SDK_VERSION, never lower it.
                if (VersionUtil.versionCompare(installVersion, CommonVars.SDK_VERSION) > 0) {
                    CommonVars.SDK_VERSION = installVersion;
                }
            }

            if (new File(mTempPath).exists()) {
                String newVersion = a(mTempEntryPath);
                c.a(TAG, "检查版本, 当前版本号:" + installVersion + ",新版本号:" + newVersion);
                // The staged package replaces the install only when its version is non-empty and
                // strictly newer. An empty installVersion is still passed to versionCompare.
                if (!TextUtils.isEmpty(newVersion) && VersionUtil.versionCompare(newVersion, installVersion) > 0) {
                    c.a(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
                    // The old install is removed first because renameTo onto an existing directory
                    // generally fails. SDK_VERSION becomes newVersion only when the rename succeeds.
                    b(mInstallPath);
                    renamed = new File(mTempSdkPath)
                            .renameTo(new File(mInstallPath));
                    c.a(TAG, "重命名文件夹" + (renamed ? "成功" : "失败")
                            + " src:" + mTempSdkPath + "  dest" + mInstallPath);
                    if (renamed) {
                        cn.uc.paysdk.b.a.d();
                        CommonVars.SDK_VERSION = newVersion;
                    }
                }
                // Marked as checked even when the staged version was not newer.
                sHasChecked = true;
            } else {
                c.a(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
            }
        } catch (Exception e) {
            c.c(TAG, 5026, "检查升级失败!" + e.getMessage());
            // Clearing the flag lets the next call retry after a failure.
            sHasChecked = false;
        } finally {
            // The temp space is deleted on every path but a failed rename, whose staged package is
            // kept for the next start.
            if (renamed) {
                b(mTempPath);
            }
        }
    }

    /**
     * 读取entry.xml中的版本号
     */
    public static String a(String xmlFilePath) {
        // A missing file and a parse failure both return "", which callers read as no version.
        if (!new File(xmlFilePath).exists()) {
            return "";
        }

        // 解析配置文件，以获得版本号
        b parser = new b();
        String versionString;
        try {
            parser.a(xmlFilePath);
            versionString = parser.d();
        } catch (Throwable e) {
            e.printStackTrace();
            c.c(TAG, 5027,
                    "xml parse失败：" + xmlFilePath + " error:" + e.getMessage());
            return "";
        }
        return versionString;
    }

    /**
     * 目录删除
     */
    public static void b(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        // Children go first, since File.delete only removes empty directories.
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                b(files[i].toString());
            }
        }
        file.delete();
    }

    /**
     * 获取已经安装版本的版本号
     */
    public String b() {
        // Falls back to the built-in SDK_VERSION when no installed version can be read.
        String version = a(mInstallEntryPath);
        if (TextUtils.isEmpty(version)) {
            return CommonVars.SDK_VERSION;
        }
        return version;
    }
}
