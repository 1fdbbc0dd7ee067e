/*
 * Maps fourteen shortcut ids, 0 to 13, to FakeInfo entries that each hold a label resource, an
 * icon resource and an action string, and starts the app behind an entry when asked. The map is
 * filled once in a static block and is only read afterwards. execFakeAction reads the entry's
 * action string, gets its Context from the launcher held by LauncherApplication, and passes
 * control to one private start method per action. Most start methods build an implicit intent and
 * then try fixed component names. They show a short "activity not found" toast and log the error
 * only when every attempt fails. The app drawer entry starts no activity; it posts messages
 * through MessageManager instead.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.settings.activity.DeskSettingMainActivity;
import com.elrilia.launcherlab.workspace.Workspace;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * The manager maintain a map of fake infos.
 * 
 */
public class FakeInfoManager {
	/**
	 * Opened by startBrowseActivity as the data URI, so the browser starts on an empty page rather
	 * than a particular site.
	 */
	public static final String URI_BROWSER_DEFUALT_WEBSITE = "about:blank";
	/**
	 * Keys always equal the id passed to the FakeInfo stored under them, so getFakeInfoByID(n)
	 * returns the entry whose own id is n.
	 */
	private static final Map<Integer, FakeInfo> FAKEINFO_MAP = new HashMap<Integer, FakeInfo>(
			5);
	/**fake info count*/
	public static final int FAKE_INFO_COUNT = 5;
	static {
		// Each entry takes an id, a label string, an icon drawable and an action string. The
		// action string must exactly match one of the literals tested in execFakeAction, or
		// executing that entry does nothing.
		FAKEINFO_MAP.put(
				0,
				new FakeInfo(0, R.string.dial,
						R.drawable.fake_icon_phone, "com.elrilia.launcherlab.action.fake.dial"));
		FAKEINFO_MAP.put(1, new FakeInfo(1,
				R.string.contact, R.drawable.fake_icon_contact,
				"com.elrilia.launcherlab.action.fake.contact"));
		FAKEINFO_MAP.put(2, new FakeInfo(2,
				R.string.appdrawer, R.drawable.fake_icon_appdrawer,
				"com.elrilia.launcherlab.action.fake.appdrawer"));
		FAKEINFO_MAP.put(3,
				new FakeInfo(3, R.string.sms,
						R.drawable.fake_icon_sms, "com.elrilia.launcherlab.action.fake.sms"));
		FAKEINFO_MAP.put(4, new FakeInfo(4,
				R.string.browser, R.drawable.fake_icon_browser,
				"com.elrilia.launcherlab.action.fake.browser"));
		FAKEINFO_MAP.put(5, new FakeInfo(5,
				R.string.camera, R.drawable.fake_icon_camera,
				"com.elrilia.launcherlab.action.fake.camera"));
		FAKEINFO_MAP.put(6, new FakeInfo(6,
				R.string.email, R.drawable.fake_icon_email,
				"com.elrilia.launcherlab.action.fake.email"));
		FAKEINFO_MAP.put(7, new FakeInfo(
				7, R.string.desk_setting,
				R.drawable.fake_icon_desk_setting, "com.elrilia.launcherlab.action.fake.desk.setting"));
		FAKEINFO_MAP.put(8, new FakeInfo(
				8, R.string.system_setting,
				R.drawable.fake_icon_sys_setting, "com.elrilia.launcherlab.action.fake.system.setting"));
		FAKEINFO_MAP.put(9, new FakeInfo(9, R.string.map,
				R.drawable.fake_icon_map, "com.elrilia.launcherlab.action.fake.map"));
		FAKEINFO_MAP.put(10, new FakeInfo(10,
				R.string.calendar, R.drawable.fake_icon_calendar,
				"com.elrilia.launcherlab.action.fake.calendar"));
		FAKEINFO_MAP.put(11, new FakeInfo(11,
				R.string.music, R.drawable.fake_icon_music,
				"com.elrilia.launcherlab.action.fake.music"));
		FAKEINFO_MAP.put(12, new FakeInfo(12,
				R.string.market, R.drawable.fake_icon_market,
				"com.elrilia.launcherlab.action.fake.market"));
		FAKEINFO_MAP.put(13, new FakeInfo(
				13, R.string.calculator,
				R.drawable.fake_icon_calculator, "com.elrilia.launcherlab.action.fake.calculator"));
	}

