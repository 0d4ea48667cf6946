/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVUtils (not available here): the string helpers
 * AVHistroyMessageQuery uses. */
package com.avos.avoscloud;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class AVUtils {
	public static boolean isBlankString(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isBlankContent(String s) {
		return isBlankString(s);
	}

	public static String joinCollection(Collection<String> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(item);
		}
		return sb.toString();
	}

	/** lower-case hex MD5 of the UTF-8 bytes */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
