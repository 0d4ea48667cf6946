/*
 * Keeps the user's reminder list as one JSON array under the "notifyConfig" key of the app's
 * default SharedPreferences, and schedules or cancels the matching alarms through
 * AlarmServerceManager. Every public method reloads the list with getNotifyItems, changes that
 * copy, and writes the whole list back with saveNotifItemJosn, so nothing is cached between calls
 * and a change lasts only once it is saved. initNotifyData seeds three built-in categories with
 * IDs 1 to 3. Those slots are reset rather than removed and can be reused by setNotifyItem, while
 * added reminders get the last item's ID plus one.
 */
package com.chinamobile.schebao.lakala.bll.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.NotifyItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒类
 * 
 */

public class NotifyServiceManager {
	/**
	 * Lazily created by getInstance; the class keeps no other state, since the list lives in
	 * preferences.
	 */
	private static NotifyServiceManager instance = null;

	public static final int CATEGORY_FLAH_TIXINGFUWU_DEFAULT = 0;
	/**
	 * flagCategory value marking the items whose dataString is looked up by isExistDataString and
	 * isExistCategoryID; items added through the shorter setNotifyItem get 0 instead.
	 */
	public static final int CATEGORY_FLAH_HUANKUANTIXING = 1;

	private NotifyServiceManager() {

	}

	/**
	 * synchronized so two threads calling at once cannot each build an instance.
	 */
	public synchronized static NotifyServiceManager getInstance() {

		if (instance == null) {

			instance = new NotifyServiceManager();
		}

		return instance;
	}

	/**
	 * 发送通知
	 * 
	 */
	public void doNotify() {

		// 读取本地存储的通知信息列表

		List<NotifyItem> notifyItems = getNotifyItems();

		// Read once, so every item is compared against the same day.
		Date now = new Date();

		// 检查当前通知时间列表，对于符合当前时间的通知，发送通知

		for (NotifyItem notifyItem : notifyItems) {
			// Date.getDate() is the day of the month, as notifyDay holds it.
			if (now.getDate() == notifyItem.notifyDay) {
				sendNotification(notifyItem);
			}
		}
	}

	/**
	 * 发送通知消息(当前不执行任何操作)
	 * 
	 * @param notifyItem
	 *            通知信息
	 */
	private void sendNotification(NotifyItem notifyItem) {

	}

	/**
	 * 获取用户设置的通知条目列表
	 * 
	 * @return 用户设置的通知条目列表
	 */
	public List<NotifyItem> getNotifyItems() {
		List<NotifyItem> retList = new ArrayList<NotifyItem>();
		// A missing key yields null, which leaves the empty list; each call parses storage again,
		// so every caller gets its own copy.
		String json = PreferenceManager.getDefaultSharedPreferences(
				ApplicationExtension.getInstance()).getString("notifyConfig",
				null);

		if (json != null) {
			try {
				// If parsing throws partway, retList keeps the empty list it started with, so an
				// unreadable value reads as no reminders rather than as a partial list.
				retList = json2NotifyItems(json);
			} catch (Exception e) {
				// XXX 异常日志记录
				new Debugger().log(e);
			}
		}

		return retList;
	}

