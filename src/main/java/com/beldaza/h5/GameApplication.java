/*
 * Sets up the application process. It reads properties for log level and SDK keys, asks a
 * device-identification library for a query id and then looks the device up over HTTP on a worker
 * thread. It also fetches a Toutiao config on a worker thread and stores a one-time "isUp"
 * decision in preferences, then configures and starts the ad SDK. It tracks app usage time in a
 * shared static start timestamp. A resumed activity opens a span, and a memory trim with the UI
 * hidden closes it and reports the elapsed milliseconds.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.anythink.core.api.ATSDK;
import com.reyun.tracking.sdk.Tracking;
import com.beldaza.MainApplication;
import com.beldaza.SdkMainApplication;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.Logger;
import com.beldaza.utils.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends SdkMainApplication {

    private static final String TAG = GameApplication.class.getSimpleName();

    /**
     * Start of the current usage span in epoch milliseconds; 0 means no span is open. It is
     * written by onCreate, by onTrimMemory and by the resume callback.
     */
    public static long initTimeMillis = 0;
    /**
     * Filled asynchronously by the query-id callback, so it is empty until that callback runs.
     */
    public static String queryID = "";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Integer.parseInt throws NumberFormatException when the property is missing or not
        // numeric, and that would stop onCreate here.
        Logger.LOWEST_LOG_LEVEL = Integer.parseInt(MainApplication.getInstance().getPropertiesByKey("LOG_DEBUG_LEVEL"));

        // Opens the first usage span at process start, before any activity has resumed.
        initTimeMillis = System.currentTimeMillis();
        ZQH5BugUtils.getInstance().init(getApplicationContext());

        String smApikey = MainApplication.getInstance().getPropertiesByKey("ShuMnegApiKey");
        String adCode = MainApplication.getInstance().getPropertiesByKey("AdCode");
        // init runs before getQueryID because the query uses the context and key registered here.
        Main.init(getApplicationContext(), smApikey);
        // The listener gets the id as a string; everything that needs the id runs inside it, since
        // the id does not exist before this point.
        Main.getQueryID(getApplicationContext(), adCode, "message", 1, new Listener() {
            @Override
            public void handler(String msg) {
                queryID = msg;
                Log.e(TAG, "query_id:" + queryID);

                //查询设备
                ThreadPoolUtils.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The query carries the id just received and this app's package name.
                        String queryUrl = "https://ddi2.shuzilm.cn/q?protocol=2" + "&did=" + queryID + "&pkg=" + getPackageName();
                        Log.d(TAG, queryUrl);
                        String body = HttpClientUtil.getBody(queryUrl);
                        // A failed or empty response ends the lookup silently.
                        if (TextUtils.isEmpty(body)) {
                            return;
                        }

                        Log.d(TAG, "body:" + body);
                        try {
                            JSONObject bodyJson = new JSONObject(body);
                            // The opt getters return 0 or "" when a key is absent, so a partial
                            // response never throws here.
                            int protocol = bodyJson.optInt("protocol");
                            int err = bodyJson.optInt("err");
                            int device_type = bodyJson.optInt("device_type");
                            String ver = bodyJson.optString("ver");
                            String cheat_type = bodyJson.optString("cheat_type");
                            int normal_times = bodyJson.optInt("normal_times");
                            int duplicate_times = bodyJson.optInt("duplicate_times");
                            int update_times = bodyJson.optInt("update_times");
                            int recall_times = bodyJson.optInt("recall_times");

                            // Only device_type 1 is looked at further; the other parsed fields are
                            // read but not used.
                            if (device_type == 1) {
                                Log.e(TAG, "设备类型：" + cheat_type);
                                if (!"0".equals(cheat_type)) {

                                }else if("2".equals(cheat_type)) {

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


        //头条分包回传
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            // Runs off the main thread because HttpClientUtil.getBody blocks on the network.
            @Override
            public void run() {
                try {
                    String TouTiaoAppId = MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId");
                    String reqAdCodeInfoUrl = "http://g.h5game.example/phone/android/config/toutiao" + TouTiaoAppId + "/0";
                    Log.d(TAG, TouTiaoAppId);
                    String resJsonStr = HttpClientUtil.getBody(reqAdCodeInfoUrl);
                    if (TextUtils.isEmpty(resJsonStr)) {
                        return;
                    }

                    JSONObject resJsonObj = new JSONObject(resJsonStr);
                    // A missing "code" defaults to 403, so a response without one is treated as a
                    // failure and skipped.
                    int code = resJsonObj.optInt("code", 403);
                    String data = resJsonObj.optString("data", "");
                    if (code == 200) {

                        if (TextUtils.isEmpty(data))
                            return;

                        JSONObject dataObj = new JSONObject(data);
                        // An absent "gamegift" becomes "0", which gives a 0% chance of the
                        // non-upload result.
                        String gamegift =  dataObj.optString("gamegift", "0");

                        if(TextUtils.isEmpty(gamegift)){
                            return;
                        }

                        SharedPreferences touTiaoTypeSp = getApplicationContext().getSharedPreferences("TouTiaoType", Context.MODE_PRIVATE);
                        // Once a decision is saved, later launches reuse it, so each install makes
                        // the random choice only once.
                        if(touTiaoTypeSp.contains("isUp")){   //已经有上传因子了，沿用之前的结果

                            boolean isUp = touTiaoTypeSp.getBoolean("isUp",true);
                            if(!isUp){ //不上传
                                return;
                            }

                        }else{ //没有上传因子时随机生成


                            // A non-numeric gamegift makes parseInt throw, and the outer Exception
                            // catch swallows it with nothing saved.
                            int gamegift_val = Integer.parseInt(gamegift);  //不回传的概率为 gamegift_val%
                            // Math.random() is in [0,1), so random*100+1 is in [1,101) and the
                            // cast gives 1 to 100. With gamegift "30", draws 1 to 30 save
                            // isUp=false (30%) and 31 to 100 save true.
                            int random = (int) (Math.random()*100+1) ;//random的值为1-100的随机整数
                            Log.d(TAG, random + "");
                            if(random <= gamegift_val){ //命中则不回传
                                // commit() writes synchronously and returns whether the write
                                // succeeded, which is logged. The saved flag is this task's only
                                // result.
                                boolean isOk = touTiaoTypeSp.edit().putBoolean("isUp", false).commit();
                                Log.d(TAG,"not up isSave:"+isOk);
                                return;
                            }else{//没有命中正常上传
                                boolean isOk =    touTiaoTypeSp.edit().putBoolean("isUp", true).commit();
                                Log.d(TAG,"up isSave:"+isOk);
                            }
                        }
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "json err");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // From Android P onward, processes of one app cannot share a WebView data directory. Each
        // secondary process gets its own suffix, while the main process keeps the default one. The
        // suffix must be set before any WebView is used in that process.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Boolean.parseBoolean gives false for null or for anything other than "true" in any case,
        // so debug logging is off unless the property says true.
        boolean TopOnDebugMode = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("TopOnDebugMode"));//测试模式
        ATSDK.setNetworkLogDebug(TopOnDebugMode);

        ATSDK.integrationChecking(getApplicationContext());
        // The ad SDK channel uses the same AdCode property that was passed to getQueryID above.
        String channel = MainApplication.getInstance().getPropertiesByKey("AdCode");
        ATSDK.setChannel(channel);

        String TopOnAppId = MainApplication.getInstance().getPropertiesByKey("TopOnAppId");
        String TopOnAppKey = MainApplication.getInstance().getPropertiesByKey("TopOnAppKey");
        // Debug, integration check and channel are set before init.
        ATSDK.init(this, TopOnAppId, TopOnAppKey);

        // Registers the callbacks that reopen a usage span after a trim has closed it.
        listenForForeground();

    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }


    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory");

        // Only reports while a span is open and the UI is hidden; a foreground app's trims leave the
        // span open. Resetting to 0 makes further trims before the next resume report nothing.
        // For example, a start at 1000 and a trim at 61000 report 60000 ms.
        if (initTimeMillis != 0 && level >= TRIM_MEMORY_UI_HIDDEN) {
            long destroyTime = System.currentTimeMillis();
            //统计的时间数，单位为毫秒
            long useTimes = destroyTime - initTimeMillis;
            Logger.i(TAG, "useTimes:" + useTimes);
            /**
             * 热云统计当前app使用时长
             */
            Tracking.setAppDuration(useTimes);
            initTimeMillis = 0;
        }

        super.onTrimMemory(level);
    }

    /**
     * Every callback logs the activity's state, and only the resume callback changes state. A
     * resume reopens the span only when it is closed, so a resume while a span is open keeps the
     * older start. For example, after a trim at 61000 resets the value to 0, a resume at 90000
     * starts a new span at 90000.
     */
    private void listenForForeground() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("Lifecycle",activity.getLocalClassName()+" was Created"+"activity==null   "+(activity==null)+"     activity.isFinishing()  "+activity.isFinishing()+"    activity.isDestroyed()  "+activity.isDestroyed());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("Lifecycle",activity.getLocalClassName()+" was Started"+"activity==null   "+(activity==null)+"     activity.isFinishing()   "+activity.isFinishing()+"   activity.isDestroyed()  "+activity.isDestroyed());
            }

            @Override
            public void onActivityResumed(Activity activity) {

                Log.e("Lifecycle",activity.getLocalClassName()+" was oResumed"+"activity==null   "+(activity==null)+"activity.isFinishing()   "+activity.isFinishing()+"activity.isDestroyed() "+activity.isDestroyed());

                if (initTimeMillis == 0) {
                    initTimeMillis = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("Lifecycle",activity.getLocalClassName()+" was Pauseed"+"activity==null   "+(activity==null)+"activity.isFinishing()   "+activity.isFinishing()+"activity.isDestroyed()  "+activity.isDestroyed());

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("Lifecycle",activity.getLocalClassName()+" was Stoped"+"activity==null    "+(activity==null)+"activity.isFinishing()   "+activity.isFinishing()+"activity.isDestroyed() "+activity.isDestroyed());

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                Log.e("Lifecycle",activity.getLocalClassName()+" was SaveInstanceState"+"activity==null "+(activity==null)+"activity.isFinishing()   "+activity.isFinishing()+"activity.isDestroyed()  "+activity.isDestroyed());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                Log.e("Lifecycle",activity.getLocalClassName()+" was Destroyed"+"activity==null"+(activity==null)+"  activity.isFinishing()  "+activity.isFinishing()+"  activity.isDestroyed()"+activity.isDestroyed());
            }
        });
    }

    private void listenForScreenTurningOff() {
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, screenStateFilter);
    }

}
