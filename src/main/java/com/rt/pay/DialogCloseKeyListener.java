/*
 * Dialog key listener that swallows and logs the first Back press, so Back cannot close the
 * dialog; repeated Back events and other keys are left to default handling.
 */
package com.rt.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCloseKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            RtLog.logInfo("RongTeckFeeLib", "dialogFeeLib close window   ");
            return true;
        } else {
            return false;
        }
    }
}
