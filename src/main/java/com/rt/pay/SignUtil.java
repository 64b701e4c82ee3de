/*
 * Signs text with MD5. %02x on b & 0xff writes every byte as two digits (0x0a as "0a"), and any
 * error returns the empty string.
 */
package com.rt.pay;

import java.security.MessageDigest;

public final class SignUtil {
	// Lower-case hex MD5 of the UTF-8 text.
	public static String sign(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			RtLog.logError("sign fail " + e);
			return "";
		}
	}
}
