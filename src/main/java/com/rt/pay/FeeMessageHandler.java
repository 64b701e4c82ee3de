/*
 * Dispatches SDK work by the integer state stored in each message's data bundle. The report states
 * 102 and 105 build fee-report bodies with FeeReportParams and queue them on the report thread.
 * State 108 builds a result query and hands it to FeeResultDownloader, whose check thread then
 * posts it. Other states save registration data, show or swap dialogs, re-encode the saved request
 * after a key update, or start third-party payment. When queuing is interrupted, downloads are
 * re-enabled, the repeat guard is cleared and the app is sent OTHERS_EXCEPTION_ERRORS.
 */
package com.rt.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rt.pay.sdk.BasicFeeState;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage runs on the thread of the Looper passed to the constructor, so every case below
 * executes there rather than on the sender's thread.
 */
final class FeeMessageHandler extends Handler {
    FeeMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        int state = msg.getData().getInt("rongteckmsgstate");
        switch (state) {
            case 102:
            case 105:
                RtLog.logInfo("RongTeckFeeLib", "handleMessage->数据上报");
                boolean curtype = msg.getData().getBoolean("curtype");
                int smsSendState = msg.getData().getInt("smssendstate");
                // smssendstate becomes the report's "result" field and error becomes its "error"
                // field, because buildFeeReportParams takes them in that order.
                int result = msg.getData().getInt("error");
                String orderid = null;
                String tradeid = null;
                // Order and trade ids are read only when the third-party type is "mmapp";
                // otherwise they stay null and are never added to the report.
                if (PayState.thirdPartyTypeString.equals("mmapp")) {
                    orderid = msg.getData().getString("orderID");
                    tradeid = msg.getData().getString("tradeID");

                }
                int spBizId = 0;
                String payGuid = null;
                // Without curtype, spBizId stays 0 and payGuid null, and buildFeeReportParams
                // leaves both out and marks the report curtype 4.
                if (curtype) {
                    spBizId = msg.getData().getInt("sp_biz_id");
                    payGuid = msg.getData().getString("pay_guid");
                }
                List<HashMap<String, JSONObject>> list = FeeSmsManager.getSmsQueue();
                int listsize = list.size();
                // On a cancelled send with queued SMS entries, one report is queued per list
                // entry, each taking that entry's "time" and "sp_biz_id"; e.g. two queued maps
                // give two reports, then the SMS queue is cleared.
                if (result == BasicFeeState.STATE_SMS_SEND_CANCLE && listsize > 0) {
                    for (int i = 0; i < listsize; i++) {
                        HashMap<String, JSONObject> map = list.get(i);

                        // If a map holds several keys, each pass overwrites location and spBizId,
                        // so only the last key's values reach the report.
                        for (String key : map.keySet()) {
                            JSONObject jsonObject = map.get(key);
                            try {
                                FeeSmsManager.location = jsonObject
                                        .getInt("time");
                                spBizId = jsonObject
                                        .getInt("sp_biz_id");
                            } catch (JSONException e) {
                                // A malformed entry stops the batch: the SMS queue is cleared and
                                // the app gets a generic failure state, while reports already
                                // queued for earlier entries stay queued.
                                FeeSmsManager.clearSmsQueue();
                                SdkMessenger.sendStateToApp(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE);
                                return;
                            }
                        }
                        JSONObject params = FeeReportParams.buildFeeReportParams(spBizId, payGuid, curtype, smsSendState, result);
                        // buildFeeReportParams returns null when configuration preparation or JSON
                        // building fails, so the ids are added only to a real object.
                        if (PayState.thirdPartyTypeString.equals("mmapp") && params != null) {
                            try {
                                params.put("orderID", orderid);
                                params.put("tradeID", tradeid);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                        try {
                            // Reports are keyed by the shared client_timetag; an interruption
                            // while queuing ends the payment flow with a timeout reset and an
                            // error state to the app.
                            BasicEntryParams.startreportthread.addReportParams(
                                    BasicEntryParams.client_timetag, params);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            RtLog.logInfo("RongTeckFeeLib",
                                    "RongTeckFeeLib->fee report fail [e]" + e);
                            SdkMessenger.setDownloadEnabled(true);
                            BasicEntryParams.resetPreventRepeated();
                            BasicEntryParams.handleTimeout(false);
                            SdkMessenger
                                    .sendStateToApp(BasicFeeState.OTHERS_EXCEPTION_ERRORS);
                        }
                    }
                    FeeSmsManager.clearSmsQueue();
                } else {
                    // Any other result, or an empty SMS queue, yields a single report built from
                    // the message values alone.
                    JSONObject params = FeeReportParams.buildFeeReportParams(spBizId, payGuid, curtype, smsSendState, result);
                    if (PayState.thirdPartyTypeString.equals("mmapp") && params != null) {
                        try {
                            params.put("orderID", orderid);
                            params.put("tradeID", tradeid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        BasicEntryParams.startreportthread.addReportParams(
                                BasicEntryParams.client_timetag, params);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                        RtLog.logInfo("RongTeckFeeLib", "RongTeckFeeLib->fee report fail [e]" + e);
                        SdkMessenger.setDownloadEnabled(true);
                        BasicEntryParams.resetPreventRepeated();
                        BasicEntryParams.handleTimeout(false);
                        SdkMessenger.sendStateToApp(BasicFeeState.OTHERS_EXCEPTION_ERRORS);
                    }
                }

                break;
            case 101:
                String phone = FeeParser.getPhone();
                int regscn = FeeParser.getRegScn();
                // The phone is stored only when it is non-empty and not the literal text "null";
                // regscn is always stored, and when it is 2 the value from
                // BasicPhoneStateClass.getStoredScn is stored too.
                if ((phone != null) && (!phone.equals("")) && (!phone.equals("null"))) {
                    BasicStoreConfigInfo.saveRegistration(phone);
                }
                BasicStoreConfigInfo.setRegScn(regscn);
                if (regscn == 2) {
                    int storedscn = BasicPhoneStateClass.getStoredScn();
                    BasicStoreConfigInfo.setScn(storedscn);
                }
                break;
            case 103:
                new BasicEntryParams().showChargeDialog();
                BasicEntryParams.dismissDialog();
                break;
            case 109:
                // After a key update the new key version is saved, feeType set to 1 and the
                // backed-up request jsonObjectBak encoded again; any nonzero result reaches the
                // app as network unavailable.
                BasicStoreConfigInfo.setKeySvn(Integer.toString(FeeParser.getKeySvn()));
                SdkMessenger.feeType = 1;
                if (new BasicEntryParams().encode(BasicEntryParams.jsonObjectBak) != 0) {
                    SdkMessenger.sendStateToApp(BasicFeeState.STATE_NETWORK_UNAVAILABLE);
                }
                break;
            case 108:
                // Constructing the downloader stores DownloadThread's response handler in the
                // static callbackHandler, which ResultCheckThread passes to
                // FeeParser.parseResponse for the reply.
                FeeResultDownloader rrd = new FeeResultDownloader(DownloadThread.getResponseHandler());
                JSONObject resultParams = rrd.buildResultParams(FeeParser.getPayGuid(), FeeParser.getSpBizId());
                try {
                    // Queuing into an empty result queue starts the check thread, or reuses it if
                    // it already exists.
                    FeeResultDownloader.enqueueResult(BasicEntryParams.client_timetag, resultParams);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    RtLog.logInfo("RongTeckFeeLib", "RongTeckFeeLib->fee result fail [e]" + e);
                    SdkMessenger.setDownloadEnabled(true);
                    BasicEntryParams.resetPreventRepeated();
                    SdkMessenger.sendStateToApp(BasicFeeState.OTHERS_EXCEPTION_ERRORS);
                }
                break;
            case 107:
                // States 107 and 110 both show an alert with FeeParser.chargeInfoString on the
                // application context.
                new BasicEntryParams().showAlertDialog(BasicEntryParams.appGlobalContext, FeeParser.chargeInfoString);
                break;
            case 110:
                new BasicEntryParams().showAlertDialog(BasicEntryParams.appGlobalContext, FeeParser.chargeInfoString);
                break;
            case BasicFeeState.STATE_SMS_SEND_LIB_INIT:
                BasicEntryParams.initThirdPartySdk(BasicEntryParams.appGlobalContext);
                break;
            case 106:
                // Third-party payment is started before the current dialog is dismissed.
                FeeParser.startThirdPartyPay();
                BasicEntryParams.dismissDialog();
                break;
            default:
                break;
        }
    }
}