	/**
	 * 设置提醒列表初始化
	 */
	public void initNotifyData() {

		List<NotifyItem> retList = getNotifyItems();
		// Seeding happens only when the stored list is empty or unreadable, so calling this
		// repeatedly never overwrites edited defaults.
		if (retList.size() == 0) {
			// IDs 1, 2 and 3 are the slots isStatus recognises; they start disabled and invisible,
			// which leaves them free for setNotifyItem to fill.
			NotifyItem notifyItem1 = new NotifyItem();
			notifyItem1.categoryID = 1;
			notifyItem1.notifyCategory = "信用卡还款";
			notifyItem1.isDefaultCategory = true;
			notifyItem1.isEnable = false;
			notifyItem1.notifyDay = 1;
			notifyItem1.notifyDateTimeHour = 00;
			notifyItem1.notifyDateTimeMinute = 00;
			notifyItem1.isRepeat = false;
			notifyItem1.notifyContent = "";
			notifyItem1.isVisible = false;
			retList.add(notifyItem1);

			NotifyItem notifyItem2 = new NotifyItem();
			notifyItem2.categoryID = 2;
			notifyItem2.notifyCategory = "转账汇款";
			notifyItem2.isDefaultCategory = true;
			notifyItem2.isEnable = false;
			notifyItem2.notifyDay = 1;
			notifyItem2.notifyDateTimeHour = 00;
			notifyItem2.notifyDateTimeMinute = 00;
			notifyItem2.isRepeat = false;
			notifyItem2.notifyContent = "";
			notifyItem2.isVisible = false;
			retList.add(notifyItem2);

			NotifyItem notifyItem3 = new NotifyItem();
			notifyItem3.categoryID = 3;
			notifyItem3.notifyCategory = "我要收款";
			notifyItem3.isDefaultCategory = true;
			notifyItem3.isEnable = false;
			notifyItem3.notifyDay = 1;
			notifyItem3.notifyDateTimeHour = 00;
			notifyItem3.notifyDateTimeMinute = 00;
			notifyItem3.isRepeat = false;
			notifyItem3.notifyContent = "";
			notifyItem3.isVisible = false;
			retList.add(notifyItem3);

			// Saved at once so getMaxCategoryID, which calls this, can then read at least three
			// items back.
			saveNotifItemJosn(retList);
		}
	}

	/**
	 * 根据ID获取通知条目
	 * 
	 * @param categoryID
	 * @return
	 */
	public NotifyItem getNotifyItemContent(int categoryID) {

		NotifyItem retNotifyItem = null;
		List<NotifyItem> retList = getNotifyItems();

		// Returns the first item with the ID, or null when none matches.
		for (NotifyItem notifyItem : retList) {
			if (notifyItem.categoryID == categoryID) {
				retNotifyItem = notifyItem;
				break;
			}
		}
		return retNotifyItem;
	}

	/**
	 * 根据ID判断是不是默认分类
	 * 
	 * @param categoryID
	 * @return flg
	 */
	public boolean isDefaultCategory(int categoryID) {

		boolean flg = false;
		List<NotifyItem> retList = getNotifyItems();

		for (NotifyItem notifyItem : retList) {
			// Only the first invisible item with this ID decides; visible items with the same ID
			// are skipped, so a default slot counts as default only while it is unused.
			if (notifyItem.categoryID == categoryID
					&& !notifyItem.isVisible) {
				if (notifyItem.isDefaultCategory) {
					flg = true;
				}
				break;
			}
		}
		return flg;
	}

	/**
	 * 根据ID判断分类是否可见
	 * 
	 * @param categoryID
	 * @return flg
	 */
	public boolean isCategory(int categoryID) {

		boolean flg = false;
		List<NotifyItem> retList = getNotifyItems();

		for (NotifyItem notifyItem : retList) {
			// True as soon as any item with this ID is visible; setNotifyItem uses the negation to
			// decide whether a default slot can be overwritten.
			if (notifyItem.categoryID == categoryID && notifyItem.isVisible) {
				flg = true;
				break;
			}
		}
		return flg;
	}

	/**
	 * 判断dataString是否已经存在
	 * 
	 * @param dataString
	 * @return
	 */
	public boolean isExistDataString(String dataString) {
		// Empty input returns false without reading storage.
		if (!Util.isEmpty(dataString)) {
			boolean flg = false;
			List<NotifyItem> retList = getNotifyItems();
			for (NotifyItem notifyItem : retList) {
				// Only items flagged 1 take part, and the empty branch skips the rest. Loaded
				// items always have a dataString, since a missing key parses as an empty string.
				if (notifyItem.flagCategory != CATEGORY_FLAH_HUANKUANTIXING) {

				} else {
					if (notifyItem.dataString.equals(dataString)) {
						flg = true;
						break;
					}
				}
			}
			return flg;
		} else {
			return false;
		}
	}

