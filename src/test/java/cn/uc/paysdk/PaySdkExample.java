/*
 * Runs the pay SDK's upgrade, native loader and device-info calls once in a Robolectric activity
 * and prints what they return, without assertions; PaySdkTest holds the checked cases.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stages an installed pay SDK and a newer package, runs the upgrade, loads the native library
 * twice and prints the device info. Run: mvn test -Dtest=PaySdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkExample {

    @Test
    public void paySdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts an installed copy at 1.2.0 and a staged 1.3.1 under ucpaysdk/temp, the layout the
        // upgrade reads; stage is PaySdkTest's package-private helper.
        PaySdkTest.stage(activity.getFilesDir() + "/UCPaySDK", "1.2.0");
        PaySdkTest.stage(activity.getFilesDir() + "/ucpaysdk/temp/UCPaySDK", "1.3.1");

        cn.uc.paysdk.c.a upgrade = new cn.uc.paysdk.c.a(activity);
        upgrade.a();
        // Prints whether the temp directory still exists; PaySdkTest expects the upgrade to remove
        // it.
        System.out.println("SDK_VERSION: " + CommonVars.SDK_VERSION + ", installed: " + upgrade.b()
                + ", temp space left: " + new File(activity.getFilesDir(), "ucpaysdk/temp").exists());

        Bundle params = new Bundle();
        params.putString("gameId", "2002");
        // Calls the loader with the same params twice, then with null params, printing each return
        // code; PaySdkTest shows -3 for null params on a freshly reset loader.
        System.out.println("native init: " + cn.uc.paysdk.d.b.a(activity, params)
                + ", again: " + cn.uc.paysdk.d.b.a(activity, params)
                + ", no params: " + cn.uc.paysdk.d.b.a(activity, null));

        // Nothing is set up here, so each DeviceInfoUtil value comes from Robolectric's default
        // shadows.
        System.out.println("model " + DeviceInfoUtil.getPhoneStyle(activity)
                + ", mac " + DeviceInfoUtil.getMACAddress(activity)
                + ", imei '" + DeviceInfoUtil.getIMEICode(activity) + "'"
                + ", imsi " + DeviceInfoUtil.getIMSICode(activity)
                + ", mcc/mnc " + Arrays.toString(DeviceInfoUtil.getMCCAndMNC(activity))
                + ", screen " + DeviceInfoUtil.getScreenPixels(activity)
                + ", density " + DeviceInfoUtil.getScreenDpi(activity)
                + ", GL ES " + DeviceInfoUtil.getVersionFromPackageManager(activity));
    }
}
