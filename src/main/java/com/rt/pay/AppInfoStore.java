/*
 * Holds, in one shared instance, the third-party SDK settings that PayConfig.initAppInfo copies
 * from the app-info properties. The fields are package-private and are set within the package, and
 * each getter returns null until they have been filled.
 */
package com.rt.pay;

public final class AppInfoStore {
	private static final AppInfoStore instance = new AppInfoStore();
	String unipayAppKey;
	String unipayCpCode;
	String unipayCpId;
	String ctestoreApName;
	String ctestoreApPhoneNum;
	String ctestoreAppName;

	public static AppInfoStore getInstance() {
		return instance;
	}

	public String getUnipayAppKey() {
		return unipayAppKey;
	}

	public String getUnipayCpCode() {
		return unipayCpCode;
	}

	public String getUnipayCpId() {
		return unipayCpId;
	}

	public String getCtestoreApName() {
		return ctestoreApName;
	}

	public String getCtestoreApPhoneNum() {
		return ctestoreApPhoneNum;
	}

	public String getCtestoreAppName() {
		return ctestoreAppName;
	}
}
