/*
 * Launches the CTEStoreSDKActivity payment screen for a trade and turns the outcome it reports
 * into a BasicFeeState code for BasicEntryParams. One shared instance is kept, and each getIntence
 * call rebinds it to the caller's activity, which ctePay uses to start the screen.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.estore.ui.CTEStoreSDKActivity;
import com.rt.pay.BasicEntryParams;

public class CTEStoreSDKParams {
	private static CTEStoreSDKParams instance = null;
	private static String appId = "YOUR_APP_ID";
	private Activity activity;
	
	public static String getAppId() {
		return appId;
	}
	
	public static void setAppId(String appId) {
		CTEStoreSDKParams.appId = appId;
	}
	
	public CTEStoreSDKParams(Activity activity) {
		this.activity = activity;
	}
	
	public static CTEStoreSDKParams getIntence(Activity activity) {
		if (instance == null) {
			instance = new CTEStoreSDKParams(activity);
		}
		instance.setContext(activity);
		return instance;
	}
	
	public void setContext(Activity a) {
		this.activity = a;
	}
	
	public void ctePayInit(){
	}
	
	public void ctePay(String appId,String tradeId,double price,String appname) {
		Intent intent = new Intent();
		intent.setClass(activity, CTEStoreSDKActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("appcode", appId);
		bundle.putString("channelId", "0000");
		bundle.putString("chargeName", appname);
		bundle.putInt("priceType", 0);
		// The double becomes text by concatenation, so a price of 2 is sent as "2.0".
		bundle.putString("price", "" + price);
		bundle.putString("requestId", tradeId);
		intent.putExtras(bundle);
		// With request code 0, the outcome returns to that activity's onActivityResult carrying
		// code 0.
		activity.startActivityForResult(intent, 0);
	}
	
	public void ctePayResult(int requestCode,int resultCode,Intent data ){
		// The outcome comes from the resultCode extra, not the resultCode argument: 0 is success,
		// 3 is cancel, and any other value is a failure. rtSendFeeResult checks that data is not
		// null before calling this.
		int resultCodeTmp = data.getExtras().getInt("resultCode");
		if (resultCodeTmp == 0) {
			Log.v("pay-success", "success");
			BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_RESULT_OK,true);
		} else if (3 == resultCodeTmp) {
			Log.v("pay-cancel", "cancel");
			BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_CANCLE,true);
		} else {
			Log.v("pay-faild", "faild");
			BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE,true);
		}
	}
}