	/**
	 * 判断dataString是否对应的ID
	 * 
	 * @param dataString
	 * @return
	 */
	public int isExistCategoryID(String dataString) {
		if (!Util.isEmpty(dataString)) {
			// 0 doubles as "not found" and as the result for empty input; e.g. a flagged item with
			// dataString "A" and ID 5 makes "A" return 5.
			int categoryID = 0;
			List<NotifyItem> retList = getNotifyItems();
			for (NotifyItem notifyItem : retList) {
				if (notifyItem.flagCategory != CATEGORY_FLAH_HUANKUANTIXING) {

				} else {
					if (notifyItem.dataString.equals(dataString)) {
						categoryID = notifyItem.categoryID;
						break;
					}
				}
			}
			return categoryID;
		} else {
			return 0;
		}
	}

	/**
	 * 设置通知条目的开关状态
	 * 
	 * @param categoryID
	 *            条目ID
	 * @param enable
	 *            开关状态
	 */
	public void setNotifyEnable(Context context, int categoryID, boolean enable) {
		List<NotifyItem> retList = getNotifyItems();

		// No break: every item with this ID is switched and has its alarm scheduled or cancelled.
		for (NotifyItem item : retList) {

			if (item.categoryID == categoryID) {
				item.isEnable = enable;

				if (enable) {

					// Enabling schedules from the item's stored day, hour, minute and repeat
					// settings.
					AlarmServerceManager.getInstance().sendAlarm(context,
							item.categoryID, item.notifyDateTimeHour,
							item.notifyDateTimeMinute, item.notifyDay,
							item.isRepeat, item.notifyCategory);

				} else {
					AlarmServerceManager.getInstance().cancelTiXingAlarm(
							context, categoryID);
				}
			}
		}

		// Saved even when no item matched, which rewrites the same list.
		saveNotifItemJosn(retList);

	}

	/**
	 * 删除通知条目
	 * 
	 * @param categoryList
	 *            要删除的分类名称列表
	 */
	public void removeNotifyItemList(List<String> categoryList) {
		try {

			List<NotifyItem> retList = getNotifyItems();

			// After a removal the next item slides into index i, so i-- makes the outer loop test
			// that index again; without it the following item would be skipped. Matching is by
			// notifyCategory name, so every item sharing a listed name is removed.
			for (int i = 0; i < retList.size(); i++) {
				for (int j = 0; j < categoryList.size(); j++) {
					if (categoryList.get(j).toString()
							.equals(retList.get(i).notifyCategory)) {
						retList.remove(i);
						i--;
						break;
					}
				}

			}

			saveNotifItemJosn(retList);

		} catch (Exception e) {
			Log.e("NotifyServiceManager.removeNotifyItemList()", e.getMessage());
			new Debugger().log(e);
		}
	}

	/**
	 * 删除通知条目
	 * 
	 * @param categoryID
	 *            条目ID
	 */
	public void removeNotifyItem(Context context, int categoryID) {
		try {
			List<NotifyItem> retList = getNotifyItems();

			for (int i = 0; i < retList.size(); i++) {

				if (retList.get(i).categoryID == categoryID) {

					// Default slots are reset in place by initNotifyItem, which reloads and saves
					// its own copy; other items are dropped from this copy, which is then saved.
					// Either way the alarm for the ID is cancelled, and only the first match is
					// handled.
					if (retList.get(i).isDefaultCategory) {

						initNotifyItem(context, categoryID);

					} else {
						retList.remove(i);

						saveNotifItemJosn(retList);
					}
					AlarmServerceManager.getInstance().cancelTiXingAlarm(
							context, categoryID);
					break;
				} else {
					continue;
				}
			}

		} catch (Exception e) {
			Log.e("NotifyServiceManager.removeNotifyItem()", e.getMessage());
			new Debugger().log(e);
		}
	}

