package com.chinamobile.schebao.lakala.datadefine;

/**
 * 用于startActivityForResult请求时的requestCode
 * 
 * 
 */
public class ActivityRequestCode
{
    /** 登录 */
    public static final int LOGNIN = 8000;

}
