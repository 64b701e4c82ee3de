/*
 * Drives the MM purchase SDK. mmAppInit registers the app id and key and initialises the Purchase
 * singleton; mmAppPay then orders one unit using the pay code and parameter held in PayState. The
 * context is stored statically and replaced on every getIntence call.
 */
package com.rt.pay.sdk;

import android.content.Context;

import com.rt.pay.PayState;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MmAppSdkParams {
	public static String tradeID = null;
	public static String orderID = null;
	public static Purchase purchase = null;
	private OnPurchaseListener purchaseListener;
	private static Context context = null;
	private static MmAppSdkParams instance = null;
	public static boolean isInitOk = false;
	private static String appId = "";
	private static String appKey = "";

	public MmAppSdkParams(Context c) {
		context = c;
	}

	public static MmAppSdkParams getIntence(Context context) {
		if (instance == null) {
			instance = new MmAppSdkParams(context);
		}
		MmAppSdkParams.context = context;
		// A new listener is built on every call, so init and order can be given different listener
		// objects.
		instance.purchaseListener = new MmPurchaseListener(instance);
		return instance;
	}

	public void mmAppInit(String rt_appId, String rt_appKey) {
		if (rt_appId == null || rt_appKey == null) {
			// With a null id or key, purchase stays unset, and a later mmAppPay order call throws
			// inside its try, where the exception is only printed.
			return;
		}
		appId = rt_appId;
		appKey = rt_appKey;
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(appId, appKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchase.init(context, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mmAppExit() {
		isInitOk = false;
	}

	public void mmAppPay() {
		try {
			purchase.order(context, PayState.thirdPartyLibComString, 1, PayState.thirdPartyLibParamString, false, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
