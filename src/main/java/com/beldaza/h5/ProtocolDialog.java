/*
 * Shows a privacy consent dialog and records the user's choice. onCreate inflates the layout,
 * renders the consent text, makes a tap on that text open ProtocolWebViewActivity with the policy
 * address and an optional orientation, and wires the two buttons. Confirm stores a flag in
 * SharedPreferences, dismisses the dialog and calls agree on the callback. Cancel dismisses the
 * dialog and calls cancel. loadWebView and DialogWebViewClient can instead embed a page in the
 * center layout, and that page's navigation stays inside the dialog.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.MainApplication;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.utils.MResource;

/**
 * <p>
 * 这个类也是集成自 Dialog！
 */
public class ProtocolDialog extends Dialog {
    private static final String TAG = "ProtocolDialog";

    //sp存储核心name
    public final static String SP_NAME = "protocol_h5_sp";
    /**
     * Confirm writes the int 1 under this key in the private SP_NAME preferences file, and it is
     * the only value this class ever writes.
     */
    public final static String SP_PROTOCOL_KEY = "SP_H5_PROTOCOL_KEY";

    /**
     * The text click handler casts this to Activity to start the policy page, so the dialog must
     * be built with an Activity context.
     */
    private Context mContext;
    private ProtocolDialogCallback mCallback;

    private LayoutInflater inflater;

    private Button cancelButton;
    private Button confirmButton;

    private WebView mWebView;

    /**
     * onCreate sets this to the default address, and each text click may replace it with the
     * ProtocolPrivacy property, which then persists for later clicks.
     */
    private String gameUrl = "";

    private TextView titleTv;
    private TextView protocolTv;

    private LinearLayout centerLayout;


    /**
     * These are shared match-parent params that loadWebView gives to the WebView it creates.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};

    /**
     * Each button press runs at most one of these methods, always after dismiss, and a null
     * callback only dismisses the dialog.
     */
    public interface ProtocolDialogCallback {
        /**
         * 同意
         */
        void agree();

        /**
         * 取消
         */
        void cancel();
    }

    public void setCallback(ProtocolDialogCallback callback) {
        mCallback = callback;
    }

    public ProtocolDialog(@NonNull Context context) {
        // The dialog theme is a style resource resolved by name at runtime through MResource.
        super(context, MResource.getIdByName(context, "style", "protocol_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mContext);
        // The layout and view ids are found by name, so resources with exactly these names must
        // exist for the casts and later calls to succeed.
        LinearLayout rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "zq_dialog_protocol"), null);
        setContentView(rootView);

        gameUrl = "https://www.gamestudio.example/support/privacy02.html";

        initButtonBar(rootView);

        titleTv = (TextView) findViewById(MResource.getIdByName(mContext, "id", "uniform_dialog_title"));
        centerLayout = (LinearLayout) findViewById(MResource.getIdByName(mContext, "id", "center_layout"));
        protocolTv = (TextView) findViewById(MResource.getIdByName(mContext, "id", "protocol_center_content"));
        String protocolHtml = "感谢使用我们的app！" +
                "<br />" +
                "我们非常重视您的隐私和个人信息保护。在您使用前，请认真阅读：" +
                "<a href=\"\">《隐私政策》</a>" +
                "和" +
                "<a href=\"\">《用户协议》</a>" +
                "。我们将严格前述内容，为您提供更好的服务，如您同意该隐私政策，请点击“同意”并开始使用我们的产品及服务。";
        // Html.fromHtml renders the line break and both anchors, but the anchors have an empty
        // href, so opening the policy depends on the TextView-wide click listener below.
        protocolTv.setText(Html.fromHtml(protocolHtml));
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MainApplication.getInstance().getPropertiesByKey("ProtocolPrivacy");
                // An empty value or the literal no keeps the current address; for example,
                // ProtocolPrivacy=no leaves the default set in onCreate.
                if (!TextUtils.isEmpty(url) && !"no".equals(url)) {
                    gameUrl = url;
                }
                Log.d(TAG, gameUrl);
                Intent intent = new Intent(mContext, ProtocolWebViewActivity.class);
                intent.putExtra("ad_url", gameUrl);

                //获取游戏竖屏信息
                String orientation = MainApplication.getInstance().getPropertiesByKey("orientation");
                // Only the exact value portrait adds the orientation extra; any other or absent
                // value sends no extra.
                if (!TextUtils.isEmpty(orientation) && "portrait".equals(orientation)) {
                    intent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
                }
                ((Activity) mContext).startActivity(intent);
            }
        });
        initButtonBar(rootView);

    }

    /**
     * This builds a WebView with scrollbars hidden and JavaScript on, sends its navigation through
     * DialogWebViewClient and appends it to centerLayout, which onCreate must already have looked
     * up.
     */
    private void loadWebView(String url) {
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        System.out.println(" mURL = " + url);
        mWebView.loadUrl(url);
        mWebView.setLayoutParams(FILL);
        centerLayout.addView(mWebView);
    }

    private void initButtonBar(LinearLayout rootView) {
        confirmButton = (Button) rootView.findViewById(MResource.getIdByName(mContext, "id", "base_okBtn"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定之后  保存SP
                SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
                // commit writes synchronously, so the agreement flag is stored before dismiss and
                // agree run.
                sp.edit().putInt(SP_PROTOCOL_KEY, 1).commit();

                dismiss();
                if (mCallback != null) {
                    mCallback.agree();
                }
            }
        });
        cancelButton = (Button) rootView.findViewById(MResource.getIdByName(mContext, "id", "base_cancelBtn"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.cancel();
                }
            }
        });
    }


    /**
     * Keeps link navigation inside the same WebView and closes the whole dialog when a load fails.
     */
    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the address here stops the system from handing the link
            // to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error dismisses the dialog without calling either callback method.
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.getTitle();
        }

    }


}
