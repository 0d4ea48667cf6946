package com.chinamobile.schebao.lakala.datadefine;

/**
 * 此类用来保存公钥与加密使用的Key
 * 
 *
 */
public class KeyPair
{
    /**
     * Both fields start null. This class does no encoding or decoding itself.
     */
    public String personalKey; //加密使用的key
    
    public String transKey;     //服务端生成的公钥 经过base64编码
}
