/*
 * Checks that LoginInfo.init fills the static phoneinfo buffer with JSON of the device's values.
 * The first test sets telephony values, the Android ID and a stored GPU renderer, and expects each
 * in its field. The second denies the phone-state permission and expects placeholder strings even
 * though a device id is set.
 */
package cxx.mobi.tools;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

    @Test
    public void phoneinfoCarriesTheDevicesValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setLine1Number("13800000000");
        shadowOf(tm).setSubscriberId("460001234567890");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // LoginInfo reads the GPU renderer from the gpu_info preferences; commit writes
        // synchronously, so init sees the value.
        app.getSharedPreferences("gpu_info", Context.MODE_PRIVATE).edit().putString("gl_renderer", "Mali-G78").commit();

        LoginInfo.init(app);

        // phoneinfo is a static buffer and is parsed from its text, so any stray character would
        // make JSONObject throw.
        JSONObject info = new JSONObject(LoginInfo.phoneinfo.toString());
        assertEquals("861234567890123", info.getString("device"));
        assertEquals("13800000000", info.getString("mobile"));
        assertEquals("460001234567890", info.getString("imsi"));
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals("Mali-G78", info.getString("gl_renderer"));
        // This class sets no screen qualifiers, so 470 comes from Robolectric's default display.
        assertEquals("470", info.getString("height"));
        // Only non-emptiness is checked; the value itself is not fixed by anything set here.
        assertTrue(info.getString("oaid").length() > 0);
    }

    @Test
    public void phoneinfoUsesPlaceholdersWithoutPhoneStatePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        // Without the permission the set device id is not reported, and each phone-state field
        // takes its NO_ placeholder.
        shadowOf(tm).setReadPhoneStatePermission(false);

        LoginInfo.init(app);

        JSONObject info = new JSONObject(LoginInfo.phoneinfo.toString());
        assertEquals("NO_IMEI", info.getString("device"));
        assertEquals("NO_MOBILE", info.getString("mobile"));
        assertEquals("NO_IMSI", info.getString("imsi"));
    }
}
