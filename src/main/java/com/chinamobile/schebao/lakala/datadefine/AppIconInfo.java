/*
 * Plain holder for one menu icon's text, images, grid placement and ordering numbers; all fields
 * are public and it has no behavior.
 */
package com.chinamobile.schebao.lakala.datadefine;

/**
 * 类功能：(菜单应用图标实体类)
 * 
 */
public class AppIconInfo
{
    /**
     * 图标
     */
    public String icon;
    public int noteType;

    /**
     * 图标名称
     */
    public String title;

    /**
     * 交易码
     */
    public String tag;

    /** 图标描述 */
    public String descript;

    /**
     * 列数
     */
    public int column = -1;

    /**
     * 行数
     */
    public int row = -1;

    /**
     * 行跨度
     */
    public int height = 1;

    /**
     * 列跨度
     */
    public int width = 1;

    public int index;
    /** 第二张图标 */
    public String secondIcon;

    /** 菜单类别 */
    public int categoryId;

    /**
     * Starts at -1, as column and row do, while the height and width spans start at 1.
     */
    public int favoriteIndex = -1;

}
