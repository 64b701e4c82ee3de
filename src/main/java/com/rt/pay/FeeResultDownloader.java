/*
 * Queues result-query requests and holds the state shared with ResultCheckThread, which drains the
 * queue by posting each request to the server. enqueueResult starts the thread the first time it
 * finds the queue empty, and afterwards only hands the existing thread new parameters. The thread
 * peeks the head, retries it up to maxRetryTimes, then polls it, toggling the ready flag around
 * each pass. buildResultParams builds the query body, marked with curtype 5.
 */
package com.rt.pay;

import android.os.Handler;

import com.rt.pay.sdk.BasicFeeState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果查询
 */
public final class FeeResultDownloader {

    /**
     * enqueueResult refuses new entries once 10 requests are waiting.
     */
    public static final int DOWNLOADRESULTQUEUESIZE = 10;
    static Handler responseHandler = null;
    /**
     * Set by every constructor call; ResultCheckThread hands it to FeeParser.parseResponse for
     * each reply.
     */
    static Handler callbackHandler = null;
    /**
     * Created lazily by enqueueResult and reset to null only when the thread's loop ends with an
     * exception, so a new one can then be started.
     */
    static ResultCheckThread checkThread = null;
    private static boolean ready = true;
    /**
     * Raw-typed queue holding one single-entry map per request, keyed by client time tag.
     */
    public static LinkedBlockingQueue downloadresultlinkedqueue = new LinkedBlockingQueue(
            DOWNLOADRESULTQUEUESIZE);
    /**
     * retryTimes counts attempts on the current head entry and returns to 0 whenever that entry is
     * removed.
     */
    static int maxRetryTimes = 3;
    static int retryTimes = 0;
    public static int lastResponseCode = 0;

    public FeeResultDownloader(Handler handler) {
        callbackHandler = handler;
    }

    /**
     * 入队
     *
     * @param client_timetag 队列中的键
     * @param params         结果查询参数
     * @return 队列已满返回 1012，否则返回 10000
     */
    public static int enqueueResult(String client_timetag, JSONObject params)
            throws InterruptedException {
        int ret = BasicFeeState.PARAMS_IS_OK;
        RtLog.logInfo("RongTeckFeeLib", "addParamsToResultDownloadLinkedQueue");
        // The size check and put are separate steps; put also blocks if the queue's own capacity
        // is reached, which is why InterruptedException is declared.
        if (downloadresultlinkedqueue.size() < DOWNLOADRESULTQUEUESIZE) {
            Map<String, JSONObject> map = new HashMap<String, JSONObject>();
            RtLog.logInfo("RongTeckFeeLib",
                    "addParamsToResultDownloadLinkedQueue->save map");
            // Only an empty queue starts or re-targets the check thread; with entries already
            // waiting, the running thread will reach the new one in turn.
            if (downloadresultlinkedqueue.peek() == null) {
                if (checkThread == null) {
                    checkThread = new ResultCheckThread(params);
                    checkThread.start();
                    RtLog.logInfo("RongTeckFeeLib", "ResultDownloadStart->thread == null");
                } else {
                    RtLog.logInfo("RongTeckFeeLib", "ResultDownloadStart->thread is not null");
                    checkThread.setParams(params);
                }
                RtLog.logInfo("RongTeckFeeLib", "map is null !let's start reportdownloading");
            }
            map.put(client_timetag, params);
            downloadresultlinkedqueue.put(map);
        } else {
            ret = BasicFeeState.STATE_ENTRY_PARAMS_DATA_FULL;
        }
        return ret;
    }

    /**
     * 获取查询参数
     */
    public static JSONObject buildResultParams(String pay_guid, int sp_biz_id) {
        JSONObject params = new JSONObject();
        int status = ConfigHelper.prepareConfig(params,
                BasicEntryParams.appGlobalContext, false);
        if (status == BasicFeeState.PARAMS_IS_OK) {
            try {
                params.put("client_time",
                        BasicEntryParams.client_timetag);
                params.put("serial", BasicEntryParams.globelSerialString);
                params.put("pay_guid", pay_guid);
                params.put("sp_biz_id", sp_biz_id);
                params.put("curtype", 5);
            } catch (JSONException e) {
                e.printStackTrace();
                RtLog.logInfo("RongTeckFeeLib","getFeeReportParam->JSONException [e]" + e);
                return null;
            }
            RtLog.logInfo("RongTeckFeeLib", params.toString());
            return params;
        }
        return null;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    public static boolean isReady() {
        return ready;
    }


}
