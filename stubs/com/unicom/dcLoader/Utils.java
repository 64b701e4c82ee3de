/* Stand-in for the Unicom billing SDK's Utils: pay answers cancelled (3) unless a test
 * calls setPaid(true) (then 21, paid). */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    public enum VacMode { single }

    public interface UnipayPayResultListener { void PayResult(String paycode, int flag, int ordercode, String paydesc); }

    private static final Utils INSTANCE = new Utils();
    private static boolean paid;

    public static Utils getInstances() { return INSTANCE; }

    /** Test-only: pay answers paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean p) { paid = p; }

    public void init(Context ctx, String appKey, String cpCode, String cpId, String apName, String apPhoneNum, String appName, UnipayPayResultListener listener) {}

    public void setBaseInfo(Context ctx, boolean a, boolean b, String url) {}

    public void pay(Context ctx, String payCode, String vacCode, String desc, String price, String channel, String uid, VacMode mode, UnipayPayResultListener listener) {
        listener.PayResult(payCode, paid ? 21 : 3, 0, paid ? "paid" : "cancelled");
    }
}
