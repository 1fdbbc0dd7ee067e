// Stand-in for the outside net client's HttpAdapter (com.sytadex.utils.net), written from its
// callers: runs each added THttpRequest as a GET over java.net.HttpURLConnection on a worker
// thread, retries failed attempts, hands the body to the request's operator and the result to the
// request's IConnectListener (on the worker thread).
package com.sytadex.utils.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import android.content.Context;
import android.util.Log;

import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.operator.StringOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

public class HttpAdapter {

	/** onException reason: no answer after every attempt (connect, DNS, read or timeout failure). */
	public static final int REASON_NETWORK = -1;
	/** onException reason: the operator failed on the body. */
	public static final int REASON_OPERATOR = -2;

	private static final String TAG = "HttpAdapter";
	private static final int THREAD_COUNT = 2;
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final Context mContext;
	private final ThreadPoolExecutor mExecutor;
	private final AtomicLong mSequence = new AtomicLong();

	public HttpAdapter(Context context) {
		mContext = context != null ? context.getApplicationContext() : null;
		mExecutor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "HttpAdapter-worker");
						thread.setDaemon(true);
						return thread;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/** Queues the request; it runs on a worker thread, higher priority first. */
	public void addTask(THttpRequest request) {
		if (request == null) {
			return;
		}
		mExecutor.execute(new Task(request, mSequence.getAndIncrement()));
	}

	private void execute(THttpRequest request) {
		IConnectListener listener = request.getListener();
		if (listener != null) {
			listener.onStart(request);
		}
		IHttpOperator operator = request.getOperator();
		if (operator == null) {
			operator = new StringOperator();
		}
		int attempts = Math.max(0, request.getRetryTime()) + 1;
		int reason = REASON_NETWORK;
		boolean answered = false;
		IResponse response = null;
		for (int i = 0; i < attempts && !answered && reason != REASON_OPERATOR; i++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) request.getUrl().openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
				connection.setReadTimeout(READ_TIMEOUT_MS);
				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				int status = connection.getResponseCode();
				if (status < 200 || status >= 300) {
					reason = status;
					continue;
				}
				InputStream body = connection.getInputStream();
				try {
					response = operator.operateHttpResponse(request, status, body);
					answered = true;
				} catch (RuntimeException e) {
					reason = REASON_OPERATOR;
					Log.w(TAG, "operator failed: " + request.getUrl(), e);
				} finally {
					body.close();
				}
			} catch (IOException | RuntimeException e) {
				if (!answered) {
					reason = REASON_NETWORK;
				}
				Log.w(TAG, "attempt " + (i + 1) + "/" + attempts + " failed: " + request.getUrl()
						+ ": " + e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		if (listener == null) {
			return;
		}
		if (answered) {
			listener.onFinish(request, response);
		} else {
			listener.onException(request, reason);
		}
	}

	private class Task implements Runnable, Comparable<Task> {
		private final THttpRequest mRequest;
		private final long mOrder;

		Task(THttpRequest request, long order) {
			mRequest = request;
			mOrder = order;
		}

		@Override
		public void run() {
			try {
				execute(mRequest);
			} catch (RuntimeException e) {
				// a listener threw; keep the worker alive for the next request
				Log.e(TAG, "request failed: " + mRequest.getUrl(), e);
			}
		}

		@Override
		public int compareTo(Task other) {
			if (mRequest.getRequestPriority() != other.mRequest.getRequestPriority()) {
				return mRequest.getRequestPriority() > other.mRequest.getRequestPriority() ? -1 : 1;
			}
			return Long.compare(mOrder, other.mOrder);
		}
	}
}
