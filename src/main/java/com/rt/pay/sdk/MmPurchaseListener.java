/*
 * Receives callbacks from the MM purchase SDK. The init callback sets a shared ready flag. The
 * billing callback maps the SDK result code to one of three fee states for
 * BasicEntryParams.handleSmsResult and logs a summary built from the returned order fields. Order
 * and trade IDs are kept in static fields of MmAppSdkParams, where other code can read them. The
 * query, unsubscribe, apply and download callbacks do nothing.
 */
package com.rt.pay.sdk;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.RtLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class MmPurchaseListener implements OnPurchaseListener {
    final MmAppSdkParams mmAppParams;

    MmPurchaseListener(MmAppSdkParams mmAppSdkParams) {
        mmAppParams = mmAppSdkParams;
    }

    @Override // 初始化接口回调
    public final void onInitFinish(int code) {
        RtLog.logInfo("RongTeckFeeLib", "初始化结果：" + code);
        // Only code 100 marks init done; any other code leaves isInitOk as it was, so a later
        // failure does not clear an earlier success.
        if (code == 100) {
            MmAppSdkParams.isInitOk = true;
        }
    }

    @Override // 计费接口回调
    public final void onBillingFinish(int code, HashMap orderInfo) {
        String result = "订购结果：订购成功";
        // Both success codes report STATE_SMS_SEND_RESULT_OK whether or not orderInfo is null; the
        // map only adds detail to the log line.
        if (code == 102 || code == 104) { // 返回102或104表示成功
            if (orderInfo != null) {
                String leftday = (String) orderInfo.get("LeftDay");
                if (leftday != null && leftday.trim().length() != 0) {
                    // For example, LeftDay "3" followed by OrderId "A1" logs 订购成功,剩余时间 ： 3,OrderID
                    // ： A1.
                    result = "订购结果：订购成功" + ",剩余时间 ： " + leftday;
                } else {
                    result = "订购结果：订购成功";
                }
                // This is assigned even when the key is absent, so a success without OrderId
                // replaces any earlier order ID with null; TradeID below behaves the same way.
                MmAppSdkParams.orderID = (String) orderInfo.get("OrderId");
                if (MmAppSdkParams.orderID != null && MmAppSdkParams.orderID.trim().length() != 0) {
                    result += ",OrderID ： " + MmAppSdkParams.orderID;
                }
                String paycode = (String) orderInfo.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    result += ",Paycode:" + paycode;
                }
                MmAppSdkParams.tradeID = (String) orderInfo.get("TradeID");
                if (MmAppSdkParams.tradeID != null && MmAppSdkParams.tradeID.trim().length() != 0) {
                    result += ",tradeID:" + MmAppSdkParams.tradeID;
                }
                String ordertype = (String) orderInfo.get("OrderType");
                if (MmAppSdkParams.tradeID != null && MmAppSdkParams.tradeID.trim().length() != 0) {
                    result += ",ORDERTYPE:" + ordertype;
                }
                BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_RESULT_OK, true);
            } else {
                BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_RESULT_OK, true);
            }
        } else if (code == 401) { // 用户取消订购
            // Code 401 is reported as a cancel, and Purchase.getReason supplies the text for the
            // log.
            result = "订购结果：" + Purchase.getReason(code);
            BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_CANCLE, true);
        } else { // 订购失败。
            // Every other code, including ones not listed here, is reported as a generic failure.
            result = "订购结果：" + Purchase.getReason(code);
            BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE, true);
        }
        RtLog.logInfo("RongTeckFeeLib", result);
    }

    @Override // 查询接口回调
    public final void onQueryFinish(int arg0, HashMap arg1) {
    }

    @Override // 退订接口回调
    public final void onUnsubscribeFinish(int arg0) {
    }

    @Override
    public final void onBeforeApply() {
    }

    @Override
    public final void onAfterApply() {
    }

    @Override
    public final void onBeforeDownload() {
    }

    @Override
    public final void onAfterDownload() {
    }
}
