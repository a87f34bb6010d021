/*
 * Checks DeviceInfoUtil against Robolectric's shadows of Build, TelephonyManager, WifiManager and
 * the package manager. The first test sets each device value and expects it back. The second
 * removes the SIM operator and the GL ES feature to check the fallbacks. The screen qualifiers set
 * the display so that pixel size and density are known.
 */
package cn.uc.paysdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * xxhdpi means density 3.0, so 360 x 640 dp becomes the 1080 x 1920 pixels asserted below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceInfoUtilTest {

    @Test
    public void answersFromTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("MI 9");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimOperator("46002");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The shadowed WifiInfo is changed and then set back as the connection info, so
        // getConnectionInfo answers with this MAC.
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        FeatureInfo gl = new FeatureInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in its lower
        // 16 bits, here 3.2; the expected result 3 is the major part.
        gl.reqGlEsVersion = 0x00030002;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(gl);

        assertEquals("MI 9", DeviceInfoUtil.getPhoneStyle(app));
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceInfoUtil.getMACAddress(app));
        assertEquals("861234567890123", DeviceInfoUtil.getIMEICode(app));
        assertEquals("460001234567890", DeviceInfoUtil.getIMSICode(app));
        // Operator 46002 is split after its third digit into MCC 460 and MNC 02.
        assertArrayEquals(new String[] {"460", "02"}, DeviceInfoUtil.getMCCAndMNC(app));
        assertEquals("1080x1920", DeviceInfoUtil.getScreenPixels(app));
        assertEquals(3.0f, DeviceInfoUtil.getScreenDpi(app), 0f);
        assertEquals(3, DeviceInfoUtil.getVersionFromPackageManager(app));
    }

    @Test
    public void noOperatorAndNoGlFeature() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
        shadowOf(app.getPackageManager()).clearSystemAvailableFeatures();

        // An empty operator gives null rather than an array, and with no GL ES feature the version
        // is 1.
        assertNull(DeviceInfoUtil.getMCCAndMNC(app));
        assertEquals(1, DeviceInfoUtil.getVersionFromPackageManager(app));
    }
}
