/*
 * Receives message 0 from the fetch thread and passes the cached response and the init state to
 * RtSdkParams.handleFeeListResponse on this handler's Looper; all other messages are ignored.
 */
package com.rt.pay.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RtSdkHandler extends Handler {
    final RtSdkParams rtParams;

    RtSdkHandler(RtSdkParams rtSdkParams, Looper looper) {
        super(looper);
        rtParams = rtSdkParams;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // cachedResponse is read when the message is handled, after the fetch thread has
                // stored it.
                RtSdkParams.handleFeeListResponse(rtParams, rtParams.cachedResponse, rtParams.initState);
                break;
            default:
                break;
        }
    }
}
