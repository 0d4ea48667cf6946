/*
 * A SQLite-backed ICache that stores string values in one table, keyed by CacheKey.toString(),
 * with an optional absolute expiry in milliseconds and an optional app version. Every write goes
 * through write, which replaces any existing row. Every per-key read goes through query, which
 * selects data, expire and appver in that order, so the column indexes 0, 1 and 2 used elsewhere
 * line up. get returns data only when isExpire is false, whereas getExpiredData ignores expiry.
 */
package com.chinamobile.schebao.lakala.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库缓存：表 cache(cachekey, data, expire, appver)，put 的数据为字符串。
 */
public class DatabaseCache implements ICache<String, String> {

	private static final String DB_NAME = "cache.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "cache";
	private static final String COL_KEY = "cachekey";
	private static final String COL_DATA = "data";
	private static final String COL_EXPIRE = "expire";
	private static final String COL_APPVER = "appver";

	private final SQLiteOpenHelper helper;

	public DatabaseCache(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// cachekey is the primary key; the CONFLICT_REPLACE insert relies on it to
				// overwrite an entry instead of adding a second row.
				db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, "
						+ COL_DATA + " TEXT, " + COL_EXPIRE + " INTEGER, " + COL_APPVER + " TEXT)");
			}

			// Empty while only version 1 exists. If DB_VERSION is raised without code here, the
			// existing table is kept unchanged.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public String get(CacheKey key) {
		// This makes two separate queries, one for expiry and one for the data; if the row is
		// removed between them, the result is null.
		return isExpire(key) ? null : getExpiredData(key);
	}

	@Override
	public boolean put(CacheKey key, ExpireDate absolute, String obj) {
		// An empty appver marks the entry as valid for every app version.
		return write(key, absolute, obj, "");
	}

	@Override
	public boolean putWithAppVer(CacheKey key, ExpireDate absolute, String obj) {
		// Ties the entry to the current version code, so isExpire treats it as expired once the
		// version code changes.
		return write(key, absolute, obj, Util.getAppVersionCode());
	}

	@Override
	public String getExpiredData(CacheKey key) {
		Cursor cursor = query(key);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public boolean isExist(CacheKey key) {
		Cursor cursor = query(key);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 不存在、无过期时间、已过期，或以其他应用版本保存的记录都算过期
	 */
	@Override
	public boolean isExpire(CacheKey key) {
		Cursor cursor = query(key);
		try {
			// Index 1 is expire. A row written with a null ExpireDate has no expiry, counts as
			// expired, and is never returned by get.
			if (!cursor.moveToFirst() || cursor.isNull(1)) {
				return true;
			}
			String appVersion = cursor.getString(2);
			// For example, an entry stored under "12" while the app reports "13" is expired,
			// whereas an entry stored with an empty version passes this check.
			if (!Util.isEmpty(appVersion) && !appVersion.equals(Util.getAppVersionCode())) {
				return true;
			}
			// The entry is expired once the current time reaches the stored millisecond value.
			return new ExpireDate(cursor.getLong(1)).isExpire();
		} finally {
			cursor.close();
		}
	}

	@Override
	public ExpireDate getExpireDate(CacheKey key) {
		Cursor cursor = query(key);
		try {
			if (!cursor.moveToFirst() || cursor.isNull(1)) {
				return null;
			}
			return new ExpireDate(cursor.getLong(1));
		} finally {
			cursor.close();
		}
	}

	@Override
	public void remove(CacheKey key) {
		helper.getWritableDatabase().delete(TABLE, COL_KEY + "=?", new String[] { key.toString() });
	}

	@Override
	public Iterator<CacheKey> keyIterator() {
		List<CacheKey> keys = new ArrayList<CacheKey>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { COL_KEY }, null,
				null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Each key is rebuilt from the stored text with setKeyEncode rather than generated
				// from an original value.
				CacheKey key = CacheKey.generate("");
				key.setKeyEncode(cursor.getString(0));
				keys.add(key);
			}
		} finally {
			cursor.close();
		}
		return keys.iterator();
	}

	@Override
	public void removeExpire() {
		Iterator<CacheKey> it = keyIterator();
		while (it.hasNext()) {
			CacheKey key = it.next();
			// All keys are collected before any removal, so deleting rows cannot disturb an open
			// cursor.
			if (isExpire(key)) {
				remove(key);
			}
		}
	}

	private Cursor query(CacheKey key) {
		return helper.getReadableDatabase().query(TABLE,
				new String[] { COL_DATA, COL_EXPIRE, COL_APPVER }, COL_KEY + "=?",
				new String[] { key.toString() }, null, null, null);
	}

	private boolean write(CacheKey key, ExpireDate date, String data, String appVersion) {
		ContentValues values = new ContentValues();
		values.put(COL_KEY, key.toString());
		values.put(COL_DATA, data);
		// A null date is stored as SQL NULL, which both isExpire and getExpireDate read as no
		// expiry.
		if (date == null) {
			values.putNull(COL_EXPIRE);
		} else {
			values.put(COL_EXPIRE, date.getTime());
		}
		values.put(COL_APPVER, appVersion);
		// insertWithOnConflict returns -1 on failure, which this method turns into false.
		return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}
