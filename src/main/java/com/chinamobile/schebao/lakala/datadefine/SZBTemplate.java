/*
 * Holds one saved template's strings, all set together by the only constructor.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 社保移动，社保模板
 * 
 * 
 */
public class SZBTemplate implements Serializable {
    
    private static final long serialVersionUID = -475281093380580623L;
    
    public String id;
    
    public String groupName;
    
    public String totalAmount;
    
    /**
     * The constructor always overwrites the "1" default, so a null _defaults argument leaves this
     * field null.
     */
    public String defaultItems = "1";
    
    public String createTime;
    
    public String userId;
    
    public SZBTemplate(String _id, String _groupName, String _totalAmount,
            String _defaults, String _createTime, String _userId)
    {
        this.id = _id;
        this.groupName = _groupName;
        this.totalAmount = _totalAmount;
        this.defaultItems = _defaults;
        this.createTime = _createTime;
        this.userId = _userId;
    }
}