	/**
	 * get fake info by id
	 * 
	 * @param fakeTypeId
	 * @return fake info
	 */
	public static FakeInfo getFakeInfoByID(int fakeTypeId) {
		// Returns null for any id outside 0 to 13, since only those keys are put into the map.
		return FAKEINFO_MAP.get(fakeTypeId);
	}

	/**
	 * get all fake infos
	 * 
	 * @return fake info list
	 */
	public static List<FakeInfo> getFakeInfoList() {
		// Builds a new list on each call, so callers may change the list without touching the
		// shared map. Element order is whatever HashMap iteration gives, which the HashMap
		// contract does not fix, so callers needing id order must sort.
		List<FakeInfo> list = new ArrayList<FakeInfo>(FAKEINFO_MAP.size());
		list.addAll(FAKEINFO_MAP.values());
		return list;
	}

	/**
	 * start app into fake widget
	 * 
	 * @param fakeInfo
	 */
	public static void execFakeAction(FakeInfo fakeInfo) {
		// A null fakeInfo throws NullPointerException here. An action string matching none of the
		// branches below falls through, and nothing happens.
		String action = fakeInfo.getAction();
		// junit's Assert throws an AssertionFailedError if the application instance is null, which
		// stops the call before any intent is built.
		Assert.assertNotNull(LauncherApplication.getInstance());
		Context context = LauncherApplication.getInstance().getLauncher();
		// go to call phone
		if ("com.elrilia.launcherlab.action.fake.dial".equals(action)) {
			startDialActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.sms".equals(action)) {
			startSmsActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.appdrawer".equals(action)) {
			// Set before the drawer messages are sent, so the flag is already in place when those
			// messages are handled.
			Workspace.sNoShowTips = true;
			showAppdrawer(context);
		} else if ("com.elrilia.launcherlab.action.fake.browser".equals(action)) {
			startBrowseActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.contact".equals(action)) {
			startContactActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.camera".equals(action)) {
			startCameraActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.email".equals(action)) {
			startEmailActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.desk.setting".equals(action)) {
			startDeskSettingActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.system.setting".equals(action)) {
			startSystemSettingActivity(context);
		} else if ("com.elrilia.launcherlab.action.fake.map".equals(action)) {
			startMapActivity(context);
		}else if ("com.elrilia.launcherlab.action.fake.calendar".equals(action)) {
			startCalendarActivity(context);
		}else if ("com.elrilia.launcherlab.action.fake.music".equals(action)) {
			startMusicActivity(context);
		}else if ("com.elrilia.launcherlab.action.fake.market".equals(action)) {
			startMarketActivity(context);
		}else if ("com.elrilia.launcherlab.action.fake.calculator".equals(action)) {
			startCalculatorActivity(context);
		}
	}

	/**
	 * Opens the drawer only by posting three messages through MessageManager, in this fixed order,
	 * with no activity started. The context parameter is not read.
	 */
	private static void showAppdrawer(Context context) {
		if(LogUtil.isLogOpen()){
			LogUtil.i(FakeInfoManager.class, "showAppdrawer", null);
		}
		MessageManager.getInstance().sendMessage(-1, 1, 1, null);
		MessageManager.getInstance().sendMessage(-1, 3, 1, null);
		MessageManager.getInstance().sendMessage(-1, 2, 0, null);
		
	}

