package com.chinamobile.schebao.lakala.datadefine;

/**
 * 类功能：(数据实体类)
 * 
 */
public class ErWeiMaJiaoYi extends ErWeiMaAnalysisJson
{
    /** 订单时间*/
    public String OrderTime;
    
    /**交易金额*/
    public String BusinessAmount;
    
    /**交易额*/
    public String BusinessNum;
    
    /**银行卡号*/
    public String CardNum;
    
    /**订单号*/
    public String OrderId;
    
    /**业务*/
    public String BusinessId;

    
}
