/*
 * Dialog button handler for the confirm choice; it reports the payment as completed to FeeParser.
 */
package com.rt.pay;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(BasicEntryParams aep) {
		super();
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		FeeParser.onPayFinished(true);
	}
}
