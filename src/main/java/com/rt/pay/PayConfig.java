/*
 * Reads addresses and SDK settings from the app-info properties: getConfigUrls builds the
 * fee-server URLs for DownloadThread and ReportDownloadQueue, and initAppInfo fills AppInfoStore.
 */
package com.rt.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayConfig {
	public static int parseJsonIntValue(String key, String jsonText) {
		try {
			return new JSONObject(jsonText).getInt(key);
		} catch (JSONException e) {
			// 0 stands both for invalid JSON and for a missing or non-integer key.
			return 0;
		}
	}

	// The three fee-server addresses (failover order), each asking for this curtype.
	public static String[] getConfigUrls(int curtype) {
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			String url = ResultTypeResolver.getAppInfoProperty("fee_url" + (i + 1));
			// curtype is appended as is, so the property must end in "?" or "&". For example, "X?"
			// with curtype 2 gives "X?curtype=2". A missing fee_urlN leaves null in its slot.
			urls[i] = url == null ? null : url + "curtype=" + curtype;
		}
		return urls;
	}

	public static boolean initAppInfo(Context ctx) {
		AppInfoStore store = AppInfoStore.getInstance();
		store.unipayAppKey = ResultTypeResolver.getAppInfoProperty("unipay_appkey");
		store.unipayCpCode = ResultTypeResolver.getAppInfoProperty("unipay_cpcode");
		store.unipayCpId = ResultTypeResolver.getAppInfoProperty("unipay_cpid");
		store.ctestoreApName = ResultTypeResolver.getAppInfoProperty("ctestore_apname");
		store.ctestoreApPhoneNum = ResultTypeResolver.getAppInfoProperty("ctestore_apphonenum");
		store.ctestoreAppName = ResultTypeResolver.getAppInfoProperty("ctestore_appname");
		// True only if all six properties exist; the store is filled either way.
		return store.unipayAppKey != null && store.unipayCpCode != null && store.unipayCpId != null
				&& store.ctestoreApName != null && store.ctestoreApPhoneNum != null && store.ctestoreAppName != null;
	}
}
