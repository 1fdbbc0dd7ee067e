/*
 * Places this install into one AB group, picked once and stored in the private "ab_test"
 * preferences together with the test's start time. The groups are the public string constants
 * marked @TestUserModel, found by reflection, and the class's @TestInfo gives the test window.
 * getUser picks on its first call: inside the window, a weighted random choice among test groups,
 * otherwise the default group. setUpgradeUser overwrites the stored group with the upgrade group,
 * and every public entry point is synchronized.
 */
package com.elrilia.launcherlab.test;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * <br>类描述:AB测试的用户分组
 * <br>功能详细描述:测试期内的新用户按{@link TestUserModel#odds()}的比例随机分到测试用户中，
 * 升级用户分到{@link TestUserModel#isUpGradeUser()}的用户，测试期外的用户分到默认用户。分组结果保存在本地。
 */
@TestInfo(startTime = "2016-01-01", endTime = "2099-12-31")
public class ABTest {

	@TestUserModel(odds = 1)
	public static final String USER_A = "a";

	@TestUserModel(odds = 1)
	public static final String USER_B = "b";

	@TestUserModel(isTestUser = false, isUpGradeUser = true, isDefaultUser = true)
	public static final String USER_C = "c";

	private static final String PREFS_NAME = "ab_test";
	private static final String KEY_USER = "user";
	private static final String KEY_START_TIME = "start_time";

	private static ABTest sInstance;

	private final SharedPreferences mPreferences;

	private ABTest(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ABTest getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ABTest(context);
		}
		return sInstance;
	}

	/**
	 * 当前用户的分组，第一次调用时分组
	 */
	public synchronized String getUser() {
		TestInfo info = ABTest.class.getAnnotation(TestInfo.class);
		String user = mPreferences.getString(KEY_USER, null);
		// A stored group is re-picked only when rebuild is set and the saved start time differs
		// from the annotation's, so moving startTime starts a new draw.
		boolean rebuild = info.rebuild() && !info.startTime().equals(mPreferences.getString(KEY_START_TIME, null));
		if (user == null || rebuild) {
			// For example, a call outside the window gives the first default group, here "c".
			user = isInTestTime(info, System.currentTimeMillis()) ? pickTestUser() : findUser(false);
			saveUser(user);
		}
		return user;
	}

	/**
	 * 升级用户不参与测试
	 */
	public synchronized void setUpgradeUser() {
		// This replaces any stored group, even a test group already drawn.
		saveUser(findUser(true));
	}

	private void saveUser(String user) {
		// The start time is saved with the group so that getUser can tell a later test apart.
		mPreferences.edit().putString(KEY_USER, user)
				.putString(KEY_START_TIME, ABTest.class.getAnnotation(TestInfo.class).startTime()).commit();
	}

	private static boolean isInTestTime(TestInfo info, long now) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			// Both dates are midnight in the default time zone, and the end day itself is
			// excluded; an unparsable date puts everyone in the default group.
			return now >= format.parse(info.startTime()).getTime() && now < format.parse(info.endTime()).getTime();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 按比例随机选出一个测试用户
	 */
	private static String pickTestUser() {
		List<String> users = new ArrayList<String>();
		List<Integer> odds = new ArrayList<Integer>();
		int total = 0;
		for (Field field : ABTest.class.getFields()) {
			TestUserModel model = field.getAnnotation(TestUserModel.class);
			if (model != null && model.isTestUser()) {
				users.add(userOf(field));
				odds.add(model.odds());
				total += model.odds();
			}
		}
		// A positive bound is needed, so at least one test group with positive odds must exist.
		// With A and B at odds 1, the total is 2: pick 0 gives -1 at A, and pick 1 reaches -1 at
		// B, so each group gets half.
		int pick = new Random().nextInt(total);
		for (int i = 0; i < users.size(); i++) {
			pick -= odds.get(i);
			if (pick < 0) {
				return users.get(i);
			}
		}
		return findUser(false);
	}

	/**
	 * 升级用户或默认用户
	 */
	private static String findUser(boolean upgrade) {
		for (Field field : ABTest.class.getFields()) {
			TestUserModel model = field.getAnnotation(TestUserModel.class);
			if (model != null && (upgrade ? model.isUpGradeUser() : model.isDefaultUser())) {
				return userOf(field);
			}
		}
		// Null when no annotated field carries the requested flag.
		return null;
	}

	private static String userOf(Field field) {
		try {
			// The fields are static, so no instance is passed.
			return (String) field.get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
