/*
 * Keeps a JSON theme-image config in the app's internal files directory and compares it with a
 * server copy to decide what to download. initUpdateConfigFile copies the bundled asset over the
 * internal file when the file is missing, or when the app version code differs from the one saved
 * in default SharedPreferences. A config is handled as a list of string maps: entry 0 holds the
 * theme header fields and each later entry describes one file. getLocalConfigList parses the file,
 * getNeedUpdateList compares local and server lists, and updateConfigFile writes a list back over
 * the same file.
 */
package com.chinamobile.schebao.lakala.bll.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateThemeImgManager {

	public static final String BASE_PATH = "data/data/com.fenvetix.shoudan/";
	// 更新文件存放的基本路径【zip包文件路径】
	public static final String CONFIG_FILE_TEMP_PATH = "data/data/com.fenvetix.shoudan/themeimages/";
	// 更新文件路径【本地更新文件配置文件放在】
	private static final String CONFIG_FILE_PATH = ApplicationExtension.getInstance().getFilesDir().getPath() + "/";
	/**
	 * One name serves as the asset to copy from, the openFileOutput target and the file checked
	 * under CONFIG_FILE_PATH. openFileOutput writes into getFilesDir(), which is what
	 * CONFIG_FILE_PATH holds. That path is resolved once when this class loads, so
	 * ApplicationExtension must already be available then.
	 */
	private static final String CONFIG_FILE_NAME = "update_theme.config";
	
	/**
	 * zip包关键字
	 */
	public static final String THEME_ZIP_FILE_NAME = "theme.zip";

	private static UpdateThemeImgManager instance;

	/** zip包更新方式 */
	public static final String ZIP_UPDATE_MODE = "zip";

	/** 文件单位更新方式 */
	public static final String FILE_UPDATE_MODE = "file";

	private UpdateThemeImgManager() {
	}

	public static synchronized UpdateThemeImgManager getInstance() {
		if (instance == null)
			instance = new UpdateThemeImgManager();
		return instance;
	}

	/**
	 * 检测更新设置文件
	 */
	public void initUpdateConfigFile() {
		// True only when the files directory and the config file both exist; a false result forces
		// a copy below, whatever version is saved.
		boolean bOk = checkConfigExsits();

		try {
			// 取得SharedPreferences对象
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ApplicationExtension
							.getInstance().getApplicationContext());
			// 0 is the default when no version was ever saved, so on a first run any non-zero app
			// version triggers a copy, e.g. saved 0 against app 12.
			int updateVersionCode = sp.getInt("updateVersionCode", 0);

			int appVersionCode = Integer.parseInt(Util.getAppVersionCode());

			if (bOk) {
				if (updateVersionCode != appVersionCode) {
					Util.log("fenvetix_tag", "start copry config file");
					// The version is saved only after the copy returns, so an IOException from the
					// copy skips the save and the next call tries the copy again.
					copyUpdateConfigFile();
					// 取得编辑对象
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("updateVersionCode", appVersionCode);
					editor.commit();
				}
			} else {
				Util.log("fenvetix_tag", "start copry config file");
				copyUpdateConfigFile();
				// 取得编辑对象
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("updateVersionCode", appVersionCode);
				editor.commit();
			}

		} catch (IOException e) {
			new Debugger().log(e);
		}

	}

	/**
	 * 检测文件是否存在
	 * 
	 * @return
	 */
	private boolean checkConfigExsits() {
		boolean result = false;
		File File = new File(CONFIG_FILE_PATH);
		File file = new File(CONFIG_FILE_PATH, CONFIG_FILE_NAME);
		// A missing directory is created and the method returns false without looking for the
		// file.
		if (!File.exists()) {
			File.mkdirs();
		} else {
			if (!file.exists()) {
				Util.log("fenvetix_tag", "create new file dir");
			} else
				result = true;
		}
		return result;
	}

	/**
	 * 拷贝文件到磁盘
	 * 
	 * @throws IOException
	 */
	private void copyUpdateConfigFile() throws IOException {
		Context context = ApplicationExtension.getInstance();
		InputStream inputStream = context.getAssets().open(
				CONFIG_FILE_NAME);
		OutputStream outputStream = null;
		try {
		outputStream = context.openFileOutput(
				CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		int length;
		// The buffer is sized from available(), and the loop copies chunk by chunk until read
		// returns 0 or -1. MODE_PRIVATE truncates, so any earlier internal copy is replaced rather
		// than appended to.
		byte[] buffer = new byte[inputStream.available()];
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		} finally {
		if (outputStream != null) {
			outputStream.close();
		}
		inputStream.close();
		}

		Util.log("fenvetix_tag", "copy update config file done");
	}

	/**
	 * 获取本地json数据
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getJsonDataString() throws Exception {
		File f = new File(CONFIG_FILE_PATH, CONFIG_FILE_NAME);
		if (!f.exists()) {
			// A missing file is first restored from the asset through initUpdateConfigFile, which
			// copies it because checkConfigExsits reports false.
			initUpdateConfigFile();
		}
		FileInputStream fis = new FileInputStream(f);
		byte[] data = new byte[fis.available()];
		fis.read(data);
		String jsonString = new String(data);
		fis.close();
		Util.log("LocalJsonDataString", jsonString);
		return jsonString;
	}

	/**
	 * 将json格式数据解析成listmap
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public ArrayList<HashMap<String, String>> jsongString2ListData(
			String jsonString) throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		JSONObject jobj = new JSONObject(jsonString);
		HashMap<String, String> map = new HashMap<String, String>();
		// getString throws if a header key is absent, so all four header fields are required; the
		// exception goes to the caller.
		map.put("themeVersion", jobj.getString("themeVersion"));
		map.put("planName", jobj.getString("planName"));
		map.put("updateMode", jobj.getString("updateMode"));
		map.put("zipURL", jobj.getString("zipURL"));
		// 0为主题配置信息：主题文件名、版本更新类型(ZIP or FILE)、九宫格zip包
		list.add(map);
		JSONArray jarray = jobj.getJSONArray("fileList");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jo = jarray.getJSONObject(i);
			// fileVersion is read as an int and stored as its decimal string, e.g. 3 becomes "3".
			int version = jo.getInt("fileVersion");
			String name = jo.getString("fileName");
			String filepath = jo.getString("filepath");
			map = new HashMap<String, String>();
			map.put("fileVersion", version + "");
			map.put("fileName", name);
			map.put("filepath", filepath);
			list.add(map);
		}
		return list;
	}

	/**
	 * 获取本地的theme_name与version_id的列表表
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getLocalConfigList() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			Util.log("getLocalJsonDataString()", getJsonDataString());
			// The file is read a second time for parsing. If reading or parsing throws, list keeps
			// the empty list made above, so callers get size 0 rather than null.
			list = jsongString2ListData(getJsonDataString());
		} catch (Exception e) {
			new Debugger().log(e);
		}
		return list;
	}

	/**
	 * 将当前list内容转换成json字符串
	 * 
	 * @param list
	 * @return
	 */
	private String list2String(ArrayList<HashMap<String, String>> list) {

		String str = "";
		try {
			JSONObject jobj = new JSONObject();
			// Entry 0 must be the header map; an empty list throws here, and the catch turns that
			// into an empty string.
			jobj.put("planName", list.get(0).get("planName"));
			jobj.put("themeVersion", list.get(0).get("themeVersion"));
			jobj.put("updateMode", list.get(0).get("updateMode"));
			jobj.put("zipURL", list.get(0).get("zipURL"));
			JSONArray jarray = new JSONArray();
			// File maps start at list index 1 but go to JSON array index 0, e.g. a header plus two
			// files yields a fileList of length 2.
			for (int i = 0; i < list.size() - 1; i++) {
				JSONObject jo = new JSONObject();
				jo.put("fileName", list.get(i + 1).get("fileName"));
				// fileVersion is written as a string; jsongString2ListData reads it back with
				// getInt, which in org.json also accepts numeric strings.
				jo.put("fileVersion", list.get(i + 1).get("fileVersion"));
				jo.put("filepath", list.get(i + 1).get("filepath"));
				jarray.put(i, jo);
			}
			jobj.put("fileList", jarray);
			str = jobj.toString();
			Util.log("list to string", str);
		} catch (Exception e) {
			new Debugger().log(e, "list to String fail");
		}

		return str;
	}

	/**
	 * 更新本地文件版本配置表
	 */
	public void updateConfigFile(ArrayList<HashMap<String, String>> list) {
		String updateString;
		try {
			updateString = list2String(list);
			Util.log("updateConfigFile-----updateString", updateString);
			FileOutputStream fos = ApplicationExtension.getInstance()
					.openFileOutput(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
			// If list2String failed, the empty string it returns still replaces the file, because
			// MODE_PRIVATE truncates it.
			fos.write(updateString.getBytes());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			new Debugger().log(e, "update config file fail");
		}

	}

	/**
	 * 获取最终更新列表【与服务端对比】
	 * 
	 * @param localList
	 * @param serverList
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getNeedUpdateList(
			ArrayList<HashMap<String, String>> localList,
			ArrayList<HashMap<String, String>> serverList) {

		ArrayList<HashMap<String, String>> needToDownList = new ArrayList<HashMap<String, String>>();

		if (localList == null || serverList == null || localList.size() <= 0
				|| serverList.size() <= 0)
			return needToDownList;

		HashMap<String, String> localConfig = localList.get(0);
		HashMap<String, String> serverConfig = serverList.get(0);

		Util.log("map2.get(\"themeVersion\")", localConfig.get("themeVersion"));
		Util.log("map3.get(\"themeVersion\")",
				serverConfig.get("themeVersion"));
		Util.log("localList.size()", localList.size() + "");
		Util.log("serverList.size()", serverList.size() + "");

		// Nothing is added unless Util.max(serverVersion, localVersion) returns true; then the
		// server's updateMode chooses between the whole list and a per-file result.
		String localVersion = localConfig.get("themeVersion");
		String serverVersion = serverConfig.get("themeVersion");

		// 经服务端主题版本与本地主题版本号进行比较（max方法中已进行判断）
		if (Util.max(serverVersion, localVersion)) {

			// 如果服务端方式为ZIP
			if (serverConfig.get("updateMode").equals(ZIP_UPDATE_MODE)) {
				// In zip mode the result is the entire server list, including the header at index
				// 0.
				needToDownList.addAll(serverList);
			}

			int serverVersionSize = serverList.size();

			// 如果服务端方式为FILE方式
			if (serverConfig.get("updateMode").equals(FILE_UPDATE_MODE)) {
				// Only files present locally are checked, so in file mode a file that exists only
				// on the server is never added, and neither is the header map.
				for (int i = 1; i < localList.size(); i++) {
					HashMap<String, String> localVersionMap = localList.get(i);
					String flieName = localVersionMap.get("fileName");
					String localFileVersion = localVersionMap
							.get("fileVersion");
					for (int j = 1; j < serverVersionSize; j++) {
						HashMap<String, String> serverVersionMap = serverList
								.get(j);
						// containsValue tests the local fileName against every value in the server
						// map, so a filepath or version string equal to that name would also
						// match.
						if (!serverVersionMap.containsValue(flieName))
							continue;

						String serverFileVersion = serverVersionMap
								.get("fileVersion");
						// E.g. local a.png at version 1 against server a.png at version 2 adds the
						// server map when Util.max("2", "1") is true. Either way, the break ends
						// the search at the first matching server entry.
						if (Util.max(serverFileVersion, localFileVersion)) {
							needToDownList.add(serverVersionMap);
						}
						break;
					}
				}
			}
		}

		return needToDownList;
	}
}
