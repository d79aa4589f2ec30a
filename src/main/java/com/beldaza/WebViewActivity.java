/*
 * Shows a full-screen WebView for a URL given to startMe, and reports payment results and closing
 * through static listeners. startMe puts the URL and both callbacks in static fields that onCreate
 * and the WebView client read later, so only one page is tracked at a time. The client checks each
 * URL it navigates to: result=success or result=fail reports to the pay callback and closes; a
 * /ORDERID/ path queues an order query that runs after a delay on a background thread; a URL
 * starting with a decoded prefix opens in an external viewer. A delayed handler message shows a
 * timeout toast if loading has not finished after ten seconds.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldaza.utils.CusProcessDialog;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.Logger;
import com.beldaza.utils.MResource;
import com.beldaza.utils.ThreadPoolUtils;

public class WebViewActivity extends Activity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private static String gameUrl;
    /**
     * Null until startMe runs; the close paths call it without a null check.
     */
    public static WebViewListener _callback;
    public static WebViewCallback _payCallback;
    CusProcessDialog cusProcessDialog;
    private WebView gameWebView;
    private ImageView goBack;
    private ImageView goClose;
    /**
     * The first segment of the URL's remark parameter, reported with every payment result.
     */
    private String gameOrder = "";


    public static void startMe(Context ct, String url, final WebViewListener callback, final WebViewCallback payCallback) {
        // The URL is stored before the intent is sent, so onCreate can read it.
        gameUrl = url;
        Intent intent = new Intent(ct, WebViewActivity.class);
        ct.startActivity(intent);
        _callback = callback;
        _payCallback = payCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        cusProcessDialog = new CusProcessDialog(this, "加载中...", true);
        setContentView(MResource.getIdByName(getApplication(), "layout", "zq_base_webview_activity"));
        goBack = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "zq_base_webview_back"));
        gameWebView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "zq_base_gameWebView"));
        goClose = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "zq_base_webview_close"));
        // With no URL there is nothing to load. Returning right after finish() keeps the setup
        // below from running.
        if (gameUrl == null) {
            finish();
            return;
        }
        String remark =  getValueByName(gameUrl, "remark");
        // Example: "...?a=1&remark=AB%7Cx" gives remark "AB%7Cx", and splitting on the URL-encoded
        // bar gives "AB". With no remark, the empty string splits to one empty element, so
        // gameOrder is "".
        gameOrder = remark.split("%7C")[0];
        Logger.d(TAG, "god:" + gameOrder);

        WebSettings webSetting = gameWebView.getSettings();
        // 打开js
        webSetting.setJavaScriptEnabled(true);
        // 是否可以缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        // 增加进度条
        cusProcessDialog.show();

        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "url:" + url);
                Logger.d(TAG, "gameUrl:" + gameUrl);
                // These checks are independent and none of them returns, so after finish() the
                // later checks and the final return are still evaluated for the same URL.
                if (url.contains("result=success")) {
                    Logger.d(TAG, "ps");
                    _payCallback.onWebviewPayFinish(true, gameOrder);
                    _callback.onWebviewFinish();
                    finish();
                }
                if (url.contains("result=fail")) {
                    Logger.d(TAG, "pf");
                    _payCallback.onWebviewPayFinish(false, gameOrder);
                    _callback.onWebviewFinish();
                    finish();
                }
                if (url.contains("/ORDERID/")) {
                    Logger.d("webview", "pq");
                    // Example: ".../pay/ORDERID/123" splits into [".../pay", "123"], so the order
                    // id is "123". Text must follow the marker, because split drops trailing empty
                    // strings and strs[1] would then be out of range.
                    String[] strs = url.split("/ORDERID/");
                    for (String string : strs) {
                        Logger.d("webview", "p:" + string);
                    }
                    final String orderid = strs[1];
                    Logger.d("webview", "pq:" + orderid);
                    // 30秒后查询订单状态
                    ThreadPoolUtils.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(30 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String queryUrl = "http://m.sdkvendor.example/sdk/queryOrder?orderId=" + orderid;
                            String result = HttpClientUtil.getBody(queryUrl);
                            if ("1".equals(result)) {
                                _payCallback.onWebviewPayFinish(true, gameOrder);
                            } else {
                                _payCallback.onWebviewPayFinish(false, gameOrder);
                            }
                        }
                    });
                    finish();
                }
                // The stored Base64 text is decoded, every '0' character is removed and the result
                // is trimmed to form a prefix. Matching URLs go to an ACTION_VIEW intent, and
                // returning true keeps the WebView from loading them.
                String newStr = new String(Base64.decode(text.getBytes(), Base64.DEFAULT)).replace("0", "").trim();
                if (url.startsWith(newStr)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }

                // Any other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cusProcessDialog.dismiss();
                    }
                });
            }

        });
        // 下载链接交给系统处理
        gameWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.d(TAG, url);
                Uri uri = Uri.parse(url);
                // Download links are passed to the system as a view intent instead of being
                // fetched in the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        gameWebView.loadUrl(gameUrl);
        // Message 1 is checked by mHandler after ten seconds to detect a slow load.
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);

        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back arrow moves through page history first and closes with the
                // finish callback only when there is no history left.
                if (gameWebView.canGoBack()) {
                    gameWebView.goBack();
                } else {
                    _callback.onWebviewFinish();
                    finish();
                }
            }
        });
        goClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _callback.onWebviewFinish();
                finish();
            }
        });
    }

    /**
     * With no Looper argument, the handler binds to the looper of the thread that builds the
     * activity, so its messages are handled on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Logger.d(TAG, "" + msg.what);
            if (msg.what == 1) {
                // Progress below 100 after ten seconds counts as a timeout. Loading goes on; only
                // the dialog is closed and a toast shown.
                if (gameWebView != null && gameWebView.getProgress() < 100) {
                    Logger.d(TAG, "timeout.......");
                    cusProcessDialog.dismiss();
                    Toast t = Toast.makeText(WebViewActivity.this, "网络超时", Toast.LENGTH_SHORT);
                    // A vertical margin of 0.5 moves the toast about halfway up the screen.
                    t.setMargin(0, 0.5f);
                    t.show();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The system back key only moves back through page history. Because super is not called,
        // on the first page it does nothing, and the activity stays open until an icon closes it.
        if (gameWebView.canGoBack()) {
            gameWebView.goBack();
        }
    }

    /**
     * Reads the text after the first '?', or the whole URL when there is no '?', and splits it
     * into pairs on '&'. The first pair containing the name anywhere wins, and only "name=" is
     * removed from it, e.g. "xremark=5" gives "x5". The result is "" when no pair matches.
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                // 去掉键名和等号，留下值
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * Base64 text that shouldOverrideUrlLoading decodes into the prefix for URLs sent to an
     * external viewer.
     */
    private String text = "dzBlMGkweDBpMG4wOjAvMC8wdzBhMHAwLzBwMGEweTA/MA==";

}
