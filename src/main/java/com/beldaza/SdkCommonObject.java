/*
 * Adapter base class that channel SDK subclasses extend. The constructor registers the instance
 * with MainApplication, and initCommonSdkObject must run first because it stores the static
 * activity that almost every method uses. Game events such as entering the game, creating a role,
 * levelling up and paying are forwarded to the analytics plugins and to internal reports. Channel
 * results become JSON strings for the game's listener. Anti-addiction flags fetched from a server
 * at init decide whether a payment may go ahead, by user age, and drive periodic heartbeats while
 * the app is resumed. Reports that need a device id may wait for one by polling a Timer once a
 * second until deviceId becomes non-empty.
 */
package com.beldaza;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.ZQPermissions;
import com.beldaza.plugin.ZQBAnalytics;
import com.beldaza.plugin.ZQBChuangLiangAnalytics;
import com.beldaza.plugin.ZQBFeedback;
import com.beldaza.plugin.ZQBGDTAnalytics;
import com.beldaza.plugin.ZQBHWReyunAnalytics;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.plugin.ZQBLbs;
import com.beldaza.plugin.ZQBPAPAnalytics;
import com.beldaza.plugin.ZQBPush;
import com.beldaza.plugin.ZQBReyunAnalytics;
import com.beldaza.plugin.ZQBShare;
import com.beldaza.plugin.ZQBTDAnalytics;
import com.beldaza.plugin.ZQBToutiaoAnalytics;
import com.beldaza.plugin.ZQBUpdate;
import com.beldaza.utils.CusProcessDialog;
import com.beldaza.utils.DeviceUtils;
import com.beldaza.utils.DigestUtil;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.ProtocolDialog;
import com.beldaza.utils.RSACrypt;
import com.beldaza.utils.ThreadPoolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK适配基类,实现常用事件或逻辑,sdk可继承此类使用
 *
 */
