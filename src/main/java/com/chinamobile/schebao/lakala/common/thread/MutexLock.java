/*
 * Gives named, non-blocking locks shared across the process through one static map. The map is
 * synchronized on itself. Keys that Util.isEmpty rejects are never locked.
 */
package com.chinamobile.schebao.lakala.common.thread;

import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MutexLock {
	private static Map<String, Boolean> lockMap = new HashMap<String, Boolean>();
	
	/**
	 * Returns false at once when the key is already held. A caller that gets true must call
	 * release later.
	 */
	public static boolean lock(String key){
		boolean result = false;
		if(!Util.isEmpty(key)){
			synchronized (lockMap) {
				if(!lockMap.containsKey(key)){
					lockMap.put(key, true);
					result = true;
				}
			}
		}
		return result;
	}
	
	public static boolean isLock(String key){
		boolean result = false;
		if(!Util.isEmpty(key)){
			synchronized (lockMap) {
				if(lockMap.containsKey(key)){
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Any caller can release any key, and releasing a key that is not held does nothing.
	 */
	public static void release(String key){
		if(!Util.isEmpty(key)){
			synchronized (lockMap) {
				if(lockMap.containsKey(key)){
					lockMap.remove(key);
				}
			}
		}
	}
}
