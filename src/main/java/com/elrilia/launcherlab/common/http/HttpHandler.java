package com.elrilia.launcherlab.common.http;

/**
 * One running request of {@link HttpUtils}; its owner cancels or stops it. A stopped or cancelled
 * request reports nothing more to its callback.
 *
 * @param <T> what the request's callback receives when it finishes
 */
public class HttpHandler<T> {

	private volatile boolean mCancelled;

	private Thread mThread;

	void start(Thread thread) {
		mThread = thread;
		thread.start();
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	/** Cancels the request, interrupting its transfer when mayInterrupt is set. */
	public void cancel(boolean mayInterrupt) {
		mCancelled = true;
		if (mayInterrupt && mThread != null) {
			mThread.interrupt();
		}
	}

	/** Stops the request at its next step. */
	public void stop() {
		cancel(false);
	}
}
