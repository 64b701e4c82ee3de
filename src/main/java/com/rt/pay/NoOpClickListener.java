/*
 * Dialog button handler that does nothing, so a click leaves only the dialog's own button
 * behaviour.
 */
package com.rt.pay;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	NoOpClickListener(BasicEntryParams aep) {
		super();
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
