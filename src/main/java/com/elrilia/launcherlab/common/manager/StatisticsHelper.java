package com.elrilia.launcherlab.common.manager;

import android.content.Context;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.statistics.sdk.core.StatisticsManager;

/**
 * Shared state of the statistics uploads started by StatisticsReceiver: the one statistics SDK
 * instance of the process, and whether this install still counts as a new user. A user is new
 * until the first basic-info upload has reported it; the flag is stored, so it holds across
 * restarts and receiver instances.
 */
public class StatisticsHelper {

	/** Preference key of the new-user flag */
	private static final String PREF_NEW_USER = "statistics_new_user";

	private static StatisticsHelper sInstance;

	private static StatisticsManager sStatisticsManager;

	private final Context mContext;

	private boolean mIsNewUser;

	private StatisticsHelper(Context context) {
		mContext = context;
		mIsNewUser = PreferencesManager.getInstance(context).getBoolean(PREF_NEW_USER, true);
	}

	public static synchronized StatisticsHelper getInstance() {
		if (sInstance == null) {
			sInstance = new StatisticsHelper(LauncherApplication.getAppContext());
		}
		return sInstance;
	}

	/**
	 * The SDK instance shared by every upload of the process, made on first use.
	 */
	public static synchronized StatisticsManager getStatisticsManager(Context context) {
		if (sStatisticsManager == null) {
			sStatisticsManager = new StatisticsManager(context.getApplicationContext());
		}
		return sStatisticsManager;
	}

	public boolean isNewUser() {
		return mIsNewUser;
	}

	public void setNewUser(boolean isNewUser) {
		mIsNewUser = isNewUser;
		PreferencesManager.getInstance(mContext).putBoolean(PREF_NEW_USER, isNewUser);
	}
}
