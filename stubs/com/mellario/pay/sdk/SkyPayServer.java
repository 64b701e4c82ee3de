/* Stand-in for the Sky pay SDK's server: it signs the order text with MD5 and answers a pay
 * through the handler given to init, as message 1000 with a key=value&... text: cancelled
 * (pay_status 805) unless a test calls setPaid(true) (then 102, paid). */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.security.MessageDigest;

public class SkyPayServer {
    private static final SkyPayServer INSTANCE = new SkyPayServer();
    private static boolean paid;
    private Handler handler;

    public static SkyPayServer getInstance() { return INSTANCE; }

    /** Test-only: pays answer paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean p) { paid = p; }

    public int init(Handler h) { handler = h; return 0; }

    public String getSignOrderString(SkyPaySignerInfo i) {
        String s = "merchantId=" + i.merchantId + "&appId=" + i.appId + "&notifyAddress=" + i.notifyAddress
                + "&appName=" + i.appName + "&appVersion=" + i.appVersion + "&payType=" + i.payType
                + "&price=" + i.price + "&orderId=" + i.orderId + "&reserved1=" + i.reserved1;
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((s + i.merchantPasswd).getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b & 0xff));
            }
            return s + "&merchantSign=" + sign;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int startActivityAndPay(Activity activity, String payParams) {
        String price = "0";
        for (String kv : payParams.split("&")) {
            if (kv.startsWith("price=")) price = kv.substring(6);
        }
        handler.obtainMessage(1000, "msg_code=100&pay_status=" + (paid ? 102 : 805)
                + "&pay_price=" + price + "&error_code=0").sendToTarget();
        return 0;
    }
}
