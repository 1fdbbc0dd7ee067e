/*
 * Gathers launcher statistics and sends them through a StatisticsManager when a broadcast arrives.
 * onReceive checks a stored timestamp and fills the shared fields on its first qualifying call.
 * For the start action with a working network, it then runs five uploads in a fixed order: basic
 * device info, installed apps, screens, downloaded packages and the local screen count. The upload
 * methods read the context, manager, channel and new-user fields set there, so they must run after
 * that setup. Each upload except the basic one sends a '||'-separated record whose payload comes
 * from a build method that joins items with '#' and fields with ';'.
 */
package com.elrilia.launcherlab.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.statistics.sdk.core.StatisticsManager;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.manager.StatisticsHelper;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.test.ABTest;

import java.text.MessageFormat;
import java.util.List;

public class StatisticsReceiver extends BroadcastReceiver {

	/**
	 * Null until the first broadcast that passes the interval check, and every upload method
	 * dereferences it.
	 */
	private StatisticsManager statisticsManager;
	private final String productId = Integer.toString(82);
	private final boolean isPay = false;
	private final boolean needRootInfo = false;
	private String channel = null;
	private Context context;
	private String userKey = "";
	private boolean isNewUser;
	/**
	 * Guards the one-time setup in onReceive, so the manager, channel and new-user flag are read
	 * once per receiver instance.
	 */
	private boolean initialized = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 离上一次上传至少间隔8个小时
		long lastTime = PreferencesManager.getInstance(context).getLong(
				"last_statistics_upload_time", (long) 0);
		long now = System.currentTimeMillis();
		// The interval is 28,800,000 ms. Because the stored time is moved back by 60,000 ms, an
		// upload at time t makes the next one eligible from t plus 7 h 59 min.
		if (now - lastTime >= 8 * 60 * 60 * 1000) {
			if (!initialized) {
				initialized = true;
				this.context = context;
				isNewUser = StatisticsHelper.getInstance().isNewUser();
				statisticsManager = StatisticsHelper.getStatisticsManager(context);
				channel = Integer.toString(DeviceUtil.getChannelId(this.context));
			}
			// If the action differs or the network is down, nothing is uploaded and the timestamp
			// stays unchanged, so a later broadcast retries.
			if ("com.elrilia.launcherlab.statistics.START".equals(intent.getAction()) && DeviceUtil.isNetworkOK(this.context)) {
				// Basic info goes first. It also clears the new-user flag, which the other uploads
				// do not read.
				uploadBasicInfoStaticData();
				uploadAppInfoStaticData();
				uploadScreenInfoStaticData();
				uploadPkgInfoStaticData();
				uploadLocalXScreenCount();
				
				// 记录的时间提前1分钟
				PreferencesManager.getInstance(this.context).putLong("last_statistics_upload_time",
						now - (1 * 60 * 1000));
			}
		}
	}

	/**
	 * 本地屏幕数统计上传
	 */
	private void uploadLocalXScreenCount() {
		int funId = 337;
		// The open state is only logged, and the upload below runs either way.
		boolean isOpen = statisticsManager.isFunctionOpen(funId);
		LogUtil.i(getClass(), "uploadLocalXScreenCount",
				MessageFormat.format("func[{0}] is opend:{1}", funId, isOpen));
		StringBuilder buffer = new StringBuilder();
		// The record is the function id, the payload, a fixed marker and an empty field, each
		// followed by '||'. A count of 5 gives '337||5||3||||'.
		buffer.append(funId).append("||");
		buffer.append(new XPackageManager(context).getLocalXScreenCount())
				.append("||");
		buffer.append(3).append("||");
		buffer.append("").append("||");
		statisticsManager.uploadStaticData(102, funId, buffer.toString());
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "upLoadXPkgInfoStaticData", MessageFormat.format("uploadStaticData:logId={0},funId={1},buffer={2}",
							102, funId, buffer.toString()));
		}
	}
	
	/**
	 * 上传apk包分析数据
	 */
	private void uploadPkgInfoStaticData() {
		int funId = 337;
		boolean isOpen = statisticsManager.isFunctionOpen(funId);
		LogUtil.i(getClass(), "upLoadXPkgInfoStaticData",
				MessageFormat.format("func[{0}] is opend:{1}", funId,
						isOpen));

		StringBuilder buffer = new StringBuilder();
		buffer.append(funId).append("||"); 
		// The payload comes from buildPkgInfo. The marker after it separates this record from the
		// screen and screen-count records, which share the same function id.
		buffer.append(buildPkgInfo(context)).append(
				"||"); 
		buffer.append(2).append("||"); 
		buffer.append("").append("||"); 
		statisticsManager.uploadStaticData(102, funId,
				buffer.toString());
		
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "upLoadXPkgInfoStaticData", MessageFormat.format(
					"uploadStaticData:logId={0},funId={1},buffer={2}",
									102, funId,
									buffer.toString()));
		}
	}

	private void uploadScreenInfoStaticData() {
		int funId = 337;
		boolean isOpen = statisticsManager.isFunctionOpen(funId);
		LogUtil.i(getClass(), "upLoadScreenInfoStaticData",
				MessageFormat.format("func[{0}] is opend:{1}", funId,
						isOpen));

		StringBuilder buffer = new StringBuilder();
		buffer.append(funId).append("||"); // 功能id
		buffer.append(buildScreenInfo()).append(
				"||");
		buffer.append(1).append("||");
		buffer.append("").append("||");
		statisticsManager.uploadStaticData(102, funId,
				buffer.toString());
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(),
					"upLoadScreenInfoStaticData",
					MessageFormat.format(
							"uploadStaticData:logId={0},funId={1},buffer={2}",
									102, funId,
									buffer.toString()));
		}
	}

	private void uploadBasicInfoStaticData() {
		// The user key is refreshed from ABTest on every call and kept in the field, unlike the
		// channel, which is set once in onReceive.
		userKey = ABTest.getInstance(context).getUser();
		String appendInfo = DeviceUtil.getDeviceInfo(context)
				+ "||" + DeviceUtil.getOsVersion()
				+ "||"
				+ DeviceUtil.getVersionName(context);
		statisticsManager.uploadBasicInfo(productId, channel, isPay, needRootInfo,
				userKey, isNewUser, appendInfo);
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "upLoadBasicInfoStaticData", MessageFormat.format(
							"upLoadBasicInfoStaticData:productId={0},channel={1},isPay={2},needRootInfo={3},key={4},isNew={5},appendData={6}",
							productId, channel, isPay, needRootInfo, userKey, isNewUser,
							appendInfo));
		}
		// Clearing the flag both here and in StatisticsHelper means only the first basic upload
		// reports a new user.
		if (isNewUser) {
			isNewUser = false;
			StatisticsHelper.getInstance().setNewUser(false);
		}
	}

	/**
	 * 本地安装的app分析
	 */
	private void uploadAppInfoStaticData() {
		int funId = 338;
		boolean isOpen = statisticsManager.isFunctionOpen(funId);
		LogUtil.i(getClass(), "upLoadAppInfoStaticData",
				MessageFormat.format("func[{0}] is opend:{1}", funId,
						isOpen));

		StringBuilder buffer = new StringBuilder();
		buffer.append(funId).append("||"); // 功能id
		// This record has no marker, and its two trailing fields are empty.
		buffer.append(buildAppInfo()).append("||");
		buffer.append("").append("||");
		buffer.append("").append("||");
		statisticsManager.uploadStaticData(102, funId,
				buffer.toString());
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "upLoadAppInfoStaticData", MessageFormat.format(
							"uploadStaticData:logId={0},funId={1},buffer={2}",
									102, funId,
									buffer.toString()));
		}
	}

	/**
	 * 组装app安装数据
	 */
	private String buildAppInfo() {
		StringBuilder builder = new StringBuilder();
		List<AppInfo> appList = AppManager.getInstance().getAppInfoList();
		if (appList != null && appList.size() > 0) {
			for (AppInfo item : appList) {
				if (item == null) {
					continue;
				}
				String pkgName = item.getPackageName();
				boolean isLocal = item.isLocal();
				String category = item.getCategory();
				String lable = item.getTitle();
				// A null package name becomes an empty field, while category and title are
				// appended exactly as returned.
				builder.append(pkgName == null ? "" : pkgName).append(";");
				builder.append(isLocal ? 1 : 0).append(";");
				builder.append(category).append(";");
				builder.append(lable).append(";");
				builder.append(0).append("#");
			}
			// Drops the last '#', so two apps give a payload such as 'a;1;c;T;0#b;0;d;U;0'.
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * 组装屏幕信息
	 */
	private String buildScreenInfo() {
		StringBuilder builder = new StringBuilder();
		List<Screen> screenList = ScreenManager.getInstance().getScreenList();
		if (screenList != null && screenList.size() > 0) {
			for (Screen screen : screenList) {
				int screenId = screen.getId();
				int screenType = screen.getScreenType();
				// The item count comes from the screen item list, with one lookup per screen.
				int appCount = ScreenItemManager.getInstance().getScreenItemListByScreen(screen).size();
				builder.append(screenId).append(";");
				builder.append(screenType).append(";");
				builder.append(appCount).append("#");
			}
			// Strips the trailing '#'. Screens 1 and 2 of type 0 holding 4 and 0 items give
			// '1;0;4#2;0;0'.
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}
	
	/**
	 * Reads the downloaded package list through a new XPackageManager built from the given
	 * context.
	 */
	private String buildPkgInfo(Context cxt) {
		StringBuilder builder = new StringBuilder();
		List<XPackageInfo> pkgList = new XPackageManager(cxt).getDownloadXPackageInfolList();
		if (pkgList != null && pkgList.size() > 0) {
			for(int i = 0; i < pkgList.size(); i++) {
				XPackageInfo item = pkgList.get(i);
				// Each entry is its list index and title, so titles A and B give '0;A#1;B'. An
				// empty or null list yields an empty payload.
				builder.append(i).append(";");
				builder.append(item.getTitle()).append("#");
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		
		return builder.toString();
	}
}
