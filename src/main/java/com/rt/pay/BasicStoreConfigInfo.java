/*
 * Persists the billing settings as strings in the private SharedPreferences file rt_pay_config,
 * reached through BasicEntryParams.appGlobalContext. Before that context is set, reads return
 * their defaults and writes are dropped.
 */
package com.rt.pay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的计费配置
 */
public final class BasicStoreConfigInfo {
	private static SharedPreferences prefs() {
		Context ctx = BasicEntryParams.appGlobalContext;
		return ctx == null ? null : ctx.getSharedPreferences("rt_pay_config", Context.MODE_PRIVATE);
	}

	private static String get(String key, String def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getString(key, def);
	}

	private static void put(String key, String value) {
		SharedPreferences p = prefs();
		if (p != null) {
			// apply writes to disk in the background, but later gets in this process see the new
			// value at once.
			p.edit().putString(key, value).apply();
		}
	}

	public static String getKeySvn() {
		// The default "0" lets Integer.parseInt in callers yield 0 on first use.
		return get("key_svn", "0");
	}

	public static void setKeySvn(String keySvn) {
		put("key_svn", keySvn);
	}

	public static String getKey() {
		return get("key", "");
	}

	public static void setKey(String key) {
		put("key", key);
	}

	public static String getEncryType() {
		return get("encry_type", "");
	}

	public static void setEncryType(String type) {
		put("encry_type", type);
	}

	public static void saveRegistration(String phone) {
		put("phone", phone);
	}

	public static void setRegScn(int regScn) {
		put("reg_scn", String.valueOf(regScn));
	}

	public static int getScn() {
		// Integer.parseInt throws NumberFormatException if the stored scn is not a number.
		return Integer.parseInt(get("scn", "0"));
	}

	public static void setScn(int scn) {
		put("scn", String.valueOf(scn));
	}

	public static void setPayGuid(String payGuid) {
		put("pay_guid", payGuid);
	}
}
