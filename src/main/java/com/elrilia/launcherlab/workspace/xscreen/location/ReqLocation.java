package com.elrilia.launcherlab.workspace.xscreen.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Locates the device through android's LocationManager, one way per startLocation call. The
 * weather controller walks the ways in order (last known → network → GPS) and moves to the next
 * one on a failure or a timeout; after GPS a timeout is reported as TIMEOUT_GIVE_UP. A call
 * cancels the one before it. Every callback arrives on the main thread.
 */
public class ReqLocation {
	/** 最近一次已知位置 (no request; a fix younger than MAX_LAST_KNOWN_AGE) */
	public static final int WAY_LAST_KNOWN = 1;
	/** 网络定位 (cell / Wi-Fi; needs a connection) */
	public static final int WAY_NETWORK = 2;
	/** GPS定位 */
	public static final int WAY_GPS = 3;

	/** Timeout type of the last way: locating has failed. */
	public static final int TIMEOUT_GIVE_UP = 4;

	public static final int ERROR_PROVIDER_DISABLED = 1;
	public static final int ERROR_NETWORK_OFF = 2;
	public static final int ERROR_NO_PERMISSION = 3;
	public static final int ERROR_NO_SERVICE = 5;
	public static final int ERROR_NO_LAST_KNOWN = 6;
	public static final int ERROR_LAST_KNOWN_TOO_OLD = 7;

	/** A remembered fix older than this is not used: 30 minutes. */
	public static final long MAX_LAST_KNOWN_AGE = 30 * 60 * 1000L;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationManager mLocationManager;

	/** The request running now, or null. */
	private Request mRequest;

	public ReqLocation(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 开始定位
	 * @param prevWay the way tried before this one (0 for none)
	 * @param curWay the way to locate by, one of WAY_*
	 * @param countDownSeconds how long to wait for a fix before reporting a timeout
	 * @param listener told the outcome
	 */
	public void startLocation(int prevWay, int curWay, int countDownSeconds,
			ReqLocationListener listener) {
		stopLocation();
		if (listener == null) {
			return;
		}
		final Request request = new Request(curWay, listener);
		mRequest = request;
		listener.onLocationWayChanged(curWay);
		if (mLocationManager == null) {
			request.finishNull();
			return;
		}
		try {
			switch (curWay) {
			case WAY_LAST_KNOWN:
				Location last = getNewestLastKnownLocation();
				if (last == null) {
					request.finishFailed(ERROR_NO_LAST_KNOWN);
				} else if (System.currentTimeMillis() - last.getTime() > MAX_LAST_KNOWN_AGE) {
					request.finishFailed(ERROR_LAST_KNOWN_TOO_OLD);
				} else {
					request.finishFetched(last);
				}
				break;
			case WAY_NETWORK:
				if (!isNetworkConnected()) {
					request.finishFailed(ERROR_NETWORK_OFF);
				} else {
					request.requestUpdates(LocationManager.NETWORK_PROVIDER, countDownSeconds);
				}
				break;
			case WAY_GPS:
				request.requestUpdates(LocationManager.GPS_PROVIDER, countDownSeconds);
				break;
			default:
				request.finishFailed(ERROR_PROVIDER_DISABLED);
				break;
			}
		} catch (SecurityException e) {
			request.finishFailed(ERROR_NO_PERMISSION);
		}
	}

	/**
	 * Cancels the running request, if any, without telling its listener.
	 */
	public void stopLocation() {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	private Location getNewestLastKnownLocation() {
		Location newest = null;
		List<String> providers = mLocationManager.getProviders(true);
		if (providers == null) {
			return null;
		}
		for (String provider : providers) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * One startLocation call: reports exactly once, on the main thread, unless cancelled.
	 */
	private class Request implements LocationListener, Runnable {
		private final int mWay;
		private final ReqLocationListener mListener;
		private boolean mDone = false;
		private boolean mListening = false;

		Request(int way, ReqLocationListener listener) {
			mWay = way;
			mListener = listener;
		}

		void requestUpdates(String provider, int countDownSeconds) {
			if (!mLocationManager.isProviderEnabled(provider)) {
				finishFailed(ERROR_PROVIDER_DISABLED);
				return;
			}
			mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			mListening = true;
			// The countdown: run() reports the timeout unless a fix came first.
			mHandler.postDelayed(this, Math.max(countDownSeconds, 1) * 1000L);
		}

		/** The countdown ran out. */
		@Override
		public void run() {
			if (finish()) {
				mListener.onLocationTimeout(mWay == WAY_GPS ? TIMEOUT_GIVE_UP : mWay);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				finishFetched(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			finishFailed(ERROR_PROVIDER_DISABLED);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		void finishFetched(final Location location) {
			if (finish()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onLocationLatLngFectched(location);
					}
				});
			}
		}

		void finishFailed(final int errorCode) {
			if (finish()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onLocationFailed(errorCode);
					}
				});
			}
		}

		void finishNull() {
			if (finish()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onLocationNull();
						mListener.onLocationFailed(ERROR_NO_SERVICE);
					}
				});
			}
		}

		void cancel() {
			finish();
		}

		/**
		 * Stops listening and the countdown. False when this request already reported (or was
		 * cancelled), so the caller must not report again.
		 */
		private boolean finish() {
			if (mDone) {
				return false;
			}
			mDone = true;
			mHandler.removeCallbacks(this);
			if (mListening) {
				mListening = false;
				try {
					mLocationManager.removeUpdates(this);
				} catch (Exception e) {
					// removing a listener never needs more than what adding it had
				}
			}
			if (mRequest == this) {
				mRequest = null;
			}
			return true;
		}
	}
}
