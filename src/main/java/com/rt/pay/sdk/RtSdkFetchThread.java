/*
 * Fetches the fee list in the background. If RtSdkParams has no cached response yet, it requests
 * one and, when the result is non-null, sends message 0 to the main handler so that parsing
 * happens on the handler's thread.
 */
package com.rt.pay.sdk;

final class RtSdkFetchThread extends Thread {
    final RtSdkParams rtParams;
    private final String data;

    RtSdkFetchThread(RtSdkParams rtSdkParams, String gameId) {
        rtParams = rtSdkParams;
        data = gameId;
    }

    @Override
    public final void run() {
        // An empty string means nothing has been fetched yet; a cached value skips both the
        // request and the message.
        if (rtParams.cachedResponse.equals("")) {
            rtParams.cachedResponse = RtSdkParams.requestResponse();
            if (rtParams.cachedResponse != null) {
                rtParams.mainHandler.sendEmptyMessage(0);
            }
        }
    }    
}