	/**
	 * 设置提醒初始化(删除更多提醒的添加内容)
	 * 
	 * @param categoryID
	 */
	private void initNotifyItem(Context context, int categoryID) {

		// Restores the seeded values but leaves categoryID, notifyCategory, dataString and
		// flagCategory as they were, so the slot reads as an unused default again in
		// isDefaultCategory.
		List<NotifyItem> retList = getNotifyItems();
		for (NotifyItem notifyItem : retList) {
			if (notifyItem.categoryID == categoryID) {
				notifyItem.isDefaultCategory = true;
				notifyItem.isEnable = false;
				notifyItem.notifyDay = 1;
				notifyItem.notifyDateTimeHour = 00;
				notifyItem.notifyDateTimeMinute = 00;
				notifyItem.isRepeat = false;
				notifyItem.notifyContent = "";
				notifyItem.isVisible = false;
				break;
			}
		}
		saveNotifItemJosn(retList);
	}

	/**
	 * 编辑
	 * 
	 * @param context
	 * @param categoryID
	 * @param notifyCategory
	 * @param isDefaultCategory
	 * @param notifyDay
	 * @param notifyDateTimeHour
	 * @param notifyDateTimeMinute
	 * @param isRepeat
	 * @param notifyContent
	 * @param isVisible
	 */
	public void updateNotifyItem(Context context, int categoryID,
			String notifyCategory, boolean isDefaultCategory, int notifyDay,
			int notifyDateTimeHour, int notifyDateTimeMinute, boolean isRepeat,
			String notifyContent, boolean isVisible) {

		List<NotifyItem> retList = getNotifyItems();

		for (NotifyItem notifyItem : retList) {

			// isEnable is left unchanged, and the alarm is re-sent with the new time only when the
			// item was already enabled; if no item has the ID, only the save happens.
			if (notifyItem.categoryID == categoryID) {
				notifyItem.notifyCategory = notifyCategory;
				notifyItem.notifyDay = notifyDay;
				notifyItem.isDefaultCategory = isDefaultCategory;
				notifyItem.notifyDateTimeHour = notifyDateTimeHour;
				notifyItem.notifyDateTimeMinute = notifyDateTimeMinute;
				notifyItem.isRepeat = isRepeat;
				notifyItem.notifyContent = notifyContent;
				notifyItem.isVisible = isVisible;

				if (notifyItem.isEnable) {
					AlarmServerceManager.getInstance().sendAlarm(context,
							notifyItem.categoryID,
							notifyItem.notifyDateTimeHour,
							notifyItem.notifyDateTimeMinute, notifyItem.notifyDay,
							notifyItem.isRepeat, notifyItem.notifyCategory);
				}

				break;
			}
		}

		saveNotifItemJosn(retList);
	}

