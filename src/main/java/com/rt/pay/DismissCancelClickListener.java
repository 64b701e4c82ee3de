/*
 * View click handler that closes the dialog held by the given BasicEntryParams, then reports the
 * payment as not completed.
 */
package com.rt.pay;

import android.view.View;

final class DismissCancelClickListener implements View.OnClickListener {
	final BasicEntryParams entryParams;

	DismissCancelClickListener(BasicEntryParams aep) {
		super();
		entryParams = aep;
	}

	@Override
	public final void onClick(View view) {
		entryParams.dialog.dismiss();
		FeeParser.onPayFinished(false);
	}
}
