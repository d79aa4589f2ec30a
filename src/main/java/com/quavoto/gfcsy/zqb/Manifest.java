/*
 * Holds permission name strings as constants, grouped under a nested permission class for lookup
 * by code.
 */
package com.quavoto.gfcsy.zqb;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.quavoto.qmylxsdsyxyx.zqb.permission.KW_SDK_BROADCAST";
        public static final String TT_PANGOLIN = "com.quavoto.qmylxsdsyxyx.zqb.openadsdk.permission.TT_PANGOLIN";
    }
}
