/*
 * Dialog key listener that treats a first, non-repeated Back press as a cancel while
 * FeeParser.feeResultValue is 0: it reports the payment as unsuccessful and resets timeout
 * handling.
 */
package com.rt.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

/*
 * 回退键监听
 */
final class BackKeyCancelListener implements DialogInterface.OnKeyListener {
    BackKeyCancelListener(BasicEntryParams aep) {
        super();
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (FeeParser.feeResultValue == 0)) {
            FeeParser.onPayFinished(false);
            BasicEntryParams.handleTimeout(false);
        }
        // Returning false leaves the Back event unconsumed, so the dialog's own Back handling
        // still runs after this one.
        return false;
    }
}
