/*
 * Handles purchase results from the carrier game SDK. It shows a short toast that names the
 * billing index and the outcome, then reports the matching fee state through
 * BasicEntryParams.handleSmsResult.
 */
package com.rt.pay.sdk;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.rt.pay.BasicEntryParams;

final class MobilePayCallback implements GameInterface.IPayCallback {
    final MobileAndSdkParams mobileParams;

    MobilePayCallback(MobileAndSdkParams mobileAndSdkParams) {
        mobileParams = mobileAndSdkParams;
    }

    @Override
    public final void onResult(int resultCode, String billingIndex, Object obj) {
        String result = "";
        int state = 0;
        // Only 1 means success and 2 means failure; every other code is shown and reported as a
        // cancel, not just an explicit cancel.
        switch (resultCode) {
            case 1:
                result = "购买道具：[" + billingIndex + "] 成功！";
                state = BasicFeeState.STATE_SMS_SEND_RESULT_OK;
                break;
            case 2:
                result = "购买道具：[" + billingIndex + "] 失败！";
                state = BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE;
                break;
            default:
                result = "购买道具：[" + billingIndex + "] 取消！";
                state = BasicFeeState.STATE_SMS_SEND_CANCLE;
                break;
        }
        // The toast uses the static Context in MobileAndSdkParams, so that Context must be set
        // before any result arrives.
        Toast.makeText(MobileAndSdkParams.context, result, Toast.LENGTH_SHORT).show();
        BasicEntryParams.handleSmsResult(state, true);
    }
}
