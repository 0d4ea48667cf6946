/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVExceptionHolder (not available here): carries
 * an error out of a synchronous callback to the calling thread. */
package com.avos.avoscloud;

public class AVExceptionHolder {
	private static final ThreadLocal<AVException> holder = new ThreadLocal<AVException>();

	public static void add(AVException e) {
		holder.set(e);
	}

	public static boolean exists() {
		return holder.get() != null;
	}

	public static AVException remove() {
		AVException e = holder.get();
		holder.remove();
		return e;
	}
}
