/*
 * Hosts the Cocos game in an Android activity and bridges it to native SDKs. onCreate reads ad and
 * tracking settings from the application's properties, initializes the analytics, ad, login and
 * WeChat SDKs, and stores the activity in mActivity. Script code calls static entry points through
 * the JS bridge for ad loading, login, sharing and tracking, and those entry points need
 * mActivity. Results flow back through AdListener and ZqgameSdkListener callbacks, which build
 * JSON and evaluate window functions on the GL thread. Static pending flags link the two sides: a
 * show request made before an ad is ready sets a flag that the matching load callback consumes.
 * Login takes two steps: the SDK callback, then a signed server verification on a pool thread.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.reyun.tracking.sdk.Tracking;
import com.beldaza.MainApplication;
import com.beldaza.models.LoginData;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.ZqgameSdkListener;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdListener;
import com.beldaza.h5.AdManager;
import com.beldaza.h5.ClipBoardUtil;
import com.beldaza.h5.GameApplication;
import com.beldaza.h5.WeChatShareUtil;
import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.ZQPermissions;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.utils.DeviceUtils;
import com.beldaza.utils.DigestUtil;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.Logger;
import com.beldaza.utils.ThreadPoolUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle overrides forward each event to SDKWrapper. Except for back, configuration and
 * instance-state events, they also forward it to the MainApplication held in mainInstance.
 */
public class AppActivity extends Cocos2dxActivity implements  ZqgameSdkListener{
    /**
     * Set in initData and read by every static bridge method to reach the activity and its GL and
     * UI threads; it stays null until onCreate reaches initData.
     */
    public static AppActivity mActivity = null;
    private static final String TAG = "AppActivity";
    private String unionId;
    private static MainApplication mainInstance;
    /**
     * Pending-show flags are set when a show is requested before the ad has loaded. The matching
     * adListener load callback consumes each one: it shows the ad, then clears the flag.
     */
    private static boolean isShowReward = false;
    private static boolean isShowNative = false;
    private static boolean isShowBanner = false;
    private static boolean isShowInterstitial = false;
    /**
     * True from onRewardedLoaded until onRewardAdClosed; loadRewardAd uses it to decide whether a
     * video can be shown now.
     */
    private static boolean isLoadReward = false;
    /**
     * Set by onRewardAdFailedToLoad and cleared 10 seconds later. Meanwhile loadRewardAd answers
     * failure at once without requesting a load.
     */
    private static boolean isLoadRewardErr = false;
    private static boolean isGetDevice = false;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so the delayed
     * reward callbacks posted here run on the UI thread.
     */
    private Handler handler = new Handler();
    private static String rewardData;
    /**
     * Account id, taken first from the SDK login result and then replaced by the openid returned
     * by the verification server; it is passed to ad loads and analytics reports.
     */
    private static String userId;
    private static String faceurl;
    private static String nickname;
    private String sessionId;
    private String platformId;
    /**
     * Ad code set by script through setAdCode; when it is empty, reportAppletLogin falls back to
     * AdConfig.AdCode.
     */
    private static String cpsAdCode = "";
    /**
     * Device identifier filled asynchronously, either by OnSupportHandler or by an onResult code
     * 33 message; it is empty until then.
     */
    private static String oaid = "";
    private String lastGameUrl;
    /**
     * Prefix of the verification URL, which loginVerify completes with the SAppId property, the
     * platform id and login_request.
     */
    private String baseUrl = "https://login-api.example/";
    private String loginVerifyUrl;
    /**
     * Holds one entry per account id that has passed verification on this device, keyed by the id;
     * a missing key marks a first login, which is reported as a registration.
     */
    private SharedPreferences loginsp = null;
    /**
     * Gate for the AppLog and GameReportHelper calls; read from the TouTiaoType preferences with a
     * default of true.
     */
    private boolean isUp = false;
    /**
     * Inviter id taken from the playid intent extra or from the clipboard; once it is non-empty,
     * onResume stops reading the clipboard.
     */
    private String sharePlayerId = "";


    /**
     * Per-event throttle flags for reward download reports. True lets the next event of that kind
     * through, and startTimer sets the flag back to true after reportIntervalSeconds.
     */
    private boolean isVideoClicked = true;
    private boolean isDownloadPause = true;
    private boolean isDownloadFinish = true;
    private boolean isInstalled = true;
    private boolean isDownloadFail = true;
    /**
     * Throttle window for those reports, in seconds; initConfig may replace it with the
     * ReportingIntervalLength property.
     */
    private int reportIntervalSeconds = 45;

