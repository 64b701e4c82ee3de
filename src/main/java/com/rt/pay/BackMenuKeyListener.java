/*
 * Dialog key listener that consumes the first press of Back or Search, so neither key reaches the
 * dialog's default handling; repeated events and all other keys pass through unhandled.
 */
package com.rt.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackMenuKeyListener implements DialogInterface.OnKeyListener {
	BackMenuKeyListener(BasicEntryParams aep) {
		super();
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean handledFlag = (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0);
		handledFlag = handledFlag
				|| ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event
						.getRepeatCount() == 0));
		return handledFlag;
	}
}
