/* Stand-in for the MM billing SDK's Purchase: init answers 100 (OK); an order answers
 * unpaid (401, cancelled) unless a test calls setPaid(true), then 102 with the order map. */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
    private static final Purchase INSTANCE = new Purchase();
    private static boolean paid;

    public static Purchase getInstance() { return INSTANCE; }

    /** Test-only: make the next orders answer paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean p) { paid = p; }

    public static String getReason(int code) {
        switch (code) {
            case 100: return "init ok";
            case 102: return "order ok";
            case 401: return "cancelled by user";
            default: return "error " + code;
        }
    }

    public void setAppInfo(String appId, String appKey) {}

    public void init(Context context, OnPurchaseListener listener) { listener.onInitFinish(100); }

    public void order(Context context, String payCode, int count, String param, boolean flag, OnPurchaseListener listener) {
        if (!paid) { listener.onBillingFinish(401, null); return; }
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("OrderId", "MM" + System.currentTimeMillis());
        m.put("TradeID", param);
        m.put("Paycode", payCode);
        listener.onBillingFinish(102, m);
    }
}
