/*
 * Serializable record of one scheduled notification: category ids and text, content, day and time,
 * and visibility, deletion, default, repeat and add flags.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

//日程信息对象
public class NotifyItem implements Serializable{

	private static final long serialVersionUID = 3588944516840303197L;
	public int flagCategory = 0; 	//标记分类，NotifyConst.FLAG_XXX
	public int categoryID; 			//分类id 16位
	public String notifyCategory; 	//分类
	public String dataString;		//数据字符串，根据分类对应如：你还款YY$账单
	public String notifyContent; 	//日程内容
	public int notifyDay; 			//"日程通知－1,-2,-3,-4,-5,-6表示周一到周日,其他数字为日程通知，即几号"
	/**
	 * Hour and minute are stored separately, and nothing here bounds their ranges.
	 */
	public int notifyDateTimeHour;  //日程通知时间－小时
	public int notifyDateTimeMinute;//日程通知时间－分钟
	public boolean isVisible;		//可见
	public boolean isEnable;		//可删除
	public boolean isDefaultCategory;	//系统默认或用户自定义
	public boolean isRepeat;
	public boolean isNeedAdd;
}
