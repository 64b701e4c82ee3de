/*
 * Wraps the GameInterface billing library for init, billing, the music query and exit. All of
 * these use one static context, which every getIntence call replaces.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.rt.pay.PayState;
import com.rt.pay.ResultTypeResolver;

public class MobileAndSdkParams {
	public static String tradeID = null;
	public static String orderID = null;
	static Context context = null;
	private static MobileAndSdkParams instance = null;
	public static boolean isInitOk = false;
	private static String appId = ResultTypeResolver.MMSMS_APPID;
	private static String appKey = ResultTypeResolver.MMSMS_APPKEY;
	private final String iapListenerName = "IAPListener";
	private GameInterface.IPayCallback payCallback = null;
	static ExitGameCallback exitCallback = null;
	
	public MobileAndSdkParams(Context c) {
		context = c;
	}

	
	public static void MobileAndSdkExit(ExitGameCallback callback) {
		isInitOk = false;
		exitCallback = callback;
		// A cmMobileUi value of "0" quits at once, with no dialog and without calling the callback
		// here. Any other value runs the library's exit flow through GameExitListener, with the
		// callback kept in exitCallback.
		if (ResultTypeResolver.getAppInfoProperty("cmMobileUi").equals("0")) {
			GameInterface.exitApp();
		} else {
			GameInterface.exit(context, new GameExitListener());
		}
	}
	
	public static void MobileAndSdkExitNoUi() {
		GameInterface.exitApp();
	}
	
	public static boolean MobileAndSdkMusicEnabled() {
		return GameInterface.isMusicEnabled();
	}
	
	public static MobileAndSdkParams getIntence(Context context) {
		if (instance == null) {
			instance = new MobileAndSdkParams(context);
			
		}
		MobileAndSdkParams.context = context;
		return instance;
	}

	public static String getMobileAndSdkKey() {
		return appKey;
	}
	
	
	public void MobileAndSdkParamsInit(){	
		// The stored context must be an Activity or this cast throws. payCallback is set only
		// after this line, so billing before init passes a null callback.
		GameInterface.initializeApp((Activity)context);
		payCallback = new MobilePayCallback(this);
	}

	
	public void MobileAndSdkParamsPay() {
		GameInterface.doBilling(context, true, true, PayState.thirdPartyLibComString, PayState.thirdPartyLibParamString, payCallback);
	}
	
}
