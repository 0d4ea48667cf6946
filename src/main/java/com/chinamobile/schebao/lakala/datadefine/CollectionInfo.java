/*
 * Serializable record gathering one payment's phone, bank and card details, transaction type,
 * amounts, fee, order and result fields; all are public and set directly by callers.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 信息实体类
 * 
 */
public class CollectionInfo implements Serializable
{
    private static final long serialVersionUID = -6431865382977162018L;

    /**
     * Every String field starts as "" or "0.00", so reading one before assignment never gives
     * null.
     */
    public String             moblie           = "";
    
    public String             bankCode         = "";
    
    public String             bankName         = "";
    
    public String             cardId           = "";
    
    public String             cardNO           = "";

    public String             payCardNO        = "";

    public String             payBankName      = "";
    
    /**
     * 当多卡下，通过银行名称不能唯一确定银行卡，此处用于别名
     */
    public String             cardMemo         = "";

    public String             name             = "";

    public boolean            isInfoVaild      = false;

    public String             tranType         = "";

    public String             tranTypeText     = "";

    /**
     * Amounts are kept as text, defaulting to two decimals, so any arithmetic on them needs
     * parsing first.
     */
    public String             shouAmount       = "0.00";

    public String             daoAmount        = "0.00";

    public String             realAmount       = "0.00";

    public String             feeMode          = "";

    public String             transMode        = "";

    public String             fee              = "";

    public String             desc             = "";

    public String             srcsid           = "";

    public String             billno           = "";

    public String             orderId          = "";
    
    public String             sysref           = "";
    
    public String             dealDate         = "";
    
    public String             transState          = "";
    
    public String             transMsg         = "";

    /**
     * Prints only four fields, each value before its label and with no space after the label, e.g.
     * bankCode 0102, bankName ABC, name N and cardNO 6222 give "0102  bankCodeABC bankNameN
     * name6222 cardNO".
     */
    @Override
    public String toString()
    {
        return bankCode + "  bankCode" + bankName + " bankName"
                + name + " name" + cardNO + " cardNO";
    }

}