    /**
     * Created in initSdk with the WxAppId property and used by shareImgToWechat.
     */
    private static IWXAPI api;
    /**
     * Edge length, in pixels, of the square thumbnail sent with a shared image.
     */
    private static final int THUMB_SIZE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DO OTHER INITIALIZATION BELOW
        if (!isTaskRoot()) {
            return;
        }
        // Order matters. initConfig fills AdConfig.AdCode before openPermission uses it as the
        // tracking channel. initSdk assigns mainInstance and loginsp. initData runs last and sets
        // mActivity for the static bridge.
        SDKWrapper.getInstance().init(this);
        initConfig();
        openPermission();
        initSdk();
        initData();
    }

    private void initConfig(){
        // Copies ad unit ids from the application's properties into the static AdConfig fields
        // that the ad SDK and the tracking init read.
        AdConfig.AdCode=MainApplication.getInstance().getPropertiesByKey("AdCode");
        AdConfig.TopOnBannerAdUnitId=MainApplication.getInstance().getPropertiesByKey("TopOnBannerAdUnitId");
        AdConfig.TopOnInterstitialAdUnitId=MainApplication.getInstance().getPropertiesByKey("TopOnInterstitialAdUnitId");
        AdConfig.TopOnNativeAdUnitId=MainApplication.getInstance().getPropertiesByKey("TopOnNativeAdUnitId");
        AdConfig.TopOnRewrdVideoAdUnitId=MainApplication.getInstance().getPropertiesByKey("TopOnRewrdVideoAdUnitId");
        AdConfig.TopOnSplashAdUnitId=MainApplication.getInstance().getPropertiesByKey("TopOnSplashAdUnitId");
        Log.d(TAG,""+ AdConfig.getAdConfigString());
        String reportingIntervalLength =  MainApplication.getInstance().getPropertiesByKey("ReportingIntervalLength");
        // When the property is present it must be a decimal integer, since Integer.parseInt throws
        // otherwise; an empty or missing value keeps the 45-second default.
        if(!TextUtils.isEmpty(reportingIntervalLength)){
            reportIntervalSeconds = Integer.parseInt(reportingIntervalLength);
        }

    }

    /**
     * Starts the Tracking SDK with the ReYunAppId property and AdConfig.AdCode as the channel, so
     * initConfig must have run first. Debug mode follows the ReYunDebugMode property, and only a
     * case-insensitive true enables it.
     */
    private void initReyun(){
        Log.d(TAG,"initReyun");
        String reyunChannel = AdConfig.AdCode;
        Tracking.initWithKeyAndChannelId(getApplication(), MainApplication.getInstance().getPropertiesByKey("ReYunAppId"), reyunChannel);
        Tracking.setDebugMode(Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("ReYunDebugMode")));//true是调试模式，false是正常接入
    }

    /**
     * Configures and starts AppLog with the TouTiaoAppId property and the ad code as the channel.
     * Its logging goes to Log.d only when the TouTiaoDebugMode property parses as true. This runs
     * only when isUp is set.
     */
    private void initToutiao(){
        Log.d(TAG,"initToutiao");
        String channel = AdConfig.AdCode;
        String appId = MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId");
        Logger.i(TAG,"channel:"+channel+" appid:"+appId);
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        if(Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("TouTiaoDebugMode"))){
            config.setLogger((msg, t) -> Log.d(TAG, msg, t));
        }
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(this, config);
    }

    /**
     * Chooses when tracking starts. If the stored H5 protocol flag equals 1, READ_PHONE_STATE is
     * requested first, and both the granted and the denied callbacks then start tracking;
     * otherwise tracking starts at once. In every branch initReyun runs, and initToutiao follows
     * only when isUp is true.
     */
    private void openPermission(){
        SharedPreferences sharedPreferences = getSharedPreferences("protocol_h5_sp",MODE_PRIVATE);
        int isAgree = sharedPreferences.getInt("SP_H5_PROTOCOL_KEY",0);
        SharedPreferences sp = getSharedPreferences("TouTiaoType", Context.MODE_PRIVATE);
        // Loaded here because the immediate branch below needs it before initSdk reads it again.
        isUp = sp.getBoolean("isUp", true);
        if(isAgree == 1) {
            ZQPermissions.with(this).permission(android.Manifest.permission.READ_PHONE_STATE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        Log.d(TAG, "获取权限成功");
                    } else {
                        Log.d(TAG, "获取权限成功，部分权限未正常授予");
                    }
                    initReyun();
                    if(isUp){
                        initToutiao();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                    } else {
                        Log.d(TAG, "获取权限失败");
                    }
                    initReyun();
                    if(isUp){
                        initToutiao();
                    }
                }
            });
        }else{
            initReyun();
            if(isUp){
                initToutiao();
            }
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView,this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        SDKWrapper.getInstance().onResume();
        mainInstance.onResume();
        if(isUp){
            AppLog.onResume(this);
        }
        //获取剪贴板数据
        if(TextUtils.isEmpty(sharePlayerId)){
            // Runs on each resume until an inviter id has been found, so text copied while the app
            // was in the background is picked up when it returns.
            getClipboardData();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
        SDKWrapper.getInstance().onPause();
        mainInstance.onPause();
        if(isUp) {
            AppLog.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        // Ad teardown uses the static mActivity, which is this instance once initData has run.
        AdManager.getAdManager().onDestroy(mActivity);
        mainInstance.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        mainInstance.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        mainInstance.onNewIntent(intent);
        // Only when the activity is launched with FLAG_ACTIVITY_REORDER_TO_FRONT on KitKat or
        // later does a non-root instance move its whole task to the front, without counting it as
        // a user action.
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isTaskRoot()) {
                    ActivityManager tasksManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    tasksManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.d(TAG,"onRestart");
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        mainInstance.onRestart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStop");
        super.onStop();
        SDKWrapper.getInstance().onStop();
        mainInstance.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBackPressed");
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d(TAG,"onStart");
        // Unlike the other hooks, this one notifies SDKWrapper before calling super.onStart.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        mainInstance.onStart();

    }

    private void initSdk(){
        // The OAID lookup starts first. Its result arrives later through OnSupportHandler, and
        // getAppInfo and the login reports read whatever oaid holds at that moment.
        getOAID();
        SharedPreferences preferences = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        // commit writes synchronously, so the protocol flag is on disk before the SDKs below
        // start.
        preferences.edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        SharedPreferences sp = getSharedPreferences("TouTiaoType", Context.MODE_PRIVATE);
        isUp = sp.getBoolean("isUp", true);
        mainInstance = MainApplication.getInstance();
        mainInstance.initSdk(this, this);
        AdManager.getAdManager().initAdSdk(this,adListener);
        loginsp = getSharedPreferences("loginsp", MODE_PRIVATE);
        String appId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        // The final false argument turns off the WeChat API's signature check.
        api = WXAPIFactory.createWXAPI(this, appId, false);
    }

    private void initData(){
        mainInstance.getPlatformId();
        // From here on the static bridge methods can run.
        mActivity = this;
        //接收分享出来的信息
        Intent intent = this.getIntent();
        // A playid extra in the launch intent is used directly; when it is present, onResume skips
        // the clipboard lookup.
        if(intent.hasExtra("playid")){
            sharePlayerId =  intent.getStringExtra("playid");
        }
    }

    /**
     * Builds the arguments for window.SendMsg2Cocos. cmd is quoted as a JS string and paramsStr is
     * appended verbatim as JS source. For cmd login with params {"a":1} the call becomes
     * window.SendMsg2Cocos("login", {"a":1}); with null params it is
     * window.SendMsg2Cocos("login").
     */
    public static void callSDKJSCallback(String cmd, String paramsStr) {
        callJS("window.SendMsg2Cocos", paramsStr == null ? String.format("\"%s\"", cmd) : String.format("\"%s\", %s", cmd, paramsStr));
    }

    /**
     * Posts the work to the GL thread, where the script engine runs, so callers may be on any
     * thread, but mActivity must be set. A null paramsStr produces a call with no arguments.
     */
    public static void callJS(final String funName, final String paramsStr){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode = (paramsStr == null) ?
                        String.format("%s();", funName) :
                        String.format("%s(%s);", funName, paramsStr);
                Log.d(TAG,"callJS() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // A null input stays null, and string concatenation in the callers then writes the text
        // null between the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, because doing it after the quote step would double the
        // backslashes just added. For example, a\b's becomes a\\b\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Delivers reward results to window.AndroidToTs_ad as one escaped string argument. A JSON text
     * such as {"status":false} reaches script as that string, and the script side parses it.
     */
    public static void callTsAd(final String rewardInfo){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode = "window['AndroidToTs_ad']('" + escapeJsString(rewardInfo) + "')";
                Log.e(TAG,"callTsAd() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Uses the same pattern for download-progress events of reward ads, sent to
     * window.AndroidToTs_ad_download.
     */
    public static void callTsAdDownload(final String adInfo){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode = "window['AndroidToTs_ad_download']('" + escapeJsString(adInfo) + "')";
                Log.e(TAG,"callTsAdDownload() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Sends the login outcome JSON (uid, icon, nickName, msg and related fields) to
     * window.AndroidToTs_login.
     */
    public static void callTsLogin(final String userInfo){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode = "window['AndroidToTs_login']('" + escapeJsString(userInfo) + "')";
                Log.e(TAG,"callTsLogin() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Sends the app info JSON built in getAppInfo to window.AndroidToTs_version.
     */
    public static void callTsDeviceInfo(final String deviceInfo){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode = "window['AndroidToTs_version']('" + escapeJsString(deviceInfo) + "')";
                Log.e(TAG,"callTsDeviceInfo() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void initCustomMap(String segment_id) {
        AdManager.getAdManager().initCustomMap(segment_id);
    }
    /**
     * Any call shows the splash ad, whatever data holds.
     */
    public static  void AppReback_TimeOut(String data){
        AdManager.getAdManager().showSplashAd();
    }

    /**
     * Every event goes to reportAppletLogin, but the login event is kept out of Tracking.setEvent.
     * Tracking receives logins through setLoginSuccessBusiness in loginVerify instead.
     */
    public static void trackingPoint(String event,String roleid){
        Log.d(TAG,"event:"+event+"  roleid:"+roleid);
        if(!"login".equals(event)){
            Tracking.setEvent(event);
        }
        reportAppletLogin(event,roleid);
    }

    /**
     * Opens ProtocolWebViewActivity on the URL in the ProtocolPrivacy property, whatever msg
     * holds. It adds a portrait orientation extra only when the orientation property is exactly
     * portrait.
     */
    public static void concealMsg(String msg){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String privacyUrl = mainInstance.getPropertiesByKey("ProtocolPrivacy");
                Intent intent = new Intent(mActivity,ProtocolWebViewActivity.class);
                intent.putExtra("ad_url",privacyUrl);
                String orientation = MainApplication.getInstance().getPropertiesByKey("orientation");
                if (!TextUtils.isEmpty(orientation)&&"portrait".equals(orientation)) {
                    intent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
                }
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Empty values are ignored, so a code that was set earlier is never cleared.
     */
    public static void setAdCode(String adcode){
        if(!TextUtils.isEmpty(adcode)) {
            cpsAdCode = adcode;
        }
    }


    /**
     * Answers through callTsDeviceInfo with versionName, oaid, GameApplication.queryID as cdid,
     * and the ad code. oaid may still be empty if the OAID callback has not fired yet.
     */
    public static void getAppInfo(String data){
        JSONObject appInfoJson = new JSONObject();
        try {
            appInfoJson.put("versionName",getVersionName());
            appInfoJson.put("oaid",oaid);
            appInfoJson.put("cdid",GameApplication.queryID);
            appInfoJson.put("adCode",AdConfig.AdCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callTsDeviceInfo(appInfoJson.toString());

    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    private static String getVersionName(){
        String versionName = "";

        PackageManager pm = mActivity.getPackageManager();
        try {
            versionName = pm.getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Takes a three-way command: true shows the icon ad, false hides it, and any other value, null
     * included, loads it for the current userId.
     */
    public static void loadIconGameAd(String data){
        Log.d(TAG,"loadIconGameAd:"+data);
        if("true".equals(data)){
            AdManager.getAdManager().showIconGameAd();
        }else if("false".equals(data)){
            AdManager.getAdManager().hideIconGameAd();
        } else{
            AdManager.getAdManager().loadIconGameAd(userId);
        }

    }

    /**
     * Here true loads the ad rather than showing it, false hides it, and any other value does
     * nothing.
     */
    public static void loadIconWithdrawalAd(String data){
        Log.d(TAG,"loadIconWithdrawalAd:"+data);
        if("true".equals(data)){
            AdManager.getAdManager().loadIconWithdrawalAd(userId);
        }else if("false".equals(data)) {
            AdManager.getAdManager().hideIconWithdrawalAd();
        }
    }

    public static void login(String data){
        mainInstance.login();
    }

    /**
     * Boolean.parseBoolean treats only a case-insensitive true as true, so null or any other text
     * means hide. A show request uses a loaded ad or starts a load. A hide request also starts a
     * load when none is ready, so the next show can be immediate.
     */
    public static void loadNativeAd(String data){
        boolean isShow = Boolean.parseBoolean(data);
        if(isShow){
            if(AdManager.isLoadNative){
                AdManager.getAdManager().showNativeAd();
            }else{
                AdManager.getAdManager().loadNativeAd();
            }
        }else{
            AdManager.getAdManager().hideNativeAd();
            if(!AdManager.isLoadNative){
                AdManager.getAdManager().loadNativeAd();
            }
        }
    }

    /**
     * There are three outcomes. Within 10 seconds of a load failure it reports {"status":false} at
     * once. When a video is loaded, it stores data, marks the show as pending and calls
     * loadRewardAd, relying on onRewardedLoaded to show the video while isShowReward is set.
     * Otherwise it starts a load for the next request and reports failure now.
     */
    public static void loadRewardAd(String data){
        Log.d(TAG,"loadRewardAd:"+data);
        if(isLoadRewardErr){
            JSONObject json = new JSONObject();
            try {
                json.put("status",false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(json.toString());
        }else{
            if(isLoadReward){
                rewardData = data;
                isShowReward = true;
                AdManager.getAdManager().loadRewardAd(userId);
            }else{
                isShowReward = false;
                AdManager.getAdManager().loadRewardAd(userId);
                JSONObject json = new JSONObject();
                try {
                    json.put("status",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callTsAd(json.toString());
            }
        }
    }

    /**
     * A show request uses a loaded banner or defers through isShowBanner. A hide request cancels
     * any pending show, hides the banner and loads a fresh one.
     */
    public static void loadBannerAd(String data){
        boolean isShow = Boolean.parseBoolean(data);
        if(isShow){
            if(AdManager.isLoadBanner){
                AdManager.getAdManager().showBannerAd();
            }else{
                isShowBanner = true;
                AdManager.getAdManager().loadBannerAd();
            }
        }else{
            isShowBanner = false;
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().loadBannerAd();
        }
    }

    /**
     * Only show requests are acted on; false does nothing. If the ad is not ready, the show is
     * deferred to onInterstitialAdLoaded.
     */
    public static void loadInterstitialAd(String data){
        boolean isShow = Boolean.parseBoolean(data);
        if(isShow){
            if(AdManager.isLoadInterstitial){
                AdManager.getAdManager().showInterstitialAd("");
            }else{
                isShowInterstitial = true;
                AdManager.getAdManager().loadInterstitialAd();
            }
        }
    }


    /**
     * Ad callbacks: load events consume the pending-show flags, reward events report to script,
     * and download events are throttled by the isVideoClicked family of flags.
     */
    private AdListener adListener = new AdListener(){
        @Override
        public void onNativeAdLoaded() {
            if(isShowNative){
                AdManager.getAdManager().showNativeAd();
                isShowNative = false;
            }
        }

        @Override
        public void onBannerAdLoaded() {
            if(isShowBanner){
                AdManager.getAdManager().showBannerAd();
                isShowBanner = false;
            }
        }

        @Override
        public void onInterstitialAdLoaded() {
            if(isShowInterstitial){
                AdManager.getAdManager().showInterstitialAd("");
                isShowInterstitial = false;
            }
        }

        @Override
        public void onRewardAdClosed(String rewardResult) {
            // Clearing isLoadReward makes the next loadRewardAd call report failure and load a new
            // video. The result reaches script 500 ms later through the main-thread handler.
            isLoadReward = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callTsAd(rewardResult);
                }
            },500);

        }

        @Override
        public void onRewardedLoaded() {
            // Marks a video as ready; if a request arrived while it was loading, the video is
            // shown now and the pending flag is cleared.
            isLoadReward = true;
            if(isShowReward){
                AdManager.getAdManager().showRewardAd("");
                isShowReward = false;
            }
        }

        @Override
        public void onRewardAdFailedToLoad(String errorCode) {
            Log.d(TAG,"onRewardAdFailedToLoad:"+errorCode);
            // For 10 seconds loadRewardAd reports failure immediately. After that the flags are
            // reset and a new load starts for the current userId.
            isLoadRewardErr = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowReward = false;
                    isLoadRewardErr = false;
                    AdManager.getAdManager().loadRewardAd(userId);
                }
            },10000);
        }

        @Override
        public void onRewardShow(String platform){
            // Each display is reported as an ad_display event with an empty role id, which the
            // report turns into unknown.
            trackingPoint("ad_display","");
        }

        @Override
        public void onRewardClicked(String adinfo){
            Log.d(TAG,"onRewardClicked:"+adinfo);
            // A click is reported only while the flag is set. The first click sends its details to
            // script and starts the timer that re-enables reporting after reportIntervalSeconds;
            // later clicks in that window are dropped. The four handlers below follow the same
            // scheme, each with its own flag.
            if(isVideoClicked){
                isVideoClicked = false;
                callTsAdDownload(adinfo);
                startTimer("clicked");
            }

        }

        @Override
        public void onRewardDownloadPause(String adinfo){
            Log.d(TAG,"onRewardDownloadPause:"+adinfo);
            if(isDownloadPause) {
                isDownloadPause = false;
                callTsAdDownload(adinfo);
                startTimer("pause");
            }
        }

        @Override
        public void onRewardDownloadFail(String adinfo){

            Log.d(TAG,"onRewardDownloadFail:"+adinfo);
            if(isDownloadFail) {
                isDownloadFail = false;
                callTsAdDownload(adinfo);
                startTimer("fail");
            }
        }

        @Override
        public void onRewardDownloadFinish(String adinfo){
            Log.d(TAG,"onRewardDownloadFinish:"+adinfo);
            if(isDownloadFinish) {
                isDownloadFinish = false;
                callTsAdDownload(adinfo);
                startTimer("finish");
            }
        }

        @Override
        public void onRewardInstalled(String adinfo){
            Log.d(TAG,"onRewardInstalled:"+adinfo);
            if(isInstalled){
                isInstalled = false;
                callTsAdDownload(adinfo);
                startTimer("installed");
            }
        }

    };

    /**
     * Creates a new Timer for each call. With the default 45, the task first runs after 45000 ms,
     * sets the flag named by eventname back to true and cancels the timer, so the one-second
     * period never repeats and the timer thread ends. An unknown name only cancels the timer.
     */
    private void startTimer(String eventname){
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                switch (eventname){
                    case "clicked":
                        isVideoClicked = true;
                        break;
                    case "pause":
                        isDownloadPause = true;
                        break;
                    case "fail":
                        isDownloadFail = true;
                        break;
                    case "finish":
                        isDownloadFinish = true;
                        break;
                    case "installed":
                        isInstalled = true;
                        break;
                }
                timer.cancel();
            }
        };

        // The delay is in milliseconds, hence the factor of 1000.
        timer.schedule(timerTask,reportIntervalSeconds*1000, 1000);
    }

    @Override
    public void onInitComplete(String result) {
        Logger.i(TAG, "onInitComplete:" + result);

        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            Logger.d(TAG, "onInitComplete:" + code);
            switch (code){
                case 1:
                    Logger.d(TAG, "onInitComplete1:" + code);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayResult(String result) {
        Logger.i(TAG, "onPayResult:" + result);

    }

    @Override
    public void onExitAppResult() {
        // The toolbar is removed before the activity finishes.
        mainInstance.destroyToolBar();
        this.finish();
    }

    @Override
    public void onChangeAccountResult(String result) {
        Logger.i(TAG, "onChangeAccountResult:" + result);

        // Parsing and the field updates run on the UI thread. The Ext field is itself a JSON text
        // whose status is a numeric string. Status 12 adopts the new account's ids; other values
        // are only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(result);
                    String ext = json.optString("Ext");
                    JSONObject extObj = new JSONObject(ext);
                    int status = Integer.parseInt(extObj.getString("status"));
                    switch (status){
                        case 12:
                            userId = json.optString("UserId");
                            sessionId = json.optString("SessionId");
                            platformId = mainInstance.getPlatformId();
                            mainInstance.getIsAntiAddiction();
                            break;
                        default:
                            Logger.d(TAG, "吊不起:");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResult(String result) {
        Log.i(TAG, "onResult:" + result);
        // Only code 33 is handled: its msg field is a JSON text that carries the oaid, which
        // replaces the stored value.
        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                switch (code) {
                    case 33:
                        JSONObject msgJson = new JSONObject(json.optString("msg"));
                        oaid = msgJson.optString("oaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogoutResult(String result) {
        Logger.i(TAG, "onLogoutResult:" + result);
        // Clears the session fields on the UI thread; after this, analytics reports use unknown
        // for the account id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userId = null;
                sessionId = null;
                lastGameUrl = null;
            }
        });
    }

    @Override
    public void onLoginResult(String result) {
        Logger.i(TAG, "onLoginResult:" + result);
        try {
            // Ext holds a nested JSON text. Status 4 means the SDK login succeeded, and the
            // session is then verified with the server. Any other status sends script an empty
            // profile with msg cancel.
            JSONObject json = new JSONObject(result);
            String ext = json.optString("Ext");
            JSONObject extObj = new JSONObject(ext);
            int status = Integer.parseInt(extObj.getString("status"));
            switch (status){
                case 4:
                    userId = json.optString("UserId");
                    sessionId = json.optString("SessionId");
                    platformId = mainInstance.getPlatformId();
                    mainInstance.getIsAntiAddiction();
                    loginVerify();
                    break;
                default:
                    Logger.d(TAG, "登录失败:");
                    JSONObject userInfoJson = new JSONObject();
                    try {
                        userInfoJson.put("uid","");
                        userInfoJson.put("icon","");
                        userInfoJson.put("nickName","");
                        userInfoJson.put("versionName",getVersionName());
                        userInfoJson.put("oaid",oaid);
                        userInfoJson.put("msg","cancel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callTsLogin(userInfoJson.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread pool because it performs a blocking HTTP POST. Results go back to script
     * through callTsLogin, which moves to the GL thread.
     */
    private void loginVerify(){
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A TreeMap keeps its keys sorted, so the signed string always lists account,
                    // ext and session in that order.
                    TreeMap<String, String> maps = new TreeMap<String,String>();
                    maps.put("account", userId);
                    maps.put("session", sessionId);
                    maps.put("ext",MainApplication.getInstance().getPlatformId());
                    // The signature covers the raw session. Only afterwards is the session value
                    // replaced with its URL-encoded form and the sign added, so sign is never part
                    // of its own input.
                    String sign = getSign(maps);
                    maps.put("sign", sign);
                    maps.put("session",getUrlEncodeUTF8(sessionId));
                    loginVerifyUrl = baseUrl + MainApplication.getInstance().getPropertiesByKey("SAppId") + "/" + MainApplication.getInstance().getPlatformId() + "/" + "login_request";
                    Logger.d(TAG,"loginVerifyUrl:"+loginVerifyUrl);
                    Logger.d(TAG,"param:"+getQuery(maps));

                    String resultBody = HttpClientUtil.postMapData(loginVerifyUrl, maps);
                    Logger.d(TAG, "resultBody:" + resultBody);
                    JSONObject json = new JSONObject(resultBody);
                    // A missing status counts as 403 and so falls into the failure branch.
                    int status = json.optInt("status", 403);
                    if (status == 200) {

                        Logger.d(TAG, "v succ");
                        JSONObject jsonObject = json.getJSONObject("data");
                        unionId = jsonObject.optString("unionid");
                        userId = jsonObject.optString("openid");
                        sessionId = jsonObject.optString("session");
                        faceurl = jsonObject.optString("faceurl");
                        nickname = jsonObject.optString("nickname");
                        // This is the first verification of this openid on the device: the id is
                        // stored and reported as a registration to Tracking and, when isUp is set,
                        // to GameReportHelper.
                        if (!loginsp.contains(userId)) {
                            loginsp.edit().putString(userId, sessionId).apply();
                            Tracking.setRegisterWithAccountID(userId);
                            if (isUp) {
                                Log.d(TAG,"is register");
                                GameReportHelper.onEventRegister("wechat", true);

                            }

                        }
                        Tracking.setLoginSuccessBusiness(userId);
                        if (isUp) {
                            Log.d(TAG,"is login");
                            GameReportHelper.onEventLogin("wechat", true);
                            AppLog.setUserUniqueID(userId);

                        }
                        // Reward loading starts only now that the verified userId is known.
                        AdManager.getAdManager().loadRewardAd(userId);
                        JSONObject userInfoJson = new JSONObject();
                        try {
                            userInfoJson.put("uid",userId);
                            userInfoJson.put("unionid",unionId);
                            userInfoJson.put("icon",faceurl);
                            userInfoJson.put("nickName",nickname);
                            userInfoJson.put("versionName",getVersionName());
                            userInfoJson.put("oaid",oaid);
                            // sharePlayerId is empty unless the launch intent or the clipboard
                            // supplied one before login finished.
                            userInfoJson.put("sharePlayerId",sharePlayerId);
                            userInfoJson.put("msg","success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callTsLogin(userInfoJson.toString());
                    } else {
                        // A failure reply must still contain a data object; without one,
                        // getJSONObject throws and the catch below runs instead of sending the
                        // cancel message.
                        JSONObject dataObj = json.getJSONObject("data");
                        String msg = dataObj.optString("msg", "");
                        Logger.d(TAG, "v fail:" + msg);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("" + msg);
                            }
                        });

                        JSONObject userInfoJson = new JSONObject();
                        try {
                            userInfoJson.put("uid","");
                            userInfoJson.put("icon","");
                            userInfoJson.put("nickName","");
                            userInfoJson.put("versionName",getVersionName());
                            userInfoJson.put("oaid",oaid);
                            userInfoJson.put("msg","cancel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callTsLogin(userInfoJson.toString());

                    }
                } catch (Exception e) {
                    // Any exception, including a network failure or a reply that is not JSON, is
                    // handed to the request instance with a fresh LoginData and the value 5.
                    e.printStackTrace();
                    Logger.d(TAG, "login error");
                    MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
                }
            }
        });

    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order and
     * without encoding; here it only feeds the debug log.
     */
    private String getQuery(Map<String,String> param) {
        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, String>> entries = param.entrySet().iterator();
        boolean first = true;
        while(entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            if(first) {
                first = false;
            }
            else {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    /**
     * Joins the non-empty entries in sorted key order as key=value&, drops the final &, appends
     * the SAppKey property and returns DigestUtil.md5 of the result. For account=u1, ext=p2 and
     * session=s3 the input is account=u1&ext=p2&session=s3 followed by the key. If every value is
     * empty, substring(0, -1) throws.
     */
    public String getSign(TreeMap<String, String> maps) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        String noSign_str = sb.toString();
        noSign_str = noSign_str.substring(0, noSign_str.length() - 1) + MainApplication.getInstance().getPropertiesByKey("SAppKey");
        String sign = DigestUtil.md5(noSign_str);
        Logger.d(TAG, sign);
        return sign;
    }

    /**
     * Form-encodes with URLEncoder, so spaces become + and reserved characters become %XX; if
     * UTF-8 were unsupported, the input would be returned unchanged.
     */
    public static String getUrlEncodeUTF8(String source) {
        String result = source;
        try {
            result = URLEncoder.encode(source, "utf-8");
            Logger.d("HttpClientUtil", "" + result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one analytics record per tracking event. Empty ids become unknown, and the script-set
     * cpsAdCode is preferred over AdConfig.AdCode. The JSON text is captured before the task is
     * queued, so later changes to the static fields do not alter it.
     */
    private static void reportAppletLogin(String eventName,String roleid) {
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("act_game_id", TextUtils.isEmpty(MainApplication.getInstance().getServerAppId()) ? "unknown" : MainApplication.getInstance().getServerAppId());
            loginJson.put("act_platform_id", MainApplication.getInstance().getPropertiesByKey("PlatformId"));
            loginJson.put("act_account_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
            loginJson.put("act_role_id", TextUtils.isEmpty(roleid) ? "unknown" : roleid);
            loginJson.put("act_adcode", TextUtils.isEmpty(cpsAdCode) ? AdConfig.AdCode : cpsAdCode);
            loginJson.put("act_unique_id", TextUtils.isEmpty(oaid) ? "unknown" : oaid);
            loginJson.put("act_event",eventName);
            loginJson.put("act_model", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            loginJson.put("act_mobile_os", TextUtils.isEmpty("android " + DeviceUtils.getReleaseVersion()) ? "unknown" : "android " + DeviceUtils.getReleaseVersion());
            loginJson.put("act_local_ip", "unknown");
            // Milliseconds since the epoch, as a string.
            loginJson.put("act_time", "" + new Date().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = loginJson.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ZQBInternalAnalytics.getInstance().AppletLogin(data);
            }
        });
    }

    /**
     * Loads the OAID library by reflection, so the app still runs when the library is absent; a
     * missing class lands in the catch and oaid stays empty.
     */
    public void getOAID() {
        try {
            Class<?> clsIIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // A dynamic proxy implements the library's listener interface and routes every call on
            // it to OnSupportHandler.
            Object callbackProxy = Proxy.newProxyInstance(
                    clsIIdentifierListener.getClassLoader(),
                    new Class[]{clsIIdentifierListener},
                    new OnSupportHandler());

            long start = System.currentTimeMillis();
            Class<?> clsMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clsMdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class,
                    clsIIdentifierListener);
            // InitSdk returns a status code right away; the identifier itself arrives later
            // through the listener.
            int initResult = (int) method.invoke(null, this, true, callbackProxy);
            long consume = System.currentTimeMillis() - start;

            // The error constants are also read by reflection and compared one by one; a code that
            // matches none of them is only logged below.
            Class<?> clsErrorCode = Class.forName("com.bun.miitmdid.core.ErrorCode");
            if (initResult == (int) clsErrorCode.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                Log.e(TAG, "不支持的设备");
            } else if (initResult == (int) clsErrorCode.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                Log.e(TAG, "加载配置文件失败");
            } else if (initResult == (int) clsErrorCode.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                Log.e(TAG, "不支持的设备厂商");
            } else if (initResult == (int) clsErrorCode.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                Log.e(TAG, "数据异步返回");
            } else if (initResult == (int) clsErrorCode.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                Log.e(TAG, "反射调用失败");
            }
            Log.d(TAG, "consume time:" + consume + "ms");
            Log.d(TAG, "return value: " + initResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "" + exception.getMessage());
        }
    }

    /**
     * Handles any method invoked on the listener proxy: it treats the second argument as the id
     * supplier and calls that object's getOAID method.
     */
    public class OnSupportHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // A call with fewer than two arguments, or an argument without getOAID, throws and
                // is caught below, leaving oaid unchanged.
                Class<?> clsIdSupplier = args[1].getClass();
                oaid = (String) clsIdSupplier.getMethod("getOAID").invoke(args[1]);
                Log.d(TAG, "OnSupport: oaid:" + oaid);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }
    }

    /**
     * Posting to the decor view defers the read until the view can run queued work. Only text that
     * contains ? is parsed for an id.
     */
    private void getClipboardData() {
        Window window = getWindow();
        View view = window.getDecorView();
        //延时获取
        view.post(new Runnable() {
            @Override
            public void run() {
                //调用工具类获取剪贴板内容
                String paste = ClipBoardUtil.paste(AppActivity.this);
                Log.i(TAG, "ClipBoard:" + paste);
                if (paste.contains("?")) {
                    // For text such as page?a=1&playid=77 this yields 77; an empty result leaves
                    // sharePlayerId untouched.
                    String playid = getValueByNameForUrl(paste, "playid");
                    Log.i(TAG, "playid:" + playid);
                    if (!TextUtils.isEmpty(playid)) {
                        sharePlayerId = playid;
                    }
                }
            }
        });
    }


    /**
     * Takes everything after the first ?, splits it on & and returns the first segment that
     * contains name, with name= removed. Matching is by substring, and no match gives an empty
     * string. For example, a=1&playid=77 with name playid yields 77.
     */
    private String getValueByNameForUrl(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }


    /**
     * shareType selects the action: 2 saves the page image to the gallery, and 3 copies h5Url to
     * the clipboard. Any other value, 0 by default, sends the composed image to WeChat with that
     * value as the scene.
     */
    public static void shareImgToWechat(String shareInfo){
        Logger.i(TAG,"shareInfo:"+shareInfo);
        int type = 0;
        String pageUrl = null;
        String bgUrl = null;
        String h5Url = null;
        try {
            JSONObject shareInfoJson = new JSONObject(shareInfo);
            type  = shareInfoJson.optInt("shareType");
            pageUrl = shareInfoJson.optString("pageUrl");
            bgUrl = shareInfoJson.optString("bgUrl");
            h5Url  = shareInfoJson.optString("h5Url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three images are fetched and combined with the nickname before the type is checked,
        // so the save and copy paths also do this work.
        Bitmap bgBmp = WeChatShareUtil.returnBitMap(bgUrl);
        Bitmap pageBmp = WeChatShareUtil.returnBitMap(pageUrl);
        Bitmap headBmp = WeChatShareUtil.returnBitMap(faceurl);
        Bitmap bmp = WeChatShareUtil.combineBitmap(AppActivity.getContext(),bgBmp,pageBmp, headBmp,nickname);
        if(type == 2){
            saveToLocal(pageBmp,"qmylx_share_qrcode");
            return;
        }else if(type == 3){
            showToast("复制成功");
            WeChatShareUtil.copyText(mActivity,"qmylx",h5Url);
            return;
        }

        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = WeChatShareUtil.bmpToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag includes the type, so a response can be matched to its request.
        req.transaction = "img"+type;
        req.message = msg;
        // The scene is the share type itself; in the WeChat SDK, 0 is a chat session and 1 is the
        // timeline.
        req.scene = type;
        req.userOpenId = userId;

        //调用api接口，发送数据到微信
        api.sendReq(req);

    }

    /**
     * Posts to the UI thread, so background tasks such as loginVerify can call it.
     */
    private static void showToast(String text){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity,text,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The toast appears immediately, before the background write has finished or even succeeded.
     */
    private static void saveToLocal(final Bitmap bitmap, final String bitName) {
        showToast("保存成功");
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Written to DCIM/Camera/<bitName>.jpg in public storage; the parent directory is
                // created first and any older file with that name is removed.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + bitName + ".jpg");
                file.getParentFile().mkdirs();
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Only when compression succeeds is the file flushed, closed and announced to
                    // the media scanner so galleries list it; try-with-resources closes the stream
                    // on every path.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush();
                        out.close();

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        mActivity.sendBroadcast(intent);
                        Log.i(TAG, "保存成功");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
