/*
 * An immutable absolute expiry instant in milliseconds, compared against System.currentTimeMillis.
 */
package com.chinamobile.schebao.lakala.common.cache;

/**
 * 缓存的绝对过期时间
 */
public class ExpireDate {

	/** 过期时刻(毫秒，System.currentTimeMillis 时基) */
	private final long time;

	public ExpireDate(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/**
	 * 当前时间已到或超过过期时刻时为过期
	 */
	public boolean isExpire() {
		// Reaching the instant exactly already counts as expired.
		return System.currentTimeMillis() >= time;
	}
}
