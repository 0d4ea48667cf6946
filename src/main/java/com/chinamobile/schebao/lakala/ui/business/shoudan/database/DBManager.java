/*
 * Keeps one SQLite file with two tables behind a lazily created singleton. DBHelper creates both
 * tables the first time the file is opened. The device methods keep addresses unique and keep at
 * most one row marked default: setDeviceDefault clears every flag and then sets one, inside a
 * single transaction. TC records get their row id on insert, come back in insertion order and are
 * removed one by one by that id. Each call opens its own readable or writable database through the
 * helper and closes every cursor it makes.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: the Bluetooth readers the user has matched (one of them is the default that the
 * next discovery looks for), and the TC uploads that failed and wait for TcSyncManager to send
 * them again. Audio readers have no address, so only Bluetooth readers are kept.
 */
public class DBManager {

	private static final String DB_NAME = "shoudan.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_DEVICE = "device";
	private static final String TABLE_TC = "tc_info";

	/**
	 * Created on the first call to getInstance and shared by every later caller.
	 */
	private static DBManager instance;

	private final DBHelper helper;

	private DBManager(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Synchronized, so two threads calling at once cannot create two helpers on the same file.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			// The object returned by ApplicationExtension.getInstance() serves as the Context for
			// the helper for as long as the process lives.
			instance = new DBManager(ApplicationExtension.getInstance());
		}
		return instance;
	}

	/*********************************** 设备 *************************************/

	/**
	 * Returns the default reader, or null when none is marked default.
	 */
	public NLDevice getDefaultDevice() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordered by _id with a limit of 1, so if several rows were flagged, the earliest added
		// one would be returned.
		Cursor cursor = db.query(TABLE_DEVICE, new String[] { "name", "mac" },
				"is_default = ?", new String[] { "1" }, null, null, "_id", "1");
		try {
			if (cursor.moveToFirst()) {
				return toDevice(cursor.getString(0), cursor.getString(1), true);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Whether a reader with this address is stored.
	 */
	public boolean query(String mac) {
		// A null address returns false without running a query.
		if (mac == null) {
			return false;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		// "mac = ?" uses SQLite's default case-sensitive comparison, unlike NLDevice.equals, which
		// ignores case.
		Cursor cursor = db.query(TABLE_DEVICE, new String[] { "_id" }, "mac = ?",
				new String[] { mac }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Stores the reader, not as default. A reader already stored under the same address keeps its
	 * row.
	 */
	public void addDevice(NLDevice device) {
		// Rows without an address are skipped, because the mac column is NOT NULL.
		if (device == null || device.getMacAddress() == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", device.getName());
		values.put("mac", device.getMacAddress());
		values.put("is_default", 0);
		// Because mac is UNIQUE, adding an address that is already stored does nothing: the old
		// row keeps its name and its default flag.
		helper.getWritableDatabase().insertWithOnConflict(TABLE_DEVICE, null,
				values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Makes this reader the only default one. An unknown address leaves no default.
	 */
	public void setDeviceDefault(String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both updates commit together; if the second fails, the clearing done by the first is
		// rolled back and the old default stays.
		db.beginTransaction();
		try {
			ContentValues off = new ContentValues();
			off.put("is_default", 0);
			// Clears the flag on every row first, so after the second update at most one row, the
			// one whose address matches, is 1.
			db.update(TABLE_DEVICE, off, null, null);
			ContentValues on = new ContentValues();
			on.put("is_default", 1);
			db.update(TABLE_DEVICE, on, "mac = ?", new String[] { mac });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * All stored readers in the order they were added.
	 */
	public List<NLDevice> getDevices() {
		List<NLDevice> devices = new ArrayList<NLDevice>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_DEVICE, new String[] { "name", "mac",
				"is_default" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// The stored integer 1 becomes true; any other value becomes false.
				devices.add(toDevice(cursor.getString(0), cursor.getString(1),
						cursor.getInt(2) == 1));
			}
		} finally {
			cursor.close();
		}
		return devices;
	}

	/**
	 * Deleting the default reader leaves no default, so getDefaultDevice then returns null.
	 */
	public void deleteDevice(String mac) {
		helper.getWritableDatabase().delete(TABLE_DEVICE, "mac = ?",
				new String[] { mac });
	}

	private NLDevice toDevice(String name, String mac, boolean isDefault) {
		NLDevice device = new NLDevice();
		device.setName(name);
		device.setMacAddress(mac);
		device.setConnectType(ConnectType.BLUETOOTH);
		device.setDefault(isDefault);
		return device;
	}

	/*********************************** TC上送 *************************************/

	/**
	 * One TC upload waiting to be sent again.
	 */
	public static class TcRecord {
		public long id;
		public String busId;
		public String icc55;
		public String scpic55;
		public String tcValue;
		public String sid;
		public String swiperNo;
		public String syTm;
		public String sysRef;
		public String acinstcode;
	}

	public void addTcRecord(TcRecord record) {
		ContentValues values = new ContentValues();
		values.put("bus_id", record.busId);
		values.put("icc55", record.icc55);
		values.put("scpic55", record.scpic55);
		values.put("tc_value", record.tcValue);
		values.put("sid", record.sid);
		values.put("swiper_no", record.swiperNo);
		values.put("sy_tm", record.syTm);
		values.put("sys_ref", record.sysRef);
		values.put("acinstcode", record.acinstcode);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and id then holds that
		// value.
		record.id = helper.getWritableDatabase().insert(TABLE_TC, null, values);
	}

	/**
	 * The waiting uploads, oldest first.
	 */
	public List<TcRecord> getTcRecords() {
		List<TcRecord> records = new ArrayList<TcRecord>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The column order here must match the index reads below: _id is 0 and acinstcode is 9.
		Cursor cursor = db.query(TABLE_TC, new String[] { "_id", "bus_id",
				"icc55", "scpic55", "tc_value", "sid", "swiper_no", "sy_tm",
				"sys_ref", "acinstcode" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				TcRecord record = new TcRecord();
				record.id = cursor.getLong(0);
				record.busId = cursor.getString(1);
				record.icc55 = cursor.getString(2);
				record.scpic55 = cursor.getString(3);
				record.tcValue = cursor.getString(4);
				record.sid = cursor.getString(5);
				record.swiperNo = cursor.getString(6);
				record.syTm = cursor.getString(7);
				record.sysRef = cursor.getString(8);
				record.acinstcode = cursor.getString(9);
				records.add(record);
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	public void deleteTcRecord(long id) {
		// The id is passed as a string argument; SQLite compares it with the integer key as a
		// number.
		helper.getWritableDatabase().delete(TABLE_TC, "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Creates the tables when the database file does not exist yet.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1 is stored in the file; onUpgrade is called only when DB_VERSION is raised
			// above it.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The UNIQUE constraint on mac is what lets addDevice's CONFLICT_IGNORE drop duplicate
			// addresses.
			db.execSQL("CREATE TABLE " + TABLE_DEVICE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
					+ " mac TEXT NOT NULL UNIQUE, is_default INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_TC
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bus_id TEXT, icc55 TEXT,"
					+ " scpic55 TEXT, tc_value TEXT, sid TEXT, swiper_no TEXT, sy_tm TEXT,"
					+ " sys_ref TEXT, acinstcode TEXT)");
		}

		/**
		 * Leaves the existing tables as they are when the version is raised.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
