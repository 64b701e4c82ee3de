/*
 * Background loop that drains FeeResultDownloader's queue one request at a time. It peeks the head
 * map, posts its JSON to the URLs chosen by the body's curtype, and passes the reply to
 * FeeParser.parseResponse with the downloader's callback handler. The head stays queued until
 * parsing returns PARAMS_IS_OK or maxRetryTimes attempts are made, then it is removed. The loop
 * has no normal exit; an exception ends the thread after it drops the head, clears checkThread and
 * resets payment state, so the next enqueueResult starts a fresh thread.
 */
package com.rt.pay;

import android.os.Looper;

import com.rt.pay.sdk.BasicFeeState;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结果查询模块
 */
final class ResultCheckThread extends Thread {
    private JSONObject params;

    public ResultCheckThread(JSONObject params) {
        super();
        this.params = params;
    }

    public final void setParams(JSONObject jsonParams) {
        this.params = jsonParams;
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void run() {
        try {
            Map map;
            int ret;
            RtLog.logInfo("RongTeckFeeLib", "BasicFeeResultChcek->查询线程ID：" + Thread.currentThread().getId());
            // Gives this thread a Looper so Handlers can be created on it while replies are
            // parsed.
            Looper.prepare();
            while (true) {
                if (FeeResultDownloader.isReady()) {
                    // ready is cleared while the head is being handled and set again after each
                    // pass.
                    FeeResultDownloader.setReady(false);
                    if (FeeResultDownloader.downloadresultlinkedqueue.peek() != null) {
                        String key;
                        map = (Map) FeeResultDownloader.downloadresultlinkedqueue
                                .peek();
                        if (map != null) {
                            JSONObject params = null;
                            // Each map is built with one entry; if it held more, the last value
                            // iterated would be used.
                            for (Iterator it = map.keySet().iterator(); it
                                    .hasNext();) {
                                key = (String) it.next();
                                params = (JSONObject) map.get(key);
                            }
                            if (null != params) {
                                // curtype selects the URL set, e.g. 5 for queries built by
                                // buildResultParams.
                                int type = PayConfig.parseJsonIntValue("curtype", params.toString());
                                String[] urls = PayConfig.getConfigUrls(type);
                                String httpResponseString = HttpClient.postWithFailover(urls, params.toString());
                                RtLog.logInfo("RongTeckFeeLib", "BasicFeeResultChcek-> responseHandlerFunc  type ="+type);
                                // A null or blank reply means every URL failed, which counts as an
                                // HTTP error attempt.
                                if (ConfigHelper.isBlank(httpResponseString)) {
                                    ret = BasicFeeState.STATE_HTTP_REQUEST_ERROR;
                                    RtLog.logInfo("RongTeckFeeLib", "BasicFeeResultChcek httpResponseString is null ");
                                } else {
                                    ret = FeeParser.parseResponse(FeeResultDownloader.callbackHandler, httpResponseString, type);
                                }
                            } else {
                                ret = BasicFeeState.PARAMS_ERROR;
                            }
                            // Every pass counts as one attempt, success or not; e.g. three
                            // failures bring the counter to 3, the head is dropped and the counter
                            // restarts at 0 for the next entry.
                            FeeResultDownloader.retryTimes++;
                            RtLog.logInfo("RongTeckFeeLib", "BasicFeeResultChcek->map is  cur_retry_times = " + FeeResultDownloader.retryTimes);
                            if ((ret == BasicFeeState.PARAMS_IS_OK) || (FeeResultDownloader.retryTimes >= FeeResultDownloader.maxRetryTimes)) {
                                FeeResultDownloader.retryTimes = 0;
                                FeeResultDownloader.downloadresultlinkedqueue.poll();
                            }
                        } else {
                            FeeResultDownloader.downloadresultlinkedqueue.poll();
                            SdkMessenger.setDownloadEnabled(true);
                            BasicEntryParams.resetPreventRepeated();
                        }
                    }
                    FeeResultDownloader.setReady(true);
                }

            }
        } catch (Exception e) {
            // Clearing checkThread lets enqueueResult create a new thread, since this one stops
            // after the catch.
            e.printStackTrace();
            FeeResultDownloader.setReady(true);
            FeeResultDownloader.downloadresultlinkedqueue.poll();
            FeeResultDownloader.checkThread = null;
            FeeResultDownloader.retryTimes = 0;
            BasicEntryParams.resetPreventRepeated();
            SdkMessenger.setDownloadEnabled(true);
            BasicEntryParams.handleTimeout(false);
            RtLog.logInfo("RongTeckFeeLib",">BasicResultDownloadStartThread->RUN is wrong[e]" + e);
        }
    }
}
