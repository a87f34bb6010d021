/*
 * Constants that hold the platform permission strings READ_LOGS and WRITE_SETTINGS.
 */
package com.pelrelio.pelrelio.uc;

public final class Manifest {

    public static final class permission {
        public static final String READ_LOGS = "android.permission.READ_LOGS";

        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
