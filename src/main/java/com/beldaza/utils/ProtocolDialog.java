/*
 * Shows a consent dialog for the user agreement and privacy policy. Confirming writes 1 under
 * SP_PROTOCOL_KEY in the private protocol_sp preferences, dismisses the dialog and calls agree on
 * the registered callback. Cancelling dismisses the dialog and calls cancel. Tapping the text body
 * opens ProtocolWebViewActivity on the privacy page, taken from the ProtocolPrivacy property when
 * that is set to something other than no. Layout, style and view ids are resolved by name through
 * MResource, and a private WebViewClient keeps page navigation inside an embedded WebView.
 */
package com.beldaza.utils;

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

public class ProtocolDialog extends Dialog {
    /**
     * Match-parent sizing given to the WebView that loadWebView adds to the centre layout.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
    static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
    private static final String TAG = "ProtocolDialog";
    private Context mContext;
    private LinearLayout centerLayout;
    private WebView mWebView;
    private Button confirmButton;
    private Button cancelButton;
    public static final String SP_PROTOCOL_KEY = "SP_PROTOCOL_KEY";
    public static final String SP_NAME = "protocol_sp";

    private TextView titleTv;
    private TextView protocolTv;
    private String gameUrl = "";
    private LayoutInflater inflater;

    public ProtocolDialog(@NonNull Context context) {
        // The dialog theme is looked up by the resource name protocol_dialog.
        super(context, MResource.getIdByName(context, "style", "protocol_dialog"));
        mContext = context;
    }

    public void setCallback(ProtocolDialogCallback mCallback) {
        // May be left unset. Both buttons check for null and then only dismiss.
        this.mCallback = mCallback;
    }

    private ProtocolDialogCallback mCallback;


    public interface ProtocolDialogCallback {
        void agree();

        void cancel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mContext);
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                MResource.getIdByName(mContext, "layout", "zq_dialog_protocol"), null);
        setContentView(rootView);

        // Default privacy page, used when the ProtocolPrivacy property is empty or no.
        gameUrl = "http://www.game-support.example/support/privacy.html";
        initButtonBar(rootView);


        titleTv = (TextView) findViewById(MResource.getIdByName(mContext, "id", "uniform_dialog_title"));
        centerLayout = (LinearLayout) findViewById(MResource.getIdByName(mContext, "id", "center_layout"));

        protocolTv = (TextView) findViewById(MResource.getIdByName(mContext, "id", "protocol_center_content"));
        // The anchors have empty hrefs and only style the two titles. A tap anywhere on the text
        // is handled by the click listener below.
        protocolTv.setText(Html.fromHtml("尊敬的用户：<br /> " + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 请您务必仔细阅读<a href=\"\">《用户协议》</a>和" + "<a href=\"\">《隐私政策》</a>，并同意你已全部了解关于您的个人信息的收集使用规则。"));

        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String privacyUrl = MainApplication.getInstance().getPropertiesByKey("ProtocolPrivacy");
                // Example: a property value of no or an empty string keeps the default, while any
                // other value replaces gameUrl. The field keeps that value for later taps.
                if (!TextUtils.isEmpty(privacyUrl) && !"no".equals(privacyUrl)) {
                    gameUrl = privacyUrl;
                }
                Log.d(TAG, gameUrl);
                // mContext must be an Activity, because the launch below casts it to one.
                Intent webIntent = new Intent(mContext, ProtocolWebViewActivity.class);
                webIntent.putExtra("ad_url", gameUrl);
                String orientation = MainApplication.getInstance().getPropertiesByKey("orientation");
                // Only the value portrait adds an orientation extra; any other value adds nothing.
                if (!TextUtils.isEmpty(orientation)) {
                    if ("portrait".equals(orientation)) {
                        webIntent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
                    }
                }

                ((Activity) mContext).startActivity(webIntent);
            }
        });

        // Runs a second time at the end. It finds the same buttons and gives them identical
        // listeners.
        initButtonBar(rootView);
    }

    /**
     * centerLayout is set in onCreate, so this must run afterwards. The page loads with JavaScript
     * enabled and keeps its navigation in this WebView.
     */
    private void loadWebView(String mUrl) {

        mWebView = new WebView(getContext());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        System.out.println(" mURL = " + mUrl);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);

        centerLayout.addView(mWebView);
    }



    private void initButtonBar(LinearLayout rootView) {

        confirmButton = (Button) rootView
                .findViewById(MResource.getIdByName(mContext, "id", "base_okBtn"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                // commit writes synchronously, so the flag is stored before the dialog closes and
                // agree runs.
                sp.edit().putInt(SP_PROTOCOL_KEY, 1).commit();
                dismiss();
                if (mCallback != null) {
                    mCallback.agree();
                }
            }
        });

        cancelButton = (Button) rootView
                .findViewById(MResource.getIdByName(mContext, "id", "base_cancelBtn"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.cancel();
                }
            }
        });

    }

    /**
     * Keeps links inside the embedded view and closes the whole dialog when a page fails to load.
     */
    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the navigation in this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = mWebView.getTitle();
        }
    }
}
