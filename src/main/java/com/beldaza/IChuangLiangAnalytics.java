/*
 * Contract for a statistics plugin reporting login, purchase by product and amount, role creation
 * and level-up, with permission answers passed on and resume and pause hooks taking the Activity.
 */
package com.beldaza;

import android.app.Activity;

/**
 * 创量统计插件接口,见ZQBChuangLiangAnalytics
 */
public interface IChuangLiangAnalytics {

    boolean isSupportMethod(String methodName);

    void login(String username, String parms, boolean parms2);

    void setPurchase(String productId, float amount, boolean isSuccess);

    void createRole(String roleid);

    void levelUp(int levelnum);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume(Activity act);

    void onPause(Activity act);
}
