package com.elrilia.launcherlab.common.http;

import android.content.Context;

import com.elrilia.launcherlab.common.utils.DeviceUtil;

/**
 * The store's requests that carry a JSON body, sent through {@link HttpUtils}.
 */
public class HttpManager {

	private static HttpManager sInstance;

	private final Context mContext;

	private HttpManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized HttpManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpManager(context);
		}
		return sInstance;
	}

	/** The id that the store knows this device by. */
	public static String getDeviceId(Context context) {
		return DeviceUtil.getAndroidId(context);
	}

	/** Sends a theme report, {"theme_id","reason","description","user_device_id"}, to the store. */
	public HttpHandler<String> postThemeReport(HttpResponseHandler<String> handler, String json) {
		return HttpUtils.getInstance(mContext).postJson("/theme_report", json, handler);
	}
}
