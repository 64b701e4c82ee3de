/*
 * Turns Unicom pay results into fee states for BasicEntryParams.handleSmsResult. Flag 21 means
 * success, 3 means cancel, and 2 or any other flag means a generic failure. The last mapped state
 * also stays in resultCode.
 */
package com.rt.pay.sdk;

import android.util.Log;

import com.rt.pay.BasicEntryParams;
import com.unicom.dcLoader.Utils;

final class UnipayResultAdapter implements Utils.UnipayPayResultListener {
    final UniPaySdkParams uniParams;
    int resultCode = 0;

    UnipayResultAdapter(UniPaySdkParams uniPaySdkParams) {
        uniParams = uniPaySdkParams;
    }

  @Override
  public final void PayResult(String paycode, int flag, int ordercode, String paydesc) {
    // Every result is logged at error level, with the paycode, flag and description, before it is
    // mapped.
    Log.e("UnipayPayResultListener", "paycode====" + paycode + "______flag====" + flag + "_____desc" + paydesc);
    if (flag == 21) {
        resultCode = BasicFeeState.STATE_SMS_SEND_RESULT_OK; 
    } else if (flag == 2) {
        resultCode = BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE; 
    } else if(flag == 3) {
    	resultCode = BasicFeeState.STATE_SMS_SEND_CANCLE; 
    } else {
    	resultCode = BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE;
    }
    BasicEntryParams.handleSmsResult(resultCode, true);
	}
}
