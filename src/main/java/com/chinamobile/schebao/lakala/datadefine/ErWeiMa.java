/*
 * Adds bank, business, card, mobile and user fields to those inherited from ErWeiMaAnalysisJson.
 */
package com.chinamobile.schebao.lakala.datadefine;

/**
 * 类功能：(二维码数据实体类)
 * 
 */
public class ErWeiMa extends ErWeiMaAnalysisJson
{

    public String BankCode;

    public String BankName;

    public String BusinessId;

    public String CardNum;

    public String MobileNum;

    public String UserName;

}
