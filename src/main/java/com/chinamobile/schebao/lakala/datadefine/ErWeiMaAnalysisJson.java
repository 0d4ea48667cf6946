/*
 * Base holder of five shared public String fields that ErWeiMa and ErWeiMaJiaoYi inherit.
 */
package com.chinamobile.schebao.lakala.datadefine;

public class ErWeiMaAnalysisJson
{

    /** 网点名称 */
    public String WebName;

    /** 版本 */
    public String Version;

    /** 签名 */
    public String MarkState;

    /** 日期 */
    public String Date;

    /** 名称 */
    public String Name;
}
