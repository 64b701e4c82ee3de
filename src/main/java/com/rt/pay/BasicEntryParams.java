/*
 * Starts a fee request for the game and runs its user-facing side. sendFeeParams builds the
 * request JSON, encodeText encrypts and Base64-encodes it, and encode hands it to a DownloadThread
 * while a wait dialog and a 60-second timeout run on the main thread. The static fields describe
 * the one purchase under way and are shared with FeeParser, FeeSmsManager and SdkMessenger. A
 * purchase ends through endPurchase (errors, timeout) or handleSmsResult (SMS or SDK result); both
 * stop the timeout, close the wait dialog and clear the preventRepeated guard.
 */
package com.rt.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.payjar.R;
import com.rt.pay.sdk.BasicFeeState;
import com.rt.pay.sdk.CTEStoreSDKParams;
import com.rt.pay.sdk.MmAppSdkParams;
import com.rt.pay.sdk.MobileAndSdkParams;
import com.rt.pay.sdk.SKSdkParams;
import com.rt.pay.sdk.UniPaySdkParams;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费入口
 */
public final class BasicEntryParams {
	/**
	 * Set by each sendFeeParams call. BasicStoreConfigInfo reads its preferences through this
	 * context, so settings read before the first call fall back to their defaults.
	 */
	public static Context appGlobalContext = null;
	/**
	 * Millisecond time of the current request. It is sent as client_time, and FeeSmsManager uses
	 * it as the key of each queued SMS entry.
	 */
	public static String client_timetag = "";
	public static String globelSerialString = "";
	/**
	 * The last request built by sendFeeParams, kept so that FeeParser.startThirdPartyPay can read
	 * its trade_id.
	 */
	public static JSONObject jsonObjectBak = new JSONObject();
	public static ReportDownloadQueue startreportthread = new ReportDownloadQueue();
	static Activity activity = null;
	/**
	 * True from the start of a request until endPurchase, handleSmsResult or a curtype 5 answer
	 * clears it. While it is true, sendFeeParams returns BILLING at once and does nothing.
	 */
	private static volatile boolean preventRepeated = false;
	private static ProgressDialog waitDialog = null;
	/**
	 * The last charge or alert dialog, which endPurchase closes so that no stale prompt stays up.
	 */
	private static Dialog shownDialog = null;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The charge SMS whose sent result never came is dropped, so no later report carries it.
			FeeSmsManager.clearSmsQueue();
			endPurchase(BasicFeeState.STATE_SMS_SEND_OVERTIME);
		}
	};
	public Dialog dialog;

	public static void setActivity(Activity act) {
		activity = act;
	}

	/**
	 * Showing a Dialog needs an activity context, so the activity given to setActivity is
	 * preferred over the passed one.
	 */
	private static Context uiContext(Context ctx) {
		return activity != null ? activity : ctx;
	}

	/**
	 * Returns PARAMS_IS_OK once the request is posted. Any other code means nothing was sent and
	 * the guard stays off. The context, serial and app handler are overwritten before the checks
	 * run, so a failed call still replaces them.
	 */
	public static int sendFeeParams(String serial, String tradeId, String feePoint, Context context, Handler handler) {
		if (preventRepeated) {
			return BasicFeeState.BILLING;
		}
		if (tradeId == null || context == null) {
			return BasicFeeState.PARAMS_ERROR;
		}
		appGlobalContext = context;
		globelSerialString = serial;
		client_timetag = String.valueOf(System.currentTimeMillis());
		SdkMessenger.appHandler = handler;
		JSONObject json = new JSONObject();
		int code = ConfigHelper.prepareConfig(json, context, true);
		if (code != BasicFeeState.PARAMS_IS_OK) {
			return code;
		}
		try {
			json.put("trade_id", tradeId);
			json.put("fee_point", feePoint);
			json.put("client_time", client_timetag);
			json.put("curtype", 1);
		} catch (JSONException e) {
			return BasicFeeState.STATE_ENTRY_PARAMS_JSON_ERROR;
		}
		jsonObjectBak = json;
		BasicEntryParams bep = new BasicEntryParams();
		SdkMessenger.feeType = 1;
		code = bep.encode(json);
		if (code != 0) {
			return code;
		}
		preventRepeated = true;
		waitDialog = new ProgressDialog(uiContext(context));
		waitDialog.setMessage("正在处理，请稍候...");
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnKeyListener(new BackMenuKeyListener(bep));
		waitDialog.show();
		handleTimeout(true);
		return BasicFeeState.PARAMS_IS_OK;
	}

	// Encodes the request and posts it on a DownloadThread; 0 when started.
	public int encode(JSONObject params) {
		String body = encodeText(params);
		if (body == null) {
			return BasicFeeState.STATE_ENTRY_PARAMS_JSON_ERROR;
		}
		// Marks a request in flight; endPurchase and a curtype 5 answer set the flag back.
		SdkMessenger.setDownloadEnabled(false);
		new DownloadThread(body, params.optInt("curtype", 1)).start();
		return 0;
	}

	// key_svn in, then RSA with the server's key once there is one, then Base64.
	static String encodeText(JSONObject params) {
		try {
			// Overwrites the key_svn that prepareConfig already put, using the value stored next
			// to the key read below. A non-numeric stored value throws here and the method returns
			// null.
			params.put("key_svn", Integer.parseInt(BasicStoreConfigInfo.getKeySvn()));
			byte[] data = params.toString().getBytes("UTF-8");
			String key = BasicStoreConfigInfo.getKey();
			if ("RSA".equals(BasicStoreConfigInfo.getEncryType()) && !ConfigHelper.isBlank(key)) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
						.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP))));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// PKCS#1 v1.5 padding takes at most the modulus length minus 11 bytes per block,
				// which is 117 for a 1024-bit key. For example, 300 bytes go in as 117, 117 and
				// 66, and the cipher blocks are appended in order.
				for (int i = 0; i < data.length; i += 117) {
					out.write(cipher.doFinal(data, i, Math.min(117, data.length - i)));
				}
				data = out.toByteArray();
			}
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			RtLog.logError("encode fail " + e);
			return null;
		}
	}

	public static void handleTimeout(boolean start) {
		// Removing the task first makes a restart replace the countdown instead of adding a second
		// one; false only cancels it.
		mainHandler.removeCallbacks(timeoutTask);
		if (start) {
			mainHandler.postDelayed(timeoutTask, 60000);
		}
	}

	// Ends the purchase under way and tells the game the state (on the main thread).
	static void endPurchase(final int state) {
		// Posted because DownloadThread calls this off the main thread, and dialogs must be
		// touched on the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleTimeout(false);
				dismissDialog();
				if (shownDialog != null) {
					shownDialog.dismiss();
				}
				resetPreventRepeated();
				SdkMessenger.setDownloadEnabled(true);
				SdkMessenger.sendStateToApp(state);
			}
		});
	}

	public static void resetPreventRepeated() {
		preventRepeated = false;
	}

	public static void dismissDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// The result of the SMS charge or of a third-party SDK: reported to the server.
	public static void handleSmsResult(int state, boolean thirdParty) {
		// Runs on the caller's thread rather than being posted, and closes only the wait dialog.
		handleTimeout(false);
		dismissDialog();
		resetPreventRepeated();
		Bundle data = new Bundle();
		// The response handler tells the two kinds apart by 105 (third party) and 102 (SMS);
		// curtype true means SMS.
		data.putInt("rongteckmsgstate", thirdParty ? 105 : 102);
		data.putBoolean("curtype", !thirdParty);
		// OK and cancel keep their own codes and every other state becomes a send failure; the raw
		// state still goes as error.
		data.putInt("smssendstate", state == BasicFeeState.STATE_SMS_SEND_RESULT_OK ? BasicFeeState.SMSSENDOK
				: state == BasicFeeState.STATE_SMS_SEND_CANCLE ? BasicFeeState.SMSSENDCANCLE : BasicFeeState.SMSSENDFALI);
		data.putInt("error", state);
		if (!thirdParty) {
			data.putInt("sp_biz_id", FeeParser.getSpBizId());
			data.putString("pay_guid", FeeParser.getPayGuid());
		} else if (PayState.thirdPartyTypeString.equals("mmapp")) {
			data.putString("orderID", MmAppSdkParams.orderID);
			data.putString("tradeID", MmAppSdkParams.tradeID);
		}
		Message msg = DownloadThread.getResponseHandler().obtainMessage();
		msg.setData(data);
		msg.sendToTarget();
		if (thirdParty || state == BasicFeeState.STATE_SMS_SEND_CANCLE) {
			SdkMessenger.sendStateToApp(state);
		}
	}

	/**
	 * The SDK is chosen by the pay type set by the last answer. mmapp and unipay get the given
	 * context, the others the activity, and an unknown type does nothing.
	 */
	public static void initThirdPartySdk(Context ctx) {
		String t = PayState.thirdPartyTypeString;
		if (t.equals("mmapp")) {
			MmAppSdkParams.getIntence(ctx).mmAppInit(ResultTypeResolver.MMSMS_APPID, ResultTypeResolver.MMSMS_APPKEY);
		} else if (t.equals("cmgame")) {
			MobileAndSdkParams.getIntence(activity).MobileAndSdkParamsInit();
		} else if (t.equals("ctepay")) {
			CTEStoreSDKParams.getIntence(activity).ctePayInit();
		} else if (t.equals("skypay")) {
			SKSdkParams.initSKSdk(null, activity);
		} else if (t.equals("unipay")) {
			UniPaySdkParams.getIntence(ctx).uniPaySdkInit();
		}
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public void showChargeDialog() {
		dialog = new Dialog(uiContext(appGlobalContext));
		dialog.setContentView(R.layout.rt_pay_dialog_view);
		((TextView) dialog.findViewById(R.id.pay_product_info)).setText(FeeParser.chargeInfoString);
		dialog.findViewById(R.id.pay_confirm_btn).setOnClickListener(new DismissConfirmClickListener(this));
		dialog.findViewById(R.id.pay_back_btn).setOnClickListener(new DismissCancelClickListener(this));
		dialog.setOnKeyListener(new BackKeyCancelListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		shownDialog = dialog;
	}

	// 107: the server's refusal; 110: its notice for the pending SMS charge (confirm or cancel).
	public void showAlertDialog(Context ctx, String text) {
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(uiContext(ctx)).setMessage(text).setCancelable(false);
		// keepSmsCharge sets smsList and ret 1 clears it. So a refusal gets a single OK button,
		// while a pending SMS charge gets confirm and cancel.
		if (FeeParser.smsList != null) {
			builder.setPositiveButton("确定", new ConfirmClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this));
		} else {
			builder.setPositiveButton("确定", new NoOpClickListener(this))
					.setOnKeyListener(new DialogCloseKeyListener());
		}
		dialog = builder.show();
		shownDialog = dialog;
	}
}
