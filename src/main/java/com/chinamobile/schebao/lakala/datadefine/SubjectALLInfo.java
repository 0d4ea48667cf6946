/*
 * Holds one home-page banner item: id, image address, text, a loaded Bitmap and a sort index kept
 * as a string.
 */
package com.chinamobile.schebao.lakala.datadefine;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 首页广告活动滑动条实体类
 * 
 * 
 */
public class SubjectALLInfo implements Serializable {
    
    private static final long serialVersionUID = 6393313471678361118L;
    
    /** 编号 */
    public int subjectId;
    /** 图片url */
    public String imgUrl;
    /** 文本内容 */
    public String content;
    /** 选项座位图片 */
    public Bitmap bitmap;
    /** 排序号 */
    public String sortIndex;
}
