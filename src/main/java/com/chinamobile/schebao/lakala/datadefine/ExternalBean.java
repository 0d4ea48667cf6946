/*
 * Abstract base for external-call messages, holding function, version, channel, crypt type,
 * charset and sign strings.
 */
package com.chinamobile.schebao.lakala.datadefine;

/**
 * 外部调用时，使用的消息实体类
 * 
 * 
 */
public abstract class ExternalBean
{
    /**
     * 业务类型
     */
    public static enum BussinesType {
        
    }

    /**
     * 功能号
     */
    public String funcNo;

    /**
     * 版本编号
     */
    public String versionCode;

    /**
     * 渠道编号
     */
    public String channelCode;

    /**
     * 加密类型
     */
    public String crypType;

    public String charset;

    /**
     * 加密串
     */
    public String sign;

    public ExternalBean()
    {
        // Only charset gets a default; the other fields stay null until set.
        charset = "UTF-8";
    }
}
