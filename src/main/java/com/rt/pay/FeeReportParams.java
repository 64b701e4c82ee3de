/*
 * Builds the JSON body of a fee report from device configuration plus shared payment state, and
 * keeps the SMS send count and the last pay guid between reports. The "curtype" field is 4 by
 * default and 2 when cur_type is set, and SdkMessenger.feeType is set to the same value as a side
 * effect. Returns null when configuration preparation or JSON building fails.
 */
package com.rt.pay;

import com.rt.pay.sdk.BasicFeeState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 上报参数
 */
public final class FeeReportParams {

    /**
     * Count supplied by setSmsTimes and sent as "smstimes" in every report; 0 until set.
     */
    private static int smsTimes = 0;
    /**
     * Last pay guid, set directly or taken from a cur_type report, and appended to the "httpcode"
     * field of later reports.
     */
    private static String payGuid;

    public FeeReportParams() {
    }

    public static JSONObject buildFeeReportParams(int sp_biz_id, String pay_guid,
                                                  boolean cur_type, int result, int error) {
        JSONObject params = new JSONObject();
        int status = ConfigHelper.prepareConfig(params,
                BasicEntryParams.appGlobalContext, false);
        if (status == BasicFeeState.PARAMS_IS_OK) {
            try {
                params.put("client_time",
                        BasicEntryParams.client_timetag);
                params.put("serial", BasicEntryParams.globelSerialString);
                params.put("result", result);
                params.put("error", error);
                params.put("smstimes", smsTimes);
                // Joins the last response code and the stored guid, e.g. 200 and "g1" give
                // "200_g1"; before any guid is stored the text ends in "_null".
                params.put("httpcode", ReportDownloadQueue.lastResponseCode + "_" + payGuid);
                SdkMessenger.feeType = 4;
                params.put("curtype", 4);

                if (cur_type) {
                    params.put("sp_biz_id", sp_biz_id);
                    params.put("pay_guid", pay_guid);
                    SdkMessenger.feeType = 2;
                    params.put("curtype", 2);
                    params.put("time",
                            FeeSmsManager.location);
                    // The guid is stored here and through BasicStoreConfigInfo only after
                    // "httpcode" was built, so this report still carries the previous guid in that
                    // field.
                    FeeReportParams.payGuid = pay_guid;
                    BasicStoreConfigInfo.setPayGuid(payGuid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                RtLog.logInfo("RongTeckFeeLib", "getFeeReportParam->JSONException [e]" + e);
                return null;
            }
            RtLog.logInfo("RongTeckFeeLib", params.toString());
            return params;
        }
        return null;
    }

    public static void setSmsTimes(int sentedSmsTimes) {
        smsTimes = sentedSmsTimes;
    }

    public static void setPayGuid(String pay_guid) {
        payGuid = pay_guid;
    }


    /**
     * A guid is invalid when null, empty or longer than 50 characters; e.g. a 51-character guid
     * returns true, a 50-character one false.
     */
    public static boolean isInvalidGuid(String pay_guid) {
        if ((pay_guid == null) || pay_guid.equals("")
                || (pay_guid.length() > 50)) {
            return true;
        } else {
            return false;
        }

    }
}
