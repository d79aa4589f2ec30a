/*
 * Shows the page named by the "ad_url" intent extra in a full-screen WebView with back and close
 * buttons, locked to the orientation given in the "orientation" extra. Navigation stays inside the
 * view, except for three app URL schemes and file downloads, which go to other apps as ACTION_VIEW
 * intents. Ten seconds after loading starts, a delayed message shows a "network timeout" toast if
 * the page is still under 100 percent. Leaving by either button or the back key returns RESULT_OK.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.utils.CircleWebView;
import com.beldaza.utils.MResource;

public class ProtocolWebViewActivity extends Activity {

    private CircleWebView gameWebView;
    private String gameUrl;
    private ImageView goBack;
    private ImageView goClose;
    private TextView mTvTitle;

    /**
     * Handles only message 1, which initWebView posts on the main thread; any other what value is
     * just logged.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d("handleMessage", msg.what + "");
            if(msg.what == 1){
                // Checked at delivery time, so a page that finished within the ten seconds shows
                // no toast.
                if(gameWebView != null && gameWebView.getProgress() < 100){
                    Log.d("handleMessage", "timeout.......");
                    Toast mToast = Toast.makeText(ProtocolWebViewActivity.this, "网络超时", Toast.LENGTH_SHORT);
                    mToast.setMargin(0, 0.5f);
                    mToast.show();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only ORIENTATION_PORTRAIT selects portrait; the default and any other value fall back to
        // sensor landscape.
        int screenOrientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_LANDSCAPE);
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The layout and view ids are resolved by name at runtime through MResource rather than
        // through generated R constants.
        int layout_id = MResource.getIdByName(getApplication(), "layout", "zq_ad_webview_activity");
        setContentView(layout_id);
        gameUrl = getIntent().getStringExtra("ad_url");
        // initView must run first because initWebView configures the gameWebView it looks up.
        initView();
        initWebView();
    }


    private void initWebView() {
        WebSettings webSetting = gameWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These three schemes are handed to the system as ACTION_VIEW intents; if starting
                // the activity throws, the catch falls through and the WebView tries to load the
                // URL itself.
                if (url.startsWith("mqqapi://forward/url?") || url.startsWith("weixin://wap") || url.startsWith("tmast://appdetails?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every other URL loads in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                return true;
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
                    }
                });
            }
        });

        // Downloads are not fetched by the WebView; the URL is passed as an ACTION_VIEW intent to
        // whatever app handles it.
        gameWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d("setDownloadListener", url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        gameWebView.loadUrl(gameUrl);
        // The timeout check fires once, 10 * 1000 = 10000 ms after the first load; later
        // navigations do not schedule another check.
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);
    }


    private void initView() {
        goBack = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "webview_back"));
        gameWebView = (CircleWebView) findViewById(MResource.getIdByName(getApplication(), "id", "gameWebView"));
        goClose = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "webview_close"));
        mTvTitle = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "webview_title"));
        // The title view stays hidden for this screen.
        mTvTitle.setVisibility(View.GONE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Steps back through the page history first and closes only when no history
                // remains, matching onBackPressed.
                if (gameWebView.canGoBack()) {
                    //返回上一页面
                    gameWebView.goBack();
                } else {
                   finishActivity();
                }
            }
        });
        goClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (gameWebView.canGoBack()) {
            //返回上一页面
            gameWebView.goBack();
        } else {
            finishActivity();
        }
    }

    /**
     * Each way out (back button, close button, back key) ends here, so the caller always sees
     * RESULT_OK with an empty intent.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


}