	/**
	 * 新添加通知条目
	 * 
	 * @param context
	 * @param categoryID
	 * @param notifyCategory
	 * @param isDefaultCategory
	 * @param notifyDay
	 * @param notifyDateTimeHour
	 * @param notifyDateTimeMinute
	 * @param isRepeat
	 * @param notifyContent
	 * @param isVisible
	 * @param status
	 */
	public void setNotifyItem(Context context, int categoryID,
			String notifyCategory, boolean isDefaultCategory, int notifyDay,
			int notifyDateTimeHour, int notifyDateTimeMinute, boolean isRepeat,
			String notifyContent, boolean isVisible, int status) {
		// Delegates with flagCategory 0 and an empty dataString, so items added this way are never
		// matched by the dataString lookups.
		setNotifyItem(context, categoryID, 0, notifyCategory,
				isDefaultCategory, notifyDay, notifyDateTimeHour,
				notifyDateTimeMinute, isRepeat, notifyContent, isVisible,
				status, "");
	}
	/**
	 * 新添加通知条目
	 * @param context
	 * @param categoryID
	 * @param flagCategory 分类标示
	 * @param notifyCategory
	 * @param isDefaultCategory
	 * @param notifyDay
	 * @param notifyDateTimeHour
	 * @param notifyDateTimeMinute
	 * @param isRepeat
	 * @param notifyContent
	 * @param isVisible
	 * @param status
	 * @param dataString 数据标示
	 */
	public void setNotifyItem(Context context, int categoryID,int flagCategory,
			String notifyCategory, boolean isDefaultCategory, int notifyDay,
			int notifyDateTimeHour, int notifyDateTimeMinute, boolean isRepeat,
			String notifyContent, boolean isVisible, int status,String dataString) {

		// Holds a copy of the final values, used after the save to schedule the alarm.
		NotifyItem notifyItem = new NotifyItem();
		List<NotifyItem> retList = getNotifyItems();

		// A default slot is reused only when the ID is 1, 2 or 3, no item with that ID is visible,
		// and status is 0. For example, ID 2 with status 0 while slot 2 is still invisible
		// overwrites slot 2, whereas ID 2 with status 1, or ID 7, appends a new item.
		if (isStatus(categoryID) && !isCategory(categoryID) && status == 0) {

			for (final NotifyItem item : retList) {
				if (item.categoryID == categoryID) {
					item.notifyCategory = notifyCategory;
					item.flagCategory = flagCategory;
					item.notifyDay = notifyDay;
					item.isEnable = true;
					item.isDefaultCategory = isDefaultCategory;
					item.notifyDateTimeHour = notifyDateTimeHour;
					item.notifyDateTimeMinute = notifyDateTimeMinute;
					item.isRepeat = isRepeat;
					item.notifyContent = notifyContent;
					item.dataString = dataString;
					item.isVisible = isVisible;

					notifyItem.categoryID = categoryID;
					notifyItem.flagCategory = flagCategory;
					notifyItem.notifyCategory = notifyCategory;
					notifyItem.notifyDay = notifyDay;
					notifyItem.isEnable = true;
					notifyItem.isDefaultCategory = isDefaultCategory;
					notifyItem.notifyDateTimeHour = notifyDateTimeHour;
					notifyItem.notifyDateTimeMinute = notifyDateTimeMinute;
					notifyItem.isRepeat = isRepeat;
					notifyItem.notifyContent = notifyContent;
					notifyItem.dataString = dataString;
					notifyItem.isVisible = isVisible;
					break;
				}
			}

		} else {

			// getMaxCategoryID may seed and save the defaults, so the list is read again
			// afterwards to include them before the new item is appended.
			notifyItem.categoryID = getMaxCategoryID();
			retList = getNotifyItems();
			notifyItem.notifyCategory = notifyCategory;
			notifyItem.flagCategory = flagCategory;
			notifyItem.isDefaultCategory = isDefaultCategory;
			notifyItem.isEnable = true;
			notifyItem.notifyDay = notifyDay;
			notifyItem.notifyDateTimeHour = notifyDateTimeHour;
			notifyItem.notifyDateTimeMinute = notifyDateTimeMinute;
			notifyItem.isRepeat = isRepeat;
			notifyItem.notifyContent = notifyContent;
			notifyItem.dataString = dataString;
			notifyItem.isVisible = isVisible;
			retList.add(notifyItem);
		}

		saveNotifItemJosn(retList);

		// Both branches enable the item, so its alarm is always scheduled here.
		AlarmServerceManager.getInstance().sendAlarm(context,
				notifyItem.categoryID, notifyItem.notifyDateTimeHour,
				notifyItem.notifyDateTimeMinute, notifyItem.notifyDay,
				notifyItem.isRepeat, notifyItem.notifyCategory);
	}

