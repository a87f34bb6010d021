/*
 * Gathers device, SIM, screen, CPU, GPU, Android ID, OAID and MAC values into one shared static
 * PhoneInfo, then writes them as a flat JSON object into the static phoneinfo builder. init drives
 * the whole flow. It first starts the MdidSdk OAID request, whose OnSupport callback stores
 * info.oaid, and then reads the other values. The MAC source depends on the API level. The JSON
 * holds whatever oaid OnSupport has stored by the time it is built, and a missing oaid is written
 * as an empty string.
 */
package cxx.mobi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LoginInfo implements IIdentifierListener {
    /**
     * Shared by every LoginInfo instance, so the listener object created in initMdidSdk writes
     * into the same holder that init reads.
     */
    private static PhoneInfo info = new PhoneInfo();
    /**
     * Cleared and rebuilt on each init, so it is only complete after init returns.
     */
    public static StringBuilder phoneinfo = new StringBuilder();
    public static PackageInfo pi;
    //number
    public static  String jsonInt(String key, int value)
    {
        // The number is quoted as a string: jsonInt("height", 1920) gives "height":"1920".
        return  "\"" + key + "\":\"" + value + "\"";
    }

    //String
    public static  String  jsonString(String key, String value)
    {
        // A null value becomes an empty string, e.g. "mac":"".
        if(value == null)
            return "\"" + key + "\":\"\"";
        return  "\"" + key + "\":\"" + value + "\"";
    }

    //读取/proc/cpuinfo中含Hardware的行（转为小写）
    public static String readCpuInfo() {
        // Stays "" when the process cannot be started or reading fails with an IOException.
        String result = "";
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String str;
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
            while ((str = br.readLine()) != null) {
                // Only lines containing "Hardware" or "hardware" are kept. They are joined with no
                // separator and lowercased, so "Hardware : X" becomes "hardware : x".
                if(str.indexOf("Hardware") != -1 || str.indexOf("hardware") != -1)
                    sb.append(str);
            }

            br.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }
    
    public static void init(Context context)
    {
        // Runs before getDeviceIds, which starts the OAID request.
        JLibrary.InitEntry(context);

        getDeviceIds(context);
        // Resetting the builder keeps a repeated init from appending a second JSON object.
        phoneinfo.setLength(0);

        try {
            // If any call here throws, for example on a missing permission, the catch overwrites
            // all three fields with placeholders, including values already read.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.device = tm.getDeviceId();
            info.mobile = tm.getLine1Number();
            info.imsi = tm.getSubscriberId();

            // A null or empty value gets a placeholder, so these three keys are never empty in the
            // JSON.
            if(info.device == null || info.device.length() == 0)
                info.device = "NO_IMEI";

            if(info.mobile == null || info.mobile.length() == 0)
                info.mobile = "NO_MOBILE";

            if(info.imsi == null || info.imsi.length() == 0)
                info.imsi = "NO_IMSI";

        } catch (Exception e) {
            e.printStackTrace();

            info.device = "NO_IMEI";
            info.mobile = "NO_MOBILE";
            info.imsi = "NO_IMSI";
        }

        DisplayMetrics dp = context.getResources().getDisplayMetrics();

        info.height = dp.heightPixels;
        info.width = dp.widthPixels;
        info.brand = android.os.Build.BRAND;
        info.model = android.os.Build.MODEL;
        info.cpu_abi = android.os.Build.CPU_ABI;
        info.cpu_info = readCpuInfo();
        info.mac = getMacAddress(context);
        // The GPU strings are only read here, from the "gpu_info" preferences, and default to ""
        // when absent.
        SharedPreferences preferences = context.getSharedPreferences("gpu_info", Context.MODE_PRIVATE);

        info.gl_renderer = preferences.getString("gl_renderer", "");
        info.gl_vendor = preferences.getString("gl_vendor", "");
        info.gl_version = preferences.getString("gl_version", "");
        info.gl_extensions = preferences.getString("gl_extensions", "");
        info.androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 拼接JSON
        phoneinfo.append("{");
        phoneinfo.append(jsonInt("height", info.height) + ",");
        phoneinfo.append(jsonInt("width", info.width) + ",");
        phoneinfo.append(jsonString("brand", info.brand) + ",");
        phoneinfo.append(jsonString("model", info.model) + ",");
        phoneinfo.append(jsonString("device", info.device) + ",");
        phoneinfo.append(jsonString("mobile", info.mobile) + ",");
        phoneinfo.append(jsonString("cpu_info", info.cpu_info) + ",");
        phoneinfo.append(jsonString("cpu_abi", info.cpu_abi) + ",");
        phoneinfo.append(jsonString("gl_renderer", info.gl_renderer) + ",");
        phoneinfo.append(jsonString("gl_vendor", info.gl_vendor) + ",");
        phoneinfo.append(jsonString("gl_version", info.gl_version) + ",");
        phoneinfo.append(jsonString("gl_extensions", info.gl_extensions) + ",");
        phoneinfo.append(jsonString("imsi", info.imsi) + ",");
        phoneinfo.append(jsonString("androidId", info.androidId) + ",");
        // Null until OnSupport stores a value, and jsonString then writes "".
        phoneinfo.append(jsonString("oaid", info.oaid) + ",");
        // The last entry has no trailing comma, so the object closes cleanly.
        phoneinfo.append(jsonString("mac", info.mac));
        phoneinfo.append("}");

        Log.i("LoginInfo", "phoneinfo:" + phoneinfo.toString());
    }

    /**
     * 获取设备标识符
     */
    public static void getDeviceIds(Context cxt) {
        // The return code is only logged. The OAID itself arrives through OnSupport.
        int errCode = initMdidSdk(cxt);
        Log.d("LoginInfo", "return value: " + errCode);
    }

    /**
     * 初始化MdidSdk, OAID通过OnSupport回调返回
     */
    private static int initMdidSdk(Context cxt) {
        // A fresh LoginInfo acts as the listener. Because info is static, its callback updates the
        // shared holder.
        return MdidSdkHelper.InitSdk(cxt, true, new LoginInfo());
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns at once, without touching oaid and without calling shutDown.
        if (_supplier == null) {
            return;
        }
        try {
            // When the supplier is unsupported, oaid is left unchanged. The finally block then
            // turns a null oaid into "", and shutDown runs for every non-null supplier, even after
            // an exception.
            if (_supplier.isSupported()) {
                String oaid = _supplier.getOAID();
                if (oaid == null) {
                    info.oaid = "";
                } else {
                    info.oaid = oaid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (info.oaid == null) {
                    info.oaid = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            _supplier.shutDown();
        }
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMacAddress(Context mContext) {
        String address = null;
        // Chooses the source by API level: WifiManager below M, the sysfs file from M up to N, and
        // NetworkInterface from N on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            address = getMacDefault(mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            address = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            address = getMacFromHardware();
        }
        return address;
    }

    private static String getMacDefault(Context context) {
        // This default is returned when the context or the WifiManager is null. A null is returned
        // when the connection info is missing or its lookup threw. A non-empty result is
        // uppercased, so "ab:cd" becomes "AB:CD".
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacFromFile() {
        String WifiAddress = "02:00:00:00:00:00";
        // Try-with-resources closes the reader. On an IOException the default string is kept, and
        // an empty file yields null from readLine.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            WifiAddress = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return WifiAddress;
    }

    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, compared without regard to case. If its
                // hardware address is null, the method returns "".
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon. Java formats a
                    // negative Byte as unsigned, so {0x0A, (byte)0xFF} gives "0A:FF:", and the
                    // trailing colon is removed to give "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when there is no wlan0 interface or when enumerating the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
