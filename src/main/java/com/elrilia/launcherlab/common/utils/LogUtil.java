/*
 * Writes the launcher's debug log to Logcat and, while debug logging is switched on, appends it to
 * rotating text files under CommConstant.LOG_DIR, and lets the user mail those files. The on/off
 * switch is a static field mirrored in the "is_log_open" preference: init restores it at startup,
 * and openLog and closeLog change it, create or drop the shared FileLog, and show or cancel the
 * debug notification. Each v/d/i/w/e call formats "[Class](function):msg", sends it to Logcat and
 * hands it to FileLog, which adds time, pid, tid and priority and appends it under a lock. sendLog
 * mails the files only once logging is closed, and deletes them five minutes later.
 */
package com.elrilia.launcherlab.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elrilia.launcherlab.LauncherProvider;

import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.constants.CommConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LogUtil {
	public static final String TAG = "launcher_lab";
	/**
	 * Every logging call reads it without a lock, and only init, openLog and closeLog change it.
	 */
	private static boolean sIsLogOpen = false;
	
	/**
	 * Null whenever logging is closed. Callers copy it to a local before use because closeLog can
	 * clear it at any time.
	 */
	private static FileLog sFileLog = null;

	public static final void init(Context context) {
		// Restores the switch saved by openLog and closeLog, so debug mode survives a restart. It
		// is false when the key was never written.
		sIsLogOpen = PreferencesManager.getInstance(context).getBoolean("is_log_open", false); 
		if (sIsLogOpen) {
			sFileLog = new FileLog();
			
			NotificationUtil.notifyDebugModelOpen(context);
		}
		
	}
	/** debug log file stored name prefix */
	public static final String LOG_FILE_PREFIX = "debug_log";
	public static final String LOG_FILE_SUFFIX = ".txt";
	/**
	 * Delay before sendLog deletes the files it mailed. Deleting sooner could remove the files
	 * before the mail app has read them.
	 */
	public static final int LOG_FILE_DELETE_DELAY_TIME = 1000 * 60 * 5; // 5 minutes

	public final static boolean isLogOpen() {
		return sIsLogOpen;
	}

	/**
	 * Appends formatted lines to the current log file. It starts a new file every
	 * LOG_COUNT_LIMIT_PER_FILE lines and deletes one old file whenever LOG_FILE_COUNT_LIMIT or
	 * more already exist.
	 */
	private static class FileLog {
		public static final int VERBOSE = 1;
		public static final int DEBUG = 2;
		public static final int INFO = 3;
		public static final int WARN = 4;
		public static final int ERROR = 5;
		public static final int ASSERT = 6;

		private static final int LOG_LEVEL_MIN = VERBOSE;

		/**
		 * Indexed directly by priority, so slot 0 is padding and VERBOSE through ASSERT map to V
		 * through A.
		 */
		private static final String[] PRIORITYS_STRING = new String[] { " ", "V", "D", "I", "W", "E",
				"A" };

		private static final int LOG_COUNT_LIMIT_PER_FILE = 20000;
		private static final int LOG_FILE_COUNT_LIMIT = 10;

		/**
		 * Guards the line counter, the current file and mLogDateFormat, because SimpleDateFormat
		 * is not thread-safe and several threads may log at once.
		 */
		private final Object mLOCK = new Object();
		private boolean mFirstLog = true;

		private File mCurLogFile;
		/**
		 * Lines written to mCurLogFile. When it is 0, a new file is created before the next write.
		 */
		private int mLogCount;

		private SimpleDateFormat mLogDateFormat;
		private SimpleDateFormat mLogFileDateFormat;

		public FileLog() {
			mLogDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			mLogFileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
		}

		public int vns(String tag, String msg) {
			return printlnLogToFile(VERBOSE, tag, msg);
		}

		public int dns(String tag, String msg) {
			return printlnLogToFile(DEBUG, tag, msg);
		}

		public int ins(String tag, String msg) {
			return printlnLogToFile(INFO, tag, msg);
		}

		public int wns(String tag, String msg) {
			return printlnLogToFile(WARN, tag, msg);
		}

		public int ens(String tag, String msg) {
			return printlnLogToFile(ERROR, tag, msg);
		}

		public int ens(String tag, String msg, Throwable tr) {
			return printlnLogToFile(ERROR, tag, msg + '\n' + getStackTraceString(tr));
		}

		/**
		 * Returns an empty trace for null, and also when any cause in the chain is an
		 * UnknownHostException, so the file then gets only the message.
		 */
		private static String getStackTraceString(Throwable tr) {
			if (tr != null) {
				for (Throwable t = tr; t != null; t = t.getCause()) {
					if (t instanceof UnknownHostException) {
						return "";
					}
				}

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				tr.printStackTrace(pw);
				return sw.toString();
			}
			return "";
		}

		/**
		 * 
		 * @return log files. if the log directory does not exist will return null
		 */
		public static File[] getLogFiles() {
			File logDir = new File(CommConstant.LOG_DIR);
			if (logDir.exists()) {
				File[] logFiles = logDir.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						// indexOf == 0 is a prefix test, so only names beginning with debug_log
						// are listed.
						return filename != null && filename.indexOf(LOG_FILE_PREFIX) == 0;
					}
				});
				// May still be null if listFiles fails, so callers check for null as well as for
				// an empty array.
				return logFiles;
			} else {
				return null;
			}
		}

		/**
		 * Deletes the one file that SortUtil.compareLogFile ranks lowest. A linear scan keeps the
		 * current pick and replaces it whenever it compares greater than the next file.
		 */
		private void deleteFirstLogFile(File[] logFiles) {
			if (null != logFiles && logFiles.length > 0) {
				File firstLog = logFiles[0];
				for (int i = 1, size = logFiles.length; i < size; i++) {
					File file = logFiles[i];
					if (SortUtil.compareLogFile(firstLog, file) > 0)
						firstLog = file;
				}
				firstLog.delete();
			}

		}

		private boolean createNewLogFile(Date date) {
			boolean createSuccessfully = false;
			File logDir = new File(CommConstant.LOG_DIR);
			try {
				// Removes a plain file sitting at the directory path so that mkdirs can create the
				// directory.
				if (logDir.exists() && !logDir.isDirectory())
					logDir.delete();

				if (!logDir.exists())
					logDir.mkdirs();

			} catch (SecurityException e) {
				// A SecurityException here means no file is created and mCurLogFile keeps its old
				// value.
				return createSuccessfully;
			}

			File[] logFiles = getLogFiles();
			// Only one file is removed per new file: with 10 present, one is deleted and the new
			// file brings the count back to 10.
			if (null != logFiles && logFiles.length >= LOG_FILE_COUNT_LIMIT) {
				deleteFirstLogFile(logFiles);
			}

			String dateString = mLogFileDateFormat.format(date);
			StringBuilder stringBulider = new StringBuilder(CommConstant.LOG_DIR);
			// The name is debug_log_ followed by the time in yyyy-MM-dd_HH-mm-ss.SSS form and
			// .txt. Two files started in the same millisecond share a name, and the existing file
			// is then reused.
			stringBulider.append(File.separator).append(LOG_FILE_PREFIX).append('_')
					.append(dateString).append(LOG_FILE_SUFFIX);

			mCurLogFile = new File(stringBulider.toString());
			if (!mCurLogFile.exists()) {
				try {
					mCurLogFile.createNewFile();
				} catch (IOException e) {
					// The caller has already reset mLogCount to 0, so the next log call tries to
					// create a file again.
					mCurLogFile = null;
					return createSuccessfully;
				}

			}
			createSuccessfully = true;
			return createSuccessfully;
		}

		@SuppressLint("SimpleDateFormat")
		private int printlnLogToFile(int priority, String tag, String msg) {
			int result = 0;
			// Priorities outside VERBOSE..ASSERT would index past PRIORITYS_STRING, so they are
			// rejected with an exception.
			if ((priority < FileLog.VERBOSE) || (priority > FileLog.ASSERT)) {
				throw new IllegalArgumentException("wrong priority =" + priority);
			}

			// Nothing is written, and 0 is returned, unless FileUtil.isExtStorageEnable() reports
			// true.
			if ((priority >= FileLog.LOG_LEVEL_MIN) && FileUtil.isExtStorageEnable()) {
				if (mFirstLog) {
					mFirstLog = false;
					// Writes the banner through this same method before the current line.
					// mFirstLog is already false, so the nested call skips this branch.
					ins("Log", "==========================Log init==========================");
				}

				Date date = new Date(System.currentTimeMillis());
				String dateStr;
				synchronized (mLOCK) {
					dateStr = mLogDateFormat.format(date);
				}


				int pid = android.os.Process.myPid();
				int tid = android.os.Process.myTid();

				StringBuilder strBuilder = new StringBuilder(dateStr);
				strBuilder.append(':');
				strBuilder.append('[').append(pid).append(']');
				strBuilder.append('[').append(tid).append(']');
				strBuilder.append(PRIORITYS_STRING[priority]).append('/');
				// Produces, for example, "<time>:[1234][1240]D/launcher_lab: [Foo](bar):hi"
				// followed by a newline.
				strBuilder.append(tag).append(':').append(' ').append(msg).append('\n');
				msg = strBuilder.toString();

				synchronized (mLOCK) {
					// Rotation happens when the count is 0 (the first line, or after a failure)
					// and after every 20000 lines. For example, the 20001st call sees 20000 %
					// 20000 == 0, resets the count to 0 and opens a new file.
					if (mLogCount % LOG_COUNT_LIMIT_PER_FILE == 0) {
						mLogCount = 0;
						if (!createNewLogFile(date)) {
							// If no file could be created, the line is dropped and the count stays
							// 0, so the next call tries again.
							return result;
						}
					}
					mLogCount++;

					if (null != mCurLogFile) {
						FileOutputStream outputStream = null;
						try {
							try {
								// The file is opened in append mode and closed for every line, so
								// each line is handed to the file system before the lock is
								// released.
								outputStream = new FileOutputStream(mCurLogFile, true);
								outputStream.write(msg.getBytes());
							} finally {
								if (outputStream != null) {
									outputStream.close();
								}
							}
						} catch (Exception e) {
							// a failed write makes the next log start a new file
							mCurLogFile = null;
							mLogCount = 0;
						}
						result = 1;
					}
				}
			}

			return result;
		}

	}

	/**
	 * Calling this while logging is already open changes nothing, so the existing FileLog and its
	 * file keep going.
	 */
	public static final void openLog(Context context) {
		if (sIsLogOpen)
			return;

		sIsLogOpen = true;
		sFileLog = new FileLog();

		NotificationUtil.notifyDebugModelOpen(context);
		
		PreferencesManager.getInstance(context).putBoolean("is_log_open", true);
	}

	public static final void closeLog(Context context) {
		if (sIsLogOpen) {
			sIsLogOpen = false;
			// Dropping the FileLog means the next openLog starts with a fresh line count and a new
			// file.
			sFileLog = null;

			NotificationUtil.cancelDebugModelNotification(context);
			PreferencesManager.getInstance(context).putBoolean("is_log_open", false);
	
		}
	}

	public static final void sendLog(final Context context) {

		TaskManager.execAsynTask(new Runnable() {

			@Override
			public void run() {
				// Runs as a background task. If logging has been reopened by then, nothing is sent
				// or deleted.
				if (!sIsLogOpen) {
					final File[] logFiles = FileLog.getLogFiles();
					sendMail(context, logFiles);
					TaskManager.execAsynTaskDelay(new Runnable() {

						@Override
						public void run() {
							// deleteLogFile checks the switch again, so the files are kept if
							// logging was reopened during the delay. Only the array captured
							// before mailing is deleted.
							deleteLogFile(logFiles);
						}
					}, LOG_FILE_DELETE_DELAY_TIME);
				}

			}

		});
	}

	public static void deleteLogFile(File[] logFiles) {
		if (!sIsLogOpen && logFiles != null) {
			for (File file : logFiles) {
				file.delete();
			}
		}
	}

	private static void sendMail(Context context, File[] logFiles) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		// NEW_TASK is needed because context may not be an Activity. The read grant lets the
		// receiving app open the provider URIs.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String[] receiver = new String[] { "debug-reports@mail.example" };
		// The subject ends with _v and the version name from DeviceUtil.
		String versionString = "_v" + DeviceUtil.getVersionName(context);
		String subject = "Launcher Lab" + versionString + " debug log";
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		String body = MessageFormat.format("Debug log files send at {0}", new Date().toString());
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		ArrayList<Uri> logFileUriList = new ArrayList<Uri>();
		if (logFiles != null) {
			for (File logFile : logFiles) {
				// From Android 7 a file URI handed to another app fails: the provider serves the file.
				logFileUriList.add(android.os.Build.VERSION.SDK_INT < 24 ? Uri.fromFile(logFile)
						: Uri.parse("content://" + LauncherProvider.AUTHORITY + "/log/" + logFile.getName()));
			}
		}

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logFileUriList);

		emailIntent.setType("text/plain");

		try {
			// Any exception, such as no app handling the send, is swallowed. The files are still
			// deleted after the delay.
			context.startActivity(emailIntent);
		} catch (Exception e) {

		}
	}

	public static final void v(final Class<?> cls, final String function, String msg) {
		v(TAG, cls, function, msg);
	}

	public static final void v(final String tag, final Class<?> cls, final String function, String msg) {
		if (sIsLogOpen) {
			if (null == msg)
				msg = "";
			// Fills the pattern in order: class Foo, function bar and msg hi give [Foo](bar):hi.
			// cls must not be null.
			msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });

			Log.v(tag, msg);

			// The local copy means closeLog clearing sFileLog on another thread cannot cause a
			// NullPointerException between the check and the call.
			FileLog fileLog = sFileLog;
			if (null != fileLog)
				fileLog.vns(tag, msg);
		}
	}

	public static final void d(final Class<?> cls, final String function, String msg) {
		d(TAG, cls, function, msg);
	}

	public static final void d(final String tag, final Class<?> cls, final String function, String msg) {
		if (sIsLogOpen) {
			if (null == msg)
				msg = "";
			msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });
			Log.d(tag, msg);
			FileLog fileLog = sFileLog;
			if (null != fileLog)
				fileLog.dns(tag, msg);
		}
	}

	public static final void i(final Class<?> cls, final String function, String msg) {
		i(TAG, cls, function, msg);
	}

	public static final void i(final String tag, final Class<?> cls, final String function, String msg) {
		if (sIsLogOpen) {
			if (null == msg)
				msg = "";
			msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });
			Log.i(tag, msg);
			FileLog fileLog = sFileLog;
			if (null != fileLog)
				fileLog.ins(tag, msg);
		}
	}

	public static final void w(final Class<?> cls, final String function, String msg) {
		w(TAG, cls, function, msg);
	}

	public static final void w(final String tag, final Class<?> cls, final String function, String msg) {
		if (sIsLogOpen) {
			if (null == msg)
				msg = "";
			msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });
			Log.w(tag, msg);
			FileLog fileLog = sFileLog;
			if (null != fileLog)
				fileLog.wns(tag, msg);
		}
	}

	public static final void e(final Class<?> cls, final String function, String msg) {
		e(TAG, cls, function, msg);
	}

	public static final void e(final String tag, final Class<?> cls, final String function, String msg) {
		// Unlike v/d/i/w, errors always go to Logcat, even when logging is closed. The file gets
		// them only while a FileLog exists.
		if (null == msg)
			msg = "";
		msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });
		Log.e(tag, msg);
		FileLog fileLog = sFileLog;
		if (null != fileLog)
			fileLog.ens(tag, msg);
	}

	public static final void e(final Class<?> cls, final String function, String msg, Throwable tr) {
		e(TAG, cls, function, msg, tr);

	}

	public static final void e(final String tag, final Class<?> cls, final String function, String msg,
			Throwable tr) {
		if (null == msg)
			msg = "";
		msg = MessageFormat.format("[{0}]({1}):{2}", new Object[] { cls.getSimpleName(), function, msg });
		// The file copy gets the trace through getStackTraceString, which leaves it out when any
		// cause is an UnknownHostException.
		Log.e(tag, msg, tr);
		FileLog fileLog = sFileLog;
		if (null != fileLog)
			fileLog.ens(tag, msg, tr);

	}

}
