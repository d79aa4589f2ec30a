/*
 * Static string helper.
 */
package com.beldaza;

public class SDKTools {

    public static boolean isNullOrEmpty(String str) {
        // A string of only whitespace is not empty here.
        return str == null || str.length() == 0;
    }
}
