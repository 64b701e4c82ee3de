/*
 * Parses the fee server's JSON answer into stored charge state and messages for the response
 * handler. parseResponse checks for ret 3 first and then branches on curtype: 1 for a charge
 * request, 2 for an answer carrying pay_guid and sp_biz_id, and 5, whose result goes straight to
 * the game. An SMS charge stays in static fields until onPayFinished gets the user's answer.
 * startThirdPartyPay uses the kept price and charge text to start the chosen SDK.
 */
package com.rt.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.rt.pay.sdk.BasicFeeState;
import com.rt.pay.sdk.CTEStoreSDKParams;
import com.rt.pay.sdk.MmAppSdkParams;
import com.rt.pay.sdk.MobileAndSdkParams;
import com.rt.pay.sdk.SKSdkParams;
import com.rt.pay.sdk.UniPaySdkParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析计费服务器应答
 */
public final class FeeParser {
	public static String chargeInfoString = "";
	// 0 while the charge dialog waits for the user
	public static int feeResultValue = 1;
	private static String phone = null;
	private static int regScn = 0;
	private static int keySvn = 0;
	private static String payGuid = null;
	private static int spBizId = 0;
	private static double price = 0;
	// the SMS of the charge that waits for the user's answer, null when none
	static JSONArray smsList = null;

	/**
	 * Also returns PARAMS_IS_OK after a ret 1 refusal, because that branch ends the purchase
	 * itself. DownloadThread therefore ends it only on an unknown curtype 1 ret and on bad JSON.
	 */
	public static int parseResponse(Handler handler, String text, int curtype) {
		if (handler == null) {
			handler = DownloadThread.getResponseHandler();
		}
		try {
			JSONObject json = new JSONObject(text);
			int ret = json.getInt("ret");
			// Checked before curtype, so a key-version answer to any request stores key_svn and
			// reads nothing else from the answer.
			if (ret == 3) {
				keySvn = json.getInt("key_svn");
				SdkMessenger.send(handler, 109);
			} else if (curtype == 1) {
				PayState.thirdPartyTypeString = json.optString("pay_type");
				if (ret == 1) {
					chargeInfoString = json.optString("msg");
					smsList = null;
					BasicEntryParams.endPurchase(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE);
					SdkMessenger.send(handler, 107);
				} else if (ret == 2) {
					// Must come before msg is read: keepSmsCharge sets chargeInfoString from
					// charge_info, and the notice text then replaces it.
					keepSmsCharge(json);
					chargeInfoString = json.optString("msg");
					SdkMessenger.send(handler, 110);
				} else if (ret != 0) {
					return BasicFeeState.STATE_HTTP_RESPONSE_JSON_ERROR;
				} else if (PayState.thirdPartyTypeString.equals("sms")) {
					keepSmsCharge(json);
					SdkMessenger.send(handler, 101);
					SdkMessenger.send(handler, 103);
				} else {
					PayState.thirdPartyLibParamString = json.optString("lib_param");
					PayState.thirdPartyLibComString = json.optString("lib_com");
					price = json.optDouble("price", 0);
					chargeInfoString = json.optString("charge_info");
					smsList = null;
					// The init-state message is sent before 106 on the same handler, so it arrives
					// first when the SDK is not ready.
					if (!isThirdPartyInitOk()) {
						SdkMessenger.send(handler, BasicFeeState.STATE_SMS_SEND_LIB_INIT);
					}
					SdkMessenger.send(handler, 106);
				}
			} else if (curtype == 2) {
				if (json.optInt("query") == 1) {
					payGuid = json.getString("pay_guid");
					spBizId = json.getInt("sp_biz_id");
					SdkMessenger.send(handler, 108);
				}
			} else if (curtype == 5) {
				// Success needs both ret 0 and paid 1. For example, ret 0 with paid 0 is reported
				// as a generic failure.
				SdkMessenger.sendStateToApp(ret == 0 && json.optInt("paid") == 1 ? BasicFeeState.STATE_SMS_SEND_RESULT_OK
						: BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE);
				SdkMessenger.setDownloadEnabled(true);
				BasicEntryParams.resetPreventRepeated();
			}
		} catch (JSONException e) {
			RtLog.logInfo("RongTeckFeeLib", "parseResponse->JSONException [e]" + e);
			return BasicFeeState.STATE_HTTP_RESPONSE_JSON_ERROR;
		}
		return BasicFeeState.PARAMS_IS_OK;
	}

	private static void keepSmsCharge(JSONObject json) throws JSONException {
		phone = json.optString("phone");
		regScn = json.optInt("reg_scn");
		chargeInfoString = json.optString("charge_info");
		// getString and getInt throw when pay_guid, sp_biz_id or sms is missing, and parseResponse
		// turns that into the JSON error. Fields set before the throw keep their new values, and
		// feeResultValue stays unchanged.
		payGuid = json.getString("pay_guid");
		spBizId = json.getInt("sp_biz_id");
		smsList = json.getJSONArray("sms");
		feeResultValue = 0;
	}

	/**
	 * ctepay and any unknown type count as not initialised, because the chain ends in
	 * t.equals("unipay").
	 */
	private static boolean isThirdPartyInitOk() {
		String t = PayState.thirdPartyTypeString;
		return t.equals("mmapp") ? MmAppSdkParams.isInitOk
				: t.equals("cmgame") ? MobileAndSdkParams.isInitOk
				: t.equals("skypay") ? SKSdkParams.isInitOk
				: t.equals("unipay") && UniPaySdkParams.isInitOk;
	}

	// The user's answer to the SMS charge: confirm sends its SMS, cancel ends the purchase.
	public static void onPayFinished(boolean confirm) {
		// Ignores an answer when no SMS charge is pending. The first answer sets the value back to
		// 1, so a second answer to the same charge is dropped.
		if (feeResultValue != 0) {
			return;
		}
		feeResultValue = 1;
		// Confirming with no SMS list left is treated as a cancel.
		if (confirm && smsList != null) {
			FeeSmsManager.sendSms(smsList);
		} else {
			BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_CANCLE, false);
		}
		smsList = null;
	}

	public static void startThirdPartyPay() {
		String t = PayState.thirdPartyTypeString;
		Context ctx = BasicEntryParams.appGlobalContext;
		Activity act = BasicEntryParams.activity;
		String tradeId = BasicEntryParams.jsonObjectBak.optString("trade_id");
		if (t.equals("mmapp")) {
			MmAppSdkParams.getIntence(ctx).mmAppPay();
		} else if (t.equals("cmgame")) {
			MobileAndSdkParams.getIntence(act).MobileAndSdkParamsPay();
		} else if (t.equals("ctepay")) {
			CTEStoreSDKParams.getIntence(act).ctePay(CTEStoreSDKParams.getAppId(), tradeId, price,
					ResultTypeResolver.getAppInfoProperty("ctestore_appname"));
		} else if (t.equals("skypay")) {
			SKSdkParams.getIntence(act).startPay(price, 1, chargeInfoString, tradeId);
		} else if (t.equals("unipay")) {
			UniPaySdkParams.getIntence(ctx).uniPaySdkPay(PayState.thirdPartyLibComString, "0000", price, chargeInfoString);
		}
	}

	public static String getPhone() {
		return phone;
	}

	public static int getRegScn() {
		return regScn;
	}

	public static int getKeySvn() {
		return keySvn;
	}

	public static String getPayGuid() {
		return payGuid;
	}

	public static int getSpBizId() {
		return spBizId;
	}
}
