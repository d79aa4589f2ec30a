/*
 * Contract for a share plugin that takes ShareParams, with activity results passed on to it.
 */
package com.beldaza;

import android.content.Intent;

/**
 * 分享插件接口,见ZQBShare
 */
public interface IShare {

    boolean isSupportMethod(String methodName);

    void share(ShareParams shareParams);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
