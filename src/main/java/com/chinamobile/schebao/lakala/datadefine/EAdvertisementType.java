package com.chinamobile.schebao.lakala.datadefine;

/**
 * 广告类型
 * 
 * 
 */
public enum EAdvertisementType
{
    /** 软件更新 */
    SOFTWARE,
    /** 应用 */
    APP,
    /** 页面 */
    PAGE,
    /** 公告，显示在我的页面 */
    ANNOUNCEMENT,
    /** 页面(base64) */
    PAGE_ENCRYPT
}
