/*
 * Dialog button handler for the cancel choice: it resets timeout handling, then reports the
 * payment as not completed.
 */
package com.rt.pay;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(BasicEntryParams aep) {
		super();
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		BasicEntryParams.handleTimeout(false);
		FeeParser.onPayFinished(false);
	}
}
