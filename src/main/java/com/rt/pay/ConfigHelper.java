/*
 * Supplies a blank-string test and fills a request JSON with the fields every fee request carries:
 * app id, serial, IMSI, IMEI, device model and key version.
 */
package com.rt.pay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rt.pay.sdk.BasicFeeState;
import com.rt.pay.sdk.RtSdkParams;

import org.json.JSONObject;

public final class ConfigHelper {
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	// Puts the fields that every request carries; 10000 when they are in.
	public static int prepareConfig(JSONObject json, Context ctx, boolean flag) {
		if (json == null || ctx == null) {
			return BasicFeeState.STATE_ENTRY_PARAMS_DATA_ERROR;
		}
		// If the telephony service throws, for example a SecurityException without phone-state
		// permission, imsi and imei stay null. They are then sent as empty strings, so the request
		// still goes out.
		String imsi = null;
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			imei = tm.getDeviceId();
		} catch (Exception e) {
			RtLog.logInfo("RongTeckFeeLib", "prepareConfig->no phone state " + e);
		}
		try {
			json.put("appid", RtSdkParams.globleRtAppId);
			json.put("serial", BasicEntryParams.globelSerialString);
			json.put("imsi", imsi == null ? "" : imsi);
			json.put("imei", imei == null ? "" : imei);
			json.put("model", Build.MODEL);
			// A stored key_svn that is not a number throws NumberFormatException, which the catch
			// turns into the JSON error code.
			json.put("key_svn", Integer.parseInt(BasicStoreConfigInfo.getKeySvn()));
		} catch (Exception e) {
			return BasicFeeState.STATE_ENTRY_PARAMS_JSON_ERROR;
		}
		return BasicFeeState.PARAMS_IS_OK;
	}
}
