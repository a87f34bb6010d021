// Stand-in for the MSA device-identifier service's loader (a device service, not rebuilt here).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static boolean loaded;

    public static void InitEntry(Context context) {
        loaded = true;
    }
}
