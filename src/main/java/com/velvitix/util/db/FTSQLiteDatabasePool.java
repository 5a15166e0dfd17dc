package com.velvitix.util.db;

import android.content.Context;

import com.velvitix.util.Logger;

/**
 * 数据库连接池：整个应用共用一个打开的连接
 */
public class FTSQLiteDatabasePool {
	private Context context;
	private String name;
	private FTSQLiteDatabase database;

	public FTSQLiteDatabasePool(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * 取得数据库，打开失败时返回null
	 */
	public synchronized FTSQLiteDatabase getSQLiteDatabase() {
		if (database == null) {
			try {
				database = new FTSQLiteDatabase(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
			} catch (Exception e) {
				Logger.e("FTSQLiteDatabasePool", e);
			}
		}
		return database;
	}

	/**
	 * 归还数据库；共用的连接保持打开，之后仍可使用
	 */
	public void releaseSQLiteDatabase(FTSQLiteDatabase sqLiteDatabase) {
	}
}
