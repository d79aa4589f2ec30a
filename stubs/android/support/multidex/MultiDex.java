// Stand-in for the support library's MultiDex (it can't be had here): nothing to do on API 21 and later, where the runtime loads every dex.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public class MultiDex {

    public static void install(Context context) {
        Log.d("MultiDex", "install: nothing to do on API 21+");
    }
}
