package com.chinamobile.schebao.lakala.datadefine;

/**
 * Ordered from highest to lowest density, so ordinal() follows that order.
 */
public enum EScreenDensity
{
    /** 超高清分辨率 */
    XHDPI,
    /** 高分辨率 */
    HDPI,
    /** 中等分辨率 */
    MDPI,
    /** 低分辨率 */
    LDPI
}