	/**
	 * 生成通知条目(不保存，也不设置闹钟)
	 */
	public NotifyItem setNotifyItemList(Context context, int categoryID,
			int flagCategory, String notifyCategory, boolean isDefaultCategory,
			int notifyDay, int notifyDateTimeHour, int notifyDateTimeMinute,
			boolean isRepeat, String notifyContent, boolean isVisible,
			int status, String dataString) {
		NotifyItem notifyItem = new NotifyItem();
		List<NotifyItem> retList = getNotifyItems();
		if (isStatus(categoryID) && !isCategory(categoryID) && status == 0) {

			for (final NotifyItem item : retList) {
				if (item.categoryID == categoryID) {
					item.notifyCategory = notifyCategory;
					item.flagCategory = flagCategory;
					item.notifyDay = notifyDay;
					item.isEnable = true;
					item.isDefaultCategory = isDefaultCategory;
					item.notifyDateTimeHour = notifyDateTimeHour;
					item.notifyDateTimeMinute = notifyDateTimeMinute;
					item.isRepeat = isRepeat;
					item.notifyContent = notifyContent;
					item.dataString = dataString;
					item.isVisible = isVisible;

					notifyItem.categoryID = categoryID;
					notifyItem.flagCategory = flagCategory;
					notifyItem.notifyCategory = notifyCategory;
					notifyItem.notifyDay = notifyDay;
					notifyItem.isEnable = true;
					notifyItem.isDefaultCategory = isDefaultCategory;
					notifyItem.notifyDateTimeHour = notifyDateTimeHour;
					notifyItem.notifyDateTimeMinute = notifyDateTimeMinute;
					notifyItem.isRepeat = isRepeat;
					notifyItem.notifyContent = notifyContent;
					notifyItem.dataString = dataString;
					notifyItem.isVisible = isVisible;
					break;
				}
			}

		} else {
			// getMaxCategoryID may save the default items to storage even though this method saves
			// nothing itself.
			notifyItem.categoryID = getMaxCategoryID();
			notifyItem.notifyCategory = notifyCategory;
			notifyItem.flagCategory = flagCategory;
			notifyItem.isDefaultCategory = isDefaultCategory;
			notifyItem.isEnable = true;
			notifyItem.notifyDay = notifyDay;
			notifyItem.notifyDateTimeHour = notifyDateTimeHour;
			notifyItem.notifyDateTimeMinute = notifyDateTimeMinute;
			notifyItem.isRepeat = isRepeat;
			notifyItem.notifyContent = notifyContent;
			notifyItem.dataString = dataString;
			notifyItem.isVisible = isVisible;
			// isNeedAdd is set only on this path, marking the returned item as new rather than a
			// reused default slot.
			notifyItem.isNeedAdd = true;
			retList.add(notifyItem);
		}

		return notifyItem;
	}

	/**
	 * id判断
	 * 
	 * @param categoryID
	 * @return
	 */
	private boolean isStatus(int categoryID) {
		boolean flg = false;
		// These are the IDs initNotifyData seeds.
		if (categoryID == 1 || categoryID == 2 || categoryID == 3) {
			flg = true;
		}
		return flg;
	}

	/**
	 * 用于新添加的分类ID
	 * 
	 * @return
	 */
	private int getMaxCategoryID() {

		int maxCategoryID = 0;
		// Seeding guarantees a non-empty list, so the last-index read below has an item to read.
		initNotifyData();
		List<NotifyItem> retList = getNotifyItems();
		int notifySize = retList.size();
		// Reads the last stored item rather than scanning: with items 1, 2 and 3 the next ID is 4,
		// and after item 4 is added and then removed, the next add gets 4 again.
		NotifyItem notifyItem = retList.get(notifySize - 1);
		maxCategoryID = notifyItem.categoryID + 1;
		return maxCategoryID;
	}

