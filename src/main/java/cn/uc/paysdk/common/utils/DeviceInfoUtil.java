/*
 * Static helpers that read device properties: phone model, Wi-Fi MAC, IMEI, IMSI, MCC/MNC, screen
 * size and density, and the OpenGL ES major version. Model, MAC, IMEI and IMSI are kept in static
 * fields after the first non-null lookup. A null result is not kept, so the next call queries the
 * system again. The remaining helpers read fresh values on every call.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfoUtil {
	/**
	 * 获取机型
	 */
	private static String sPhoneStyle = null;
	public static String getPhoneStyle(Context context) {
		if (sPhoneStyle == null) {
			// Build.MODEL is read once and then served from the static cache for the rest of the
			// process.
			sPhoneStyle = Build.MODEL;
		}
		return sPhoneStyle;
	}
	
	/**
	 * 获取mac地址
	 */
	private static String sMacAddress = null;
	public static String getMACAddress(Context context) {
		if (sMacAddress == null) {
			try {
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// If the lookup throws or yields null, sMacAddress stays null and the next call tries
				// again.
				sMacAddress = wifiInfo.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sMacAddress;
	}
	
	
	private static String sImeiCode = null;
	/**
	 * 获取IMEI码
	 */
	public static String getIMEICode(Context context) {
		if (sImeiCode == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device id is not cached, so this call returns "" and the next call asks
			// TelephonyManager again.
			sImeiCode = tm.getDeviceId();
		}
		return sImeiCode == null ? "" : sImeiCode;
	}
	
	private static String sImsiCode = null;
	/**
	 * 获取IMSI码
	 */
	public static String getIMSICode(Context context) {
		if (sImsiCode == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike getIMEICode, this passes a null subscriber id straight back to the caller.
			sImsiCode = tm.getSubscriberId();
		}
		return sImsiCode;
	}
	
	
	/**
	 * 获取MCC,MNC
	 * @return (MCC,MNC)
	 */
	public static String[] getMCCAndMNC(Context context) {
		// Stays null when there is no TelephonyManager or the operator string is empty. An
		// operator of "46001" splits into {"460", "01"}: the first three characters, then the
		// rest.
		String[] sims = null;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null) {
			String simsOperator  = tm.getSimOperator();
			if(simsOperator != null && !"".equalsIgnoreCase(simsOperator)) {
				String mcc = simsOperator.substring(0, 3);
				String mnc = simsOperator.substring(3, simsOperator.length());
				sims = new String[]{mcc, mnc};
			}
		}
		return sims;
	}
	
	
	/**
	 * 获取屏幕分辨率
	 */
	public static String getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // Width comes first, e.g. "1080x1920".
	    return dm.widthPixels + "x" + dm.heightPixels;
	}
	
	
	/**
	 * 获取屏幕密度
	 */
	public static float getScreenDpi(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // Returns DisplayMetrics.density, the logical scale factor (such as 2.0), not a
	    // dots-per-inch count.
	    return dm.density;
	}
	
	public static int getVersionFromPackageManager(Context context)
    {
        FeatureInfo[] featureInfos = context.getPackageManager()
                .getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0)
        {
            // The feature entry whose name is null carries reqGlEsVersion. The loop returns on the
            // first such entry, and falls back to 1 when there is no such entry or its version is
            // undefined.
            for (FeatureInfo featureInfo : featureInfos)
            {
                // 遍历图像特性
                if (featureInfo.name == null)
                {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                    {
                        return getMajorVersion(featureInfo.reqGlEsVersion);
                    } else
                    {
                        return 1; // Lack of property means OpenGL ES version 1
                    }
                }
            }
        }// end if
        return 1;
    }
	
	private static int getMajorVersion(int glESVersionNumber)
    {
        // The major version sits in the upper 16 bits. For example, 0x00030002 masks to 0x00030000
        // and shifts down to 3.
        return (glESVersionNumber & 0xffff0000) >> 16;
    }
}
