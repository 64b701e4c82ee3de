package com.rt.pay;

import android.os.Handler;
import android.os.Looper;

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

	public static synchronized Handler getResponseHandler() {
		if (responseHandler == null) {
			responseHandler = new FeeMessageHandler(Looper.getMainLooper());
		}
		return responseHandler;
	}

	@Override
	public final void run() {
		String answer = HttpClient.postWithFailover(PayConfig.getConfigUrls(curtype), body);
		int code = answer == null ? 1009 : FeeParser.parseResponse(getResponseHandler(), answer, curtype);
		if (code != 10000) {
			BasicEntryParams.endPurchase(code);
		}
	}
}
