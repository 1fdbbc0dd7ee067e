package com.elrilia.launcherlab.statistics;

/**
 * Statistics record for theme functions, with function ID 362 and an extra advertisement ID field.
 * Its shorter constructors all chain to the nine-argument one and leave the advertisement ID
 * empty. toString reuses the base toChildString and then appends the advertisement ID and the
 * remarks. The advertisement ID therefore sits between the association object and the remarks,
 * giving ten values in all.
 */
public class ThemeStaticiticsItem extends CommonStatisticsItem {

	/*
	 * 主题功能ifid
	 */
	private final static int FUNCTION_ID = 362;
	
	private String mAdvId; // 广告ID

	public ThemeStaticiticsItem(String operationCode, String operationResult) {

		this("", operationCode, operationResult, "", "", "", "", "", "");
	}

	public ThemeStaticiticsItem(String statisticsObject,
			String operationCode, String operationResult) {

		this(statisticsObject, operationCode, operationResult, "", "", "", "",
				"", "");
	}

	public ThemeStaticiticsItem(String statisticsObject,
			String operationCode, String operationResult,
			String associationObject) {

		this(statisticsObject, operationCode, operationResult, "", "", "",
				associationObject, "", "");
	}

	public ThemeStaticiticsItem(String statisticsObject,
			String operationCode, String operationResult, String entry,
			String tab, String location, String associationObject,
			String advId, String remarks) {

		super(FUNCTION_ID, statisticsObject, operationCode, operationResult,
				entry, tab, location, associationObject, remarks);

		mAdvId = advId;
	}

	/**
	 * 
	 * 描述:重写统计项基类的toString方法
	 * 
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		// This separator is needed because toChildString ends on the association object with no
		// trailing "||".
		sb.append(super.toChildString()).append("||");
		sb.append(mAdvId).append("||");
		sb.append(mRemarks);

		return sb.toString();
	}

}
