/*
 * Reads the SIM operator code and sorts it into one of four operator types, and passes the stored
 * scn through from BasicStoreConfigInfo.
 */
package com.rt.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class BasicPhoneStateClass {
	// 1 China Mobile, 2 Unicom, 3 Telecom, 4 none known
	public static int getOperatorType(Context ctx) {
		String op = null;
		try {
			op = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		} catch (Exception e) {
			RtLog.logError("getSimOperator " + e);
		}
		// A null code, an empty or unlisted code, and an exception from the telephony service all
		// end in 4.
		if (op == null) {
			return 4;
		} else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		} else if (op.equals("46001") || op.equals("46006")) {
			return 2;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 4;
	}

	public static int getStoredScn() {
		return BasicStoreConfigInfo.getScn();
	}
}
