/*
 * Holds the filters for a transaction-record search, with two forms of each date: one for the
 * request (yyyyMMdd) and one for display (yyyy-MM-dd), plus a type code and its display text.
 * Nothing keeps the paired fields in step, so callers must set both forms of each value
 * themselves. All fields start empty.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 交易记录查询过滤条件实体类
 * 
 * 
 */
public class TransactionFilterInfo implements Serializable  {
    
    private static final long serialVersionUID = 2739870802655532473L;
    
    /** 开始日期yyyyMMdd */
    private String startDate = "";
    /** 结束日期yyyyMMdd */
    private String stopDate = "";
    /** 开始日期显示yyyy-MM-dd */
    private String startEdit = "";
    /** 结束日期显示yyyy-MM-dd */
    private String stopEdit = "";
    /** 交易类型代码 */
    private String typeCode = "";
    /** 交易类型文本显示 */
    private String typeEdit = "";
    
    public String getStartDate()
    {
        return startDate;
    }
    
    /**
     * No format check is made; the value stored here is returned unchanged by getStartDate.
     */
    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }
    
    public String getStopDate()
    {
        return stopDate;
    }
    
    public void setStopDate(String stopDate)
    {
        this.stopDate = stopDate;
    }
    
    public String getStartEdit()
    {
        return startEdit;
    }
    
    public void setStartEdit(String startEdit)
    {
        this.startEdit = startEdit;
    }
    
    public String getStopEdit()
    {
        return stopEdit;
    }
    
    public void setStopEdit(String stopEdit)
    {
        this.stopEdit = stopEdit;
    }
    
    public String getTypeCode()
    {
        return typeCode;
    }
    
    /**
     * typeCode and typeEdit are set separately; changing one does not update the other.
     */
    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }
    
    public String getTypeEdit()
    {
        return typeEdit;
    }
    
    public void setTypeEdit(String typeEdit)
    {
        this.typeEdit = typeEdit;
    }
    
}