	/**
	 * Sends a single still-image camera intent with no fallback. If no activity resolves, the user
	 * sees a toast and the error is logged.
	 */
	private static void startCameraActivity(Context context) {
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startCameraActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Starts whatever activity declares the email app category. There is one attempt, and a toast
	 * if nothing matches.
	 */
	private static void startEmailActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_EMAIL);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startEmailActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Starts an explicit in-app activity without FLAG_ACTIVITY_NEW_TASK and without a catch, so
	 * any ActivityNotFoundException reaches the caller.
	 */
	private static void startDeskSettingActivity(Context context) {
		Intent intent = new Intent(context, DeskSettingMainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Like startDeskSettingActivity, this has no new-task flag and no catch around startActivity.
	 */
	private static void startSystemSettingActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * Prefers a system maps app, then falls back to the category intent, then to a fixed component
	 * name. The toast appears only after all of these fail.
	 */
	private static void startMapActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MAPS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Example: if the category query returns a third-party maps app first and a system app
		// second, the system app's component is returned and used.
		ComponentName componentName = getSystemCompontName(context, intent);
		if (componentName != null) {
			// A fresh MAIN intent is built here so the explicit component is started without the
			// maps category. When no system app is found, the original category intent is kept and
			// started instead.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(componentName);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 最后尝试google maps apk
			List<ComponentName> compontList = new ArrayList<ComponentName>();
			compontList.add(new ComponentName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity"));
			// Each fixed component is tried in list order, and the method returns on the first
			// success. Failures inside the loop are ignored.
			for (ComponentName compont : compontList) {
				try {
					intent = new Intent();
					intent.setComponent(compont);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e1) {
				}
			}
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			// Logs the first exception from the category or component attempt, not the errors from
			// the fixed-component loop.
			LogUtil.e(FakeInfoManager.class, "startMapActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Tries the calendar category first, then two fixed components in the order they are listed.
	 * The toast and log happen only if all three attempts fail.
	 */
	private static void startCalendarActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 尝试htc clendar apk
			List<ComponentName> compontList = new ArrayList<ComponentName>();
			compontList.add(new ComponentName("com.htc.calendar",
					"com.htc.calendar.CalendarActivityMain"));
			compontList.add(new ComponentName("com.htc.calendar",
					"com.htc.calendar.LaunchActivity"));
			for (ComponentName compont : compontList) {
				try {
					intent = new Intent();
					intent.setComponent(compont);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e1) {
				}
			}
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startCalendarActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Tries the music player intent first, then one fixed component. The toast shows only if both
	 * attempts fail.
	 */
	private static void startMusicActivity(Context context) {
		Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 尝试htc music apk
			List<ComponentName> compontList = new ArrayList<ComponentName>();
			compontList.add(new ComponentName("com.htc.music",
					"com.htc.music.browserlayer.MusicBrowserTabActivity"));
			for (ComponentName compont : compontList) {
				try {
					intent = new Intent();
					intent.setComponent(compont);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e1) {
				}
			}
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startMusicActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * start local market launch
	 * 
	 * @param context
	 */
	public static void startMarketActivity(Context context) {

		// Sends one app-market category intent with no fixed-component fallback.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startMarketActivity",
					e.getMessage(), e);
		}

	}

	/**
	 * start calculator activity
	 * 
	 * @param context
	 */
	public static void startCalculatorActivity(Context context) {
		// Tries the calculator category first, then three fixed components in list order. Example:
		// if the category fails and the first component is missing but the second exists, the
		// second one starts and no toast is shown.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			List<ComponentName> compontList = new ArrayList<ComponentName>();
			compontList.add(new ComponentName("com.android.calculator2",
					"com.android.calculator2.Calculator"));
			compontList.add(new ComponentName("com.android.calculator",
					"com.android.calculator.Calculator"));
			compontList.add(new ComponentName("com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator"));
			for (ComponentName compont : compontList) {
				try {
					intent = new Intent();
					intent.setComponent(compont);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e1) {
				}
			}
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startCalculatorActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Opens the blank page with ACTION_VIEW, so whichever app handles that URI scheme is chosen by
	 * the system.
	 */
	private static void startBrowseActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(URI_BROWSER_DEFUALT_WEBSITE);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startBrowseActivity",
					e.getMessage(), e);
		}
	}


	/**
	 * Calls the framework's default-SMS-package lookup by reflection, passing null as the receiver
	 * because the method is static. Any Throwable is swallowed, so the method returns null when
	 * the class or method is absent, or when the lookup itself returns null.
	 */
	public static String getDefaultSmsPackage(Context context) {
		String smsApp = null;
		try {
			Class<?> clazz = Class.forName("android.provider.Telephony$Sms");
			Class<?>[] paramTypes = { Context.class };
			Method method = clazz.getMethod("getDefaultSmsPackage",
					paramTypes);
			smsApp = (String) method.invoke(null, context);
		} catch (Throwable e) {
		}
		return smsApp;
	}

	/**
	 * Uses the default SMS app when one is known. Otherwise it tries two MIME-typed intents in
	 * turn. The toast shows only after the last available attempt fails.
	 */
	private static void startSmsActivity(Context context) {
		Intent intent = null;
		String smsPkg = null;
		PackageManager manager = context.getPackageManager();
		// The default-package lookup runs only when DeviceUtil.IS_KITKAT is set; otherwise smsPkg
		// stays null and the typed-intent path below is used.
		if (DeviceUtil.IS_KITKAT) {
			smsPkg = getDefaultSmsPackage(context);
		}
		intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (smsPkg != null) {
			try {
				// This replaces the prepared MAIN intent with the package's own launch intent. A
				// null result is turned into ActivityNotFoundException so the same catch shows the
				// toast.
				intent = manager.getLaunchIntentForPackage(smsPkg);
				if (intent == null) {
					throw new ActivityNotFoundException(smsPkg);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				LogUtil.e(FakeInfoManager.class, "startSmsActivity",
						e1.getMessage(), e1);
				Toast.makeText(context, R.string.activity_not_found,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			intent.setType("vnd.android-dir/mms-sms");
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// The same intent object is reused, so the new-task flag set earlier is kept while
				// the action and type change.
				intent.setAction(Intent.ACTION_VIEW);
				intent.setType("vnd.android.cursor.dir/gtalk-messages");

				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e1) {
					LogUtil.e(FakeInfoManager.class, "startSmsActivity",
							e1.getMessage(), e1);
					Toast.makeText(context, R.string.activity_not_found,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Chooses the dial intent by platform version. If nothing resolves it, the same intent is
	 * switched to viewing an empty tel URI before it is started once.
	 */
	private static void startDialActivity(Context context) {
		PackageManager pManager = context.getPackageManager();

		Intent intent = null;
		if (DeviceUtil.IS_LARGER_L_VERSION) {
			intent = new Intent(Intent.ACTION_DIAL);
		} else {
			intent = new Intent(Intent.ACTION_CALL_BUTTON);
		}
		// The query only decides whether to switch to the tel URI. The intent is still started the
		// normal way, without a chosen component.
		List<ResolveInfo> infos = pManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY
						| PackageManager.GET_RESOLVED_FILTER
						| PackageManager.GET_INTENT_FILTERS);
		if (infos == null || infos.size() == 0) {
			// Example: if no activity handles the call-button action, the intent becomes
			// ACTION_VIEW with data "tel:", which a dialer can open with no number.
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("tel:");
			intent.setData(uri);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			LogUtil.e(FakeInfoManager.class, "startDialActivity",
					e.getMessage(), e);
		}
	}

	/**
	 * Tries the contacts category when DeviceUtil.IS_OS_4_1 is set, and falls back to viewing the
	 * contacts content URI.
	 */
	private static void startContactActivity(Context context) {
		boolean started = false;
		if (DeviceUtil.IS_OS_4_1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_CONTACTS);
			try {
				context.startActivity(intent);
				started = true;
			} catch (ActivityNotFoundException e) {
				// This first failure is only logged, not shown to the user. The toast appears only
				// if the content-URI fallback below also fails.
				LogUtil.e(FakeInfoManager.class, "startContactActivity",
						e.getMessage(), e);
			}
		}
		// fall back to the contacts list view
		if (!started) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					ContactsContract.Contacts.CONTENT_URI);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.activity_not_found,
						Toast.LENGTH_SHORT).show();
				LogUtil.e(FakeInfoManager.class, "startContactActivity",
						e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Get application System ComponName
	 * @param context
	 * @param intent
	 * @return ComponentName
	 */
	public static ComponentName getSystemCompontName( Context context, Intent intent ){
		// Returns the component of the first resolved activity, in PackageManager's order, whose
		// app is a system app or an updated system app. Returns null when the query returns null
		// or no result qualifies.
		List<ResolveInfo> query_result = context.getPackageManager().queryIntentActivities(intent, 0);
		if( query_result != null) {
			PackageManager pm = context.getPackageManager();
			for (ResolveInfo info : query_result) {
				String activity = info.activityInfo.name;
				String packageName = info.activityInfo.packageName;
				ApplicationInfo appInfo = info.activityInfo.applicationInfo;
				// An app counts if either flag bit is set, so a system app updated by the user
				// still qualifies.
				boolean isSystemApp = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) 
		    		|| ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
				if (isSystemApp) {
					ComponentName componentName = new ComponentName(packageName, activity);
					return componentName;
				}
			}
		}
		return null;
	}
	
	
}
