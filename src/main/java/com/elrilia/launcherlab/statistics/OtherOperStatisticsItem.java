/*
 * Statistics record for other desktop operations. Every constructor fixes the function ID at 340,
 * either directly or by chaining to a constructor that does, and leaves the fields it does not
 * take empty. uploadStaticData passes the full nine-field string from toString to
 * LauncherStatisticsManager along with the values 101 and 340.
 */
package com.elrilia.launcherlab.statistics;

import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;

/**
 * 
 * <br>类描述:桌面其他操作 
 */
public class OtherOperStatisticsItem extends CommonStatisticsItem {

	/**
	 * 
	 * <br>功能简述:构造函数
	 * @param operationCode
	 * @param operationResult
	 */
	public OtherOperStatisticsItem(String operationCode,
			String operationResult) {
		super(340, operationCode,
				operationResult);
	}

	public OtherOperStatisticsItem(String statisticsObject,
			String operationCode, String operationResult) {
		this(statisticsObject, operationCode, operationResult, "", "", "", "",
				"");
	}

	/**
	 * 
	 * <br>功能简述:构造函数
	 * @param operationCode 操作代码
	 * @param operationResult 操作结果
	 * @param tab 页签
	 */
	public OtherOperStatisticsItem(String operationCode,
			String operationResult, int tab) {
		// The integer tab is stored as its decimal text, so tab 2 becomes "2"; every other field
		// except code and result stays empty.
		this("", operationCode, operationResult, "", String.valueOf(tab), "",
				"", "");
	}

	public OtherOperStatisticsItem(String statisticsObject,
			String operationCode, String operationResult, String tab) {
		// Goes through the six-argument base constructor, so location, association object and
		// remarks stay empty.
		super(340,
				statisticsObject, operationCode, operationResult, "", tab);
	}

	public OtherOperStatisticsItem(String statisticsObject,
			String operationCode, String operationResult, String tab,
			int associationObject) {
		// The tab goes into the tab field and the integer association object becomes its decimal
		// text; entry, location and remarks stay empty.
		this(statisticsObject, operationCode, operationResult, "", tab, "",
				String.valueOf(associationObject), "");
	}

	public OtherOperStatisticsItem(String statisticsObject,
			String operationCode, String operationResult, String entry,
			String tab) {
		super(340,
				statisticsObject, operationCode, operationResult, entry, tab);
	}

	public OtherOperStatisticsItem(String statisticsObject,
			String operationCode, String operationResult, String entry,
			String tab, String location, String associationObject,
			String remarks) {
		super(340,
				statisticsObject, operationCode, operationResult, entry, tab,
				location, associationObject, remarks);
	}

	/**
	 * <br>功能简述:上传统计数据
	 */
	public void uploadStaticData() {
		LauncherStatisticsManager.uploadStaticData(101,
				340, toString());
	}

	@Override
	public String toString() {
		// Adds nothing to the base output, so the uploaded string ends with the remarks.
		return super.toString();
	}

}
