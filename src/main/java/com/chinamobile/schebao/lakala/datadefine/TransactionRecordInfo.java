/*
 * Holds one transaction record from the phone's history: payment and deal type codes and names,
 * amounts, fee, payer and receiver account data, status, sequence number, remark, message, and
 * start and end times. Every value is a string read and written through plain accessors with no
 * parsing or checks. Most fields start as empty strings, but payTypeCode and payTypeName have no
 * initializer and stay null until set, so callers reading them should allow for null.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 手机交易记录类
 * 
 * 
 */
public class TransactionRecordInfo implements Serializable  {
    
    private static final long serialVersionUID = -7027420776761463473L;

    /** 支付类型代码 */
    private String payTypeCode;
    
    /** 支付类型名称 */
    private String payTypeName;
    
    /** 交易类型名称 */
    private String dealTypeName = "";
    
    /** 交易类型代码 */
    private String dealTypeCode = "";
    
    /** 交易金额 */
    private String dealAmount = "";
    
    /** 充值后实际金额 */
    private String realAmount = "";
    
    /** 手续费 */
    private String handlingCharge = "";
    
    /** 支付帐号 */
    private String paymentAccount = "";
    
    /** 收款账户人名称 */
    private String receiverName = "";
    
    /** 收款帐号银行名称 */
    private String receiverBankName = "";
    
    /** 收款账户银行代码 */
    private String receiverBankCode = "";
    
    /** 收款账户 */
    private String collectionAccount = "";
    
    /** 交易状态 */
    private String status = "";
    
    /** 系统流水号 */
    private String sysSeq = "";
    
    /** 备注 */
    private String remark = "";
    
    /** 交易消息 */
    private String transMsg = "";
    
    /** 交易开始时间 */
    private String dealStartDateTime = "";
    
    /** 交易结束时间 */
    private String dealEndDateTime = "";
    
    /** 收款账户人手机 */
    private String collectionMobile = "";
    
    /**
     * Returns null if setPayTypeCode was never called, unlike the deal type getters below, which
     * return "".
     */
    public String getPayTypeCode()
    {
        return payTypeCode;
    }

    
    public void setPayTypeCode(String payTypeCode)
    {
        this.payTypeCode = payTypeCode;
    }

    
    /**
     * The same null default as getPayTypeCode applies to the name.
     */
    public String getPayTypeName()
    {
        return payTypeName;
    }

    
    public void setPayTypeName(String payTypeName)
    {
        this.payTypeName = payTypeName;
    }

    /**
     * getDealTypeName and getDealTypeCode return "" until set, because their fields are
     * initialized empty.
     */
    public String getDealTypeName()
    {
        return dealTypeName;
    }
    
    public void setDealTypeName(String dealTypeName)
    {
        this.dealTypeName = dealTypeName;
    }
    
    public String getDealTypeCode()
    {
        return dealTypeCode;
    }
    
    public void setDealTypeCode(String dealTypeCode)
    {
        this.dealTypeCode = dealTypeCode;
    }
    
    /**
     * dealAmount, realAmount and handlingCharge are separate strings; nothing here computes one
     * from the others, so callers must keep them consistent.
     */
    public String getDealAmount()
    {
        return dealAmount;
    }
    
    public void setDealAmount(String dealAmount)
    {
        this.dealAmount = dealAmount;
    }
    
    public String getRealAmount()
    {
        return realAmount;
    }
    
    public void setRealAmount(String realAmount)
    {
        this.realAmount = realAmount;
    }
    
    public String getHandlingCharge()
    {
        return handlingCharge;
    }
    
    public void setHandlingCharge(String handlingCharge)
    {
        this.handlingCharge = handlingCharge;
    }
    
    public String getPaymentAccount()
    {
        return paymentAccount;
    }
    
    public void setPaymentAccount(String paymentAccount)
    {
        this.paymentAccount = paymentAccount;
    }
    
    public String getReceiverName()
    {
        return receiverName;
    }
    
    public void setReceiverName(String receiverName)
    {
        this.receiverName = receiverName;
    }
    
    public String getReceiverBankName()
    {
        return receiverBankName;
    }
    
    public void setReceiverBankName(String receiverBankName)
    {
        this.receiverBankName = receiverBankName;
    }
    
    public String getReceiverBankCode()
    {
        return receiverBankCode;
    }
    
    public void setReceiverBankCode(String receiverBankCode)
    {
        this.receiverBankCode = receiverBankCode;
    }
    
    /**
     * collectionAccount is separate from paymentAccount: the first is the receiving side, the
     * second the paying side.
     */
    public String getCollectionAccount()
    {
        return collectionAccount;
    }
    
    public void setCollectionAccount(String collectionAccount)
    {
        this.collectionAccount = collectionAccount;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    /**
     * Status is free text here; this class defines no allowed values.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    public String getSysSeq()
    {
        return sysSeq;
    }
    
    public void setSysSeq(String sysSeq)
    {
        this.sysSeq = sysSeq;
    }
    
    public String getRemark()
    {
        return remark;
    }
    
    public void setRemark(String remark)
    {
        this.remark = remark;
    }
    
    public String getTransMsg()
    {
        return transMsg;
    }
    
    public void setTransMsg(String transMsg)
    {
        this.transMsg = transMsg;
    }
    
    /**
     * Start and end times are stored as given, with no format check and no check that the end
     * follows the start.
     */
    public String getDealStartDateTime()
    {
        return dealStartDateTime;
    }
    
    public void setDealStartDateTime(String dealStartDateTime)
    {
        this.dealStartDateTime = dealStartDateTime;
    }
    
    public String getDealEndDateTime()
    {
        return dealEndDateTime;
    }
    
    public void setDealEndDateTime(String dealEndDateTime)
    {
        this.dealEndDateTime = dealEndDateTime;
    }
    
    /**
     * collectionMobile starts empty and is set independently of the receiver name and account
     * fields.
     */
    public String getCollectionMobile()
    {
        return collectionMobile;
    }
    
    public void setCollectionMobile(String collectionMobile)
    {
        this.collectionMobile = collectionMobile;
    }
    
    /**
     * Returns the class's serialVersionUID constant, a static value shared by all instances and
     * unrelated to any record's contents.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    

}
