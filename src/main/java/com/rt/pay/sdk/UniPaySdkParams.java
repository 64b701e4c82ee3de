/*
 * Wraps the Unicom billing SDK. Init reads the app key, CP codes and store details from
 * AppInfoStore once PayConfig.initAppInfo succeeds. Pay calls forward to the SDK, and results
 * return through one UnipayResultAdapter per instance. The instance and its Context are static and
 * shared, so each getIntence call replaces the Context used by later init and pay calls. isInitOk
 * only records that init was called with loaded config, and exit only clears it.
 */
package com.rt.pay.sdk;

import android.content.Context;

import com.rt.pay.AppInfoStore;
import com.rt.pay.PayConfig;
import com.rt.pay.RtLog;
import com.unicom.dcLoader.Utils;

public class UniPaySdkParams {
	public static boolean isInitOk = false;
	private static UniPaySdkParams instance;
	private static Context context;
	private final String listenerTag = "UnipayPayResultListener";// 计费回调Log日志tag标记
	private Utils.UnipayPayResultListener payResultListener = new UnipayResultAdapter(this);

	/**
	 * Lazily creates the shared instance. Later calls reuse it but still overwrite the static
	 * Context with the one passed in.
	 */
	public static UniPaySdkParams getIntence(Context context) {
		if (instance == null) {
			instance = new UniPaySdkParams(context);
		}
		UniPaySdkParams.context = context;
		return instance;
	}
	
	public UniPaySdkParams(Context context) {
		UniPaySdkParams.context = context;
	}   
	
	public void uniPaySdkInit() {
		// If app info fails to load, the SDK is not initialised and isInitOk becomes false.
		if (PayConfig.initAppInfo(context)) {
			AppInfoStore infoStore = AppInfoStore.getInstance();
			String unipayAppKey = infoStore.getUnipayAppKey();
			String unipayCpCode = infoStore.getUnipayCpCode();
			String unipayCpId = infoStore.getUnipayCpId();

			String apName = infoStore.getCtestoreApName();
			String apPhoneNum = infoStore.getCtestoreApPhoneNum();
			String appName = infoStore.getCtestoreAppName();

			Utils.getInstances().init(context, unipayAppKey, unipayCpCode, unipayCpId, apName, apPhoneNum, appName, payResultListener);
			isInitOk = true;
		} else {
			isInitOk = false;
		}
	}

	public void uniPaySdkPay(String payCode, String channelNumber, double payValue, String payDescription) {
		RtLog.logInfo("RongTeckFeeLib", "Lib计费，uniPaySdkPay+payCode" + payCode);
		// Base info is set again with the stored Context before every payment.
		Utils.getInstances().setBaseInfo(context, true, true, "");
		// payValue is sent as its decimal string, so 6.0 becomes "6.0".
		Utils.getInstances().pay(context, payCode, "", payDescription, String.valueOf(payValue), channelNumber, "uid", Utils.VacMode.single, payResultListener);
	}
	
	/**
	 * Only clears the flag; nothing is called in the Unicom SDK.
	 */
	public static void uniPaySdkExit() {
		isInitOk = false;
	}
}
