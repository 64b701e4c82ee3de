/*
 * Runs one fee request off the main thread. run posts the encoded body to the fee URLs for its
 * curtype and passes the answer to FeeParser.parseResponse.
 */
package com.rt.pay;

import android.os.Handler;
import android.os.Looper;

import com.rt.pay.sdk.BasicFeeState;

/**
 * 计费请求线程
 */
public final class DownloadThread extends Thread {
	private static Handler responseHandler = null;
	private final String body;
	private final int curtype;

	DownloadThread(String body, int curtype) {
		this.body = body;
		this.curtype = curtype;
	}

	/**
	 * Synchronized so that the request thread, the report thread and the main thread all share one
	 * lazily created main-looper handler.
	 */
	public static synchronized Handler getResponseHandler() {
		if (responseHandler == null) {
			responseHandler = new FeeMessageHandler(Looper.getMainLooper());
		}
		return responseHandler;
	}

	@Override
	public final void run() {
		String answer = HttpClient.postWithFailover(PayConfig.getConfigUrls(curtype), body);
		// A null answer counts as an HTTP error, and any non-OK code, from HTTP or from parsing,
		// ends the purchase.
		int code = answer == null ? BasicFeeState.STATE_HTTP_REQUEST_ERROR : FeeParser.parseResponse(getResponseHandler(), answer, curtype);
		if (code != BasicFeeState.PARAMS_IS_OK) {
			BasicEntryParams.endPurchase(code);
		}
	}
}
