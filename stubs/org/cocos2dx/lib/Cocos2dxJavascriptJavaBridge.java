// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the engine can't be had here): logs and keeps each JS string it is handed.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";
    /** Every JS string handed to evalString, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String value) {
        Log.d(TAG, "evalString: " + value);
        evaluated.add(value);
    }
}
