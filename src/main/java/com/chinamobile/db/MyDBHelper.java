/*
 * Hands out one shared SQLite helper for chinamobile.db. getInstance first copies a bundled raw
 * database into the app's database path when no file is there yet. It then builds the helper on
 * the first call and returns that same object afterwards. onCreate adds the tables described by
 * the BindParams and NfcAid classes.
 */
package com.chinamobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.dbmodel.BindParams;
import com.chinamobile.dbmodel.NfcAid;
import com.chinamobile.schebao.R;
import com.newland.lqq.DaoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String dbname = "chinamobile.db";

	private static MyDBHelper mdb;

	private MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static MyDBHelper getInstance(Context context) {
		// Runs on every call, but once a copy has succeeded the exists check below makes it return
		// at once.
		initdb(context);

		if (mdb == null)
			mdb = new MyDBHelper(context, dbname, null, 1);
		return mdb;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL(DaoUtil.createTableSQL(BindParams.class));
		db.execSQL(DaoUtil.createTableSQL(NfcAid.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 初始化数据库
	 * 
	 * @param context
	 */
	private static void initdb(Context context) {
		// The raw database is copied to the file the helper opens (databases/chinamobile.db).
		File f = context.getDatabasePath(dbname);
		if (f.exists())
			return;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {

			in = new BufferedInputStream(context.getResources()
					.openRawResource(R.raw.chinamobile));

			// The databases directory may not exist yet, and FileOutputStream cannot create the
			// file without it.
			f.getParentFile().mkdirs();
			out = new BufferedOutputStream(new FileOutputStream(f));

			// Copies in 5120-byte chunks until read returns -1 at the end of the resource.
			byte[] b = new byte[5 * 1024];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			out.flush();
			return;
		} catch (Exception e) {
			// 复制失败时删除不完整的文件
			if (f.exists())
				f.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}

		}

	}

}
