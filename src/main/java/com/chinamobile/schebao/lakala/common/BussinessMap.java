/*
 * Holds a fixed lookup table, filled once when the class loads, that maps a local business id to
 * the business id used for a transaction.
 */
package com.chinamobile.schebao.lakala.common;

import java.util.HashMap;

public class BussinessMap {
	
	private static HashMap<String, String> mBussinessMap;
    
	static{
    	mBussinessMap = new HashMap<String, String>();
    	mBussinessMap.put("M50001", "M90000");
    	mBussinessMap.put("M50010", "M80001");
    	mBussinessMap.put("M50007", "M20015");
    	mBussinessMap.put("M50004", "M20012");
    	mBussinessMap.put("M50003", "M20011");
    	mBussinessMap.put("M50002", "M20010");
    	mBussinessMap.put("M50005", "M20013");
    	mBussinessMap.put("M20020", "M20020");
    	mBussinessMap.put("M50006", "M20014");
    	mBussinessMap.put("M50008", "M20016");
		mBussinessMap.put("B00006", "M80003");
		mBussinessMap.put("168", "169");
		mBussinessMap.put("16L", "16X");
		mBussinessMap.put("zhangdanfenqifordredge", "177");
		mBussinessMap.put("B00014", "M20013");
		mBussinessMap.put("172", "M80003");
		mBussinessMap.put("17E", "17E");
		mBussinessMap.put("B00017", "M20013");
		mBussinessMap.put("M30000", "M30000");
		mBussinessMap.put("173", "173");
		mBussinessMap.put("17L", "M20013");
		mBussinessMap.put("B00019", "M20013");
		mBussinessMap.put("B00020", "M20013");
    }
    
    public static String findTransBusId(String localBusId){
    	String transBusId="";
    	// The mapped id is returned, or an empty string for an id not in the table, so callers get
    	// "" rather than null. Several ids share one value, and some map to themselves.
    	boolean isContained = mBussinessMap.containsKey(localBusId);
    	if(isContained){
    		transBusId = mBussinessMap.get(localBusId);
    	}
    	return transBusId;
    }

}
