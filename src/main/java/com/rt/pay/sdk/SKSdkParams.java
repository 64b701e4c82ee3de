/*
 * Starts the SkyPayServer SDK and runs signed-order payments through it, keeping all state in
 * static fields. initSKSdk must run first, because it sets the payServer that startPay uses. SDK
 * messages go to a PayMessageHandler on the main looper, whatever handler the caller passes.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.RtLog;
import com.mellario.pay.app.PayApplication;
import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

public class SKSdkParams {
	private static SKSdkParams instance = null;
	private static Activity activity = null;
	static int payPointNum = 1;
	static double priceYuan = 0;
	static String reserved1 = "100";
	static String orderDesc = "100";
	private static Handler payHandler = null;
	private static SkyPayServer payServer = null;
	public static boolean isInitOk = false;
	private static Handler callbackHandler = new PayMessageHandler(Looper.getMainLooper());
	public SKSdkParams(Activity act) {
		activity = act;
	}

	public static SKSdkParams getIntence(Activity act) {
		if (instance == null) {
			instance = new SKSdkParams(act);
		}
		activity = act;
		return instance;
	}

	public static void initSKSdk(Handler hand, Activity a) {
		new PayApplication().applicationOnCreat(a.getApplicationContext());
		// The hand argument is overwritten at once, so a caller cannot supply its own handler.
		hand = callbackHandler;
		payHandler = hand;
		activity = a;
		payServer = SkyPayServer.getInstance();
		int ret = payServer.init(hand);
		// Only a return of 0 marks init as done; any other code is just logged.
		if (ret == 0) {
			isInitOk = true;
		} else {
			RtLog.logInfo("pay", "初始化失败:" + ret);
		}
	}
	
	public static void skyPayExit() {
		isInitOk = false;
	}
	
	/**
	 * Reads the application label of the context's own package for the signed order.
	 */
	private static String getAppName(Context context) {  
        PackageManager pm = null;
        ApplicationInfo appInfo = null; 
        try {
        	pm = context.getPackageManager();
	        appInfo = pm.getApplicationInfo(context.getPackageName(),  
	                0);
        } catch (PackageManager.NameNotFoundException e) {
		}
        return (String) pm.getApplicationLabel(appInfo); 
    }
	
	public void startPay(double price, int pointNum, String description, String tradeId) {
		payPointNum = pointNum;
		priceYuan = price;
		reserved1 = tradeId;
		orderDesc = description;
		// 按签名订单的方式支付
		SkyPaySignerInfo signerInfo = new SkyPaySignerInfo();
		signerInfo.setMerchantPasswd("YOUR_MERCHANT_PASSWORD");
		signerInfo.setMerchantId("YOUR_MERCHANT_ID");
		signerInfo.setAppId("YOUR_APP_ID");
		signerInfo.setAppName(getAppName(activity));
		signerInfo.setAppVersion("1");
		signerInfo.setPayType("1");
		// The price is sent in hundredths and rounded: 1.5 gives "150", and 1.1, which becomes
		// 110.00000000000001 after multiplying, gives "110".
		signerInfo.setPrice("" + Math.round(priceYuan * 100));
		// The order id is BasicEntryParams.client_timetag, not the tradeId, which travels as
		// reserved1 instead.
		signerInfo.setOrderId(BasicEntryParams.client_timetag);
		signerInfo.setReserved1(reserved1, false);
		// 设置商户通知地址
		signerInfo.setNotifyAddress("http://pay.example:8081/paylas/logs.htm");
		// The signed string is appended after the fixed fields, the point number and the
		// description to form the payment parameters.
		String orderString = payServer.getSignOrderString(signerInfo);
		// 支付需要的参数
		String payParams = "payMethod=sms&systemId=300024&channelId="
				+ "YOUR_CHANNEL_ID" + "&payPointNum="
				+ payPointNum
				+ "&gameType=1&orderDesc="
				+ orderDesc + "&" + orderString;
		RtLog.logInfo("DemoFeeLib", payParams);
		// 启动sdk的支付界面
		int result = payServer.startActivityAndPay(activity, payParams);

		// Only the launch result is checked here, and any non-zero code is logged.
		if (result == 0)
			RtLog.logInfo("pay", "接口斯凯付费调用成功");
		else {
			RtLog.logInfo("pay", "调用接口失败:" + result);
		}
	}
}
