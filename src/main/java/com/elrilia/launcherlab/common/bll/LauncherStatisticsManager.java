/*
 * Gathers launcher state and device identifiers and hands them to the statistics SDK's
 * StatisticsManager, either through the static uploadStaticData overloads or through a TimerTask
 * that runs on a schedule. initStatisticsManageer must run before the three-argument static upload
 * does anything. The Context overload initialises lazily and restores the new-install flag that
 * setStaticNewInstalled stores across processes. startStaticsUploadTask creates the periodic task;
 * each run takes a shared lock and checks a stored timestamp, skipping unless eight hours have
 * passed, then uploads basic, app, screen, package and local screen-count records. List payloads
 * use ';' between fields and '#' between items, and those lists sit inside '||'-joined records.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.gostaticsdk.beans.OptionBean;
import com.sytadex.go.gostaticsdk.utiltool.Machine;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class LauncherStatisticsManager {

	/**
	 * Joins the top-level fields of one uploaded record, for example the function id, the item
	 * list and a trailing marker.
	 */
	public static final String STATISTICS_ITEM_SEPARATOR = "||";
	/**
	 * ';' separates fields within one list item and '#' separates items, so two screens encode as
	 * "0;5;1#1;6;0".
	 */
	public static final String STATISTICS_FUNC_PARAM_SEPARATOR = ";";
	public static final String STATISTICS_FUNC_ITEM_SEPARATOR = "#";
	public static final int VALUE_NONE = -1;

	private static LauncherStatisticsManager sInstance = null;
	
	/**
	 * Set by initStatisticsManageer; while it is null, the three-argument uploadStaticData drops
	 * its data without reporting anything.
	 */
	private static StatisticsManager sStatisticsManager;

	/**
	 * Instance flag that the periodic basic-info upload reports once and then clears; it is
	 * separate from the static sIsNewInstalled.
	 */
	private boolean mIsNewInstalled = false; // 用户是否是新安装的标志
	private TimerTask mStatisticsUploadTimerTask = null;
	public static final long STATISTICS_UPLOAD_TASK_DELAY_TIME = 0; // 统计数据上传定时任务延时时间(ms), 0：即刻执行
	/**
	 * 8*60*60*1000 = 28,800,000 ms, which fits in an int. It is used both as the timer period and
	 * as the minimum gap since the stored last upload time.
	 */
	public static final int STATISTICS_UPLOAD_TASK_INTERVAL = 8 * 60 * 60 * 1000; // 8小时
	/**
	 * 60*60*1000 = 3,600,000 ms, one hour. It is the delay before the scheduled reset of the
	 * static new-install state and the age passed to isTimeout.
	 */
	private static final int NEW_INSTALL_DELAY_TIME = 60 * 60 * 1000;
	
	/**
	 * When true, the static uploads go through uploadStaticDataForOptions with an OptionBean
	 * instead of the plain upload.
	 */
	public static boolean sIsNewInstalled = false;

	/**
	 * Each task run holds this lock, so a timer run and a run started by execStaticsUploadTask
	 * never interleave their read, check and write of the stored upload time.
	 */
	private Object mUploadTaskLock = new Object();

	private LauncherStatisticsManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}

	public static LauncherStatisticsManager getInstance() {
		if (sInstance == null) {
			synchronized (AppdrawerItemManager.class) {
				if (sInstance == null) {
					sInstance = new LauncherStatisticsManager();
				}
			}
		}

		return sInstance;
	}
	
	/**
	 * Builds the shared manager from the channel id as a decimal string, the IMEI, the GADID and
	 * the fixed process name; calling it again replaces sStatisticsManager with whatever
	 * getInstance returns.
	 */
	public static void initStatisticsManageer(Context context) {
		String mChannel = Integer.toString(DeviceUtil.getChannelId(context));
		String mIMEI = Machine.getIMEI(context);
		String mGADID = DeviceUtil.getGADID(context);
		sStatisticsManager = StatisticsManager.getInstance(context, "com.elrilia.launcherlab", mChannel, mIMEI, mGADID);
	}

	/**
	 * 设置用户是否是新安装标志
	 * 
	 * @param isNewInstalled
	 */
	public void setNewInstalled(boolean isNewInstalled) {
		// The task's basic-info step reads this flag and clears it after one report, so set it
		// before the task next runs.
		mIsNewInstalled = isNewInstalled;
	}

	/**
	 * Schedules a new task with no delay and an eight-hour period and keeps it as the task that
	 * execStaticsUploadTask runs, so call this first or exec does nothing.
	 */
	public void startStaticsUploadTask(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "startStaticsUploadTask", null);
		}
		mStatisticsUploadTimerTask = new StatisticsUploadTimerTask(context);
		TimerTaskManager.scheduleTimerTask(mStatisticsUploadTimerTask, STATISTICS_UPLOAD_TASK_DELAY_TIME,
				STATISTICS_UPLOAD_TASK_INTERVAL);
	}

	/**
	 * Cancels only the most recently started task; before startStaticsUploadTask it does nothing.
	 */
	public void stopStaticsUploadTask() {
		if (mStatisticsUploadTimerTask != null) {
			mStatisticsUploadTimerTask.cancel();
		}
	}

	/**
	 * Runs the current task once outside the timer's schedule, but the stored-time check in run
	 * still applies, so a call within eight hours of the last upload sends nothing.
	 */
	public void execStaticsUploadTask() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "execStaticsUploadTask", null);
		}
		if (mStatisticsUploadTimerTask != null) {
			TaskManager.execAsynTask(mStatisticsUploadTimerTask);
		}
	}
	
	/**
	 * Encodes each non-null installed app as package;system flag (1 or
	 * 0);versionName;versionCode;0 and joins the apps with '#'. For example, a system app "a.b"
	 * 1.0/10 and a user app "c.d" 2.0/20 give "a.b;1;1.0;10;0#c.d;0;2.0;20;0". A null or empty
	 * list gives "". A null package name becomes "", while the version fields are appended as they
	 * are.
	 */
	private String getAppStatisticsInfo() {
		StringBuilder appSatisticInfo = new StringBuilder();
		String result = null;
		List<AppInfo> appInfoList = AppManager.getInstance().getInstalledAppList();
		if (appInfoList != null && appInfoList.size() > 0) {
			// isUsing is never changed, so every item's last field is 0.
			int isUsing = 0;
			for (AppInfo appInfo : appInfoList) {
				if (appInfo != null) {
					String pkgName = appInfo.getPackageName();
					boolean isSystemApp = appInfo.isSystemApp();
					String appVersionName = appInfo.getVersionName();
					String appVersionCode = appInfo.getVersionCode();
					appSatisticInfo.append(pkgName == null ? "" : pkgName).append(STATISTICS_FUNC_PARAM_SEPARATOR);
					appSatisticInfo.append(isSystemApp ? 1 : 0).append(STATISTICS_FUNC_PARAM_SEPARATOR);
					appSatisticInfo.append(appVersionName).append(STATISTICS_FUNC_PARAM_SEPARATOR);
					appSatisticInfo.append(appVersionCode).append(STATISTICS_FUNC_PARAM_SEPARATOR);
					appSatisticInfo.append(isUsing).append(STATISTICS_FUNC_ITEM_SEPARATOR);
				}
			}
			// Removes the '#' written after the last item.
			appSatisticInfo.deleteCharAt(appSatisticInfo.length() - 1);
			result = appSatisticInfo.toString();
		} else {
			result = appSatisticInfo.toString();
		}
		return result;
	}

	/**
	 * Encodes each screen as index;id;type joined by '#'. Screens (0,5,1) and (1,6,0) give
	 * "0;5;1#1;6;0", and a null or empty list gives "".
	 */
	private String getScreenStatisticsInfo() {
		StringBuilder screenSatisticInfo = new StringBuilder();
		String result = null;
		List<Screen> screenList = ScreenManager.getInstance().getScreenList();
		if (screenList != null && screenList.size() > 0) {
			for (Screen screen : screenList) {
				int index = screen.getIndex();
				int id = screen.getId();
				int type = screen.getScreenType();
				screenSatisticInfo.append(index).append(STATISTICS_FUNC_PARAM_SEPARATOR);
				screenSatisticInfo.append(id).append(STATISTICS_FUNC_PARAM_SEPARATOR);
				screenSatisticInfo.append(type).append(STATISTICS_FUNC_ITEM_SEPARATOR);
			}
			screenSatisticInfo.deleteCharAt(screenSatisticInfo.length() - 1);
			result = screenSatisticInfo.toString();
		} else {
			result = screenSatisticInfo.toString();
		}
		return result;
	}

	/**
	 * Encodes the downloaded package list as position;package id pairs joined by '#'. Ids "A" and
	 * "B" give "0;A#1;B", and a null or empty list gives "".
	 */
	private String getXPackageStatisticsInfo(Context context) {
		StringBuilder xPkgSatisticInfo = new StringBuilder();
		String result = null;
		XPackageManager xpkgManager = new XPackageManager(context);
		List<XPackageInfo> xPkgInfoList = xpkgManager.getDownloadXPackageInfolList();
		if (xPkgInfoList != null && xPkgInfoList.size() > 0) {
			XPackageInfo xPkgInfo;
			for (int i = 0; i < xPkgInfoList.size(); i++) {
				xPkgInfo = xPkgInfoList.get(i);
				xPkgSatisticInfo.append(i).append(STATISTICS_FUNC_PARAM_SEPARATOR);
				xPkgSatisticInfo.append(xPkgInfo.getXPkgId()).append(STATISTICS_FUNC_ITEM_SEPARATOR);
			}
			xPkgSatisticInfo.deleteCharAt(xPkgSatisticInfo.length() - 1);
			result = xPkgSatisticInfo.toString();
		} else {
			result = xPkgSatisticInfo.toString();
		}
		return result;
	}
	
	/**
	 * Sends one record through the shared manager, or skips it silently when the manager is not
	 * initialised; sIsNewInstalled chooses the options path with OptionBean(3, true).
	 */
	public static void uploadStaticData(int logId, int funid, String statisticsInfo) {
		if (sStatisticsManager != null) {
			if (sIsNewInstalled) {
				sStatisticsManager.uploadStaticDataForOptions(logId, funid, statisticsInfo, null, new OptionBean(
						3, true));
			} else {
				sStatisticsManager.uploadStaticData(logId, funid, statisticsInfo);
			}
		}
	}
	
	/**
	 * The first call in a process, while sStatisticsManager is null, initialises the manager and
	 * restores sIsNewInstalled from the cross-process message. If the message reports a timeout it
	 * is reset to unset instead, and the flag keeps its current value.
	 */
	public static void uploadStaticData(Context context, int logId, int funid, String statisticsInfo) {
		if (sStatisticsManager == null) {
			initStatisticsManageer(context);
			CrossProcessMessageUtil.Message message = CrossProcessMessageUtil.getMessage(context, "statistics_new_installed_state");
			if (message.isSet()) {
				if (message.isTimeout(NEW_INSTALL_DELAY_TIME)) {
					CrossProcessMessageUtil.putMessage(context, "statistics_new_installed_state", false, 0L, 0);
				} else {
					// arg1 is 1 for a new install and 0 otherwise, as written by
					// setStaticNewInstalled.
					sIsNewInstalled = message.getArg1() == 1;
				}
			}
		}
		if (sIsNewInstalled) {
			sStatisticsManager.uploadStaticDataForOptions(logId, funid, statisticsInfo, null, new OptionBean(
					3, true));
		} else {
			sStatisticsManager.uploadStaticData(logId, funid, statisticsInfo);
		}
	}
	
	/**
	 * Sets the flag and stores it as a set message with arg1 1 or 0 so other processes can restore
	 * it. It also schedules a one-time reset one hour later that clears both the flag and the
	 * message; every call schedules its own reset.
	 */
	public static void setStaticNewInstalled(final Context context, boolean isNewInstall) {
		sIsNewInstalled = isNewInstall;
		CrossProcessMessageUtil.putMessage(context, "statistics_new_installed_state", true, isNewInstall ? 1L : 0L, 0);
		TimerTaskManager.scheduleTimerTask(new TimerTask() {

			@Override
			public void run() {
				sIsNewInstalled = false;
				CrossProcessMessageUtil.putMessage(context, "statistics_new_installed_state", false, 0L, 0);
			}
		}, NEW_INSTALL_DELAY_TIME);
	}

	/**
	 * Inner, non-static class, so it shares mUploadTaskLock and mIsNewInstalled with the outer
	 * instance; the channel, IMEI and GADID are read once at construction.
	 */
	private class StatisticsUploadTimerTask extends TimerTask {

		private final String mProductId = Integer.toString(82);
		private final boolean mIsPay = false; // 是否是付费产品
		private final boolean mNeedRootInfo = false; // 是否需要上传手机root状态

		private Context mContext = null;
		private String mChannel = null;
		private String mKey = "";
		private String mIMEI = null;
		private String mGADID = null;
		private StatisticsManager mStatisticsManager = null;

		/**
		 * 初始化
		 * 
		 * @param context
		 */
		public StatisticsUploadTimerTask(Context context) {
			mContext = context;
			mChannel = Integer.toString(DeviceUtil.getChannelId(mContext));
			mIMEI = Machine.getIMEI(mContext);
			mGADID = DeviceUtil.getGADID(context);
			if (LogUtil.isLogOpen()) {
				LogUtil.i(
						getClass(),
						"new",
						MessageFormat.format(
								"mainProcessName={0}, channel={1}, IMEI={2}, GADID={3})",
								"com.elrilia.launcherlab", mChannel, mIMEI, mGADID));
			}
			mStatisticsManager = StatisticsManager.getInstance(mContext, "com.elrilia.launcherlab", mChannel, mIMEI, mGADID);
		}

		@Override
		public void run() {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "run", null);
			}

			// If no time is stored the default is 0, so the first run uploads; after an upload at
			// time T, a run at T plus one hour skips.
			synchronized (mUploadTaskLock) {
				long lastUploadTime = PreferencesManager.getInstance(mContext).getLong(
						"last_statistics_upload_time", 0L);
				long currentTime = new Date().getTime();
				if ((currentTime - lastUploadTime) >= STATISTICS_UPLOAD_TASK_INTERVAL) {

					// The time is saved only after the network check passes and all five uploads
					// are called, so a run without network leaves the old time and the next run
					// tries again.
					if (DeviceUtil.isNetworkOK(mContext)) {
						// 基础数据(附加：获得谷歌ADID和语言)
						upLoadBasicInfoStaticData();
						// 应用统计数据
						upLoadAppInfoStaticData();
						// 屏幕统计数据
						upLoadScreenInfoStaticData();
						// x包统计数据
						upLoadXPkgInfoStaticData();
						// 本地x屏数量统计
						uploadLocalXScreenCount();
						// 保存当前上传时间
						PreferencesManager.getInstance(mContext).putLong(
								"last_statistics_upload_time", currentTime);
					}
				}
			}
		}
		
		/**
		 * Sends "337||<count>||3||||" with log id 102; a local count of 4 gives "337||4||3||||".
		 */
		private void uploadLocalXScreenCount() {
			int funid = 337;
			boolean isFuncOpend = mStatisticsManager.getCtrlInfo(funid);
			LogUtil.i(getClass(), "uploadLocalXScreenCount", MessageFormat.format("func[{0}] is opend:{1}", funid, isFuncOpend));
			StringBuilder appendData = new StringBuilder();
			appendData.append(funid).append(STATISTICS_ITEM_SEPARATOR);
            XPackageManager xpkgManager = new XPackageManager(mContext);
            int localXScreenCount = xpkgManager.getLocalXScreenCount();
            appendData.append(localXScreenCount).append(STATISTICS_ITEM_SEPARATOR);
            appendData.append(3).append(STATISTICS_ITEM_SEPARATOR);
            appendData.append(STATISTICS_ITEM_SEPARATOR);
            mStatisticsManager.uploadStaticData(102, funid, appendData.toString());
            if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "upLoadXPkgInfoStaticData",
						MessageFormat.format("uploadStaticData:logId={0},funId={1},buffer={2}", 102,
								funid, appendData.toString()));
			}
		}

		/**
		 * Sends "337||<list>||2||||" with log id 102, where the list comes from
		 * getXPackageStatisticsInfo.
		 */
		private void upLoadXPkgInfoStaticData() {
			int funid = 337;
			boolean isFuncOpend = mStatisticsManager.getCtrlInfo(funid);
			LogUtil.i(getClass(), "upLoadXPkgInfoStaticData", MessageFormat.format("func[{0}] is opend:{1}", funid, isFuncOpend));
			StringBuilder appendData = new StringBuilder();
			appendData.append(funid).append(STATISTICS_ITEM_SEPARATOR);
			String xPkgList = getXPackageStatisticsInfo(mContext);
			appendData.append(xPkgList).append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(2).append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(STATISTICS_ITEM_SEPARATOR);
			mStatisticsManager.uploadStaticData(102, funid, appendData.toString());
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "upLoadXPkgInfoStaticData",
						MessageFormat.format("uploadStaticData:logId={0},funId={1},buffer={2}", 102,
								funid, appendData.toString()));
			}
		}

		/**
		 * Sends "337||<list>||1||||" with log id 102; the two screens above give
		 * "337||0;5;1#1;6;0||1||||".
		 */
		private void upLoadScreenInfoStaticData() {
			int funid = 337;
			boolean isFuncOpend = mStatisticsManager.getCtrlInfo(funid);
			LogUtil.i(getClass(), "upLoadScreenInfoStaticData", MessageFormat.format("func[{0}] is opend:{1}", funid, isFuncOpend));
			StringBuilder appendData = new StringBuilder();
			appendData.append(funid).append(STATISTICS_ITEM_SEPARATOR);
			String screenList = getScreenStatisticsInfo();
			appendData.append(screenList).append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(1).append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(STATISTICS_ITEM_SEPARATOR);
			mStatisticsManager.uploadStaticData(102, funid, appendData.toString());
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "upLoadScreenInfoStaticData",
						MessageFormat.format("uploadStaticData:logId={0},funId={1},buffer={2}", 102,
								funid, appendData.toString()));
			}
		}

		/**
		 * Joins the GADID and the language with '||', for example "<gadid>||en", and sends them
		 * with the fixed product fields and the outer new-install flag. It then clears that flag,
		 * so only the first basic upload after setNewInstalled(true) reports a new install.
		 */
		private void upLoadBasicInfoStaticData() {
			String appendData;
			String gaid = DeviceUtil.getGADID(mContext);
			String language = DeviceUtil.getLanguage();
			appendData = gaid + STATISTICS_ITEM_SEPARATOR + language;
			mStatisticsManager.upLoadBasicInfoStaticData(mProductId, mChannel, mIsPay, mNeedRootInfo, mKey,
					mIsNewInstalled, appendData);

			if (LogUtil.isLogOpen()) {
				LogUtil.i(
						getClass(),
						"upLoadBasicInfoStaticData",
						MessageFormat
								.format("upLoadBasicInfoStaticData:productId={0},channel={1},isPay={2},needRootInfo={3},key={4},isNew={5},appendData={6}",
										mProductId, mChannel, mIsPay, mNeedRootInfo, mKey, mIsNewInstalled,
										appendData));
			}
			if (mIsNewInstalled) {
				mIsNewInstalled = false;
			}
		}

		/**
		 * Sends "338||<app list>||||||", the app list followed by two empty fields, with log id
		 * 102.
		 */
		private void upLoadAppInfoStaticData() {
			int funid = 338;
			// The control flag only goes to the log line; the upload below runs either way.
			boolean isFuncOpend = mStatisticsManager.getCtrlInfo(funid);
			LogUtil.i(getClass(), "upLoadAppInfoStaticData", MessageFormat.format("func[{0}] is opend:{1}", funid, isFuncOpend));
			StringBuilder appendData = new StringBuilder();
			appendData.append(funid).append(STATISTICS_ITEM_SEPARATOR);
			String appList = getAppStatisticsInfo();
			appendData.append(appList).append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(STATISTICS_ITEM_SEPARATOR);
			appendData.append(STATISTICS_ITEM_SEPARATOR);
			mStatisticsManager.uploadStaticData(102, funid, appendData.toString());
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "upLoadAppInfoStaticData",
						MessageFormat.format("uploadStaticData:logId={0},funId={1},buffer={2}", 102,
								funid, appendData.toString()));
			}
		}
	}
}
