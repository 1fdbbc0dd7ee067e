/*
 * Holds one statistics record as a function ID plus eight text fields and turns it into a single
 * string with the fields joined by "||". The shorter constructors chain to the nine-argument one
 * and fill the fields they don't take with empty strings. toString writes all nine values.
 * toChildString stops after the association object and leaves out the remarks, so a subclass can
 * insert its own fields and then append the remarks itself.
 */
package com.elrilia.launcherlab.statistics;

/**
 * <br>
 * 类描述:统计项基类
 */
public class CommonStatisticsItem {

	protected int mFunctionId; // 功能ID

	protected String mStatisticsObject; // 统计对象

	protected String mOperationCode; // 操作代码

	protected String mOperationResult; // 操作结果

	protected String mEntry; // 入口

	protected String mTab; // 页签

	protected String mLocation; // 位置

	protected String mAssociationObject; // 关联对象

	protected String mRemarks; // 备注

	public CommonStatisticsItem(int functionId, String operationCode,
			String operationResult) {
		this(functionId, "", operationCode, operationResult, "", "", "", "", "");
	}

	public CommonStatisticsItem(int functionId, String operationCode,
			String operationResult, String remarks) {
		this(functionId, "", operationCode, operationResult, "", "", "", "",
				remarks);
	}

	public CommonStatisticsItem(int functionId, String statisticsObject,
			String operationCode, String operationResult, String entry,
			String tab) {
		this(functionId, statisticsObject, operationCode, operationResult,
				entry, tab, "", "", "");
	}

	public CommonStatisticsItem(int functionId, String statisticsObject,
			String operationCode, String operationResult, String entry,
			String tab, String location, String associationObject,
			String remarks) {
		mFunctionId = functionId;
		mStatisticsObject = statisticsObject;
		mOperationCode = operationCode;
		mOperationResult = operationResult;
		mEntry = entry;
		mTab = tab;
		mLocation = location;
		mAssociationObject = associationObject;
		mRemarks = remarks;
	}

	/**
	 * Writes eight values with seven separators and no trailing one. Example: ID 5, code "a",
	 * result "b" with every other field empty gives 5||||a||b|||||||| (the last three values are
	 * empty). A null field is written as the text null.
	 */
	protected String toChildString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mFunctionId).append("||"); // 功能ID
		sb.append(mStatisticsObject).append("||"); // 统计对象
		sb.append(mOperationCode).append("||"); // 操作代码
		sb.append(mOperationResult).append("||"); // 操作结果
		sb.append(mEntry).append("||"); // 入口
		sb.append(mTab).append("||"); // 页签
		sb.append(mLocation).append("||"); // 位置
		sb.append(mAssociationObject);
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mFunctionId).append("||"); // 功能ID
		sb.append(mStatisticsObject).append("||"); // 统计对象
		sb.append(mOperationCode).append("||"); // 操作代码
		sb.append(mOperationResult).append("||"); // 操作结果
		sb.append(mEntry).append("||"); // 入口
		sb.append(mTab).append("||"); // 页签
		sb.append(mLocation).append("||"); // 位置
		sb.append(mAssociationObject).append("||"); // 关联对象
		sb.append(mRemarks);
		return sb.toString();
	}
}
