/*
 * Holds one detail row for display: a left and right text pair plus display flags and an optional
 * colored span. setTextColor stores the span's start, end and color and turns on spanText. The
 * getters only read back what was set, so a reader should check isSpanText before using start, end
 * and color.
 */
package com.chinamobile.schebao.lakala.datadefine;

/**
 * 明细信息==>显示的明细信息抽象成此类
 * 
 * 
 */
public class OrderItemData
{
    private boolean isMoneyFlag = false;
    
    private boolean isTextRed = false;
    
    private boolean isNull = false;
    
    // left 和 right 为该项左右显示文本
    public String left, right;
    
    /**
     * These are zero until setTextColor is called, and no check relates start to end or to the
     * length of either text.
     */
    private int start, end, color;
    
    private boolean spanText;
    
    public OrderItemData(String left, String right)
    {
        this.left = left;
        this.right = right;
    }
    
    public boolean isMoneyFlag()
    {
        return isMoneyFlag;
    }
    
    public void setMoneyFlag(boolean isMoneyFlag)
    {
        this.isMoneyFlag = isMoneyFlag;
    }
    
    public void setTextRed(boolean isTextRed)
    {
        this.isTextRed = isTextRed;
    }
    
    public boolean isTextRed()
    {
        return isTextRed;
    }
    
    public boolean isNull()
    {
        return isNull;
    }
    
    public void setNull(boolean isNull)
    {
        this.isNull = isNull;
    }
    
    public void setTextColor(int start, int end, int color)
    {
        this.start = start;
        this.end = end;
        this.color = color;
        spanText = true;
    }
    
    public int getStart()
    {
        return start;
    }
    
    public int getEnd()
    {
        return end;
    }
    
    public int getColor()
    {
        return color;
    }
    
    public boolean isSpanText()
    {
        return spanText;
    }
    
}
