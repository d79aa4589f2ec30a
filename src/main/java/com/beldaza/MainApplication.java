/*
 * Acts as a process-wide singleton that sits between the host Application, the hosting activity
 * and a pluggable SDK. During attach it reads listener class names from metadata supplied by
 * PluginFactory, creates them by reflection and then passes Application callbacks to them in
 * registration order. Game calls such as login, pay and logout, and activity lifecycle events, are
 * forwarded to the SdkBase and ActivityLifeListener that callers must register first. It also
 * builds JSON records of device and app identifiers for crash and custom analytics uploads,
 * reading settings from an assets properties file and from an APK entry name.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.utils.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication {

    /**
     * Target of nearly every game-facing call below; null until setSdkInstance runs, and those
     * delegating methods dereference it without a check.
     */
    private SdkBase _sdkInstance = null;
    /**
     * Cache for getAdCode: null means the APK has not been scanned yet, while an empty string
     * means it was scanned and no matching entry was found, so the scan runs at most once per
     * successful lookup.
     */
    private String adcode = null;

    private static MainApplication _instance = null;

    public SdkBase getSdkInstance(){
        return _sdkInstance;
    }

    public void setSdkInstance(SdkBase obj){
        _sdkInstance = obj;
    }


    /**
     * Receives the JSON built by onResult(int, String); it must be set before that method is
     * called.
     */
    private RequestBase _requestInstance = null;

    public RequestBase getRequestInstance(){
        return _requestInstance;
    }

    public void setRequestInstance(RequestBase obj){
        _requestInstance = obj;
    }




    private ZqgameSdkListener mZqgameSdkListener = null;

    public ZqgameSdkListener getZqgameSdkListener() {
        return mZqgameSdkListener;
    }

    public void setZqgameSdkListener(ZqgameSdkListener obj) {
        mZqgameSdkListener = obj;
    }




     /**
      * Every lifecycle forwarder below calls through this without a null check, so it must be
      * registered before the first activity callback arrives.
      */
     private ActivityLifeListener mActivityLifeListener = null;

    public ActivityLifeListener getActivityLifeListener() {
        return mActivityLifeListener;
    }

    public void setActivityLifeListener(ActivityLifeListener obj) {
        mActivityLifeListener = obj;
    }




    private static final String TAG = "MainApplication";
    /**
     * Prefix applied to metadata class names that start with a dot.
     */
    private static final String DEFAULT_PKG_NAME = "com.beldaza";
    /**
     * Metadata keys: the game key holds one class name, while the two proxy keys hold
     * comma-separated class lists.
     */
    private static final String APP_GAME_NAME = "ZQ_Game_Application";
    private static final String APP_PROXY_NAME = "ZQ_APPLICATION_PROXY_NAME";
    private static final String APP_PROXY_OTHER_NAME = "ZQ_APPLICATION_PROXY_OTHER_NAME";
    /**
     * Static, so the registered listeners are shared by whatever holds the singleton; the first
     * list is created in getInstance and the second only when its metadata key is present.
     */
    private static List<IApplicationListener> applicationListeners;
    private static List<IApplicationOtherListener> applicationOtherListeners;
    private Application application;
    /**
     * Base context captured at attach time; the asset and device lookups below use it, so they
     * need onAppAttachBaseContext to have run first.
     */
    private Context mContext;
    private Bundle metaData;

    public static MainApplication getInstance(){
        if(_instance==null)
           _instance = new MainApplication();

        if (applicationListeners == null){
            // The list is created here because onAppAttachBaseContext clears it and onAppCreate
            // iterates it, and both can only be reached through an instance returned by this
            // method.
            applicationListeners = new ArrayList(2);
        }
        return _instance;
    }


    //获取配置信息
     public String getPropertiesByKey(String key) {
         // The asset file is opened and parsed again on each call; nothing is cached.
         Properties props = new Properties();
         String value = null;
         try {
             // Throws if mContext is still null or the asset is missing; the catch below then
             // leaves value as null, so callers can get null as well as "" or a real value.
             InputStream stream = mContext.getAssets().open("appConfig.properties");
             props.load(stream);
             stream.close();
             if (props.getProperty(key) == null) {
                 Log.d(TAG,"Properties is null:key" + key);
                 return "";
             }
             value = props.getProperty(key).trim();
             // Properties.load(InputStream) decodes bytes as ISO-8859-1, so getting those bytes
             // back and decoding them as UTF-8 recovers UTF-8 text, such as Chinese values, stored
             // in the file.
             value = new String(value.getBytes("ISO-8859-1"),"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }







    //第三方结果返回
    public native void onResult(String result);






    /**
     * Wraps a code and message as JSON and sends it through the request instance under the name
     * "onResult"; for example onResult(0, "ok") sends {"code":0,"msg":"ok"}. A JSONException is
     * only printed, and nothing is sent.
     */
    public void onResult(int type, String msg){
        try{
            JSONObject jb = new JSONObject();
            jb.put("code",type);
            jb.put("msg",msg);
            MainApplication.getInstance().getRequestInstance().onRequest("onResult",jb.toString());

        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    //初始化SDK回调
    public native void onInitComplete(String result);


    //登录结果返回
    public native void onLoginResult(String result);



    //切换账号结果返回
    public native void onChangeAccountResult(String result);


    //登出结果返回
    public native void onLogoutResult(String result);



    //游戏登录
    public native void notifyGameLogined(LoginData loginData,int ret);

    //游戏登出
    public native void notifyGameLogout(int ret);


    //支付
    public native void notifyGamePaid(PayData paydata,int ret);



    //支付结果返回
    public native void onPayResult(String result);


    //退出应用
    public native void exitApp(int which);

    public Application getApplication() {
        return application;
    }

    /**
     * Listeners get onProxyCreate in the order onAppAttachBaseContext registered them, and only
     * after that is the SDK object built by reflection.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        for (IApplicationListener lis: applicationListeners) {
            lis.onProxyCreate(application);
        }
     newSdkCommonObjectInstance();
    }


    /**
     * Must run before onAppCreate, since it fills the listener list that onAppCreate walks;
     * clearing first keeps a repeated attach from registering duplicates.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        mContext = base;
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        // Empty pieces are skipped, so "a,,b" registers only a and b; a class that cannot be
        // loaded or constructed is logged and left out.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String cp_app = metaData.getString(APP_PROXY_NAME);
            String[] proxys = cp_app.split(",");
            for (String proxy : proxys) {
                if (!TextUtils.isEmpty(proxy)) {
                    Log.e(TAG, "add a new application listener:" + proxy);
                    IApplicationListener proxyApp = newApplicationInstance(application, proxy);
                    if (proxyApp != null) {
                        applicationListeners.add(proxyApp);
                    }
                }
            }
        }
        // The game's own listener is appended after the proxy listeners, so it receives each
        // callback after them.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameApp = metaData.getString(APP_GAME_NAME);
            IApplicationListener gameProxy = newApplicationInstance(application, gameApp);
            if (gameProxy != null) {
                Log.e(TAG, "add a game application listener:" + gameApp);
                applicationListeners.add(gameProxy);
            }
        }
        if (metaData.containsKey(APP_PROXY_OTHER_NAME)) {
            // This list is cleared only when the key is present; the listeners are created here
            // but are only consulted by getAppSystemService and getAppResources.
            if (applicationOtherListeners == null) {
                applicationOtherListeners = new ArrayList(2);
            }
            applicationOtherListeners.clear();
            String cp_app = metaData.getString(APP_PROXY_OTHER_NAME);
            String[] proxys = cp_app.split(",");
            for (String proxy : proxys) {
                if (!TextUtils.isEmpty(proxy)) {
                    Log.e(TAG, "add a new application other listener:" + proxy);
                    IApplicationOtherListener proxyApp = newApplicationOtherInstance(application, proxy);
                    if (proxyApp != null) {
                        applicationOtherListeners.add(proxyApp);
                    }
                }
            }
        }
        // Attach is passed on last, after all three lists are built, in registration order.
        for (IApplicationListener lis: applicationListeners) {
            lis.onProxyAttachBaseContext(application, base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis: applicationListeners) {
            lis.onProxyConfigurationChanged(application, newConfig);
        }
    }

    public Object getAppSystemService(Application application, String name) {
        if (applicationOtherListeners != null) {
            // only the first registered listener is consulted
            for (IApplicationOtherListener lis: applicationOtherListeners) {
                Log.e(TAG, "getAppSystemService 1:" + name);
                return lis.getProxySystemService(application, name);
            }
        }
        Log.e(TAG, "getAppSystemService 2:" + name);
        return null;
    }

    /**
     * As with getAppSystemService, only the first other-listener answers; null is returned both
     * when the metadata declared none and when every declared class failed to load.
     */
    public Resources getAppResources(Application application) {
        if (applicationOtherListeners != null) {
            for (IApplicationOtherListener lis: applicationOtherListeners) {
                Log.e(TAG, "getAppResources 1:");
                return lis.getProxyResources(application);
            }
        }
        Log.e(TAG, "getAppResources 2:");
        return null;
    }

    /**
     * Instantiates the named class through its no-argument constructor. A leading dot is relative
     * to com.beldaza, so ".sdk.GameApp" becomes "com.beldaza.sdk.GameApp". Loading or
     * construction failures return null. A class that does not implement IApplicationListener
     * throws ClassCastException, which is not caught.
     */
    private IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        try {
            Class<?> proxyClass = Class.forName(proxyAppName);
            Object obj = proxyClass.newInstance();
            return (IApplicationListener) obj;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as newApplicationInstance, including the leading-dot rule and null on load
     * failure, but casting to IApplicationOtherListener.
     */
    private IApplicationOtherListener newApplicationOtherInstance(Application application, String proxyAppName) {
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        try {
            Class<?> proxyClass = Class.forName(proxyAppName);
            Object obj = proxyClass.newInstance();
            return (IApplicationOtherListener) obj;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }




    //-------------------------------------这段是新建实例
    private SdkCommonObject newSdkCommonObjectInstance() {
        // The class name is fixed, so the metadata cannot change it; any reflective failure prints
        // the error and yields null.
        String classname = "com.beldaza.sdk.GameSdkObject";
        try {
            Class<?> proxyClass = Class.forName(classname);
            Object obj = proxyClass.newInstance();
            return (SdkCommonObject) obj;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * These lifecycle methods only log and forward to the registered ActivityLifeListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        getActivityLifeListener().onActivityResult(requestCode, resultCode, data);
   }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        getActivityLifeListener().onCreate(savedInstanceState);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
        getActivityLifeListener().onStart();
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        getActivityLifeListener().onPause();

    }

    public void onResume() {
        Log.d(TAG, "onResume");

        getActivityLifeListener().onResume();
    }

    public void onNewIntent(Intent newIntent) {
        Log.d(TAG, "onNewIntent");
        getActivityLifeListener().onNewIntent(newIntent);
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        getActivityLifeListener().onStop();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");


        getActivityLifeListener().onDestroy();

    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
         getActivityLifeListener().onRestart();
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onRestart");
       getActivityLifeListener().onSaveInstanceState(outState);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRestart");
         getActivityLifeListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    public String getPlatformId() {
        return getSdkInstance().getPlatformId();
    }

    /**
     * Order matters: the listener is stored before SDK init so callbacks during init can reach it,
     * and onCreate(null) then gives the lifecycle listener a create call with no saved state.
     */
    public void initSdk(Activity act, ZqgameSdkListener listener) {
        setZqgameSdkListener(listener);
        getSdkInstance().initCommonSdkObject(act);
        onCreate(null);
    }

    public void login() {
        getSdkInstance().login();
    }
    public void login(int mode) {
        getSdkInstance().login(mode);
    }

    public void createRole(PlayerData pd) {
        getSdkInstance().createRole(pd);
    }

    public void pay(PayData pd) {
        getSdkInstance().pay(pd);
    }

    public void showToolBar(){
        getSdkInstance().showToolBar();
    }

    public void destroyToolBar(){
        getSdkInstance().destroyToolBar();
    }

    public void changeAccount() {
        getSdkInstance().changeAccount();
    }

    public void showUserCenter() {
        getSdkInstance().showUserCenter();
    }

    public void logout() {
        getSdkInstance().logout();
    }

    public void enterGame(PlayerData pd) {
        getSdkInstance().enterGame(pd);
    }

    public void userUpLevel(PlayerData pd){
        getSdkInstance().userUpLevel(pd);
    }

    public void uploadScore(String rankType, String score){
        getSdkInstance().uploadScore(rankType, score);
    }

    public void onKeyBack(){
        getSdkInstance().onKeyBack();
    }


    /*
    *
    * 上传客户端崩溃数据
    * */
    public void uploadErrorData(String crashMsg, ZQBInternalAnalytics.InternalAnalyticsCallback listener) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("act_time", ""+new Date().getTime());
            jb.put("act_platform_id", getPlatformId());
            jb.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            jb.put("act_adcode", TextUtils.isEmpty(getAdCode(mContext)) ? "unknown" : getAdCode(mContext));
            jb.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            jb.put("act_system", "android " + DeviceUtils.getReleaseVersion());
            jb.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            jb.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(mContext)) ? "unknown" : DeviceUtils.getMacAddressInfo(mContext));
            jb.put("act_unique_id", TextUtils.isEmpty(DeviceUtils.getDeviceID(mContext)) ? "unknown" : DeviceUtils.getDeviceID(mContext));
            jb.put("act_error_msg", ""+crashMsg);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jb.toString();
        ZQBInternalAnalytics.getInstance().uploadErrorData(data, listener);
    }

     /*
    *
    * 上传客户自定义埋点数据
    * */
    public void uploadCustomData(int code, String msg) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("act_time", ""+new Date().getTime());
            jb.put("act_platform_id", getPlatformId());
            jb.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            jb.put("act_adcode", TextUtils.isEmpty(getAdCode(mContext)) ? "unknown" : getAdCode(mContext));
            jb.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            jb.put("act_system", "android " + DeviceUtils.getReleaseVersion());
            jb.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            jb.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(mContext)) ? "unknown" : DeviceUtils.getMacAddressInfo(mContext));
            jb.put("act_unique_id", TextUtils.isEmpty(DeviceUtils.getDeviceID(mContext)) ? "unknown" : DeviceUtils.getDeviceID(mContext));
            jb.put("act_custom_code", ""+code);
            jb.put("act_custom_msg", ""+msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jb.toString();
        ZQBInternalAnalytics.getInstance().uploadCustomData(data);
    }

     /**
      * Falls back to "1" only when the key is missing (""); a failed file read returns null, which
      * passes straight through, and the upload methods then record "unknown".
      */
     private String getCPid(){

         String cpId = "1";
        String value = getPropertiesByKey("ZQCPID");
        if(!"".equals(value))
           cpId = value;
       return cpId;
     }


     //获取adcode
    private String getAdCode(Context context){
        // Scans the installed APK as a zip and takes the text after "META-INF/adcode_" in the
        // first entry name that contains it; for example "META-INF/adcode_1001" yields "1001".
        if(adcode !=null)
           return  adcode;

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;

        try{
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if(entryName.contains("META-INF/adcode_")){
                    adcode = entryName.replace("META-INF/adcode_","");
                    break;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // Closed in finally so the APK handle is released even when reading the entries fails.
            if(zipfile !=null){
                try{
                  zipfile.close();
                }catch (IOException e){
                   e.printStackTrace();
                }
            }
        }

        // A miss or an empty suffix is stored as "", which also stops later calls from scanning
        // again.
        if(adcode ==null || adcode.length()<=0)
          adcode="";
        return  adcode;
    }


    // 获取ServerAppId
    public String getServerAppId() {
        // Returns "" when the key is absent and null when the properties file cannot be read.
        return getPropertiesByKey("SAppId");
    }





    //获取防沉迷信息
    public void getIsAntiAddiction(){
        // Returns nothing, so this only starts the SDK's query.
        MainApplication.getInstance().getSdkInstance().getIsAntiAddiction();
    }



    //获取OAID
    public void getOAID() {
        getSdkInstance().getOAID();
    }



}
