/*
 * Parses a query-string style payment response posted as a message with what 1000 and reports one
 * of three fee states to BasicEntryParams.handleSmsResult. The response is split on '&' and '='
 * into key/value pairs. msg_code then decides whether pay_status or error_code sets the outcome.
 * Messages with any other what are ignored. Handling runs on whichever Looper is passed in.
 */
package com.rt.pay.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rt.pay.BasicEntryParams;

import java.util.HashMap;
import java.util.Map;

final class PayMessageHandler extends Handler {
    PayMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                String response = (String) msg.obj;
                Map returnMap = new HashMap();
                // Splitting on both separators gives keys and values in turn, so stepping by two
                // pairs them; "msg_code=100&pay_status=102" yields [msg_code, 100, pay_status,
                // 102]. An odd count, such as a trailing key with an empty value, makes i+1 run
                // past the array and throws ArrayIndexOutOfBoundsException.
                for (int i = 0, values = (response.split("&|=")).length; i < values; i=i+2) {
                    returnMap.put(((response.split("&|="))[i]), ((response.split("&|="))[i+1]));
                }
                // msg_code must be present and numeric, or parseInt throws.
                int msgCode = Integer.parseInt((String) returnMap.get("msg_code"));
                if (msgCode == 100) {
                    // With msg_code 100 but no pay_status, nothing is reported at all.
                    if (returnMap.get("pay_status") != null) {
                        int payStatus = Integer.parseInt((String) returnMap.get("pay_status"));
                        int payPrice = Integer.parseInt((String) returnMap.get("pay_price"));
                        int PayCode = -1;
                        if (returnMap.get("error_code") != null) {
                            PayCode = Integer.parseInt((String) returnMap.get("error_code"));
                        }
                        // pay_status 102 or 500 counts as success, 508 or 805 as a cancel, and
                        // anything else as a failure.
                        switch (payStatus) {
                            case 102:
                            case 500:
                                BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_RESULT_OK, true);
                                break;
                            case 508:
                            case 805:
                                BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_CANCLE, true);
                                break;
                            default:
                                BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE, true);
                        }
                    }
                } else {
                    // When msg_code is not 100, error_code decides instead: 500 still counts as
                    // success and 503 or 506 as a cancel. A missing error_code makes parseInt
                    // throw.
                    int err = Integer.parseInt((String) returnMap.get("error_code"));
                    switch (err) {
                        case 500:
                            BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_RESULT_OK, true);
                            break;
                        case 503:
                        case 506:
                            BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_SEND_CANCLE, true);
                            break;
                        default:
                            BasicEntryParams.handleSmsResult(BasicFeeState.STATE_SMS_RESULT_ERROR_GENERIC_FAILURE, true);
                    }
                }
                break;
            default:
        }
    }    
}
