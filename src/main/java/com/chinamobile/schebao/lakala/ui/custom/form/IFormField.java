package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义表单字段
 * 
 */
public interface IFormField
{
	/**
	 * 取的字段类型
	 * 
	 * @return
	 */
	public String getType();
	
	/**
	 * 设置布局名字
	 * 
	 * @param layoutName
	 */
	public void setLayoutName(String layoutName);
	
	/**
	 * 取得布局名字
	 * 
	 * @return
	 */
	public String getLayoutName();
	
	
	/**
	 * 初始化本字段
	 * 
	 * @param config
	 */
	public void initialize(JSONObject config);
	
	/**
	 * 取得表单上字段的关键字
	 * 
	 * @return
	 */
	public String getName();
	
	/**
	 * 设置表单上字段的关键字
	 * 
	 * @param key
	 */
	public void setKey(String key);
	
	/**
	 * 取得表单与服务器交互字段的关键字
	 * 
	 * @return
	 */
	public String getKey();
	
	/**
	 * 取得表单与服务器交互字段的多项关键字
	 * 
	 * @return
	 */
	public List<String> getMultiKey();
	
	/**
	 * 设置表单与服务器交互字段的多项关键字
	 * 
	 * @param arg
	 */
	public void setMultiKey(List<String> arg);
	
	
	/**
	 * 取得当前字段的配置
	 * 
	 * @return
	 */
	public JSONObject getConfig();
	
	/**
	 * 设置字段标题
	 * 
	 * @param value
	 */
	public void setTitle(String value);
	
	/**
	 * 取得字段标题
	 * 
	 * @return
	 */
	public String getTitle();
	
	/**
	 * 取得标题控件
	 * 
	 * @return
	 */
	public View getTitleView();
	
	/**
	 * 设置字段的属性值
	 * 
	 * @param value
	 */
	public void setValue(String value);
	
	/**
	 * 取得字段的属性值
	 * 
	 * @return
	 */
	public String getValue();
	
	/**
	 * 设置（附加）字段数据
	 * 
	 * @param data
	 */
	public void setData(Object data);
	
	/**
	 * 获取（附加）字段数据
	 * 
	 * @return
	 */
	public Object getData();
	
	/**
	 * 表示此字段是否格式正确
	 * 
	 * @return true为正确的否则为false
	 */
	public boolean validate();
	
	/**
	 * 新建并获取这个字段的布局
	 * 
	 * @return
	 */
	public View create(ICustomForm form, Context context, ViewGroup layout);
	
	/**
	 * 设置数据加载器
	 * 
	 * @param dataLoader
	 */
	public void setDataLoader(IFormFieldDataLoader dataLoader);
	
	/**
	 * 取得数据加载器
	 * 
	 * @return
	 */
	public IFormFieldDataLoader getDataLoader();
	
	/**
	 * 字段被移除后执行，可清除必须的数据
	 */
	public void onRemoved();
	
	/**
	 * 获取子字段
	 * 
	 * @return
	 */
	public JSONArray getChilds();
	
	/**
	 * 设置子字段
	 * 
	 * @param childs
	 */
	public void setChilds(JSONArray childs);
	
	/**
	 * 取得当前显示状态
	 * 
	 * @return
	 */
	public int getVisibility();
	
	/**
	 * 设置当前显示状态
	 * 
	 * @param visibility
	 */
	public void setVisibility(int visibility);
	
	/**
	 * 取得字段布局视图
	 * 
	 * @return
	 */
	public View getLayout();
	
	/**
	 * 取得字段布局视图的基本对象
	 * 
	 * @return
	 */
	public View getBaseView();
	
	/**
	 * 判断字段视图中（包括子字段视图）是否具备可获得到焦点的视图
	 * 
	 * @return
	 */
	public boolean hasFocusable();
	
	/**
	 * 判断字段视图中（包括子字段视图）是否具备默认焦点视图
	 * 
	 * @return
	 */
	public boolean hasDefaultFocus();
	
	/**
	 * 设置焦点
	 */
	public void setFocus();
	
	/**
	 * 增加字段的监听器
	 * 
	 * @param watcher
	 */
	public void addFieldListener(IFormFieldWatcher watcher);
	
	/**
	 * 移除字段的监听器
	 * 
	 * @param watcher
	 */
	public void removeFieldListener(IFormFieldWatcher watcher);

}
