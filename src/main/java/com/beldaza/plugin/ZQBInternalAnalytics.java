/*
 * Posts statistics events as Base64-encoded JSON to a fixed report host, using one URL path per
 * event type. Each public method picks a path and hands off to postRequest. postRequest returns at
 * once when reporting is off; otherwise it queues the HTTP post on ThreadPoolUtils, so callers do
 * not wait on the network. Reporting starts enabled and follows the ZQBInternalAnalyticsIsReport
 * property, which is re-read on every getInstance call. Exceptions inside a queued task are
 * printed and swallowed, and only the error upload takes a callback.
 */
package com.beldaza.plugin;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.ThreadPoolUtils;

public class ZQBInternalAnalytics {
	/**
	 * Static and shared by all callers. It starts true and keeps its last parsed value when the
	 * property is missing or empty.
	 */
	private static boolean isReport = true;
	private static ZQBInternalAnalytics instance = null;
	private String TAG = "ZQBInternalAnalytics";
	private String requestResult = null;

	public interface InternalAnalyticsCallback {
		public void callback();
	}

	private ZQBInternalAnalytics() {
	}

	public static ZQBInternalAnalytics getInstance() {
		if (null == instance) {
			instance = new ZQBInternalAnalytics();
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case. So "TRUE" turns
		// reporting on, "yes" or "1" turns it off, and an empty value leaves the current setting.
		String zqbinternalAnalyticsIsReport = MainApplication.getInstance()
				.getPropertiesByKey("ZQBInternalAnalyticsIsReport");
		if (!TextUtils.isEmpty(zqbinternalAnalyticsIsReport)) {
			isReport = Boolean.parseBoolean(zqbinternalAnalyticsIsReport);
		}
		return instance;
	}

	/**
	 * Only logs. The post methods need no setup from it, because postRequest reads only isReport.
	 */
	public void init() {
		Log.d("ZQSDK PLUGIN", "ZQBInternalAnalytics init()");
	}

	/**
	 * 激活统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void activation(final String jsonData) {
		postRequest("/ZqActivation", jsonData);
	}

	/**
	 * 登陆统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void login(final String jsonData) {
		postRequest("/ZqLogin", jsonData);
	}

	/**
	 * 创建角色统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void createRole(final String jsonData) {
		postRequest("/ZqCreateRole", jsonData);
	}

	/**
	 * 支付统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void pay(final String jsonData) {
		postRequest("/ZqPay", jsonData);
	}

	/**
	 * 错误信息上传
	 * 
	 * @param jsonData
	 *            上传的json数据
	 * @param callback
	 *            结果回调
	 */
	public void uploadErrorData(final String jsonData,
			final InternalAnalyticsCallback callback) {
		postRequest("/SdkError", jsonData, callback);
	}

	/**
	 * 上传自定义数据
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void uploadCustomData(final String jsonData) {
		postRequest("/SdkUserDefine", jsonData);
	}

	/**
	 * 登陆角色统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void loginRole(final String jsonData) {
		postRequest("/ZqRoleLogin", jsonData);
	}

	/**
	 * 小程序登陆统计
	 * 
	 * @param jsonData
	 *            上传的json数据
	 */
	public void AppletLogin(final String jsonData) {
		postRequest("/AppletLogin", jsonData);
	}

	/**
	 * isReport is checked on the calling thread when the task is queued. Turning it off later does
	 * not stop tasks that are already queued.
	 */
	private void postRequest(final String postUrl, final String jsonData) {
		if (!isReport)
			return;
		ThreadPoolUtils.getInstance().addTask(new Runnable() {
			private String REPORT_URL = "https://stats.example";

			@Override
			public void run() {
				String url_r = null;
				String data;
				try {
					Log.d(TAG, "url:" + postUrl);
					Log.d(TAG, "data:" + jsonData);
					url_r = REPORT_URL + postUrl;
					// The request body is the Base64 text of the JSON bytes in the default
					// charset, not the JSON itself. Base64.DEFAULT also breaks the output into
					// lines and ends it with a newline. A null jsonData throws here and is only
					// printed by the catch.
					data = Base64.encodeToString(jsonData.getBytes(),
							Base64.DEFAULT);
					Log.d(TAG, "request url:" + url_r);
					String result = HttpClientUtil.postJSONData(url_r, data);
					Log.d(TAG, "result:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void postRequest(final String postUrl, final String jsonData,
			final InternalAnalyticsCallback callback) {
		if (!isReport)
			return;
		ThreadPoolUtils.getInstance().addTask(new Runnable() {
			private String REPORT_URL = "https://stats.example";

			@Override
			public void run() {
				String url_r = null;
				String data;
				try {
					Log.d(TAG, "url:" + postUrl);
					Log.d(TAG, "data:" + jsonData);
					url_r = REPORT_URL + postUrl;
					data = Base64.encodeToString(jsonData.getBytes(),
							Base64.DEFAULT);
					Log.d(TAG, "request url:" + url_r);
					String result = HttpClientUtil.postJSONData(url_r, data);
					Log.d(TAG, "result:" + result);
					// Runs on the pool thread, and only when postJSONData returns an empty string.
					// Any other result, or an exception from the post, leaves the callback
					// uncalled.
					if ("".equals(result)) {
						callback.callback();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
