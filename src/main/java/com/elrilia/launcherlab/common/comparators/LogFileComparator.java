/*
 * Sorts log files by the timestamp embedded in their names, oldest first, parsing each name again
 * on every comparison.
 */
package com.elrilia.launcherlab.common.comparators;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class LogFileComparator implements Comparator<File> {

	private SimpleDateFormat mLogFileDateFormat;
	
	public LogFileComparator() {
		mLogFileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
	}
	
	@Override
	public int compare(File lhs, File rhs) {
		String lFileName = lhs.getName();
		String rFileName = rhs.getName();
		
		long lcT = getCreateTimeFromFileName(lFileName);
		long rcT = getCreateTimeFromFileName(rFileName);
		
		int compareResult;
		// Compares explicitly instead of subtracting, so large time differences cannot overflow
		// when narrowed to int.
		if (lcT < rcT) {
			compareResult = -1;
		} else if (lcT == rcT) {
			compareResult = 0;
		} else {
			compareResult = 1;
		}
		return compareResult;
	}
	
	/**
	 * Removes the debug_log and .txt parts and parses the rest with the yyyy-MM-dd_HH-mm-ss.SSS
	 * pattern; a name that fails to parse yields 0, so it sorts before every parsed file and
	 * equals other unparsable names.
	 */
	private long getCreateTimeFromFileName(String logFileName) {
		String dateStr = logFileName.replace("debug_log", "");
		dateStr = dateStr.replace(".txt", "");
		long time = 0;
		try {
			Date fileCreateDate = mLogFileDateFormat.parse(dateStr);
			time = fileCreateDate.getTime();
		} catch (ParseException e) {
		}
		return time;
	}
}
