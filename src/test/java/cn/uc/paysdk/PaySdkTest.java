/*
 * Checks the pay SDK upgrade, version comparison and native loader under Robolectric. setUp builds
 * a fresh activity, points install at files/UCPaySDK and temp at files/ucpaysdk/temp, and resets
 * the shared static state. stage writes a package's jars/entry.xml, and logged searches the
 * PaySdkLogger lines that ShadowLog captured. The upgrade tests place the staged package at
 * temp/UCPaySDK.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import cn.uc.paysdk.c.a;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pay SDK's upgrade and native library loader; their "done" flags are static, so each test clears them. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private Activity activity;
    private String install;
    private String temp;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        install = activity.getFilesDir() + "/UCPaySDK";
        temp = activity.getFilesDir() + "/ucpaysdk/temp";
        // SDK_VERSION is process-wide, so without this reset an earlier test's upgrade would leak
        // its version into this one.
        CommonVars.SDK_VERSION = "1.0.0";
        clear(a.class, "sHasChecked");
        clear(cn.uc.paysdk.d.b.class, "sIsLoadNative");
    }

    @Test
    public void newerStagedPackageReplacesTheInstall() throws Exception {
        // 1.10.0 must win over 1.9.5: the second parts compare as numbers, 10 > 9, whereas a
        // string comparison would pick 1.9.5.
        stage(install, "1.9.5");
        stage(temp + "/UCPaySDK", "1.10.0");

        a upgrade = new a(activity);
        upgrade.a();

        assertEquals("1.10.0", CommonVars.SDK_VERSION);
        assertEquals("1.10.0", upgrade.b());
        // In both this test and the next, the temp directory is gone afterwards, whether or not
        // its package was installed.
        assertFalse(new File(temp).exists());
    }

    @Test
    public void olderStagedPackageOrBadEntryKeepsTheInstall() throws Exception {
        stage(install, "1.2.0");
        // Staged 1.2 equals 1.2.0 because a missing part counts as 0, so it is not newer and the
        // install stays.
        stage(temp + "/UCPaySDK", "1.2");
        new a(activity).a();
        assertEquals("1.2.0", CommonVars.SDK_VERSION);
        assertEquals("1.2.0", a.a(install + "/jars/entry.xml"));
        assertFalse(new File(temp).exists());

        // A truncated document makes the XML parse fail; a.a reports that, and also a missing
        // file, as "" rather than throwing.
        try (FileWriter out = new FileWriter(install + "/jars/entry.xml")) {
            out.write("<entry version=");
        }
        CommonVars.SDK_VERSION = "1.0.0";
        assertEquals("", a.a(install + "/jars/entry.xml"));
        assertEquals("", a.a(install + "/missing.xml"));
        // b then gives 1.0.0, the SDK_VERSION value set just above.
        assertEquals("1.0.0", new a(activity).b());
    }

    @Test
    public void versionsCompareByNumericParts() {
        assertTrue(VersionUtil.versionCompare("1.10", "1.9.9") > 0);
        assertTrue(VersionUtil.versionCompare("1.2", "1.2.1") < 0);
        assertEquals(0, VersionUtil.versionCompare("1.2", "1.2.0"));
        // An empty version is lowest: 0 - 1 gives -1. With null as the second argument
        // TextUtils.isEmpty is true, so 1 - 0 gives 1.
        assertTrue(VersionUtil.versionCompare("", "0.0.1") < 0);
        assertTrue(VersionUtil.versionCompare("0.0.1", null) > 0);
    }

    @Test
    public void nativeLibraryIsCopiedLoadedAndInitialised() {
        // 0 means success, after which a non-empty library file exists at the files-directory
        // path.
        assertEquals(0, cn.uc.paysdk.d.b.a(activity, new Bundle()));
        assertTrue(new File(NativeApi.getSoFullPath(activity)).length() > 0);
        // The message must match whole, and gameId has nothing after it here.
        assertTrue(logged("success key=init.load_png_and_decode_successful gameId="));
    }

    @Test
    public void nativeLibraryErrorPaths() throws Exception {
        String target = NativeApi.getSoFullPath(activity);
        // Writes a stale file at the target; the MD5 check below shows that the call replaces it
        // with the asset's bytes even when it returns -3 for null params.
        try (FileWriter out = new FileWriter(target)) {
            out.write("stale");
        }
        assertEquals(-3, cn.uc.paysdk.d.b.a(activity, null));
        assertTrue(logged("fail module=init key=init.init_data_invalid_error gameId="));
        assertEquals(FileUtil.inputStreamToMD5(activity.getAssets().open(NativeApi.getLoadSDKPath(activity))),
                FileUtil.fileToMD5(target));

        // The system AssetManager holds only framework assets, so opening the library asset fails
        // and the loader returns 1.
        Context noLibraryAsset = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals(1, cn.uc.paysdk.d.b.a(noLibraryAsset, new Bundle()));

        // Resets the static load flag so the next call starts as it would in a fresh process.
        clear(cn.uc.paysdk.d.b.class, "sIsLoadNative");
        // A directory path beneath a regular file can never be created, so writing the library
        // there fails, again giving 1.
        final File nowhere = new File(target, "files");
        Context unwritable = new ContextWrapper(activity) {
            @Override
            public File getFilesDir() {
                return nowhere;
            }
        };
        assertEquals(1, cn.uc.paysdk.d.b.a(unwritable, new Bundle()));
    }

    /**
     * Package-private so PaySdkExample can stage too. mkdirs creates the whole sdkDir/jars chain,
     * and any existing entry is overwritten.
     */
    static void stage(String sdkDir, String version) throws Exception {
        new File(sdkDir, "jars").mkdirs();
        try (FileWriter out = new FileWriter(sdkDir + "/jars/entry.xml")) {
            out.write("<entry version=\"" + version + "\"/>");
        }
    }

    /**
     * Static fields take a null instance; a renamed field makes getDeclaredField throw
     * NoSuchFieldException, which fails setUp.
     */
    private static void clear(Class<?> type, String flag) throws Exception {
        Field field = type.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    /**
     * Exact-text search of the lines logged under PaySdkLogger, the tag Logger writes to.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PaySdkLogger")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
