package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

public class VersionUtil {

    /**
     * Compares dotted numeric versions part by part; a missing part counts as 0 and an empty
     * version is the lowest. Returns &gt;0 when a is newer than b, &lt;0 when older, 0 when equal.
     */
    public static int versionCompare(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            // TextUtils.isEmpty treats null as empty. Both empty gives 0, only a empty gives -1,
            // only b empty gives 1.
            return (TextUtils.isEmpty(a) ? 0 : 1) - (TextUtils.isEmpty(b) ? 0 : 1);
        }
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Parts are compared as ints, so 1.10 beats 1.9. A non-numeric part throws
            // NumberFormatException.
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
