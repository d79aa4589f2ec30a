package com.beldaza.sdk;

import com.beldaza.utils.DigestUtil;

public class EncryptUtils {

    /**
     * SHA-1 of the UTF-8 bytes of text, as lowercase hex.
     */
    public static String getSHA(String text) {
        return DigestUtil.hex("SHA-1", text);
    }
}
