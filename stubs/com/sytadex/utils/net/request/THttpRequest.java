// Stand-in for the outside net client's request (com.sytadex.utils.net), written from its callers:
// a GET of one http(s) URL with its listener, priority, retry count and operator, run by
// HttpAdapter.addTask.
package com.sytadex.utils.net.request;

import java.net.MalformedURLException;
import java.net.URL;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.operator.IHttpOperator;

public class THttpRequest {

	private final URL mUrl;
	private final IConnectListener mListener;
	private int mRequestPriority;
	private int mRetryTime;
	private IHttpOperator mOperator;

	/**
	 * @throws IllegalArgumentException when url is null, malformed or not http/https
	 */
	public THttpRequest(String url, IConnectListener listener) {
		if (url == null) {
			throw new IllegalArgumentException("url is null");
		}
		try {
			mUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("bad url: " + url, e);
		}
		String protocol = mUrl.getProtocol();
		if (!"http".equals(protocol) && !"https".equals(protocol)) {
			throw new IllegalArgumentException("not an http url: " + url);
		}
		mListener = listener;
	}

	public URL getUrl() {
		return mUrl;
	}

	public IConnectListener getListener() {
		return mListener;
	}

	/** Queued requests with a higher priority run first; equal ones run in the order added. */
	public void setRequestPriority(int priority) {
		mRequestPriority = priority;
	}

	public int getRequestPriority() {
		return mRequestPriority;
	}

	/** How many more attempts follow a failed one (no answer, or a non-2xx status). */
	public void setRetryTime(int retryTime) {
		mRetryTime = retryTime;
	}

	public int getRetryTime() {
		return mRetryTime;
	}

	/** Turns the body into the listener's IResponse; without one the body is read as text. */
	public void setOperator(IHttpOperator operator) {
		mOperator = operator;
	}

	public IHttpOperator getOperator() {
		return mOperator;
	}
}
