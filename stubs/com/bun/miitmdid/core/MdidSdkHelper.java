// Stand-in for the MSA device-identifier service (a device service, not rebuilt here). After
// JLibrary.InitEntry it answers at once through OnSupport with a supplier whose OAID is made once
// per process; before it, it returns an error code and does not call back.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_NOT_LOADED = -1;
    /**
     * New random value each process, unlike a real OAID, which persists.
     */
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            return INIT_ERROR_NOT_LOADED;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public void shutDown() {
            }
        });
        return INIT_OK;
    }
}
