package com.elrilia.launcherlab;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * 桌面数据库的ContentProvider：content://AUTHORITY/表名 对应数据库中的同名表
 */
public class LauncherProvider extends ContentProvider {

	public static final String AUTHORITY = "com.elrilia.launcherlab.provider.LauncherProvider";

	/**
	 * 数据库重建（首次运行或重置）后的通知
	 */
	public static final Uri DATABASE_RESET_URI = Uri.parse("content://" + AUTHORITY + "/database_reset");

	/**
	 * 数据库升级后的通知
	 */
	public static final Uri DATABASE_UPGRADE_URI = Uri.parse("content://" + AUTHORITY + "/database_upgrade");

	private DatabaseHelper mDatabaseHelper;

	/**
	 * 在此创建DatabaseHelper，首次运行时建表与默认桌面的加载排在桌面加载之前
	 */
	@Override
	public boolean onCreate() {
		mDatabaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDatabaseHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mDatabaseHelper.getWritableDatabase().insert(table(uri), null, values);
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		String table = table(uri);
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (db.insert(table, null, value) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDatabaseHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDatabaseHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	/**
	 * 批量操作在一个事务中完成
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** content://AUTHORITY/log/name reads the debug log file name, which a mail app is granted. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		if (!"log".equals(uri.getPathSegments().get(0))) {
			throw new java.io.FileNotFoundException(uri.toString());
		}
		String name = uri.getLastPathSegment();
		if (name == null || name.contains("/") || ".".equals(name) || "..".equals(name)) {
			throw new java.io.FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new java.io.File(CommConstant.LOG_DIR, name),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
