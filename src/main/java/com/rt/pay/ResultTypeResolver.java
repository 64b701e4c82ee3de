/*
 * Loads rt_appinfo.properties from the class path once, when the class is first used, and serves
 * its entries. A missing file or a load error leaves every property null.
 */
package com.rt.pay;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用信息 (rt_appinfo.properties)
 */
public final class ResultTypeResolver {
	private static final Properties appInfo = new Properties();

	static {
		try {
			InputStream in = ResultTypeResolver.class.getClassLoader().getResourceAsStream("rt_appinfo.properties");
			if (in != null) {
				appInfo.load(in);
				in.close();
			}
		} catch (Exception e) {
			RtLog.logError("rt_appinfo.properties " + e);
		}
	}

	/**
	 * Declared after the static block, so the block has already loaded the file when these fields
	 * read it.
	 */
	public static final String MMSMS_APPID = getAppInfoProperty("mmsms_appid");
	public static final String MMSMS_APPKEY = getAppInfoProperty("mmsms_appkey");

	public static String getAppInfoProperty(String name) {
		return appInfo.getProperty(name);
	}

	public static String getSignKey() {
		return getAppInfoProperty("sign_key");
	}
}
