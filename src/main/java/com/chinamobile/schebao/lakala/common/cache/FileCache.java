/*
 * A file-backed ICache that stores each entry as two files in a filecache subdirectory: the raw
 * bytes in key.data, and a two-line meta file holding the expiry milliseconds and the app version.
 * write creates both files, readMeta parses the meta file back into two strings, and isExpire
 * combines that meta with whether the data file exists. get opens the data file only when the
 * entry is not expired, while getExpiredData opens it regardless. setCacheLocation switches every
 * later lookup to the chosen directory, so entries written in the other directory are then no
 * longer found.
 */
package com.chinamobile.schebao.lakala.common.cache;

import android.content.Context;

import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件缓存：每条记录为目录下的 &lt;key&gt;.data(内容)和 &lt;key&gt;.meta(过期时刻和应用版本)。
 * put 的数据为 byte[]，get 返回 InputStream。
 */
public class FileCache implements ICache<byte[], InputStream> {

	/** 缓存位置：应用文件目录 */
	public static final int LOCATION_FILES = 1;
	/** 缓存位置：应用缓存目录 */
	public static final int LOCATION_CACHE = 2;

	private static final String DIR_NAME = "filecache";
	private static final String DATA_SUFFIX = ".data";
	private static final String META_SUFFIX = ".meta";

	private final Context context;
	private File cacheDir;

	public FileCache(Context context) {
		this.context = context;
		setCacheLocation(LOCATION_FILES);
	}

	public void setCacheLocation(int location) {
		// Any value other than LOCATION_CACHE, including unknown ones, selects the files
		// directory.
		File base = location == LOCATION_CACHE ? context.getCacheDir() : context.getFilesDir();
		cacheDir = new File(base, DIR_NAME);
		// The result of mkdirs is ignored; if the directory cannot be created, later writes fail
		// and return false.
		cacheDir.mkdirs();
	}

	@Override
	public InputStream get(CacheKey key) {
		// The returned stream is open, and the caller must close it.
		return isExpire(key) ? null : getExpiredData(key);
	}

	@Override
	public boolean put(CacheKey key, ExpireDate absolute, byte[] obj) {
		return write(key, absolute, obj, "");
	}

	@Override
	public boolean putWithAppVer(CacheKey key, ExpireDate absolute, byte[] obj) {
		return write(key, absolute, obj, Util.getAppVersionCode());
	}

	@Override
	public InputStream getExpiredData(CacheKey key) {
		File file = dataFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			new Debugger().log(e);
			return null;
		}
	}

	@Override
	public boolean isExist(CacheKey key) {
		return dataFile(key).exists();
	}

	/**
	 * 不存在、无过期时间、已过期，或以其他应用版本保存的记录都算过期
	 */
	@Override
	public boolean isExpire(CacheKey key) {
		String[] meta = readMeta(key);
		// An entry needs both files: data without meta, or meta without data, counts as expired.
		if (meta == null || !isExist(key)) {
			return true;
		}
		// meta[1] is the app version. A non-empty value that differs from the current version
		// code, for example "12" against "13", expires the entry.
		if (meta[1].length() > 0 && !meta[1].equals(Util.getAppVersionCode())) {
			return true;
		}
		// An empty expiry means none was given and counts as expired, as in DatabaseCache. A
		// non-numeric first line makes Long.parseLong throw NumberFormatException out of this
		// method.
		return meta[0].length() == 0 || new ExpireDate(Long.parseLong(meta[0])).isExpire();
	}

	@Override
	public ExpireDate getExpireDate(CacheKey key) {
		String[] meta = readMeta(key);
		if (meta == null || meta[0].length() == 0) {
			return null;
		}
		return new ExpireDate(Long.parseLong(meta[0]));
	}

	@Override
	public void remove(CacheKey key) {
		dataFile(key).delete();
		metaFile(key).delete();
	}

	@Override
	public Iterator<CacheKey> keyIterator() {
		List<CacheKey> keys = new ArrayList<CacheKey>();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(DATA_SUFFIX)) {
					CacheKey key = CacheKey.generate("");
					// The key's encoded text is the file name without .data; meta files are
					// skipped, so each entry is listed once.
					key.setKeyEncode(name.substring(0, name.length() - DATA_SUFFIX.length()));
					keys.add(key);
				}
			}
		}
		return keys.iterator();
	}

	@Override
	public void removeExpire() {
		Iterator<CacheKey> it = keyIterator();
		while (it.hasNext()) {
			CacheKey key = it.next();
			if (isExpire(key)) {
				remove(key);
			}
		}
	}

	private File dataFile(CacheKey key) {
		return new File(cacheDir, key.toString() + DATA_SUFFIX);
	}

	private File metaFile(CacheKey key) {
		return new File(cacheDir, key.toString() + META_SUFFIX);
	}

	private boolean write(CacheKey key, ExpireDate date, byte[] data, String appVersion) {
		// For example, expiry 5000 with version "13" gives the text 5000, a newline, then 13; a
		// null date leaves the first line empty.
		String meta = (date == null ? "" : String.valueOf(date.getTime())) + "\n" + appVersion;
		try {
			// Data is written before meta. If the meta write fails, the data file is left without
			// meta, and isExpire reports the entry as expired.
			writeFile(dataFile(key), data);
			writeFile(metaFile(key), meta.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			new Debugger().log(e);
			return false;
		}
	}

	private void writeFile(File file, byte[] data) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/**
	 * @return {过期时刻, 应用版本}，均可能为""；无记录时为null
	 */
	private String[] readMeta(CacheKey key) {
		File file = metaFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// The file length sizes the buffer, and readFully reads exactly that many bytes. If
			// the file shrinks meanwhile, it throws EOFException, which the catch below turns into
			// null.
			byte[] bytes = new byte[(int) file.length()];
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			// The limit -1 keeps empty trailing parts, so "5000" followed by a newline splits into
			// "5000" and "" instead of losing the version slot.
			String[] parts = new String(bytes, "UTF-8").split("\n", -1);
			// A file with no newline yields an empty version rather than an index error.
			return new String[] { parts[0], parts.length > 1 ? parts[1] : "" };
		} catch (IOException e) {
			new Debugger().log(e);
			return null;
		}
	}
}
