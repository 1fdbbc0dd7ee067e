package com.elrilia.launcherlab.workspace.xscreen.location;

import android.location.Location;

/**
 * What ReqLocation reports for one startLocation call. Exactly one of fetched, timeout or failed
 * ends the call; way changed comes first.
 */
public interface ReqLocationListener {

	/** A position was found. */
	void onLocationLatLngFectched(Location location);

	/** The way (ReqLocation.WAY_*) this call locates by. */
	void onLocationWayChanged(int way);

	/**
	 * The countdown ran out. The type is the way that timed out, or
	 * ReqLocation.TIMEOUT_GIVE_UP after the last way (GPS).
	 */
	void onLocationTimeout(int type);

	/**
	 * The location service itself is missing on the device; onLocationFailed(ERROR_NO_SERVICE)
	 * follows.
	 */
	void onLocationNull();

	/** The way can't be used; the code is one of ReqLocation.ERROR_*. */
	void onLocationFailed(int errorCode);
}
