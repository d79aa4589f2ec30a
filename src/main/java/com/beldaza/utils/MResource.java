package com.beldaza.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package, so SDK code needs no R constants.
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
