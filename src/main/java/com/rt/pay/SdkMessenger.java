/*
 * Delivers state codes as Messages whose Bundle holds rongteckmsgstate. sendStateToApp targets the
 * game handler stored by sendFeeParams, and send drops the code when the handler is null.
 */
package com.rt.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 通知游戏计费状态
 */
public final class SdkMessenger {
	// curtype of the request under way (1 charge, 2 SMS report, 4 third-party report)
	public static int feeType = 0;
	static Handler appHandler = null;
	/**
	 * Set to false while a request is in flight and back to true by endPurchase and by a curtype 5
	 * answer.
	 */
	static boolean downloadEnabled = true;

	public static void sendStateToApp(int state) {
		send(appHandler, state);
	}

	static void send(Handler handler, int state) {
		if (handler == null) {
			return;
		}
		Bundle data = new Bundle();
		data.putInt("rongteckmsgstate", state);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static void setDownloadEnabled(boolean enabled) {
		downloadEnabled = enabled;
	}
}