public abstract class SdkCommonObject implements SdkBase,
        RequestBase, ActivityLifeListener, WebViewCallback, WebViewListener {

    /**
     * Request code sent together with PERMISSIONS when startPermissionsActivity launches
     * PermissionsActivity for a result.
     */
    private static final int REQUEST_CODE = 0x0;
    //需要获取的权限列表
    final static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String TAG = "SdkCommonObject";
    /**
     * Login, pay and player state shared by the callbacks and the report builders. Each holds the
     * value passed to the most recent setter or callback.
     */
    private LoginData _loginData;
    private PayData _payData;
    /**
     * Holds the player data from the latest enterGame, createRole or userUpLevel call. getRoleId,
     * isOther and the role reports dereference it, so one of those calls must come first.
     */
    private PlayerData _playerData;
    /**
     * Holds the user id from the latest onLoginedRequest. While it is empty, each queued internal
     * report waits 30 seconds once before sending.
     */
    private String mAccountId = null;
    private String mSessionId = null;
    /**
     * Set to the login nickname only when isZq() or isOppo() holds. In that case it replaces
     * act_account_id in the login, role and pay reports.
     */
    private String mPassId = null;
    /**
     * Last level seen in enterGame or userUpLevel. The payment-success analytics read it when a
     * payment completes.
     */
    private int mLevel = 0;
    /**
     * Cache for getAdCode. Null means the APK has not been scanned yet; after a scan it holds the
     * code found, or "" when no code is found.
     */
    private String adcode = null;
    /**
     * Preferences opened in initCommonSdkObject. In this class the stored SP_PROTOCOL_KEY value is
     * only read: a value of 1 skips the protocol dialog.
     */
    SharedPreferences protocol_sp = null;
    private String providerName = "unknown";
    /**
     * Static, so every instance shares one activity. It is set by setCurrentActivity,
     * onActivityCreate and initCommonSdkObject, and read through getParentActivity for assets,
     * dialogs, toasts and device lookups.
     */
    private static Activity _parentActivity;
    private boolean pStatus = false;

    /**
     * Filled from the pay-monitor response in isOther and read by otherPay to build the web
     * payment address. otherPay is chosen only when both are non-empty.
     */
    private String urlHead = "";
    private String areaId = "";

    /**
     * 用于获取插件唯一设备 id
     */

    protected String deviceId = null;

    /**
     * Written only by OnSupportHandler when the reflective identifier callback delivers a value.
     * getDeviceId falls back to it when imei is empty.
     */
    protected String oaid = null;
    /**
     * Read from DeviceUtils only after READ_PHONE_STATE is granted. When non-empty it takes
     * priority as the device id.
     */
    protected String imei = null;
    protected String androidid = null;
    /**
     * Maps an order id to the PayData sent to the web payment page, so that onWebviewPayFinish can
     * recover the full data from the order id alone.
     */
    private HashMap<String, PayData> allPayDatas = new HashMap<String, PayData>();

    /**
     * Heartbeat timer and task. onResume creates them, and onPause cancels the timer and clears
     * the reference.
     */
    private static Timer timer;

    private static TimerTask task;

    /**
     * Shared by every block that polls for a device id. The polling task cancels this timer and
     * clears the static reference once deviceId becomes non-empty.
     */
    private static Timer oaidTimer;

    private static TimerTask oaidTask;

    /**
     * Registers this object with the MainApplication singleton as the SDK, the request handler and
     * the activity-life listener. Constructing a subclass is what connects it to the application.
     */
    public SdkCommonObject() {
        MainApplication.getInstance().setSdkInstance(this);
        MainApplication.getInstance().setRequestInstance(this);
        MainApplication.getInstance().setActivityLifeListener(this);
    }

    public Activity getParentActivity() {
        return _parentActivity;
    }

    /**
     * Returns the same static activity as getParentActivity.
     */
    @Override
    public Activity getCurrentContext() {
        return _parentActivity;
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        _parentActivity = activity;
    }

    @Override
    public void onActivityCreate(Activity parentActivity) {
        // Writes the shared static field, so the new activity is seen by every instance.
        SdkCommonObject._parentActivity = parentActivity;

    }

    /**
     * Empty defaults that a subclass may override for its channel.
     */
    @Override
    public void onActivityDestroy() {

    }

    @Override
    public LoginData getLoginData() {
        return _loginData;
    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void destroyToolBar() {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void setLoginData(LoginData ld) {
        _loginData = ld;
    }

    @Override
    public PayData getPayData() {
        return _payData;
    }

    @Override
    public void setPayData(PayData pd) {
        _payData = pd;
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean restart) {

    }

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public LoginCode getLoginCode() {
        return null;
    }


    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameFade() {

    }

    @Override
    public void onKeyBack() {

    }

    /**
     * Reads PlatformId from the assets config twice, once for the log and once for the result.
     * Each read reopens and parses the file.
     */
    @Override
    public String getPlatformId() {
        Log.d(TAG, "call getPlatformId,pid=" + getPropertiesByKey("PlatformId"));
        return getPropertiesByKey("PlatformId");
    }

    /**
     * Anti-addiction requests parse this value with Integer.valueOf, so a non-numeric value makes
     * those requests throw inside their own try blocks and send nothing.
     */
    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    @Override
    public String getAppKey() {
        return getPropertiesByKey("AppKey");
    }

    @Override
    public String getAppId() {
        return getPropertiesByKey("AppId");
    }

    // 获取平台对应渠道号的APPSecret 【注意：仅用于应用在服务端接口调用鉴权】
    @Override
    public String getAppSecret() {
        return getPropertiesByKey("AppSecret");
    }

    @Override
    public String getNotifyUri() {
        return getPropertiesByKey("NotifyUri");
    }

    //防沉迷认证查询
    @Override
    public void getIsAntiAddiction() {
        // Passes result code 29 with the message "19". That message has the same form onRequest
        // parses as a user age for codes 29 and 30.
        MainApplication.getInstance().onResult(29, String.valueOf(19));
    }

    //进入游戏
    @Override
    public void enterGame(PlayerData pd) {
        _playerData = pd;
        Log.d(TAG, "进入游戏：" + pd.toString());
        mLevel = _playerData.getLevel();
        //reyun

        ZQBReyunAnalytics.getInstance().login(mAccountId, pd.getLevel(),
                pd.getServerNo(), "-1", pd.getRoleName());
        //华为reyun

        ZQBHWReyunAnalytics.getInstance().login(mAccountId, pd.getLevel(),
                pd.getServerNo(), getPlatformId(), "-1", pd.getRoleName());

        // TalkingData

        ZQBTDAnalytics.getInstance()
                .account(mAccountId, mLevel, pd.getServerNo(), pd.getRoleName());

        // 头条

        ZQBToutiaoAnalytics.getInstance().login(mAccountId, "gamevendor", true);

        // If deviceId is already known, the report is sent at once. Otherwise, on API 23 and up
        // with READ_PHONE_STATE granted, the IMEI is read and the id derived again. Below API 23,
        // or without the permission, this path sends no report.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    Log.d(TAG, "已经获取到权限，不需要再次申请了");
                    imei = DeviceUtils.getDeviceID(getParentActivity());
                    deviceId = getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        // No id is available yet, so an OAID request is started and the report is
                        // deferred to a timer. The timer checks every 1000 ms, starting at once,
                        // until OnSupportHandler sets deviceId.
                        MainApplication.getInstance().getOAID();
                        oaidTimer = new Timer();
                        oaidTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Sends the report only on the first tick that sees a device id.
                                // The timer is then cancelled, so the report is not repeated.
                                if (!TextUtils.isEmpty(deviceId)) {
                                    reportRoleLogin();
                                    if (oaidTimer != null) {
                                        oaidTimer.cancel();
                                        oaidTimer = null;
                                        cancel();
                                        oaidTask = null;
                                    }
                                }
                            }
                        };
                        oaidTimer.schedule(oaidTask, 0, 1000);
                    } else {
                        reportRoleLogin();
                    }
                }
            }
        } else {
            reportRoleLogin();
        }
        // Runs after the report steps regardless of which id path was taken. The anti-addiction
        // query it starts is answered later through onRequest.
        if (fflag == 1) {
            // 防沉迷查询
            MainApplication.getInstance().getIsAntiAddiction();
        }
    }

    //角色升级
    @Override
    public void userUpLevel(PlayerData pd) {
        // Updates the stored player data and level, then sends the new level to two analytics
        // plugins.
        _playerData = pd;
        Log.d(TAG, "角色升级：" + pd.toString());

        mLevel = _playerData.getLevel();

        // TalkingData

        ZQBTDAnalytics.getInstance()
                .account(mAccountId, mLevel, pd.getServerNo(), pd.getRoleName());

        //创量

        ZQBChuangLiangAnalytics.getInstance().levelUp(mLevel);
    }

    //上传个人中心积分数据
    @Override
    public void uploadScore(String strScore, String topnid) {
        // Only logs in this base class; a subclass may override it.
        Log.d(TAG, "上传积分: strScore：" + strScore + " topnid:" + topnid);

    }

    //创建角色
    @Override
    public void createRole(PlayerData pd) {
        // Sends role-creation events to the analytics plugins. It then sends the internal
        // create-role and role-login reports, waiting for a device id in the same way enterGame
        // does.
        _playerData = pd;
        Log.d(TAG, "创建角色：" + pd.toString());

        //reyun

        ZQBReyunAnalytics.getInstance().register(mAccountId, "registered",
                "-1", pd.getServerNo(), pd.getRoleName());

        //华为reyun

        ZQBHWReyunAnalytics.getInstance().register(mAccountId, "registered",
                getPlatformId(), "-1", pd.getServerNo(), pd.getRoleName());

        // pap注册
        ZQBPAPAnalytics.getInstance().register("gamevendor", true);

        // TalkingData

        ZQBTDAnalytics.getInstance().account(mAccountId, pd.getLevel(),
                pd.getServerNo(), pd.getRoleName());

        // 头条

        ZQBToutiaoAnalytics.getInstance().register("gamevendor", true);

        // 广点通

        ZQBGDTAnalytics.getInstance().register(mAccountId);

        //创量

        ZQBChuangLiangAnalytics.getInstance().createRole(getRoleId());

        // Same device-id resolution as in enterGame. With a known id the report is sent at once;
        // otherwise an OAID timer polls each second, or nothing is sent below API 23 or without
        // the permission.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    Log.d(TAG, "已经获取到权限，不需要再次申请了");
                    imei = DeviceUtils.getDeviceID(getParentActivity());
                    deviceId = getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        MainApplication.getInstance().getOAID();
                        oaidTimer = new Timer();
                        oaidTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    reportCreateRole();
                                    if (oaidTimer != null) {
                                        oaidTimer.cancel();
                                        oaidTimer = null;
                                        cancel();
                                    }
                                }
                            }
                        };
                        oaidTimer.schedule(oaidTask, 0, 1000);
                    } else {
                        reportCreateRole();
                    }
                }
            }
        } else {
            reportCreateRole();
        }

    }

    /**
     * 查询游戏是否有更新
     */
    @Override
    public void login() {
        ZQBUpdate.getInstance().queryUpdate();
    }

    /**
     * 登录
     */
    @Override
    public void login(int mode) {
        // The mode is only logged; both login overloads only start an update query.
        Log.d(TAG, "登录选择方式：" + mode);
        ZQBUpdate.getInstance().queryUpdate();
    }

    /**
     * 注销
     */
    @Override
    public void logout() {

    }

    /**
     * 支付
     */
    @Override
    public void pay(final PayData payData) {
        // Records the order, then sends a payment-start event to the analytics plugins. Prices are
        // divided by 100, so 600 becomes 6.0. GameMoneyAmount is parsed from the extra map, and a
        // missing or non-numeric value throws before any order is placed.
        this._payData = payData;
        //reyun支付开始

        ZQBReyunAnalytics.getInstance().setPaymentStart(payData.getMyOrderId(),
                "channel" + getPlatformId(), "CNY", payData.getProductRealPrice() / 100f,
                Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(),
                payData.getProductCount());

        //华为reyun支付开始

        ZQBHWReyunAnalytics.getInstance().setPaymentStart(payData.getMyOrderId(), "channel" + getPlatformId(), "USD", payData.getProductRealPrice() / 100f,
                Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));

        // talking data支付开始

        ZQBTDAnalytics.getInstance().onChargeRequest(payData.getMyOrderId(), payData.getProductName(), "CNY",
                payData.getProductRealPrice() / 100.0,
                Double.valueOf(payData.getEx().get("GameMoneyAmount")), "channel" + getPlatformId());

        // 广点推支付开始
        ZQBGDTAnalytics.getInstance().setPaymentStart(payData.getMyOrderId(), payData.getProductRealPrice() / 100f, payData.getProductName());

        // Gating uses two fields: isCreateOrder is true only for the duration of the synchronous
        // MainApplication.pay call, and isCreated says whether that order is permitted. A subclass
        // can read both through isCreateOrder() and isCreated() while it handles the call.
        if (fflag == 0) {//未开启防沉迷查询
            //create order
            isCreateOrder = true;
            isCreated = true;
            //pay
            MainApplication.getInstance().pay(payData);
            isCreateOrder = false;
            return;
        }
        // With the default pflag of 1, payment goes ahead without any age check.
        if (pflag == 1) {//pflag==1不查询，直接支付

            // create order 创建订单
            isCreateOrder = true;
            isCreated = true;
            //pay
            MainApplication.getInstance().pay(payData);
            isCreateOrder = false;
            return;
        }
        // An age of 0 counts as a verified user in this code and pays normally. Because of this,
        // the later range checks start at 1.
        if (userAge == 0) {//userAge==0已实名通过

            // create order 创建订单
            isCreateOrder = true;
            isCreated = true;
            //pay
            MainApplication.getInstance().pay(payData);
            isCreateOrder = false;
        } else if (userAge == -1) {//userAge==-1未实名
            toastMakeText("未实名认证用户不支持购买该商品，请尽快实名认证哦！");
            MainApplication.getInstance().getIsAntiAddiction();
        } else if (userAge >= 0 && userAge < 8) {//未满8岁小朋友
            //create order
            isCreateOrder = true;
            isCreated = false;
            toastMakeText("小朋友不可以购买该商品哦！");
            // pay
            MainApplication.getInstance().pay(payData);
            isCreateOrder = false;
        } else if (userAge >= 8 && userAge < 16) {//8至16岁
            //判断充值限额
            if (_payData.getProductRealPrice() >= 50 * 100) {//判断上限
                //create order
                isCreateOrder = true;
                isCreated = false;
                toastMakeText("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                //pay
                MainApplication.getInstance().pay(payData);
                isCreateOrder = false;
            } else {//未触发上限
                //防沉迷限额查询

                reportAntiIndulgenceRecharge();
            }
        } else if (userAge >= 16 && userAge < 18) {//16至18岁
            //判断充值限额
            if (_payData.getProductRealPrice() >= 100 * 100) {//触发上限
                //create order
                isCreateOrder = true;
                isCreated = false;
                toastMakeText("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                //pay
                MainApplication.getInstance().pay(payData);
                isCreateOrder = false;
            } else {//未触发上限
                //防沉迷限额查询

                reportAntiIndulgenceRecharge();
            }
        } else if (userAge >= 18) {//userAge>=18成年人
            //create order
            isCreateOrder = true;
            isCreated = true;
            // pay
            MainApplication.getInstance().pay(payData);
            isCreateOrder = false;
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void changeAccount() {

    }

    @Override
    public void callMethod(String methodName) {
        // Only logs the method name; a subclass may override this to dispatch its own methods.
        Log.d(TAG, "动态方法调用：call " + methodName);

    }

    @Override
    public void onApplicationStart(Application obj) {

    }

    @Override
    public void onApplicationTerminate() {

    }

    @Override
    public void setMainActivity(Activity mainActivity) {

    }

    @Override
    public void setGameActivity(Activity gameActivity) {

    }

    /**
     * Opens and parses assets/appConfig.properties on every call. A missing key returns "", and
     * any exception, such as an unset activity or a missing file, returns null.
     */
    public String getPropertiesByKey(String key) {
        String value = null;
        Properties properties = new Properties();
        try {
            InputStream stream = getParentActivity().getAssets().open(
                    "appConfig.properties");
            properties.load(stream);
            stream.close();
            if (properties.getProperty(key) == null) {
                Log.d(TAG, "Properties is null:key" + key);
                return "";
            }
            value = properties.getProperty(key).trim();
            // Properties.load reads bytes as ISO-8859-1. Encoding the value back to those bytes
            // and decoding them as UTF-8 recovers text that was saved as UTF-8 in the file.
            value = new String(value.getBytes("ISO-8859-1"), "utf-8");// 跨平台注意乱码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * True only when a running process whose name equals the package name reports foreground
     * importance. A null process list gives false.
     */
    public boolean isAppOnForeground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getParentActivity()
                .getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getParentActivity().getApplication()
                .getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void clearInstances() {
        StartBaseActivity.clearInstance();
    }

    /**
     * Produces a JSON object holding only PlatformId, which initCommonSdkObject logs.
     */
    public String getInitJSONParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Same as the one-argument form, with an IsInit entry added from the caller's string.
     */
    public String getInitJSONParams(String isInit) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("PlatformId", getPlatformId());
            jo.put("IsInit", isInit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Must be called before the other methods because it stores the activity they all use. It then
     * picks a consent and permission path, starts the anti-addiction config fetch and calls
     * onActivityCreate.
     */
    @Override
    public void initCommonSdkObject(Activity activity) {

        _parentActivity = activity;
        protocol_sp = _parentActivity.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE);
        int isAgree = protocol_sp.getInt("SP_PROTOCOL_KEY", 0);
        // Runtime permissions apply only when both the device and the app's targetSdkVersion are
        // API 23 or higher. Otherwise the IMEI is read directly, activation is reported and the
        // plugins start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

            MainApplication.getInstance().getOAID();
            String protocolPrivacy = getPropertiesByKey("ProtocolPrivacy");
            // A ProtocolPrivacy value of "no" skips the protocol dialog and goes straight to the
            // permission step.
            if ("no".equals(protocolPrivacy)) {
                openPermissions();
            } else {
                ProtocolDialog dialog = new ProtocolDialog(activity);
                dialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                    @Override
                    public void agree() {
                        openPermissions();
                    }

                    // Declining the dialog still reports activation and starts the plugins, but
                    // skips the permission request. Any device id then comes only from an earlier
                    // OAID callback.
                    @Override
                    public void cancel() {
                        // 拒绝 仍然进行激活、初始化等
                        reportActivation();
                        initPlugins();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                // A stored agreement value of 1 skips the dialog and goes straight to the
                // permission flow.
                if (isAgree != 1) {
                    dialog.show();
                } else {
                    openPermissions();
                }
            }
        } else {

            imei = DeviceUtils.getDeviceID(getParentActivity());
            deviceId = getDeviceId();
            reportActivation();
            initPlugins();
        }

        // Runs asynchronously on every init path. Until the response arrives, the anti-addiction
        // fields keep their declared defaults.
        reportAntiIndulgenceConfig();

        String initParams = getInitJSONParams();
        Log.d(TAG, "getInitJSONParams:" + initParams);
        // Sets the same static activity again, after setup has finished.
        onActivityCreate(getParentActivity());
    }

    /**
     * Calls init on every plugin singleton in a fixed sequence. The init paths shown call it once
     * each, either directly or through openPermissions.
     */
    private void initPlugins() {
        ZQBAnalytics.getInstance().init();
        ZQBTDAnalytics.getInstance().init();
        ZQBReyunAnalytics.getInstance().init();
        ZQBHWReyunAnalytics.getInstance().init();
        ZQBPAPAnalytics.getInstance().init();
        ZQBToutiaoAnalytics.getInstance().init();
        ZQBGDTAnalytics.getInstance().init();
        ZQBPush.getInstance().init();
        ZQBLbs.getInstance().init();
        ZQBShare.getInstance().init();
        ZQBFeedback.getInstance().init();
        ZQBUpdate.getInstance().init();
        ZQBChuangLiangAnalytics.getInstance().init();
    }

    /**
     * Reads isHidePermission with Boolean.parseBoolean, which gives false for a missing key, null
     * or "". Only the exact text "true", ignoring case, skips the system permission request.
     */
    private void openPermissions() {

        boolean isHidePermission = Boolean.parseBoolean(getPropertiesByKey("isHidePermission"));

        if (isHidePermission) {

            // 激活
            initPlugins();
            MainApplication.getInstance().getOAID();

            // Unlike the event reports, activation is still sent without an id when
            // READ_PHONE_STATE is not granted. It is deferred only when the permission exists but
            // the id is still empty.
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        Log.d(TAG, "已经获取到权限，不需要再次申请了");
                        imei = DeviceUtils.getDeviceID(getParentActivity());
                        deviceId = getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            oaidTimer = new Timer();
                            oaidTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Cancels the timer first and then reports activation, so the
                                    // report runs once, on the tick where deviceId first appears.
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        Log.d(TAG, "did is not null");
                                        if (oaidTimer != null) {
                                            oaidTimer.cancel();
                                            oaidTimer = null;
                                            cancel();
                                            oaidTask = null;
                                        }
                                        reportActivation();
                                    }
                                }
                            };
                            oaidTimer.schedule(oaidTask, 0, 1000);
                        } else {
                            reportActivation();
                        }
                    } else {
                        reportActivation();
                    }
                }
            } else {
                reportActivation();
            }
        } else {
            // Asks for both permissions at once. Both the granted and the denied callbacks go on
            // to start the plugins and report activation, so setup is never blocked by a refusal.
            ZQPermissions.with(_parentActivity)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only some permissions were granted. The IMEI is
                            // read only if READ_PHONE_STATE is among the granted ones.
                            if (all) {
                                Log.d(TAG, "获取权限成功");
                                imei = DeviceUtils.getDeviceID(getParentActivity());
                                Log.d(TAG, "i:" + imei);
                                deviceId = getDeviceId();
                            } else {
                                Log.d(TAG, "获取权限成功，部分权限未正常授予");
                                if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                                    Log.d(TAG, "设备权限已经获取，准备获取IMEI");
                                    imei = DeviceUtils.getDeviceID(getParentActivity());
                                    Log.d(TAG, "i:" + imei);
                                    deviceId = getDeviceId();
                                }
                            }
                            // 激活
                            initPlugins();
                            MainApplication.getInstance().getOAID();

                            // Same activation rule as the hidden-permission path: report
                            // immediately with a known id, poll while an OAID may arrive, or
                            // report without an id when the phone permission is missing.
                            if (TextUtils.isEmpty(deviceId)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                                        Log.d(TAG, "已经获取到权限，不需要再次申请了");
                                        imei = DeviceUtils.getDeviceID(getParentActivity());
                                        deviceId = getDeviceId();
                                        if (TextUtils.isEmpty(deviceId)) {
                                            MainApplication.getInstance().getOAID();
                                            oaidTimer = new Timer();
                                            oaidTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(deviceId)) {
                                                        Log.d(TAG, "did is not null");
                                                        if (oaidTimer != null) {
                                                            oaidTimer.cancel();
                                                            oaidTimer = null;
                                                            cancel();
                                                            oaidTask = null;
                                                        }
                                                        reportActivation();
                                                    }
                                                }
                                            };
                                            oaidTimer.schedule(oaidTask, 0, 1000);
                                        } else {
                                            reportActivation();
                                        }
                                    } else {
                                        reportActivation();
                                    }
                                }
                            } else {
                                reportActivation();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never distinguishes a permanent refusal from a one-time one. Both
                            // are only logged, and setup continues the same way.
                            if (never) {
                                Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                            } else {
                                Log.d(TAG, "获取权限失败");
                            }

                            MainApplication.getInstance().getOAID();

                            initPlugins();

                            // After a denial the permission check normally fails, so activation is
                            // usually reported at once, with deviceId holding whatever OAID has
                            // already arrived.
                            if (TextUtils.isEmpty(deviceId)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                                        Log.d(TAG, "已经获取到权限，不需要再次申请了");
                                        imei = DeviceUtils.getDeviceID(getParentActivity());
                                        deviceId = getDeviceId();
                                        if (TextUtils.isEmpty(deviceId)) {
                                            MainApplication.getInstance().getOAID();
                                            oaidTimer = new Timer();
                                            oaidTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(deviceId)) {
                                                        Log.d(TAG, "did is not null");
                                                        if (oaidTimer != null) {
                                                            oaidTimer.cancel();
                                                            oaidTimer = null;
                                                            cancel();
                                                            oaidTask = null;
                                                        }
                                                        reportActivation();
                                                    }
                                                }
                                            };
                                            oaidTimer.schedule(oaidTask, 0, 1000);
                                        } else {
                                            reportActivation();
                                        }
                                    } else {
                                        reportActivation();
                                    }
                                }
                            } else {
                                reportActivation();
                            }
                        }
                    });
        }
    }

    /**
     * Launches PermissionsActivity for a result, using REQUEST_CODE and PERMISSIONS.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getParentActivity(), REQUEST_CODE, PERMISSIONS);
    }

    //当退出按钮被按时回调此方法
    public void defaultOnkeyBack() {
        getParentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Dialog d = new AlertDialog.Builder(getParentActivity())
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                onExitAppRequest();
                            }
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                d.show();
            }
        });
    }

    /**
     * The TreeMap iterates keys in ascending order, so the signed string is canonical. Entries
     * with empty values are skipped, the pairs are joined as k=v&, the last character is removed
     * and SAppKey is appended before MD5. For example, {a:1, b:"", c:3} signs "a=1&c=3" plus the
     * key.
     */
    public String getSign(TreeMap<String, String> maps) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        String noSign_str = sb.toString();
        // If every value is empty, the builder is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        noSign_str = noSign_str.substring(0, noSign_str.length() - 1) + getPropertiesByKey("SAppKey");
        String sign = DigestUtil.md5(noSign_str);
        Log.d(TAG, sign);
        return sign;
    }

    /**
     * 初始化完成响应，回调
     *
     */
    @Override
    public void onInitComplete(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String initDataJson = json.toString();
        Log.d(TAG, "initData:" + initDataJson);
        MainApplication.getInstance().getZqgameSdkListener().onInitComplete(initDataJson);
    }

    /**
     * 登录响应，回调
     */
    @Override
    public void onLoginedRequest(LoginData lg, int code) {

        // The account, session and login data are stored whatever the code is. Only code 4 marks
        // the user as logged in, which enables heartbeats, and triggers the internal login report.
        _loginData = lg;
        if (code == 4) {
            isLogined = true;

            // 创量

            ZQBChuangLiangAnalytics.getInstance().login(lg.getUserId(), "gamevendor", true);

        }
        mAccountId = lg.getUserId();
        mSessionId = lg.getSessionId();

        // For these platforms, the nickname is used as the account id in the internal reports.
        if (isZq() || isOppo()) {
            mPassId = lg.getNickName();
        }

        HashMap<String, String> ext = lg.getEx();
        // The extra map is read here, before it is replaced further down. The value "35" is
        // matched as it stands.
        if (ext != null && "35".equals(ext.get("PlatformId"))) {
            ZQBUpdate.getInstance().queryUpdate();
        }


        // The channel's extra map is replaced by one holding only status, so the listener receives
        // the login code rather than the channel's extras.
        HashMap<String, String> loginResult = new HashMap<String, String>();
        loginResult.put("status", "" + code);
        lg.setEx(loginResult);
        String loginDataJsonStr = lg.toJSON();
        Log.d(TAG, "LoginData:" + loginDataJsonStr);
        MainApplication.getInstance().getZqgameSdkListener().onLoginResult(loginDataJsonStr);

        // Uses the same device-id wait pattern as enterGame, so reportLogin may run on a timer
        // thread after OnSupportHandler delivers an id.
        if (code == 4) {
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        Log.d(TAG, "已经获取到权限，不需要再次申请了");
                        imei = DeviceUtils.getDeviceID(getParentActivity());
                        deviceId = getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            oaidTimer = new Timer();
                            oaidTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportLogin();
                                        if (oaidTimer != null) {
                                            oaidTimer.cancel();
                                            oaidTimer = null;
                                            cancel();
                                            oaidTask = null;
                                        }
                                    }
                                }
                            };
                            oaidTimer.schedule(oaidTask, 0, 1000);
                        } else {
                            reportLogin();
                        }
                    }
                }
            } else {
                reportLogin();
            }

        }
    }

    /**
     * 支付响应，回调
     */
    @Override
    public void onPaidRequest(final PayData payData, int code) {

        // Stored first because reportPay reads _payData rather than its argument.
        this._payData = payData;
        Log.d(TAG, "code:" + code + " ,d:" + _payData.toJSON());

        // Code 10 is treated as a successful payment throughout this method. Only then are the
        // internal pay report and the success analytics sent.
        if (code == 10) {
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        Log.d(TAG, "已经获取到权限，不需要再次申请了");
                        imei = DeviceUtils.getDeviceID(getParentActivity());
                        deviceId = getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            oaidTimer = new Timer();
                            oaidTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportPay();
                                        if (oaidTimer != null) {
                                            oaidTimer.cancel();
                                            oaidTimer = null;
                                            cancel();
                                            oaidTask = null;
                                        }
                                    }
                                }
                            };
                            oaidTimer.schedule(oaidTask, 0, 1000);
                        } else {
                            reportPay();
                        }
                    }
                }
            } else {
                reportPay();
            }

        }

        // code 10 表示支付成功，否则支付失败

        if (code == 10) {
            // reyun支付成功

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBReyunAnalytics.getInstance().setPayment(payData.getMyOrderId(),
                            "channel" + getPlatformId(), "CNY",
                            payData.getProductRealPrice() / 100f,
                            Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(),
                            payData.getProductCount(), mLevel);
                }
            });
            // 华为reyun支付成功

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBHWReyunAnalytics.getInstance().setPayment(payData.getMyOrderId(), "channel" + getPlatformId(), "USD", payData.getProductRealPrice() / 100f,
                            Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), mLevel, payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));
                }
            });

            // PAP 支付成功

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBPAPAnalytics.getInstance().setPayment("pay",
                            payData.getProductName(),
                            payData.getProductId(),
                            payData.getProductCount(),
                            "wechat",
                            "CNY",
                            true,
                            payData.getProductRealPrice() / 100);
                }
            });

            // talking data支付成功

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBTDAnalytics.getInstance().onChargeSuccess(payData.getMyOrderId());
                }
            });

            // 头条

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBToutiaoAnalytics.getInstance().setPurchase(
                            "pay",
                            payData.getProductName(),
                            payData.getProductId(),
                            payData.getProductCount(),
                            "wechat",
                            "CNY",
                            true,
                            payData.getProductRealPrice() / 100
                    );
                }
            });

            // 广点通
            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBGDTAnalytics.getInstance().setPayment(payData.getMyOrderId(), payData.getProductRealPrice() / 100f, payData.getProductName());
                }
            });

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBChuangLiangAnalytics.getInstance().setPurchase(mAccountId, payData.getProductRealPrice() / 100f, true);
                }
            });

        } else {
            ZQBToutiaoAnalytics.getInstance().setPurchase(
                    "pay",
                    payData.getProductName(),
                    payData.getProductId(),
                    payData.getProductCount(),
                    "wechat",
                    "CNY",
                    false,
                    payData.getProductRealPrice() / 100
            );
        }

        // Unlike login, the existing extra map is kept and a status entry is added, so the
        // listener sees the original extras plus the result code.
        Map<String, String> payResult = payData.getEx();
        payResult.put("status", "" + code);
        payData.setEx(payResult);

        String payDataJsonStr = payData.toJSON();
        Log.d(TAG, "payData:" + payDataJsonStr);
        MainApplication.getInstance().getZqgameSdkListener().onPayResult(payDataJsonStr);
    }

    /**
     * 退出登录响应，回调
     */
    @Override
    public void onLogoutRequest(int code) {
        // Passes the logout code on to the listener as a string.
        String codestr = "" + code;
        Log.d(TAG, "" + code);
        MainApplication.getInstance().getZqgameSdkListener().onLogoutResult(codestr);
    }

    /**
     * 退出响应，回调
     */
    @Override
    public void onExitAppRequest() {
        // reyun退出

        ZQBReyunAnalytics.getInstance().exitSdk();

        // 头条退出

        ZQBToutiaoAnalytics.getInstance().exitSdk();

        // 华为reyun退出

        ZQBHWReyunAnalytics.getInstance().exitSdk();

        MainApplication.getInstance().getZqgameSdkListener().onExitAppResult();
    }

    /**
     * 切换账号响应，回调
     */
    @Override
    public void onChangeAccountRequest(LoginData lg, int code) {

        // Replaces the extra map with the status alone, as login does. Stored account fields are
        // not touched here.
        HashMap<String, String> loginResult = new HashMap<String, String>();
        loginResult.put("status", "" + code);
        lg.setEx(loginResult);
        String loginDataJsonStr = lg.toJSON();
        Log.d(TAG, "onChangeAccountResult LoginData:" + loginDataJsonStr);
        MainApplication.getInstance().getZqgameSdkListener().onChangeAccountResult(loginDataJsonStr);
    }

    /**
     * Checks every request result for anti-addiction codes before forwarding it. The original ret
     * string always goes to the listener, unless an unchecked exception such as
     * NumberFormatException leaves the method first.
     */
    @Override
    public void onRequest(String methodName, String ret) {
        try {
            JSONObject json = new JSONObject(ret);
            int code = json.optInt("code");
            // 防沉迷查实名
            if ((code == 29 | code == 30) && fflag == 1) {
                if (aflag == 1) {
                    userAge = 19;
                } else {
                    userAge = Integer.valueOf(json.optString("msg"));
                }
                //累计下线时间兜底逻辑
                if (dflag == 1 && userAge == -1) {
                    toastMakeText("游客累计登录时间超过1小时将强制下线休息，请合理安排游戏时间，做适当身体活动。");
                    reportAntiIndulgenceDeviceTimeLimit(0);
                }
                // Ages 1 to 17 trigger the minor notice and an immediate heartbeat. An age of 0 is
                // left out, matching its treatment as verified in pay.
                if (userAge > 0 && userAge < 18) {//未满18岁
                    toastMakeText("经系统检测，您属于未成年人玩家，每天的22:00-8:00不能进行游戏，法定节假日每日累计游戏体验时长不超过3小时，其他时间每日累计时长不超过1.5小时，游戏累计时间超过限定时将强制下线休息，请合理安排游戏时间。");
                    reportAntiIndulgenceHeartbeat(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onRequest ret:" + ret);
        MainApplication.getInstance().getZqgameSdkListener().onResult(ret);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

        // Forwards resume to the analytics plugins first, then restarts the heartbeat when that is
        // needed.
        ZQBAnalytics.getInstance().onResume(getParentActivity());

        // talking data

        ZQBTDAnalytics.getInstance().onResume(getParentActivity());

        // 头条

        ZQBToutiaoAnalytics.getInstance().onResume(getParentActivity());

        // 广点通

        ZQBGDTAnalytics.getInstance().onResume(getParentActivity());

        //创量

        ZQBChuangLiangAnalytics.getInstance().onResume(getParentActivity());

        // 防沉迷

        if (isLogined && fflag == 1) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "heartbeat 0");
                    reportAntiIndulgenceHeartbeat(0);
                }
            };
            timer.schedule(task, 0L, interval * 1000);
        }
    }

    @Override
    public void onPause() {

        // Forwards pause to the analytics plugins. The plugin resumed in onResume that is not
        // listed here receives no pause.
        ZQBAnalytics.getInstance().onPause(getParentActivity());

        // talking data

        ZQBTDAnalytics.getInstance().onPause(getParentActivity());

        // 头条

        ZQBToutiaoAnalytics.getInstance().onPause(getParentActivity());

        //创量

        ZQBChuangLiangAnalytics.getInstance().onPause(getParentActivity());

        // 防沉迷

        if (isLogined && fflag == 1) {
            // Sends one heartbeat with flag 1 on pause, then cancels and clears the timer so that
            // onResume can start a new one.
            Log.d(TAG, "heartbeat 1");
            reportAntiIndulgenceHeartbeat(1);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the share plugin can handle results from activities it started.
        ZQBShare.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 创量
        ZQBChuangLiangAnalytics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Prefers the string role id; when that is empty, the numeric id is converted to text.
     * Requires player data from an earlier game event.
     */
    public String getRoleId() {
        String roleId = _playerData.getRoleIdStr();
        if (TextUtils.isEmpty(roleId)) {
            return _playerData.getRoleId() + "";
        } else {
            return roleId;
        }
    }

    /**
     * Returns ZQCPID when the property is non-empty, else "1". If reading the config fails, the
     * property read returns null, which is not "", so null is returned.
     */
    private String getCPid() {
        String cpid = "1";
        if (!"".equals(getPropertiesByKey("ZQCPID"))) {
            return getPropertiesByKey("ZQCPID");
        }
        return cpid;
    }

    /**
     * Scans the installed APK, which is a zip file, for an entry whose name contains
     * META-INF/adcode_. The rest of that name is the code: an entry META-INF/adcode_123 gives
     * "123".
     */
    public String getAdCode(Context context) {
        if (adcode != null) {
            return adcode;
        }
        // 获取apk包的信息
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;// apk的源路径，从中查找META-INF/adcode_文件
        ZipFile zipfile = null;
        try {
            // 通过ZipFile查找adcode_文件
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("META-INF/adcode_")) {
                    adcode = entryName.replace("META-INF/adcode_", "");
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An unfound code is cached as "", so later calls return "" without scanning the APK
        // again.
        if (adcode == null || adcode.length() <= 0) {
            adcode = "";
        }
        return adcode;
    }


    /**
     * Shows a progress dialog on the UI thread, then asks the server on a pool thread which
     * payment route to use. Every decided route either calls defaultPay or opens the web page
     * through otherPay.
     */
    public void isOther(final PayData payData) {
        getParentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                changePayDialog = new CusProcessDialog(getParentActivity(), "正在处理，请稍等···", false);
                changePayDialog.show();
                ThreadPoolUtils.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String gid = getPropertiesByKey("gid");
                            // Without a gid property there is no server route check, and the
                            // normal channel payment is used.
                            if (TextUtils.isEmpty(gid)) {
                                Log.d(TAG, "gid is null or ''");
                                defaultPay(payData);
                                return;
                            }
                            // The player data from an earlier game event supplies the server, role
                            // and level query parameters. Money is the raw real price.
                            String serverNo = _playerData.getServerNo();
                            String roleId = "" + getRoleId();
                            String level = "" + _playerData.getLevel();
                            String changePayUrl = "https://m.gamevendor.example/sdk/getPayMonitor/" + gid + "/" + getPlatformId() + "?serverNo=" + serverNo + "&roleId=" + roleId + "&level=" + level + "&money=" + payData.getProductRealPrice();
                            Log.d(TAG, changePayUrl);
                            String responseStr = HttpClientUtil.getBody(changePayUrl);
                            Log.d(TAG, responseStr);
                            if (TextUtils.isEmpty(responseStr)) {
                                defaultPay(payData);
                                return;
                            }
                            JSONObject payParams = new JSONObject(responseStr);
                            // A missing status defaults to 403, which leads to the default
                            // payment.
                            int status = payParams.optInt("status", 403);
                            urlHead = payParams.optString("url", "");
                            areaId = payParams.optString("areaId", "");

                            // Monitor 0 chooses the channel payment. Monitor 2 chooses the web
                            // page only when both url and areaId came back. Any other monitor
                            // value starts no payment.
                            if (status == 200) {
                                int monitor = payParams.optInt("monitor", 0);
                                if (monitor == 0) {
                                    defaultPay(payData);
                                } else if (monitor == 2) {
                                    if (!("".equals(urlHead)) && !("".equals(areaId))) {
                                        otherPay(payData);
                                    } else {
                                        defaultPay(payData);
                                    }
                                }
                            } else {
                                defaultPay(payData);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "json err");
                            defaultPay(payData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (changePayDialog != null) {
                                changePayDialog.dismiss();
                                changePayDialog = null;
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Progress dialog shown while isOther waits for the route decision. It is dismissed and
     * cleared by whichever step finishes first.
     */
    protected CusProcessDialog changePayDialog;

    /**
     * Marks the order with pWay "default" in its extra map before passing it to
     * MainApplication.pay.
     */
    private void defaultPay(PayData payData) {
        Map<String, String> payResult = payData.getEx();
        payResult.put("pWay", "default");
        payData.setEx(payResult);
        MainApplication.getInstance().pay(payData);
    }


    /**
     * Records the order under its id, builds a remark of order|name|price|, URL-encodes it and
     * opens WebViewActivity with this object as both callback and listener.
     */
    private void otherPay(final PayData payData) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    allPayDatas.put(payData.getMyOrderId(), payData);
                    String remark = payData.getMyOrderId() + "|" + payData.getProductName() + "|" + payData.getProductRealPrice() + "|";
                    Log.d(TAG, remark);
                    remark = URLEncoder.encode(remark, "UTF-8");
                    String url = "https://" + urlHead + "/pay/toPayModel/" + getPropertiesByKey("gid") + "?accounts=1&areaId=" + areaId + "&remark=" + remark + "&select=0&thirdtype=001&noDispame=1&autoSubmit=true";
                    Log.d(TAG, url);
                    if (changePayDialog != null) {
                        changePayDialog.dismiss();
                        changePayDialog = null;
                    }
                    WebViewActivity.startMe(getParentActivity(), url, SdkCommonObject.this, SdkCommonObject.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e(TAG, "encode err");
                }
            }
        });
    }


    /**
     * Maps the web result onto the channel result codes, 10 for success and 11 for failure, so it
     * reuses the normal paid-result path. An order id not in the map gives null payData, which
     * throws in onPaidRequest.
     */
    @Override
    public void onWebviewPayFinish(boolean isSucc, String orderid) {
        Log.d(TAG, "pay result:" + isSucc + "  pay order:" + orderid);
        PayData payData = allPayDatas.get(orderid);
        if (isSucc) {
            onPaidRequest(payData, 10);
        } else {
            onPaidRequest(payData, 11);
        }
    }

    @Override
    public void onWebviewFinish() {
        Log.d(TAG, "close webview");

    }

    /**
     * True when the GameMark property is non-empty.
     */
    private boolean isZq() {
        return !TextUtils.isEmpty(getPropertiesByKey("GameMark"));
    }

    private boolean isOppo() {
        String pid = getRealPlatId();
        Log.d(TAG, "realid:" + pid);
        return "15".equals(pid);
    }

    /**
     * Keeps the last three digits of the numeric platform id: "2015" gives 2015 % 1000 = 15, which
     * is "15". An empty id gives "", and a non-numeric id throws NumberFormatException.
     */
    private String getRealPlatId() {
        String pid = getPlatformId();
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        int pidNum = Integer.valueOf(pid);
        return "" + pidNum % 1000;
    }

    /**
     * 防沉迷
     */
    private int fflag = 1; //1开启防沉迷查询，0不开启
    /**
     * These values apply until the config response overwrites them, and that happens only when the
     * response state is "0".
     */
    private int lflag = 1; //1开启防沉迷下线，0不开启
    private int aflag = 0; //1防沉迷实名默认值，0兼容渠道实名
    private int pflag = 1; //1不开启支付查询，0开启支付查询
    private int dflag = 0; //0不开启游客下线，1开启游客下线
    /**
     * -1 means not verified, 0 is treated as verified, and other values are ages. It is set in
     * onRequest and read by pay and the anti-addiction tasks.
     */
    private int userAge = 0; //用户年龄
    /**
     * Heartbeat period in seconds, multiplied by 1000 for the Timer.
     */
    private int interval = 180; //防沉迷上报间隔

    /**
     * Set only by a login result of code 4. It enables the heartbeat timer in onResume and
     * onPause.
     */
    private boolean isLogined = false;
    /**
     * True only while MainApplication.pay is running from one of the gated branches.
     */
    protected boolean isCreateOrder = false;
    /**
     * Holds the last allow or deny decision made before MainApplication.pay was called.
     */
    private boolean isCreated = false;

    public boolean isCreateOrder() {
        return isCreateOrder;
    }

    /**
     * Returns the last decision regardless of which PayData is passed.
     */
    public boolean isCreated(PayData pd) {
        return isCreated;
    }

    //防沉迷心跳上报接口

    private void reportAntiIndulgenceHeartbeat(final int flag) {

        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (userAge == -1 || (userAge >= 1 && userAge < 18)) {
                    String url = "https://s.api.gamevendor.example/sdk/api?do=AccountHeartBeat";
                    try {
                        JSONObject jsonData = new JSONObject();
                        // A non-numeric app or platform id throws here, and the outer catch only
                        // prints it, so that heartbeat is skipped without any notice.
                        jsonData.put("appid", Integer.valueOf(getServerAppId()));
                        jsonData.put("platid", Integer.valueOf(getPlatformId()));
                        if (!TextUtils.isEmpty(mAccountId)) {
                            jsonData.put("plataccount", mAccountId);
                        }
                        if (!TextUtils.isEmpty(mSessionId)) {
                            jsonData.put("session", mSessionId);
                        }
                        jsonData.put("flag", flag);

                        String jsonStr = jsonData.toString();
                        String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" + "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r"
                                + "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" + "2Qi6x/p1SkuzottbbwIDAQAB";

                        byte[] encodedData = RSACrypt.encryptByPublicKey(jsonStr.getBytes(), pub);
                        String requestData = RSACrypt.encode(encodedData);
                        Log.d(TAG, "requestData:" + requestData);

                        String result = HttpClientUtil.postString(url, requestData);
                        JSONObject resultJson = new JSONObject(result);
                        String state = resultJson.optString("state");
                        if ("0".equals(state)) {
                            String msg = resultJson.optString("msg");
                            JSONObject dataJson = resultJson.optJSONObject("data");
                            int ts = dataJson.optInt("ts");//累计时间
                            // This local pflag comes from the heartbeat response and hides the
                            // config field of the same name.
                            int pflag = dataJson.optInt("pflag", 1);
                            Log.d(TAG, "msg:" + msg + " ts:" + ts + " pflag:" + pflag);
                            // An unverified guest under dflag with at least 3600 seconds of play
                            // is handed to the device time-limit check. The return then skips the
                            // logout check below.
                            if (userAge == -1 && dflag == 1 && ts >= 60 * 60) {
                                reportAntiIndulgenceDeviceTimeLimit(ts);
                                return;
                            }
                            // A response pflag of 0 logs the user out with a toast, unless the
                            // config set lflag to 0.
                            if (pflag == 0) {
                                Log.d(TAG, "引导注销");
                                if (lflag == 0) {
                                    Log.d(TAG, "终止注销");
                                    return;
                                }
                                toastMakeText("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                                MainApplication.getInstance().logout();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //额度查询

    private void reportAntiIndulgenceRecharge() {

        ThreadPoolUtils.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String url = "https://s.api.gamevendor.example/sdk/api?do=SearchAccountRecharge";
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("appid", Integer.valueOf(getServerAppId()));
                    jsonData.put("platid", Integer.valueOf(getPlatformId()));
                    if (_payData != null) {
                        if (!TextUtils.isEmpty(_payData.getEx().get("UserId"))) {
                            jsonData.put("plataccoid", _payData.getEx().get("UserId"));
                        }
                    }
                    if (!TextUtils.isEmpty(mAccountId)) {
                        jsonData.put("plataccount", mAccountId);
                    }
                    if (!TextUtils.isEmpty(mSessionId)) {
                        jsonData.put("session", mSessionId);
                    }

                    String jsonStr = jsonData.toString();
                    String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" + "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r"
                            + "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" + "2Qi6x/p1SkuzottbbwIDAQAB";

                    byte[] encodedData = RSACrypt.encryptByPublicKey(jsonStr.getBytes(), pub);
                    String requestData = RSACrypt.encode(encodedData);
                    Log.d(TAG, "requestData:" + requestData);

                    String result = HttpClientUtil.postString(url, requestData);
                    JSONObject resultJson = new JSONObject(result);
                    String state = resultJson.optString("state");
                    if ("0".equals(state)) {
                        String msg = resultJson.optString("msg");
                        JSONObject dataJson = resultJson.optJSONObject("data");
                        int amount = dataJson.optInt("amount");
                        Log.d(TAG, "msg:" + msg + " amount:" + amount);
                        // The monthly limit is 20000 for ages 8 to 15 and 40000 for 16 and 17: an
                        // age-10 total of 19000 is allowed, 20000 is refused. pay runs on this
                        // worker thread either way, with isCreated carrying the decision.
                        if (userAge >= 8 && userAge < 16) {//8至16岁
                            //判断充值限额
                            isCreateOrder = true;
                            if (amount >= 200 * 100) {//触发上限

                                isCreated = false;
                                toastMakeText("您当月充值已达上限，请您理性消费。");

                            } else {

                                isCreated = true;
                            }
                            //pay
                            MainApplication.getInstance().pay(_payData);
                            isCreateOrder = false;
                        } else if (userAge >= 16 && userAge < 18) {//16至18岁
                            //判断充值限额
                            isCreateOrder = true;
                            if (amount >= 400 * 100) {//触发上限

                                isCreated = false;
                                toastMakeText("您当月充值已达上限，请您理性消费。");

                            } else {

                                isCreated = true;
                            }
                            //pay
                            MainApplication.getInstance().pay(_payData);
                            isCreateOrder = false;
                        }
                    } else {
                        //create order
                        isCreateOrder = true;
                        isCreated = true;
                        //pay
                        MainApplication.getInstance().pay(_payData);
                        isCreateOrder = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //create order
                    isCreateOrder = true;
                    isCreated = true;
                    //pay
                    MainApplication.getInstance().pay(_payData);
                    isCreateOrder = false;
                }
            }
        });
    }

    //防沉迷初始化接口

    private void reportAntiIndulgenceConfig() {

        ThreadPoolUtils.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String url = "https://s.api.gamevendor.example/sdk/api?do=SearchAppConfig";
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("appid", Integer.valueOf(getServerAppId()));
                    jsonData.put("platid", Integer.valueOf(getPlatformId()));

                    String jsonStr = jsonData.toString();
                    String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" + "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r"
                            + "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" + "2Qi6x/p1SkuzottbbwIDAQAB";

                    byte[] encodedData = RSACrypt.encryptByPublicKey(jsonStr.getBytes(), pub);
                    String requestData = RSACrypt.encode(encodedData);
                    Log.d(TAG, "requestData:" + requestData);

                    String result = HttpClientUtil.postString(url, requestData);
                    JSONObject resultJson = new JSONObject(result);
                    String state = resultJson.optString("state");
                    if ("0".equals(state)) {
                        String msg = resultJson.optString("msg");
                        JSONObject dataJson = resultJson.optJSONObject("data");

                        fflag = dataJson.optInt("fflag", 1);
                        lflag = dataJson.optInt("lflag", 1);
                        aflag = dataJson.optInt("aflag", 0);
                        pflag = dataJson.optInt("pflag", 1);
                        dflag = dataJson.optInt("dflag", 0);
                        interval = dataJson.optInt("interval", 180);

                        Log.d(TAG, "msg:" + msg + " fflag:" + fflag + " lflag:" + lflag
                                + " aflag:" + aflag + " pflag:" + pflag + " dflag:" + dflag + " interval:" + interval);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //兜底逻辑功能--
    //未实名下线限制功能

    private void reportAntiIndulgenceDeviceTimeLimit(final int ts) {

        ThreadPoolUtils.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                String url = "https://s.api.gamevendor.example/sdk/api?do=DeviceTimeLimit";
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("appid", Integer.valueOf(getServerAppId()));
                    jsonData.put("deviceid", DeviceUtils.getAndroidId(getParentActivity()));
                    jsonData.put("ts", ts);

                    String jsonStr = jsonData.toString();
                    String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" + "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r"
                            + "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" + "2Qi6x/p1SkuzottbbwIDAQAB";

                    byte[] encodedData = RSACrypt.encryptByPublicKey(jsonStr.getBytes(), pub);
                    String requestData = RSACrypt.encode(encodedData);
                    Log.d(TAG, "requestData:" + requestData);

                    String result = HttpClientUtil.postString(url, requestData);
                    Log.d(TAG, "r:" + result);
                    JSONObject resultJson = new JSONObject(result);
                    String state = resultJson.optString("state");
                    if ("0".equals(state)) {
                        String msg = resultJson.optString("msg");
                        JSONObject dataJson = resultJson.optJSONObject("data");

                        int pflag = dataJson.optInt("pflag", 1);

                        Log.d(TAG, "msg:" + msg + " guest pflag:" + pflag);

                        if (pflag == 0) {
                            Log.d(TAG, "引导游客注销");
                            toastMakeText("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                            MainApplication.getInstance().logout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Toast弹框

    private void toastMakeText(final String text) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the activation record, using "unknown" for any empty field, and passes it to the
     * internal analytics plugin synchronously.
     */
    private void reportActivation() {
        JSONObject activationJson = new JSONObject();
        try {
            activationJson.put("act_time", "" + new Date().getTime());
            activationJson.put("act_system", "android " + DeviceUtils.getReleaseVersion());
            // 本地ip用空字符串表示
            activationJson.put("act_local_ip", "");
            activationJson.put("act_platform_id", getPlatformId());
            activationJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            activationJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            activationJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            activationJson.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            // Appending "" turns a null provider name into "null", which is not empty, so
            // "unknown" appears only when the provider returns "".
            activationJson.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? "unknown" : DeviceUtils.getProviderName(getParentActivity()) + "");
            activationJson.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? "unknown" : DeviceUtils.getMacAddressInfo(getParentActivity()));
            // getDeviceId prefers the IMEI and falls back to the OAID. When both are empty the
            // record carries "unknown".
            activationJson.put("act_unique_id", TextUtils.isEmpty(getDeviceId()) ? "unknown" : getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZQBInternalAnalytics.getInstance().activation(activationJson.toString());
    }

    /**
     * Builds the payload on the caller's thread and sends it from the pool. The payload is fixed
     * before any wait, so the 30-second delay for a missing account only postpones the send.
     */
    private void reportLogin() {
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("act_time", "" + new Date().getTime());
            // 本地ip用空字符串表示
            loginJson.put("act_local_ip", "");
            loginJson.put("act_platform_id", getPlatformId());
            loginJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            loginJson.put("act_unique_id", TextUtils.isEmpty(getDeviceId()) ? "unknown" : getDeviceId());
            // Dereferences _loginData, so a login result must have been stored first. The account
            // id may be replaced just below for isZq() or isOppo().
            loginJson.put("act_account_id", TextUtils.isEmpty(_loginData.getUserId()) ? "unknown" : _loginData.getUserId());
            if (isZq() || isOppo()) {
                loginJson.put("act_account_id", TextUtils.isEmpty(mPassId) ? "unknown" : mPassId);
            }
            loginJson.put("act_session_id", TextUtils.isEmpty(_loginData.getSessionId()) ? "unknown" : _loginData.getSessionId());
            loginJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            loginJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = loginJson.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(mAccountId)) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ZQBInternalAnalytics.getInstance().login(data);
            }
        });
    }

    /**
     * Builds two records at once: a role-creation record and a role-login record with the current
     * time and full device details. Both are sent in the same pool task.
     */
    private void reportCreateRole() {
        JSONObject createRoleJson = new JSONObject();
        JSONObject loginRoleJson = new JSONObject();
        try {
            long createRoleTime = 1;

            // roleCTime is taken as seconds and turned into milliseconds: 12345 becomes 12345000.
            // Without it the time is 1, and a non-numeric value throws NumberFormatException,
            // which the JSONException catch does not handle.
            if (_playerData.getEx() != null && _playerData.getEx().containsKey("roleCTime")) {
                createRoleTime = Long.valueOf(_playerData.getEx().get("roleCTime")) * 1000;
            }
            createRoleJson.put("act_time", "" + createRoleTime);
            // 本地ip用空字符串表示
            createRoleJson.put("act_local_ip", "");
            createRoleJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            createRoleJson.put("act_platform_id", getPlatformId());
            createRoleJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            createRoleJson.put("act_account_id", TextUtils.isEmpty(mAccountId) ? "unknown" : mAccountId);
            if (isZq() || isOppo()) {
                createRoleJson.put("act_account_id", TextUtils.isEmpty(mPassId) ? "unknown" : mPassId);
            }
            // getRoleId() + "" is never empty, since a missing id still becomes text, so "unknown"
            // does not appear for the role id.
            createRoleJson.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? "unknown" : getRoleId() + "");
            createRoleJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            createRoleJson.put("act_server_id", TextUtils.isEmpty(_playerData.getServerNo()) ? "unknown" : _playerData.getServerNo());
            createRoleJson.put("act_session_id", TextUtils.isEmpty(mSessionId) ? "unknown" : mSessionId);

            long loginRoleTime = System.currentTimeMillis();
            loginRoleJson.put("act_time", "" + loginRoleTime);
            // 本地ip用空字符串表示
            loginRoleJson.put("act_local_ip", "");
            loginRoleJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            loginRoleJson.put("act_platform_id", getPlatformId());
            loginRoleJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            loginRoleJson.put("act_account_id", TextUtils.isEmpty(mAccountId) ? "unknown" : mAccountId);
            if (isZq() || isOppo()) {
                loginRoleJson.put("act_account_id", TextUtils.isEmpty(mPassId) ? "unknown" : mPassId);
            }
            loginRoleJson.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? "unknown" : getRoleId() + "");
            loginRoleJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            loginRoleJson.put("act_server_id", TextUtils.isEmpty(_playerData.getServerNo()) ? "unknown" : _playerData.getServerNo());
            loginRoleJson.put("act_session_id", TextUtils.isEmpty(mSessionId) ? "unknown" : mSessionId);
            loginRoleJson.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            loginRoleJson.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? "unknown" : DeviceUtils.getProviderName(getParentActivity()));
            loginRoleJson.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? "unknown" : DeviceUtils.getMacAddressInfo(getParentActivity()));
            loginRoleJson.put("act_unique_id", TextUtils.isEmpty(getDeviceId()) ? "unknown" : getDeviceId());
            // The prefix "android " makes the string non-empty, so this field always holds the
            // release text.
            loginRoleJson.put("act_system", TextUtils.isEmpty("android " + DeviceUtils.getReleaseVersion()) ? "unknown" : "android " + DeviceUtils.getReleaseVersion());
            loginRoleJson.put("act_package_name", TextUtils.isEmpty(DeviceUtils.getPackageName(getParentActivity())) ? "unknown" : DeviceUtils.getPackageName(getParentActivity()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = createRoleJson.toString();
        final String datalogin = loginRoleJson.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(mAccountId)) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ZQBInternalAnalytics.getInstance().createRole(data);
                ZQBInternalAnalytics.getInstance().loginRole(datalogin);
            }
        });
    }

    /**
     * Same role-login record that reportCreateRole builds, sent alone when an existing role enters
     * the game.
     */
    private void reportRoleLogin() {
        JSONObject loginRoleJson = new JSONObject();
        try {
            long loginRoleTime = System.currentTimeMillis();
            loginRoleJson.put("act_time", "" + loginRoleTime);
            // 本地ip用空字符串表示
            loginRoleJson.put("act_local_ip", "");
            loginRoleJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            loginRoleJson.put("act_platform_id", getPlatformId());
            loginRoleJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            loginRoleJson.put("act_account_id", TextUtils.isEmpty(mAccountId) ? "unknown" : mAccountId);
            if (isZq() || isOppo()) {
                loginRoleJson.put("act_account_id", TextUtils.isEmpty(mPassId) ? "unknown" : mPassId);
            }
            loginRoleJson.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? "unknown" : getRoleId() + "");
            loginRoleJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            loginRoleJson.put("act_server_id", TextUtils.isEmpty(_playerData.getServerNo()) ? "unknown" : _playerData.getServerNo());
            loginRoleJson.put("act_session_id", TextUtils.isEmpty(mSessionId) ? "unknown" : mSessionId);
            loginRoleJson.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            loginRoleJson.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? "unknown" : DeviceUtils.getProviderName(getParentActivity()));
            loginRoleJson.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? "unknown" : DeviceUtils.getMacAddressInfo(getParentActivity()));
            loginRoleJson.put("act_unique_id", TextUtils.isEmpty(getDeviceId()) ? "unknown" : getDeviceId());
            loginRoleJson.put("act_system", TextUtils.isEmpty("android " + DeviceUtils.getReleaseVersion()) ? "unknown" : "android " + DeviceUtils.getReleaseVersion());
            loginRoleJson.put("act_package_name", TextUtils.isEmpty(DeviceUtils.getPackageName(getParentActivity())) ? "unknown" : DeviceUtils.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = loginRoleJson.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(mAccountId)) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ZQBInternalAnalytics.getInstance().loginRole(data);
            }
        });
    }

    /**
     * Reads every field from the stored _payData and its extra map and sends the record
     * synchronously. act_amount is the raw real price, not divided by 100, and act_plat_adcode is
     * included only when the map has that key.
     */
    private void reportPay() {
        JSONObject payJson = new JSONObject();
        try {
            payJson.put("act_time", "" + new Date().getTime());
            // 本地ip用空字符串表示
            payJson.put("act_local_ip", "");
            payJson.put("act_platform_id", getPlatformId());
            payJson.put("act_account_id", TextUtils.isEmpty(_payData.getEx().get("UserId")) ? "unknown" : _payData.getEx().get("UserId"));
            if (isZq() || isOppo()) {
                payJson.put("act_account_id", TextUtils.isEmpty(mPassId) ? "unknown" : mPassId);
            }
            payJson.put("act_cp_id", TextUtils.isEmpty(getCPid()) ? "unknown" : getCPid());
            payJson.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? "unknown" : getAdCode(getParentActivity()));
            payJson.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            payJson.put("act_server_id", TextUtils.isEmpty(_payData.getEx().get("UserServerId")) ? "unknown" : _payData.getEx().get("UserServerId"));
            payJson.put("act_role_id", TextUtils.isEmpty(_payData.getEx().get("UserRoleId")) ? "unknown" : _payData.getEx().get("UserRoleId"));
            payJson.put("act_client_server", "1");
            payJson.put("act_plat_order", TextUtils.isEmpty(_payData.getEx().get("OutOrderID")) ? "unknown" : _payData.getEx().get("OutOrderID"));
            payJson.put("act_game_order", TextUtils.isEmpty(_payData.getMyOrderId()) ? "unknown" : _payData.getMyOrderId());
            payJson.put("act_goods_id", TextUtils.isEmpty(_payData.getProductId()) ? "unknown" : _payData.getProductId());
            payJson.put("act_gold", TextUtils.isEmpty(_payData.getEx().get("GameMoneyAmount")) ? "unknown" : _payData.getEx().get("GameMoneyAmount"));
            payJson.put("act_amount", TextUtils.isEmpty(_payData.getProductRealPrice() + "") ? "unknown" : _payData.getProductRealPrice() + "");
            payJson.put("act_role_level", TextUtils.isEmpty(_payData.getEx().get("UserLevel")) ? "unknown" : _payData.getEx().get("UserLevel"));
            payJson.put("act_vip_level", TextUtils.isEmpty(_payData.getEx().get("UserGamerVip")) ? "unknown" : _payData.getEx().get("UserGamerVip"));
            if (_payData.getEx().containsKey("PlatAdcode")) {
                payJson.put("act_plat_adcode", TextUtils.isEmpty(_payData.getEx().get("PlatAdcode")) ? "unknown" : _payData.getEx().get("PlatAdcode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZQBInternalAnalytics.getInstance().pay(payJson.toString());
    }

    /**
     * 获取 oaid
     */

    @Override
    public void getOAID() {
        int initResult = -1;


        Class interfaceClass = null;
        try {
            if (isExistClass("com.bun.supplier.IIdentifierListener")) {
                interfaceClass = Class.forName("com.bun.supplier.IIdentifierListener");
            }
            if (isExistClass("com.bun.miitmdid.interfaces.IIdentifierListener")) {
                interfaceClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            }

            //接口代理对象
            Object objListener = Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                    new Class[]{interfaceClass},
                    new OnSupportHandler());
            //InitSdk参数：应用程序App的上下文Context，
            //是否获取OAID的标识，true 为 获取，false 为 不获取，
            //最后一个是监听回调的代理实例
            long start = System.currentTimeMillis();
            Class<?> clsMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clsMdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, interfaceClass);
            // Called as a static method, with true to request the OAID. initResult stays -1 if any
            // reflective step throws.
            initResult = (Integer) method.invoke(null, getParentActivity(), true, objListener);
            long consume = System.currentTimeMillis() - start;
            //本次调用SDK的信息
            Class<?> clsErrorCode = Class.forName("com.bun.miitmdid.core.ErrorCode");
            // The comparisons against the library's error constants only choose a log message;
            // they do not change what follows.
            if (initResult == (Integer) clsErrorCode.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                Log.e(TAG, "不支持的设备");
            } else if (initResult == (Integer) clsErrorCode.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                Log.e(TAG, "加载配置文件失败");
            } else if (initResult == (Integer) clsErrorCode.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                Log.e(TAG, "不支持的设备厂商");
            } else if (initResult == (Integer) clsErrorCode.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                Log.e(TAG, "数据异步返回");
            } else if (initResult == (Integer) clsErrorCode.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                Log.e(TAG, "反射调用失败");
            }

            Log.d(TAG, "consume time:" + consume + "ms");
            Log.d(TAG, "return value: " + initResult);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage() + "");
        }

        // For results other than 0 and 1008614, including the -1 left by a failed reflection, the
        // IMEI, Android id and any current OAID are reported at once through onResult(33, …)
        // instead of waiting for the callback.
        if (initResult != 1008614 && initResult != 0) {
            if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {

                imei = TextUtils.isEmpty(DeviceUtils.getDeviceID(getParentActivity())) ? "" : DeviceUtils.getDeviceID(getParentActivity());
            }
            //androidId
            androidid = DeviceUtils.getAndroidId(getParentActivity());
            try {
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("imei", imei);
                deviceJson.put("androidid", androidid);
                // On Android's org.json, putting a null value removes the key, so an OAID that has
                // not arrived yet is left out of the JSON.
                deviceJson.put("oaid", oaid);
                MainApplication.getInstance().onResult(33, deviceJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes the class by name with Class.forName. Absence is logged and returns false instead of
     * throwing.
     */
    private boolean isExistClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.d(TAG, className + " is not exist");
            return false;
        }
    }

    /**
     * Prefers a non-empty IMEI; otherwise returns the OAID, which may be null. The polling timers
     * wait for this result to become non-empty.
     */
    private String getDeviceId() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return oaid;
    }

    /**
     * Handles every call on the proxied listener. It expects the identifier supplier as the second
     * argument and reads its OAID reflectively. Setting deviceId here is what releases the waiting
     * report timers; a failure is only logged.
     */
    private class OnSupportHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class clsIdSupplier = args[1].getClass();
                oaid = (String) clsIdSupplier.getMethod("getOAID").invoke(args[1]);
                deviceId = getDeviceId();
                Log.d(TAG, "OnSupport: oaid:" + oaid);
                Log.d(TAG, "OnSupport: deviceid:" + deviceId);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // Refreshes the IMEI in case READ_PHONE_STATE was granted after the first read.
            if (ZQPermissions.isGranted(getParentActivity(), Manifest.permission.READ_PHONE_STATE)) {
                imei = TextUtils.isEmpty(DeviceUtils.getDeviceID(getParentActivity())) ? "" : DeviceUtils.getDeviceID(getParentActivity());
            }

            //androidId
            androidid = DeviceUtils.getAndroidId(getParentActivity());

            try {
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("imei", imei);
                deviceJson.put("androidid", androidid);
                deviceJson.put("oaid", oaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
