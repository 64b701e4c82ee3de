/*
 * View click handler that closes the dialog held by the given BasicEntryParams, then reports the
 * payment as completed.
 */
package com.rt.pay;

import android.view.View;

final class DismissConfirmClickListener implements View.OnClickListener {
	final BasicEntryParams entryParams;

	DismissConfirmClickListener(BasicEntryParams aep) {
		super();
		entryParams = aep;
	}

	@Override
	public final void onClick(View view) {
		entryParams.dialog.dismiss();
		FeeParser.onPayFinished(true);
	}
}
