/*
 * Coordinates several carrier and store payment SDKs from one shared state. An init call reads a
 * comma-separated fee config into static Flag fields and instance On fields, then starts a
 * background fetch of a server fee list. handleFeeListResponse applies the list's MM entry and
 * calls initSdks, which starts each SDK whose Flag and Def are both true. rtPay, rtSdkExit and
 * rtSendFeeResult later read the same static flags, so they reflect whatever the last init and
 * response set.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.BasicPhoneStateClass;
import com.rt.pay.HttpClient;
import com.rt.pay.PayState;
import com.rt.pay.ResultTypeResolver;
import com.rt.pay.RtLog;
import com.rt.pay.SignUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RtSdkParams {
	private static RtSdkParams instance = null;
	private static Activity activity = null;
	//功能块开启标识
	public static boolean mmAppFlag = false;
	public static boolean mmSmsFlag = false;
	public static boolean wPayFlag = false;
	public static boolean eGameFlag = false;
	public static boolean mobilePayFlag = false;
	public static boolean rayPayAppFlag = false;
	public static boolean ctePayFlag = false;
	public static boolean sKAppFlag = false;
	public static boolean uniPayFlag = false;
	//test or release
	public static int serviceFlag = 0;
	//计费点是否开启
	public static boolean mmAppPayDef = true;
	public static boolean mobilePayDef = true;
	public static boolean eGamePayDef = false;
	public static boolean wPayPayDef = false;
	public static boolean rayPayAppPayDef = false;
	public static boolean ctePayPayDef = true;
	public static boolean sKAppPayDef = true;
	public static boolean mmSmsPayDef = false;
	public static boolean uniPayDef = true;
	public static boolean retrySendSmsFlag = true;
	
	public static int spec_flag = 1000;
	
	static	{
		// isTest "1" or "2" selects serviceFlag 1 or 2, and any other value selects 0; this runs
		// once when the class loads, before any init call.
		if (ResultTypeResolver.getAppInfoProperty("isTest").equals("1")) {
			serviceFlag = 1;
		} else if (ResultTypeResolver.getAppInfoProperty("isTest").equals("2")) {
			serviceFlag = 2;
		} else {
			serviceFlag = 0;
		}
	}
	
	
	/**
	 * These instance copies record only what the local fee config asked for. Unlike the static
	 * Flag fields, the server response never changes them, and specFlag 1 uses them to decide
	 * whether MM is enabled.
	 */
	private boolean wPayOn = false;
	private boolean eGameOn = false;
	private boolean mobilePayOn = false;
	boolean mmAppOn = false;
	private boolean rayPayAppOn = false;
	private boolean ctePayOn = false;
	private boolean sKAppOn = false;
	boolean mmSmsOn = false;
	private boolean uniPayOn = false;
	
	public RtSdkParams(Activity act) {
		activity = act;
	}

	/**
	 * Only the first call constructs; every call replaces the static activity used for toasts and
	 * SDK init.
	 */
	public static RtSdkParams getIntence(Activity act) {
		if (instance == null) {
			instance = new RtSdkParams(act);
		}
		activity = act;
		return instance;
	}
	
	public static void showToast(Context context, String msg) {
		BasicEntryParams.showToast(context, msg);
	}
	
	/**
	 * Asks the mobile SDK only when it is both configured and allowed; otherwise music counts as
	 * enabled.
	 */
	public static boolean rtIsMusicEnabled() {
		if (mobilePayFlag && mobilePayDef) {
			return MobileAndSdkParams.MobileAndSdkMusicEnabled();
		}
		return true;
	}
	
	public void rtSdkInit() {
		globleRtAppId = ResultTypeResolver.getAppInfoProperty("appId");
		globleRtSerialId = ResultTypeResolver.getAppInfoProperty("rt_serial");
		// Both values are stored before this check, so a null stays in the field and rtPay will
		// then refuse to pay.
		if (globleRtAppId == null || globleRtSerialId == null) {
			Toast.makeText(activity, "请设置appid或者serialid", Toast.LENGTH_LONG).show();
			return;
		}
		applyFeeConfig(ResultTypeResolver.getAppInfoProperty("rtconfig"));
		startRequest(globleRtSerialId);
	}
	public void rtSdkInit(String appId, String serial) {
		globleRtAppId = appId;
		globleRtSerialId = serial;
		applyFeeConfig(ResultTypeResolver.getAppInfoProperty("rtconfig"));
		startRequest(globleRtSerialId);
	}
	
	// 带有 计费配置
	public void rtSdkInit(String appId, String serial,String rtFeeConfig) {
		globleRtAppId = appId;
		globleRtSerialId = serial;
		applyFeeConfig(rtFeeConfig);
		startRequest(globleRtSerialId);
	}
	
	/**
	 * Clears every Flag and On field first, so the config fully replaces the previous one and a
	 * null config leaves every SDK off. Each comma-separated token must be all digits. Tokens 1, 2
	 * and 4 to 10 each enable one SDK, and other numbers are ignored. A token such as "x" or " 1"
	 * raises a toast without stopping the loop, so "1,7,x" turns on only mmApp and ctePay. The
	 * pattern also accepts an empty token, so "1,,2" passes with no toast.
	 */
	private void applyFeeConfig(String c) {
		wPayFlag = false;
		eGameFlag = false;
		mobilePayFlag = false;
		mmAppFlag = false;
		rayPayAppFlag = false;
		ctePayFlag = false;
		sKAppFlag = false;
		mmSmsFlag = false;
		uniPayFlag = false;
		wPayOn = false;
		eGameOn = false;
		mobilePayOn = false;
		mmAppOn = false;
		rayPayAppOn = false;
		ctePayOn = false;
		sKAppOn = false;
		mmSmsOn = false;
		uniPayOn = false;
		try {
			if (c != null) {
				String cc[] = c.split(",");
				for (int i = 0; i < cc.length; i++) {
					boolean isMatch = false;
					if (cc[i] != null) {
						Pattern pattern = Pattern.compile("[0-9]*");
						if (pattern.matcher(cc[i]).matches()) {
							isMatch = true;
						}
					}
					if (isMatch) {
						if (cc[i].equals("1")) {
							mmAppFlag = true;
							mmAppOn = true;
						}
						if (cc[i].equals("2")) {
							mobilePayFlag = true;
							mobilePayOn = true;
						}
						if (cc[i].equals("4")) {
							eGameFlag = true;
							eGameOn = true;
						}
						if (cc[i].equals("5")) {
							wPayFlag = true;
							wPayOn = true;
						}
						if (cc[i].equals("6")) {
							rayPayAppFlag = true;
							rayPayAppOn = true;
						}
						if (cc[i].equals("7")) {
							ctePayFlag = true;
							ctePayOn = true;
						}
						if (cc[i].equals("8")) {
							sKAppFlag = true;
							sKAppOn = true;
						}
						if (cc[i].equals("9")) {
							mmSmsFlag = true;
							mmSmsOn = true;
						}
						if (cc[i].equals("10")) {
							uniPayFlag = true;
							uniPayOn = true;
						}
					} else {
						BasicEntryParams.showToast(activity, "输入的计费类型格式不对！");
					}
				}
			}
		} catch (Exception e) {
			BasicEntryParams.showToast(activity, "输入的计费类型格式不对！");
		}
	
	}
	
	public int rtPay(String tradeId, String feePoint, Context context,
			Handler handler) {
		// Both ids start as empty strings, so this check fails only after an init has stored null.
		// The serial, not the app id, goes on to sendFeeParams.
		if (globleRtAppId != null && globleRtSerialId != null) {
			BasicEntryParams.setActivity(activity);
			return BasicEntryParams.sendFeeParams(globleRtSerialId, tradeId,
					feePoint, context, handler);
		} else {
			Toast.makeText(activity, "请设置appid或者serialid", Toast.LENGTH_LONG)
					.show();
			return BasicFeeState.PARAMS_ERROR;
		}
	}
	
	public void rtSdkExit(ExitGameCallback callback) {
		// When the mobile SDK is active and a callback is given, that SDK's exit flow takes over
		// entirely: rtExitOther is not run and the callback is not called here.
		if (mobilePayFlag && mobilePayDef && callback != null) {
			MobileAndSdkParams.MobileAndSdkExit(callback);
		} else {
			if (mobilePayFlag && mobilePayDef) {
				MobileAndSdkParams.MobileAndSdkExitNoUi();
			}
			rtExitOther();
			if (callback != null) {
				callback.onConfirmQuit();
			}
		}

	}
	
	public void rtExitOther() {
		if (mmAppFlag && mmAppPayDef) {
			MmAppSdkParams.getIntence(activity).mmAppExit();
		}
		if (sKAppFlag && sKAppPayDef) {
			SKSdkParams.skyPayExit();
		}
		if (uniPayFlag && uniPayDef) {
			UniPaySdkParams.uniPaySdkExit();
		}
		
	}
	
	
	public static String globleRtAppId = "";
	public static String globleRtSerialId = "";
	
	boolean networkFailed = false;
	String remoteAppId = null;
	String remoteAppKey = null;
	String cachedResponse = "";
	int initState = 0;
	
	Handler mainHandler = new RtSdkHandler(this,
			Looper.getMainLooper());
	
	// Builds the signature string from the sign key and the serial id.
	static String buildSign() {
		// The sign key comes first and the serial follows; String.valueOf turns a null key into
		// the text "null".
		String sign = SignUtil.sign(new StringBuilder(String.valueOf(ResultTypeResolver.getSignKey()))
				.append(globleRtSerialId).toString());
		RtLog.logInfo("DemoFeeLib", sign);
		return sign;
	}
	
	// Requests the fee list from the server; "fail" when it cannot connect.
	static String requestResponse() {
		return HttpClient.fetchUrlContent(ResultTypeResolver.getAppInfoProperty("feelist_url") + "?appid="
				+ globleRtAppId + "&serial=" + globleRtSerialId + "&sign=" + buildSign());
	}
	
	// Applies the fee list returned by the server, then initializes the enabled SDKs.
	static void handleFeeListResponse(RtSdkParams params, String response, int specFlag) {
		RtSdkParams.spec_flag = specFlag;
		// Credentials from an earlier response are dropped first. A response without a successful
		// MM entry therefore gives mmAppInit nulls, and it returns early.
		if (params.remoteAppId != null || params.remoteAppKey != null) {
			params.remoteAppId = null;
			params.remoteAppKey = null;
		}
		// An empty body or "fail" marks the network as failed and starts the SDKs from the local
		// config alone. Malformed JSON instead leaves object null, skips the MM block, and still
		// starts the SDKs.
		if (!response.equals("") && !response.equals("fail")) {
			JSONObject object;
			try {
				object = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
			try {
				if (object != null && (mmAppPayDef || mmSmsPayDef) && object.has("YDJD_MM")
						&& object.getString("YDJD_MM") != null) {
					JSONObject mmObject = new JSONObject(object.getString("YDJD_MM"));
					RtLog.logInfo("DemoFeeLib", "mmappObject=" + mmObject);
					// On ret 1, specFlag 0 enables MM from the Def defaults and specFlag 1 from
					// the local config. With config "9" and the default Defs, specFlag 0 turns
					// mmApp on, while specFlag 1 leaves it off. Any other specFlag changes no
					// flag, but the credentials are still stored.
					if (mmObject.getInt("ret") == 1) {
						if (specFlag == 0) {
							if (mmAppPayDef) {
								mmAppFlag = true;
							}
							if (mmSmsPayDef) {
								mmSmsFlag = true;
							}
						} else if (specFlag == 1) {
							if (params.mmAppOn) {
								mmAppFlag = true;
							}
							if (params.mmSmsOn) {
								mmSmsFlag = true;
							}
						}
						params.remoteAppId = mmObject.getString("appid");
						params.remoteAppKey = mmObject.getString("appkey");
					} else {
						// A ret other than 1 turns off only the MM features whose Def is set,
						// leaving the rest as the config set them.
						if (mmAppPayDef) {
							mmAppFlag = false;
						}
						if (mmSmsPayDef) {
							mmSmsFlag = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.initSdks();
			params.cachedResponse = "";
		} else {
			params.networkFailed = true;
			RtLog.log("联网失败，走默认参数");
			params.initSdks();
		}
	}
	
	private void startRequest(String adChannel) {
		initState = 1;
		new RtSdkFetchThread(this,adChannel).start();
		
	}
	
	final void initSdks() {
		// Operator type gates two SDKs: the CTE store needs type 3 or 4 and UniPay needs type 2 or
		// 4, while the others start whatever the operator.
		int ot = BasicPhoneStateClass.getOperatorType(activity);
		if (ctePayFlag && ctePayPayDef) {
			if (ot == 3 || ot == 4) {
				CTEStoreSDKParams.getIntence(activity).ctePayInit();
			}
		}
		
		if (mmAppFlag && mmAppPayDef) {
			MmAppSdkParams.getIntence(activity).mmAppInit(remoteAppId, remoteAppKey);
		}
		
		if (sKAppFlag && sKAppPayDef) {
			// initSKSdk substitutes its own handler for this null.
			SKSdkParams.initSKSdk(null, activity);
		}
		
		if (uniPayFlag && uniPayDef) {
			if (ot == 2 || ot == 4) {
				UniPaySdkParams.getIntence(activity).uniPaySdkInit();
			}
		}
		
		if (mobilePayFlag && mobilePayDef) {
			MobileAndSdkParams.getIntence(activity).MobileAndSdkParamsInit();
		}

	}
	
	
	public void rtSdkResume() {
	}

	public void rtSendFeeResult(int requestCode, int resultCode, Intent data) {
		// A result reaches the CTE handler only if it carries data, the CTE store is configured,
		// and PayState names "ctepay" as the current type; other results are dropped.
		if (data != null && ctePayFlag) {
			if (PayState.thirdPartyTypeString.equals("ctepay")) {
				CTEStoreSDKParams.getIntence(activity).ctePayResult(requestCode, resultCode, data);
			}
		}
	}
}
