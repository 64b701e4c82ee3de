/*
 * Sends the SMS of a confirmed charge and turns each one's sent result into a
 * BasicEntryParams.handleSmsResult call. sendSms registers one broadcast receiver on first use. It
 * then queues an entry for each SMS and sends the text with a PendingIntent carrying its time. The
 * receiver pops the head entry and maps the result code.
 */
package com.rt.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.rt.pay.sdk.BasicFeeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计费短信发送
 */
public final class FeeSmsManager {
	private static final String ACTION_SENT = "com.rt.pay.SMS_SENT";
	// "time" of the last SMS whose sent result came (reported as "time")
	public static int location = 0;
	/**
	 * One entry per SMS sent, shaped {client_timetag: {time, sp_biz_id}} and removed head first as
	 * results arrive. The timeout task clears the whole queue.
	 */
	private static final List<HashMap<String, JSONObject>> smsQueue = new ArrayList<HashMap<String, JSONObject>>();
	private static BroadcastReceiver sentReceiver = null;

	public static List<HashMap<String, JSONObject>> getSmsQueue() {
		return smsQueue;
	}

	public static void clearSmsQueue() {
		smsQueue.clear();
	}

	static void sendSms(JSONArray list) {
		Context ctx = BasicEntryParams.appGlobalContext;
		try {
			// Registered once, on the context set by sendFeeParams; later calls reuse the same
			// receiver.
			if (sentReceiver == null) {
				sentReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						location = intent.getIntExtra("time", location);
						if (!smsQueue.isEmpty()) {
							smsQueue.remove(0);
						}
						int code = getResultCode();
						BasicEntryParams.handleSmsResult(code == Activity.RESULT_OK ? BasicFeeState.STATE_SMS_SEND_RESULT_OK
								: code == SmsManager.RESULT_ERROR_RADIO_OFF ? BasicFeeState.STATE_SMS_RESULT_ERROR_RADIO_OFF
								: code == SmsManager.RESULT_ERROR_NULL_PDU ? BasicFeeState.STATE_SMS_RESULT_ERROR_NULL_PDU
								: code == SmsManager.RESULT_ERROR_NO_SERVICE ? BasicFeeState.STATE_SMS_RESULT_ERROR_NO_SERVICE
								: BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE, false);
					}
				};
				IntentFilter filter = new IntentFilter(ACTION_SENT);
				// From API 33 a runtime receiver must state whether it is exported, and
				// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					ctx.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					ctx.registerReceiver(sentReceiver, filter);
				}
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject sms = list.getJSONObject(i);
				Intent intent = new Intent(ACTION_SENT).setPackage(ctx.getPackageName()).putExtra("time", sms.getInt("time"));
				// Intents that differ only in extras match as one PendingIntent, so the request
				// code i keeps each SMS's time. With equal codes, FLAG_UPDATE_CURRENT would let
				// the last time replace the earlier ones.
				PendingIntent sent = PendingIntent.getBroadcast(ctx, i, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
				map.put(BasicEntryParams.client_timetag,
						new JSONObject().put("time", sms.getInt("time")).put("sp_biz_id", sms.getInt("sp_biz_id")));
				smsQueue.add(map);
				SmsManager.getDefault().sendTextMessage(sms.getString("number"), null, sms.getString("content"), sent, null);
			}
		} catch (Exception e) {
			RtLog.logInfo("RongTeckFeeLib", "sendSms fail " + e);
			BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE, false);
		}
	}
}
