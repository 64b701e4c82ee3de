/* Stand-in for the MM billing SDK's purchase listener: the callbacks its wrapper overrides. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(int code);
    void onBillingFinish(int code, HashMap result);
    void onQueryFinish(int code, HashMap result);
    void onUnsubscribeFinish(int code);
    void onBeforeApply();
    void onAfterApply();
    void onBeforeDownload();
    void onAfterDownload();
}