	/**
	 * 存储通知条目列表为JSON字符串格式
	 * 
	 * @param retList
	 *            通知条目列表
	 */
	private void saveNotifItemJosn(List<NotifyItem> retList) {

		try {

			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ApplicationExtension
							.getInstance());

			final SharedPreferences.Editor editor = sp.edit();

			editor.putString("notifyConfig", NotifyItems2json(retList));

			// commit writes synchronously, so the next getNotifyItems call reads the new list.
			editor.commit();
		} catch (JSONException e) {
			// If serialising fails, nothing is written and the earlier stored list stays.
			Log.e("NotifyServiceManager.saveNotifItemJosn()", e.getMessage());
			// XXX 异常日志记录
			new Debugger().log(e);
		}
	}

	/**
	 * 将通知条目对象表示的字符串转为通知条目列表
	 * 
	 * @param json
	 *            通知条目对象表示的字符串
	 * @return 通知条目类列表对象
	 * @throws JSONException
	 */
	private List<NotifyItem> json2NotifyItems(String json)
			throws JSONException {
		List<NotifyItem> retList = new ArrayList<NotifyItem>();
		JSONArray jarray = new JSONArray(json);
		for (int i = 0; i < jarray.length(); i++) {
			NotifyItem notifyItem = new NotifyItem();
			// getInt, getString and getBoolean throw JSONException on a missing key, which makes
			// getNotifyItems fall back to an empty list.
			notifyItem.categoryID = jarray.getJSONObject(i).getInt("categoryID");
			notifyItem.notifyCategory = jarray.getJSONObject(i).getString(
					"notifyCategory");
			notifyItem.isDefaultCategory = jarray.getJSONObject(i).getBoolean(
					"isDefaultCategory");
			notifyItem.isEnable = jarray.getJSONObject(i).getBoolean("isEnable");
			notifyItem.notifyDay = jarray.getJSONObject(i).getInt("notifyDay");
			notifyItem.notifyDateTimeHour = jarray.getJSONObject(i).getInt(
					"notifyDateTimeHour");
			notifyItem.notifyDateTimeMinute = jarray.getJSONObject(i).getInt(
					"notifyDateTimeMinute");
			notifyItem.isRepeat = jarray.getJSONObject(i).getBoolean("isRepeat");
			notifyItem.notifyContent = jarray.getJSONObject(i).getString(
					"notifyContent");
			notifyItem.isVisible = jarray.getJSONObject(i).getBoolean("isVisible");
			// These two keys are optional, defaulting to an empty string and 0, so entries stored
			// without them still load.
			notifyItem.dataString = jarray.getJSONObject(i).optString("dataString", "");
			notifyItem.flagCategory = jarray.getJSONObject(i).optInt("flagCategory", 0);

			retList.add(notifyItem);
		}
		return retList;
	}

	/**
	 * 将通知条目列表对象转换为JSON字符串
	 * 
	 * @param notifyItems
	 *            通知条目列表对象
	 * @return JSON字符串
	 * @throws JSONException
	 */
	private String NotifyItems2json(List<NotifyItem> notifyItems)
			throws JSONException {
		JSONArray jArray = new JSONArray();
		for (NotifyItem notifyItem : notifyItems) {
			JSONObject jo = new JSONObject();
			// Writes the twelve keys that json2NotifyItems reads; isNeedAdd is not stored.
			jo.put("categoryID", notifyItem.categoryID);
			jo.put("notifyCategory", notifyItem.notifyCategory);
			jo.put("isDefaultCategory", notifyItem.isDefaultCategory);
			jo.put("isEnable", notifyItem.isEnable);
			jo.put("notifyDay", notifyItem.notifyDay);
			jo.put("notifyDateTimeHour", notifyItem.notifyDateTimeHour);
			jo.put("notifyDateTimeMinute", notifyItem.notifyDateTimeMinute);
			jo.put("isRepeat", notifyItem.isRepeat);
			jo.put("notifyContent", notifyItem.notifyContent);
			jo.put("isVisible", notifyItem.isVisible);
			jo.put("dataString", notifyItem.dataString);
			jo.put("flagCategory", notifyItem.flagCategory);
			jArray.put(jo);
		}
		return jArray.toString();
	}
}
